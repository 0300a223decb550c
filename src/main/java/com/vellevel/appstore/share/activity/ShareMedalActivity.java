/*
 * Shows a medal-sharing screen. It reads a medal id from the launching intent, asks the presenter
 * for the medal details, and fills both the header views and an embedded ShareMedalPicLayout. The
 * save and share buttons both render that layout to a PNG inside an RxUtils task and decide what
 * to do in onNext by checking whether the file exists. shareEntity is the state the two paths
 * share: it is built only when the loaded details carry share info, and share does nothing until
 * then. Every finish, whatever triggers it, plays the zoom exit animation.
 */
package com.vellevel.appstore.share.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.image.utils.BitmapUtils;
import com.evmebex.image.util.GalleryUtils;
import com.evmebex.project.file.FilePathUtils;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.share.contract.ShareMedalContract;
import com.vellevel.appstore.share.bean.ShareInfoBean;
import com.vellevel.appstore.share.bean.ShareMedalDetail;
import com.vellevel.appstore.share.ShareHelper;
import com.vellevel.appstore.share.presenter.ShareMedalPresenter;
import com.vellevel.appstore.share.util.ShareBitmapUtils;
import com.vellevel.appstore.share.view.ShareMedalPicLayout;
import com.vellevel.appstore.share.view.TopToBottomFinishLayout;

import java.io.File;

