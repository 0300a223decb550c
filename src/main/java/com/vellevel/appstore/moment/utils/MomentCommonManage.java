/*
 * Opens PictureSelector screens from the Activity given at construction: multi-image, single-image
 * and video galleries and the camera. Each screen returns its picks to that Activity under its own
 * request code: 19 for images, 21 for video and 17 for the camera. requestCameraPermission opens
 * the camera only after RxPermissions reports the permission granted. releaseResources drops the
 * held context, after which the picker methods pass a null Activity to PictureSelector.
 */
package com.vellevel.appstore.moment.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.evmebex.android.lib.utils.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.permissions.RxPermissions;
import com.vellevel.appstore.R;

import io.reactivex.functions.Consumer;

import java.io.File;

public class MomentCommonManage {

    private Context context;
    private File photoFile;

    public MomentCommonManage(Context mContext) {
        this.context = mContext;
    }


    /**
     * imageNum is the count of images already chosen, so the cap is 10 minus it; with 4 already
     * picked, at most 6 more can be selected. The constructor's context must be an Activity, or
     * the cast throws ClassCastException.
     */
    public void openImagePicker(int imageNum, int videoNum) {    //打开相册选择图片（多选）
        PictureSelector.create((Activity) context)
                .openGallery(PictureMimeType.ofImage())
                .compress(true)
                .compressMaxKB(100)
                .startType("/yard/to_new")
                .isEditVideo(true)
                .selectionVideoNum(videoNum) // 可选择的视频数量
                .maxSelectNum(10 - imageNum)    // 最大图片选择数量
                .isCamera(false)// 是否显示拍照按钮
                .isGif(true)// 是否显示gif图片
                .isHeaderOrFooter(true)
                .selectionMode(2)
                .forResult(19);
    }

    /**
     * Set up like openImagePicker but limited to one image. It reuses request code 19, so the
     * result handler cannot tell the two pickers apart by code.
     */
    public void openSingleImagePicker() {    //打开相册选择单张图片
        PictureSelector.create((Activity) context)
                .openGallery(PictureMimeType.ofImage())
                .compress(true)
                .compressMaxKB(100)
                .startType("/yard/to_new")
                .isEditVideo(true)
                .maxSelectNum(1)    // 最大图片选择数量
                .isCamera(false)// 是否显示拍照按钮
                .isGif(true)// 是否显示gif图片
                .isHeaderOrFooter(true)
                .selectionMode(1)
                .forResult(19);
    }

    /**
     * 从相册中获取视频
     */
    public void openVideoPicker( int videoNum) {
        // videoNum is the number of videos already attached, which caps the total at 3; with 1
        // present, up to 2 more may be picked.
        PictureSelector.create((Activity) context)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(3 - videoNum)    // 最大视频选择数量
                .isCamera(false)// 是否显示拍照按钮
                .selectionMode(1)
                .forResult(21);
    }

    public void requestCameraPermission(RxPermissions rxPermissions, Activity activity){
        //相机权限请求
        if (null == rxPermissions){
            // Callers may pass null, in which case a new RxPermissions is built for the given
            // activity.
            rxPermissions = new RxPermissions(activity);
        }
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) { // 已授予相机权限
                            // The camera opens through the stored context, not the activity
                            // parameter, so the constructor's Activity receives the photo under
                            // request code 17.
                            openCamera();
                        } else {
                            ToastUtil.show(activity, R.string.a_9005);
                        }
                    }
                });
    }

    /**
     * 打开摄像头拍照
     */
    public void openCamera() {
        PictureSelector.create((Activity) context)
                .openCamera(PictureMimeType.ofImage())
                .selectionMode(1)
                .compress(true)
                .isGif(true)
                .compressMaxKB(100)
                .forResult(17);
    }

    /**
     * 内存泄露 => 资源释放
     */
    public void releaseResources() {
        context =  null;
        photoFile = null;
    }

    /**
     * 根据图片的比例关系缩放宽高
     * w/h=compressW/X关系，求解出X
     * @param srcW 原图宽
     * @param srcH 原图高
     * @param compressW 压缩后的宽
     * @return 压缩后的高，srcH为0时返回compressW
     */
    public static int scaleByRatio(int srcW, int srcH, int compressW) {
        int scaleHeight = compressW;
        // A zero source height skips scaling and returns compressW itself. Otherwise the height
        // keeps the source aspect ratio: 400x300 scaled to width 200 gives scale 0.5 and height
        // 150, and the int cast truncates any fraction toward zero.
        if (srcH != 0) {
            double scale = (double) compressW / srcW;
            if (scale >= 1.0) {
                scaleHeight = (int) (scale * srcH);
            } else {
                scaleHeight = (int) (scale * srcH);
            }
        }
        return scaleHeight;
    }

}
