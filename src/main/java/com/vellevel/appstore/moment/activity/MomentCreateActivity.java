/*
 * Screen for writing a post about one game: a one-line title plus a rich editor that holds text,
 * images and videos. The publish button is enabled only when the title and content flags are set
 * and the shared VideoPublishQueue has no pending videos, so setSubmitTextColor is called again
 * whenever a flag or the queue changes. Picker results come back through onActivityResult. The
 * media files are read on an IO thread, then inserted into the editor on the main thread, and each
 * video is also queued for upload with this activity as its progress listener. To publish, the
 * presenter first uploads any local image paths, then calls upLoadPicSuc, which leads to
 * submitMoment and finally submitMomentSuc, which broadcasts, opens the new post and finishes.
 */
package com.vellevel.appstore.moment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.android.lib.utils.AppManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.FileUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.image.utils.BitmapUtils;
import com.evmebex.oss.util.FileType;
import com.evmebex.project.preferences.AppDirs;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.imageview.CircleImageView;
import com.evmebex.widgets.rich.DeletableEditText;
import com.evmebex.widgets.rich.RichEditData;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.download.SizeConverter;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.moment.contract.SubmitMomentContract;
import com.vellevel.appstore.moment.presenter.MomentSubmitPresenter;
import com.vellevel.appstore.moment.utils.MomentCommonManage;
import com.vellevel.appstore.moment.utils.RichDataUtil;
import com.vellevel.appstore.moment.view.RichEditorView;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.videoupload.VideoPublishQueue;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description 游圈发帖
 */