public class ShareMedalActivity extends BaseMvpActivity<ShareMedalContract.ShareMedalView, ShareMedalContract.ShareMedalPresenter> implements
        ShareMedalContract.ShareMedalView, TopToBottomFinishLayout.OnFinishListener {
    /**
     * Set in initData from the "intent_medal_id" extra and sent to the presenter when initWidgets
     * requests the details.
     */
    private String medalId;
    private TopToBottomFinishLayout finish_layout;
    private LinearLayout ll_medal_pic;
    private ImageView shareClose;
    private ImageView ivMedal;
    private TextView tvMedalName;
    private TextView tvMedalLevel;
    private TextView tvMedalType;
    private TextView tvMedalDate;
    private TextView tvShareqq;
    private TextView tvShareWxFriend;
    private TextView tvShareWxPublic;
    private TextView tvSavePic;
    /**
     * The view that save and share render into the image; it is built in code and placed inside
     * ll_medal_pic.
     */
    private ShareMedalPicLayout shareMedalPicLayout;
    /**
     * Stays null until loadGameDetailSucc finds share info, and share() quietly ignores taps while
     * it is null.
     */
    private ShareEntity shareEntity;

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, ResUtil.getColor(this, R.color.transparent), ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_share_medal;
    }

    @Override
    public ShareMedalPresenter createPresenter() {
        return new ShareMedalPresenter();
    }

    @Override
    public boolean isAlived() {
        // isFinishing turns true as soon as finish has been called, so the view counts as gone
        // from that point on.
        return !isFinishing();
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            medalId = intent.getStringExtra("intent_medal_id");
            // A missing or empty id closes the screen, but finish does not return early, so later
            // setup still runs with this id.
            if (StringUtils.isEmpty(medalId)) {
                finish();
            }
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        finish_layout = findViewById(R.id.finish_layout);
        ll_medal_pic = findViewById(R.id.ll_medal_pic);

        finish_layout.setOnFinishListener(this);
        shareClose = findViewById(R.id.share_close);
        ivMedal = findViewById(R.id.iv_medal);
        tvMedalName = findViewById(R.id.tv_medal_name);
        tvMedalLevel = findViewById(R.id.tv_medal_level);
        tvMedalType = findViewById(R.id.tv_medal_type);
        tvMedalDate = findViewById(R.id.tv_date_medal);

        tvShareqq = findViewById(R.id.tv_share_qq);
        tvShareWxPublic = findViewById(R.id.tv_share_wx_public);
        tvShareWxFriend = findViewById(R.id.tv_share_wx_friend);
        tvSavePic = findViewById(R.id.tv_save_pic);

        // All five views are routed to onClick below, which switches on the view id.
        setOnClickListener(shareClose, tvSavePic, tvShareqq, tvShareWxFriend, tvShareWxPublic);

        shareMedalPicLayout = new ShareMedalPicLayout(this);
        ll_medal_pic.addView(shareMedalPicLayout);

        // The details request is the only thing that ever fills the header views and shareEntity.
        if (mPresenter != null) {
            mPresenter.loadMedalDetail(this, medalId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.share_close:
                finish();
                break;

            // In share, the value 4 picks ShareHelper.startShareActivity and any other value picks
            // shareToWeChat.
            case R.id.tv_share_qq://QQ
                share(4);
                break;

            case R.id.tv_share_wx_public://微信朋友圈
                share(1);
                break;

            case R.id.tv_share_wx_friend://微信
                share(2);
                break;

            case R.id.tv_save_pic://保存图片
                savePic();
                break;

            default:
                break;
        }
    }

    @Override
    public void loadGameDetailSucc(ShareMedalDetail detail) {
        // A null detail leaves every view at its layout default.
        if (detail != null) {
            shareMedalPicLayout.setMedalInfo(detail);
            detail.getMedalIcon();
            String tvNameStr = detail.getMedalName();//勋章名称
            // 1 and 2 each pick a type text and an icon below; any other value leaves the type
            // text empty and the icon unchanged.
            int type = detail.getMedalId();//勋章类型 1助攻  2下载
            int levelStr = detail.getMedalLevel();//等级
            String medalDateStr = detail.getTime();//勋章获得时间
            detail.getGameInfo();

            ShareInfoBean shareInfoBean = detail.getShareInfo();
            if (shareInfoBean != null) {
                // The user medal id becomes a string by concatenating it with "", and shareEntity
                // is built only when share info is present.
                shareEntity = ShareInfoBean.getShareEntity(shareInfoBean, "" + detail.getUserMedalId(), "首次获得勋章");
            }

            String medalTypeStr = "";
            switch (type) {
                case 1:
                    medalTypeStr = ResUtil.getString(this, R.string.a_4213);
                    ResUtil.getString(this, R.string.a_4215);
                    ivMedal.setImageResource(R.drawable.icon_share_assist_medal);
                    break;

                case 2:
                    medalTypeStr = ResUtil.getString(this, R.string.a_4212);
                    ResUtil.getString(this, R.string.a_4214);
                    ivMedal.setImageResource(R.drawable.icon_share_donwload_medal);
                    break;

                default:
                    break;
            }

            tvMedalName.setText(tvNameStr);
            // The level number is formatted into the a_4201 template, and the date into a_4202
            // further down.
            tvMedalLevel.setText(ResUtil.getString(this, R.string.a_4201, levelStr));
            tvMedalType.setText(medalTypeStr);
            tvMedalDate.setText(ResUtil.getString(this, R.string.a_4202, medalDateStr));
        }
    }

    /**
     * A failed load leaves the screen open with its defaults, and share stays inert because
     * shareEntity is null.
     */
    @Override
    public void loadGameDetailFail() {

    }

    //保存图片
    private void savePic() {
        // Blocks repeat taps while the image is being written; onPicSaved makes the button
        // clickable again.
        tvSavePic.setClickable(false);
        showLoading();
        RxUtils.io(this, new RxUtils.RxSimpleTask() {
            @Override
            public Object doSth(Object[] objects) {
                // doSth builds the file and hands it back, and onNext then receives that same
                // object and casts it to File.
                return createPicFile(objects);
            }

            @Override
            public void onNext(Object file) {
                onPicSaved((File) file);
            }

            public File createPicFile(Object... entity) {
                // The bitmap is rendered at the layout's current height, so the layout must
                // already be measured for the image to have content.
                Bitmap bitmap = ShareBitmapUtils.createBitmapFromView(ShareMedalActivity.this, shareMedalPicLayout, shareMedalPicLayout.getHeight());
                // The timestamp in the name makes each save a new file, e.g. txm_ followed by the
                // current milliseconds and .png.
                String path = FilePathUtils.getPictureDir(ShareMedalActivity.this) + "txm_" + System.currentTimeMillis() + ".png";
                BitmapUtils.saveBitmap(bitmap, path, 50);
                // Only the file is needed after writing, so the bitmap memory is released right
                // away.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // The File is returned even if writing failed, which is why the caller checks
                // exists().
                return new File(path);
            }

            public void onPicSaved(File file) {
                super.onNext(file);
                tvSavePic.setClickable(true);
                dismissLoading();
                // Whether the file exists is the only success signal, because saveBitmap reports
                // nothing back here.
                if (file.exists()) {
                    // Tells the media scanner about the new file so it shows up in the device
                    // gallery.
                    GalleryUtils.notifyMediaScanner(file.getAbsolutePath(), AppMaster.getInstance().getAppContext());
                    ToastUtil.show(ShareMedalActivity.this, R.string.a_4023);
                } else {
                    ToastUtil.show(ShareMedalActivity.this, R.string.a_4013);
                }
                // The screen closes whether or not the save worked.
                finish();
            }
        });
    }

    //分享
    private void share(int platformQq) {
        // Without loaded share info the tap does nothing and shows no message.
        if (shareEntity != null) {
            showLoadingDialog(false);
            RxUtils.io(this, new RxUtils.RxSimpleTask() {
                @Override
                public Object doSth(Object[] objects) {
                    return createSharePicFile(objects);
                }

                @Override
                public void onNext(Object file) {
                    onSharePicReady((File) file);
                }

                public File createSharePicFile(Object... entity) {
                    // Rendered the same way as in savePic, so the shared image matches the saved
                    // one.
                    Bitmap bitmap = ShareBitmapUtils.createBitmapFromView(ShareMedalActivity.this, shareMedalPicLayout, shareMedalPicLayout.getHeight());
                    String path = FilePathUtils.getPictureDir(ShareMedalActivity.this) + "txm_" + System.currentTimeMillis() + ".png";
                    BitmapUtils.saveBitmap(bitmap, path, 50);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    return new File(path);
                }

                public void onSharePicReady(File file) {
                    super.onNext(file);
                    dismissLoading();
                    if (file.exists()) {
                        // The picture path and platform value are stored on shareEntity before it
                        // is handed to ShareHelper.
                        shareEntity.setLocalPicPath(file.getAbsolutePath());
                        shareEntity.setPlatform(platformQq);
                        if (4 == platformQq) {
                            ShareHelper.startShareActivity(ShareMedalActivity.this, shareEntity, null, null, null);
                        } else {
                            ShareHelper.shareToWeChat(ShareMedalActivity.this, null, shareEntity, platformQq, null);
                        }

                    } else {
                        ToastUtil.show(ShareMedalActivity.this, R.string.a_4013);
                    }
                    // Closes after handing off the share, and also after a failed write.
                    finish();
                }
            });
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close path, including share_close, onFinish and the closes after save or
        // share.
        overridePendingTransition(0, R.anim.zoom_exit_share);
    }

    @Override
    public void onFinish() {
        finish();
    }

}