public class MomentCreateActivity extends BaseMvpActivity<SubmitMomentContract.SubmitMomentView, SubmitMomentContract.SubmitMomentPresenter>
        implements SubmitMomentContract.SubmitMomentView, VideoPublishQueue.PublishListener {

    private TitleBarWhite mTitleBar;
    private CircleImageView gameIcon;//游戏图标
    private TextView gameName; //游戏名称
    private TextView rightBtn;//发表按钮
    private DeletableEditText titleEdit;//动态标题
    private RichEditorView richEditorView; //动态内容
    private ImageView addPicImage;
    private ImageView cameraImage;
    private ImageView addVideo;
    private GameEntity gameEntity;
    private RxPermissions rxPermissions;
    /**
     * Always set to true by initData. Together with isHasTitle and isHasContent it gates the
     * publish button in setSubmitTextColor.
     */
    private boolean isHasGameMsg;//是否有游戏名称
    /**
     * Updated on every title text change. It is true for any non-empty text, including spaces
     * only.
     */
    private boolean isHasTitle;//是否有标题
    /**
     * Set from the rich editor's change callback, which reports whether any content is present.
     */
    private boolean isHasContent;//是否有内容
    /**
     * Created lazily on the first media button click and released in onDestroy. Every onClick
     * branch checks it for null before use.
     */
    private MomentCommonManage commonManage;

    /**
     * Taken from the title bar. It is shown while videos are queued for upload and hidden once the
     * queue is empty.
     */
    private ProgressBar upLoadVideoProgress;


    @Override
    public int getResourceId() {
        return R.layout.activity_moment_create;
    }

    @Override
    public SubmitMomentContract.SubmitMomentPresenter createPresenter() {
        return new MomentSubmitPresenter();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rxPermissions != null) {
            rxPermissions = null;
        }
        if (commonManage != null) {
            commonManage.releaseResources();
        }
        commonManage = null;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public Context getContext() {
        return this;
    }


    /**
     * Reports false as soon as finishing has started. It does not check whether the activity is
     * already destroyed.
     */
    @Override
    public boolean isAlived() {
        return isFinishing() ? false : true;
    }


    /**
     * Both the media buttons and the publish button start out disabled. The game name and icon are
     * filled in only if gameEntity is already set when this runs. The login check reports failure
     * through checkLoginStatusFail.
     */
    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        gameIcon = findViewById(R.id.game_icon_image);
        gameName = findViewById(R.id.game_name_text);
        titleEdit = findViewById(R.id.moment_title_edit);
        titleEdit.setLongClickable(false);
        titleEdit.setTextIsSelectable(false);
        richEditorView = findViewById(R.id.moment_content_view);
        addPicImage = findViewById(R.id.add_pic_image);
        cameraImage = findViewById(R.id.add_camera_image);
        addVideo = findViewById(R.id.add_video);
        addPicImage.setOnClickListener(this);
        cameraImage.setOnClickListener(this);
        addVideo.setOnClickListener(this);
        mTitleBar.setLineVisibility(View.VISIBLE);
        rightBtn = mTitleBar.getRightText();
        upLoadVideoProgress = mTitleBar.getUpLoadVideoProgress();
        setSubmitTextColor();
        setBottomIsClick(false);
        if (gameEntity != null) {
            gameName.setText(gameEntity.getName());
            ImageLoaderHelper.getInstance().displayImageWithDefaults(gameEntity.getIcon(), gameIcon, 0, 0);
        }
        mPresenter.checkLoginStatus();
    }

    /**
     * The activity finishes when the intent has no "game_entity" extra or the entity's id is
     * empty. For example, an entity whose id is "" closes the screen.
     */
    @Override
    protected void initData() {
        isHasGameMsg = true;
        gameEntity = getIntent().getParcelableExtra("game_entity");
        if (gameEntity == null || StringUtils.isEmpty(gameEntity.getId())) {
            finish();
        }
    }


    /**
     * The null/isShowing guard keeps a second conflict dialog from being built while one is
     * showing. The dialog is attached to whichever activity AppManager reports as current, which
     * may not be this one. Confirming finishes the activity that is current at click time, and
     * setCanceledOnTouchOutside(false) means an outside tap does not close the dialog.
     */
    public void showConflictDialog(String msg) {
        if (mCommonDialog == null || !mCommonDialog.isShowing()) {
            Activity activity = AppManager.getAppManager().currentActivity();
            if (activity != null) {
                mCommonDialog = DialogFactory.createTextDialog(activity, msg, R.string.comfirm,
                        (dialog, which) -> {
                            mCommonDialog.dismiss();
                            mCommonDialog = null;
                            Activity activity2 = AppManager.getAppManager().currentActivity();
                            if (activity2 != null) {
                                activity2.finish();
                            }
                        });
                mCommonDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * Non-null while a conflict dialog exists. The confirm handler resets it to null so that a
     * later call can build a new dialog.
     */
    private MaterialDialog mCommonDialog;

    /**
     * 设置状态
     */
    private void setSubmitTextColor() {
        // All four conditions must hold. For example, with a title and content present but one
        // video still in the queue, getUploadNum returns 1 and the button stays grey and
        // unclickable.
        if (getUploadNum() == 0 && isHasGameMsg && isHasTitle && isHasContent) {
            rightBtn.setTextColor(ResUtil.getColor(this, R.color.color_4697FA));
            rightBtn.setClickable(true);
        } else {
            rightBtn.setTextColor(ResUtil.getColor(this, R.color.color_BFBFBF));
            rightBtn.setClickable(false);
        }
    }

    /**
     * 设置底部是否可以点击
     *
     * @param result
     */
    private void setBottomIsClick(boolean result) {
        // Disabled buttons show the "_pressed" drawables and enabled ones show the normal
        // drawables, so the icon swap goes together with the clickable state.
        addPicImage.setClickable(result);
        cameraImage.setClickable(result);
        addVideo.setClickable(result);
        if (result) {
            addPicImage.setImageResource(R.drawable.icon_add_pic);
            cameraImage.setImageResource(R.drawable.icon_add_camera);
            addVideo.setImageResource(R.drawable.icon_add_video);
        } else {
            addPicImage.setImageResource(R.drawable.icon_add_pic_pressed);
            cameraImage.setImageResource(R.drawable.icon_add_camera_pressed);
            addVideo.setImageResource(R.drawable.icon_add_video_pressed);
        }
    }

    private void setListener() {
        // The left action goes through the same confirmation as the hardware back key. The right
        // action runs the submit flow and the tracking event only after StartupHelper's login
        // check calls back.
        mTitleBar.setTitleBarWithLeftAndRight(ResUtil.getString(this, R.string.a_9003), ResUtil.getString(this, R.string.a_9004), () -> {
            onBackspacePress();
            return true;
        }, view -> {
            StartupHelper.checkLogin(MomentCreateActivity.this, result -> {
                getSubmitMoment();
                new SensorsTracker().isCurrentUser("postButton")
                        .addProperty("gameID", gameEntity.getId())
                        .addProperty("gameName", gameEntity.getName())
                        .isLoggedIn();
            });
        });
        // Media is inserted only into the rich editor, so the media buttons are disabled while the
        // title has focus.
        titleEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                setBottomIsClick(false);
            }
        });
        // Returns true, consuming the action, only for an Enter key event, which keeps Enter from
        // acting on the title. Editor actions that arrive with no key event are not consumed.
        titleEdit.setOnEditorActionListener((view, actionId, event) -> event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A title made only of spaces still sets the flag and can enable the button.
                // getSubmitMoment trims the title and rejects it with a toast.
                if (charSequence.length() > 0) {
                    isHasTitle = true;
                } else {
                    isHasTitle = false;
                }
                setSubmitTextColor();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The plain click listener and the custom click listener do the same thing: move the
        // cursor to the editor's last focusable field and enable the media buttons.
        richEditorView.setOnClickListener(view -> {
            if (titleEdit.isFocusable()) {
                richEditorView.setLastFocusable();
                setBottomIsClick(true);
            }
        });
        richEditorView.setCusClickListener(view -> {
            if (titleEdit.isFocusable()) {
                richEditorView.setLastFocusable();
                setBottomIsClick(true);
            }
        });
        // Gaining focus anywhere inside the rich editor re-enables the media buttons that the
        // title's focus listener disabled.
        richEditorView.setCusFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                setBottomIsClick(true);
            }
        });
        // The third callback argument says whether the editor currently holds content. It replaces
        // isHasContent before the button state is recomputed.
        richEditorView.setRichChangedListener((richText, type, judge) -> {
            isHasContent = judge;
            setSubmitTextColor();
        });
        // The deleted video is removed from the upload queue at once. The progress bar is reset to
        // 0, hidden and the default title restored 300 ms later, posted on the progress bar
        // itself.
        richEditorView.setDeleteVideoListener(videoEntity -> {
            VideoPublishQueue.getInstance().removeVideo(videoEntity);
            upLoadVideoProgress.postDelayed(() -> {
                LogUtils.e("设置状态");
                upLoadVideoProgress.setProgress(0);
                upLoadVideoProgress.setVisibility(View.GONE);
                mTitleBar.setTitle(ResUtil.getString(this, R.string.a_9003));
            }, 300);
        });

    }


    /**
     * Images are capped at 10 and videos at 3, counted from what the editor already holds. At the
     * cap a toast shows the limit and no picker opens; for example, with 3 videos inserted,
     * tapping add video only shows the a_00014 toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_pic_image:
                int imageNum = richEditorView.getInputImageNum();
                if (imageNum >= 10) {
                    ToastUtil.showToast(this, getString(R.string.a_00008, String.valueOf(10)));
                    return;
                }
                if (commonManage == null) {
                    commonManage = new MomentCommonManage(this);
                }
                commonManage.openImagePicker(imageNum, 0);
                break;
            case R.id.add_camera_image:
                // The camera shares the 10-image cap with the gallery, because a photo is inserted
                // as an image.
                if (richEditorView.getInputImageNum() >= 10) {
                    ToastUtil.showToast(this, getString(R.string.a_00008, String.valueOf(10)));
                    return;
                }
                if (commonManage == null) {
                    commonManage = new MomentCommonManage(this);
                }
                commonManage.requestCameraPermission(rxPermissions, this);
                break;
            case R.id.add_video:
                int videoNum = richEditorView.getInputVideoNum();
                if (videoNum >= 3) {
                    ToastUtil.showToast(this, getString(R.string.a_00014, String.valueOf(3)));
                    return;
                }
                if (commonManage == null) {
                    commonManage = new MomentCommonManage(this);
                }
                commonManage.openVideoPicker(videoNum);
                break;
            default:
                break;
        }
    }


    /**
     * Request codes 17 and 19 both return images and 21 returns videos. A result other than
     * RESULT_OK returns early, so super.onActivityResult is skipped for those three codes. Other
     * codes always reach it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<LocalMedia> selectList;
        switch (requestCode) {
            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        //插入到富文本
                        insertImagesSyncSys(selectList);
                    }
                } else {
                    return;
                }
                break;
            case 19:
                if (resultCode == Activity.RESULT_OK) {
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        insertImagesSyncSys(selectList);
                    }
                } else {
                    return;
                }
                break;
            case 21://视频
                if (resultCode == Activity.RESULT_OK) {
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && !selectList.isEmpty()) {
                        insertVideosSyncSys(selectList);
                    }
                } else {
                    return;
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 插入图片
     */
    private void insertImagesSyncSys(List<LocalMedia> list) {
        richEditorView.measure(0, 0);
        // Runs on the IO scheduler. Each selected item becomes one RichEditData emitted in list
        // order. An exception ends the batch with onError, and items emitted before it stay
        // inserted.
        Observable.create((ObservableOnSubscribe<RichEditData>) emitter -> {
            try {
                for (LocalMedia media : list) {
                    boolean isGif = PictureMimeType.isGif(media.getPictureType());
                    String path;
                    // A compressed copy is used only for non-GIF images, so GIFs are always read
                    // from their original path.
                    if (media.isCompressed() && !isGif) {
                        path = media.getCompressPath();
                    } else {
                        path = media.getPath();
                    }
                    String imageType = FileType.getFileType(path);
                    // If FileType cannot detect a type, "jpeg" is used.
                    if (StringUtils.isEmpty(imageType)) {
                        imageType = "jpeg";
                    }
                    //富文本插入图片
                    int[] imgWidth = BitmapUtils.getImageSize(path);
                    RichEditData richEditData = new RichEditData(RichDataUtil.RichInputType.img.toString());
                    // Width and height are set only when the size array has at least two entries.
                    // Otherwise the entry carries no dimensions.
                    if (imgWidth.length >= 2) {
                        int width = imgWidth[0];
                        int height = imgWidth[1];
                        richEditData.setWidth(String.valueOf(width));
                        richEditData.setHeight(String.valueOf(height));
                    }
                    richEditData.setLocalPath(path);
                    richEditData.setImageType(imageType);
                    emitter.onNext(richEditData);
                }
                emitter.onComplete();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                emitter.onError(e);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<RichEditData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Called when subscribe runs, on the calling (main) thread, so the loading
                        // dialog is up before the IO work starts.
                        showLoadingDialog(true);
                    }

                    @Override
                    public void onNext(RichEditData richEditData) {
                        if (null != richEditorView) {
                            richEditorView.insertImageAtCursor(richEditData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Image errors close the loading dialog without any message to the user.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        // After the last insert, a trailing text field has its hint cleared. If
                        // the editor ends with a media view instead, an empty text field is
                        // appended after it so typing can continue below the media.
                        dismissLoadingDialog();
                        if (null != richEditorView) {
                            View lastView = richEditorView.getLastView();
                            if (lastView != null && lastView instanceof DeletableEditText) {
                                ((DeletableEditText) lastView).setHint("");
                            } else {
                                richEditorView.insertTextAt(richEditorView.getLastIndex(), "");
                            }
                        }
                    }
                });
    }

    private void insertVideosSyncSys(List<LocalMedia> list) {
        richEditorView.measure(0, 0);
        // Same pipeline as the image insert, but each video is also probed for duration, rotation
        // and a thumbnail before it is emitted.
        Observable.create((ObservableOnSubscribe<RichEditData>) emitter -> {
            try {
                for (LocalMedia media : list) {
                    boolean isGif = PictureMimeType.isGif(media.getPictureType());
                    String path;
                    if (media.isCompressed() && !isGif) {
                        path = media.getCompressPath();
                    } else {
                        path = media.getPath();
                    }
                    String videoType = FileType.getFileType(path);
                    if (StringUtils.isEmpty(videoType)) {
                        // The fallback type ".mp4" includes a dot, unlike the image fallback
                        // "jpeg".
                        videoType = ".mp4";
                    }
                    PLMediaFile mediaFile = new PLMediaFile(path);
                    int width, height;
                    File file = new File(path);
                    long fileSize = file.length();
                    long duration = mediaFile.getDurationMs();
                    // Whole seconds are truncated, so 300999 ms gives 300 and is accepted, while
                    // 301000 ms gives 301 and is rejected with a_5019.
                    long sec = duration / 1000;
                    if (sec > 300) {
                        // onError followed by return ends the whole batch, so later videos in the
                        // selection are skipped. Earlier ones are already emitted and queued.
                        emitter.onError(new Throwable(getString(R.string.a_5019)));
                        mediaFile.release();
                        return;
                    }
                    // A duration of 0 ms or less is rejected with a_5021.
                    if (duration < 1) {
                        emitter.onError(new Throwable(getString(R.string.a_5021)));
                        mediaFile.release();
                        return;
                    }
                    int degree = mediaFile.getVideoRotation();
                    // Only a 90- or 270-degree rotation swaps width and height; every other value
                    // keeps the stored dimensions.
                    if (90 == degree || 270 == degree) {
                        width = mediaFile.getVideoHeight();
                        height = mediaFile.getVideoWidth();
                    } else {
                        width = mediaFile.getVideoWidth();
                        height = mediaFile.getVideoHeight();
                    }
                    // The inner try releases mediaFile once the thumbnail is built, whether or not
                    // building it succeeds. The two early-return paths above release it
                    // themselves.
                    try {
                        // The thumbnail is the frame at index 1, saved at quality 90 under the
                        // video cache directory with a file name taken from the current time in
                        // milliseconds. localPath points to this thumbnail, while videoPath keeps
                        // the source video.
                        PLVideoFrame plVideoFrame = mediaFile.getVideoFrameByIndex(1, false);
                        String videoThumbPath = AppDirs.getVideoCacheDir(this) + System.currentTimeMillis() + ".png";
                        Bitmap videoThumb = plVideoFrame.toBitmap();
                        BitmapUtils.saveBitmap(videoThumb, videoThumbPath, 90);
                        RichEditData richEditData = new RichEditData(RichDataUtil.RichInputType.video.toString());
                        richEditData.setWidth(String.valueOf(width));
                        richEditData.setHeight(String.valueOf(height));
                        richEditData.setLocalPath(videoThumbPath);
                        richEditData.setImageType(videoType);
                        richEditData.setLength(duration);
                        // The raw byte count from File.length is stored as a converted size
                        // string.
                        richEditData.setSize(SizeConverter.BTrim.convert(fileSize));
                        richEditData.setVideoPath(path);
                        emitter.onNext(richEditData);
                    } finally {
                        mediaFile.release();
                    }
                }
                emitter.onComplete();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                emitter.onError(e);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<RichEditData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoadingDialog(true);
                    }

                    @Override
                    public void onNext(RichEditData richEditData) {
                        //加入视频上传队列
                        VideoPublishQueue.getInstance().addVideo(richEditData, MomentCreateActivity.this);
                        if (null != richEditorView) {
                            richEditorView.insertVideoAtCursor(richEditData);
                        }
                        uploadVideoProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the error's message, which for the duration checks is the a_5019
                        // or a_5021 text.
                        ToastUtil.showShortToastWithContext(MomentCreateActivity.this, e.getMessage());
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                        if (null != richEditorView) {
                            View lastView = richEditorView.getLastView();
                            if (lastView != null && lastView instanceof DeletableEditText) {
                                ((DeletableEditText) lastView).setHint("");
                            } else {
                                richEditorView.insertTextAt(richEditorView.getLastIndex(), "");
                            }
                        }
                        // Recomputes the publish button. With videos still pending it stays
                        // disabled until onPublishComplete empties the queue.
                        checkSubmit();
                    }
                });
    }

    /**
     * 获取富文本内容并提交
     */
    private void getSubmitMoment() {
        // The checks run in order: network, game, non-empty trimmed title, title length, then
        // non-empty editor content. Each failure shows a toast, except a missing game, and stops
        // before the loading dialog appears.
        if (!DeviceUtils.isNetWorkConnected(this)) {
            ToastUtil.showToast(this, getResources().getString(R.string.a_0210));
            return;
        }
        if (gameEntity == null) {
            return;
        }
        String title = titleEdit.getText().toString().trim();
        if (StringUtils.isEmptyOrNullStr(title)) {
            ToastUtil.showToast(this, getResources().getString(R.string.a_9006));
            return;
        }
        // The trimmed title may be at most 30 characters, so a 31-character title is rejected with
        // a_9007.
        if (title.length() < 1 || title.length() > 30) {
            ToastUtil.showToast(this, getResources().getString(R.string.a_9007));
            return;
        }
        //获取富文本
        List<RichEditData> editDataList = richEditorView.collectRichData(true);
        if (editDataList == null || editDataList.isEmpty()) {
            ToastUtil.show(this, R.string.a_9002);
            return;
        }
        // This dialog stays up until upLoadPicFail, submitMomentFail or submitMomentSuc dismisses
        // it.
        showLoadingDialog(false);
        // With no local files to upload, the post is submitted at once. Otherwise the presenter
        // uploads the paths and calls upLoadPicSuc, which passes the same gameId, title and list
        // on to submitMoment.
        List<String> paths = richEditorView.getLocalPaths(editDataList);
        if (paths == null || paths.isEmpty()) {
            submitMoment(gameEntity.getId(), title, editDataList);
            return;
        }
        upLoadMomentPic(gameEntity.getId(), title, editDataList, paths);
    }


    private void upLoadMomentPic(String gameId, String title, List<RichEditData> editDataList, List<String> paths) {
        mPresenter.uploadMomentPics(gameId, title, editDataList, paths);
    }


    /**
     * Callback from the presenter after the image uploads. It continues the submit that
     * getSubmitMoment started.
     */
    @Override
    public void upLoadPicSuc(String gameId, String title, List<RichEditData> editDataList) {
        submitMoment(gameId, title, editDataList);
    }

    @Override
    public void upLoadPicFail(String msg) {
        ToastUtil.showToast(this, msg);
        dismissLoadingDialog();
    }

    @Override
    public void checkLoginStatusFail(ApiException exception) {
        if (exception != null) {
            showConflictDialog(exception.getErrorMsg());
        }
    }

    private void submitMoment(String gameId, String title, List<RichEditData> editDataList) {
        // The presenter turns the edit data into the content string, which is then submitted
        // together with the game id and title.
        String content = mPresenter.buildMomentContent(editDataList, true);
        mPresenter.submitMoment(gameId, title, content);
    }

    @Override
    public void submitMomentSuc(String id) {
        dismissLoadingDialog();
        // Local receivers listening for "UPDATE_MINE_GAME" are notified before the new post's
        // detail page opens. This screen then finishes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction("UPDATE_MINE_GAME"));
        Navigator.openMomentDetail(this, id, "发动态");
        finish();
    }

    @Override
    public void submitMomentFail() {
        dismissLoadingDialog();
    }


    @Override
    public void onBackPressed() {
        onBackspacePress();
    }

    /**
     * 返回键是否删除
     */
    private void onBackspacePress() {
        // With uploads still pending, a two-button dialog asks first: the positive button clears
        // the queue and finishes, and the other button does nothing. With nothing pending, the
        // queue is cleared and the screen finishes straight away.
        if (getUploadNum() > 0) {
            DialogFactory.createDualButtonDialog(MomentCreateActivity.this, R.string.a_9030, R.string.a_9031, R.string.a_0027,
                    (dialog, which) -> {
                        VideoPublishQueue.getInstance().clear();
                        finish();
                    }, (dialog, which) -> {

                    });
        } else {
            VideoPublishQueue.getInstance().clear();
            finish();
        }
    }

    /**
     * Runs after a batch of inserts and after each finished upload. The progress bar and the
     * default title are restored only when the queue is empty.
     */
    private void checkSubmit() {
        setSubmitTextColor();
        if (getUploadNum() == 0) {
            upLoadVideoProgress.setVisibility(View.GONE);
            mTitleBar.setTitle(ResUtil.getString(this, R.string.a_9003));
        }
    }

    @Override
    public void onPublishProgress(String videoPath, double percent) {
        upLoadVideoProgress.setVisibility(View.VISIBLE);
        // percent is a fraction that is truncated to a whole number, so 0.456 shows as 45. The
        // pending-count suffix is added only when more than one video is queued.
        int per = (int) (percent * 100);
        int num = getUploadNum();
        String addNumString = "";
        if (num > 1) {
            addNumString = getString(R.string.a_5020, num);
        }
        mTitleBar.setTitle(getString(R.string.a_5022, per + "%") + addNumString);
        upLoadVideoProgress.setProgress(per);
    }

    @Override
    public void onPublishComplete(RichEditData richEditData) {
        // Deletes the file in the video cache directory whose name matches the uploaded video's
        // file name, then refreshes the button and the progress UI.
        FileUtils.deleteFile(AppDirs.getVideoCacheDir(this) + "/" + FileUtils.getFileName(richEditData.getVideoPath()));
        checkSubmit();
    }

    @Override
    public void onPublishError(int code, String message) {
        // Upload errors only show a toast with the code. The queue and the progress UI are left as
        // they are here.
        ToastUtil.showShortToastWithContext(this, message + " 错误码=" + code);
    }

    /**
     * 获取视频上传队列中的数量
     *
     * @return
     */
    private int getUploadNum() {
        // A null queue list counts as zero pending uploads.
        LinkedList<RichEditData> list = VideoPublishQueue.getInstance().getPendingVideos();
        return list != null ? list.size() : 0;
    }

    /**
     * 上传进度条
     */
    private void uploadVideoProgress() {
        // Shows the bar and resets the title text to "0%", with the same count suffix rule as
        // onPublishProgress.
        upLoadVideoProgress.setVisibility(View.VISIBLE);
        int num = getUploadNum();
        String addNumString = "";
        if (num > 1) {
            addNumString = getString(R.string.a_5020, num);
        }
        mTitleBar.setTitle(getString(R.string.a_5022, "0%") + addNumString);
    }
}
