/*
 * Shows a medal card and lets the user share a rendered picture of it. initData reads a medal id
 * and a medal type from the intent. initWidgets binds the views, adds a ShareMedalPicLayout into a
 * container and asks the presenter to load details, by id or, when the id is 0, by type. The
 * presenter answers through loadGameDetailSucc, which fills the screen and the picture layout and
 * builds the share entity. share() then renders that picture layout to a PNG on an IO task and
 * opens the share screen with it.
 */
package com.vellevel.appstore.share.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.image.utils.BitmapUtils;
import com.evmebex.project.preferences.PreferenceUtils;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.share.ShareCallback;
import com.vellevel.appstore.share.ShareHelper;
import com.vellevel.appstore.share.bean.ShareInfoBean;
import com.vellevel.appstore.share.bean.ShareMedalDetail;
import com.vellevel.appstore.share.contract.ShareMedalContract;
import com.vellevel.appstore.share.presenter.ShareMedalPresenter;
import com.vellevel.appstore.share.util.ShareBitmapUtils;
import com.vellevel.appstore.share.view.ShareMedalPicLayout;
import com.vellevel.appstore.share.view.TopToBottomFinishLayout;

import java.io.File;

public class ShareUserMedalActivity extends BaseMvpActivity<ShareMedalContract.ShareMedalView, ShareMedalContract.ShareMedalPresenter>
        implements ShareMedalContract.ShareMedalView, TopToBottomFinishLayout.OnFinishListener {

    private LinearLayout llMedalPic;
    private TopToBottomFinishLayout finishLayout;
    private ImageView shareClose, ivShare;
    private ImageView ivMedal;
    private TextView tvMedalName, tvMedalLevel, tvMedalType, tvNum;
    private TextView tvMedalDate, tvMedalFirst;
    private ImageView ivGameIcon;
    private ShareMedalPicLayout shareMedalPicLayout;
    /**
     * Read from the "intent_medal_id" extra and 0 when absent. Zero selects both the load-by-type
     * request and the summary layout with a total count.
     */
    private int medalId;
    /**
     * Consulted only when medalId is 0. If both are 0, no load is requested and the views keep
     * their layout defaults.
     */
    private int medalType;
    private ShareInfoBean shareInfo;
    /**
     * Stays null until a successful load that carries share info, and share() does nothing while
     * it is null.
     */
    private ShareEntity shareEntity;

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(ShareUserMedalActivity.this, ResUtil.getColor(ShareUserMedalActivity.this, R.color.transparent), ResUtil.getColor(ShareUserMedalActivity.this, R.color.colorNavigation), true);
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_user_share_medal;
    }

    @Override
    public ShareMedalPresenter createPresenter() {
        return new ShareMedalPresenter();
    }

    @Override
    public boolean isAlived() {
        // Reports false as soon as finish() has been called.
        return !isFinishing();
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // Without an intent both fields stay 0, so initWidgets starts no detail load.
        if (intent != null) {
            medalId = intent.getIntExtra("intent_medal_id", 0);
            medalType = intent.getIntExtra("medal_type", 0);
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        llMedalPic = findViewById(R.id.ll_medal_pic);
        finishLayout = findViewById(R.id.finish_layout);
        shareClose = findViewById(R.id.share_close);
        // A top-to-bottom drag on this layout ends in onFinish, which closes the activity.
        finishLayout.setOnFinishListener(this);

        ivMedal = findViewById(R.id.iv_medal);
        tvMedalName = findViewById(R.id.tv_medal_name);
        tvMedalLevel = findViewById(R.id.tv_medal_level);
        tvMedalType = findViewById(R.id.tv_medal_type);
        tvMedalDate = findViewById(R.id.tv_date_medal);
        tvMedalFirst = findViewById(R.id.tv_first_name);
        ivGameIcon = findViewById(R.id.iv_game_icon);
        tvNum = findViewById(R.id.tv_num);
        ivShare = findViewById(R.id.iv_share);

        setOnClickListener(shareClose, ivShare);

        // Built in code rather than in the layout file. share() later renders this view into the
        // shared bitmap, so it must stay attached.
        shareMedalPicLayout = new ShareMedalPicLayout(this);
        llMedalPic.addView(shareMedalPicLayout);

        // A nonzero medalId loads that medal by its id as a string (15 becomes "15"). Otherwise a
        // nonzero medalType loads by type. This runs after every view is bound because the
        // callback writes into them.
        if (medalId == 0) {
            if (medalType != 0) {
                if (mPresenter != null) {
                    mPresenter.loadMedalDetailById(this,medalType);
                }
            }
        } else {
            if (mPresenter != null) {
                mPresenter.loadMedalDetail(this,String.valueOf(medalId));
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.share_close:
                finish();
                break;
            case R.id.iv_share:
                share();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadGameDetailSucc(ShareMedalDetail shareMedalDetail) {
        // A null detail leaves the screen and the share entity unchanged.
        if (shareMedalDetail != null) {
            shareMedalPicLayout.setMedalInfo(shareMedalDetail);
            String medalIcon = shareMedalDetail.getMedalIcon();
            String medalName = shareMedalDetail.getMedalName();
            // This local shadows the field. It picks the type and "first" texts, while
            // this.medalId below picks the layout mode.
            int medalId = shareMedalDetail.getMedalId();
            int medalLevel = shareMedalDetail.getMedalLevel();
            String time = shareMedalDetail.getTime();
            ShareMedalDetail.GameInfo gameInfo = shareMedalDetail.getGameInfo();
            shareInfo = shareMedalDetail.getShareInfo();
            if (shareInfo != null) {
                // The user medal id is turned into a string by concatenation, so 42 becomes "42".
                shareEntity = ShareInfoBean.getShareEntity(shareInfo, "" + shareMedalDetail.getUserMedalId(), "分享勋章");
            }
            tvMedalName.setText(medalName);
            tvMedalLevel.setText(ResUtil.getString(ShareUserMedalActivity.this, R.string.a_4201, medalLevel));
            ImageLoaderHelper.getInstance().displayImage(medalIcon, ivMedal);
            String firstText = "";
            String typeText = "";
            // Only medal ids 1 and 2 have type and "first" texts. Any other id leaves both as
            // empty strings.
            switch (medalId) {
                case 1: {
                    typeText = ResUtil.getString(ShareUserMedalActivity.this, R.string.a_4213);
                    firstText = ResUtil.getString(ShareUserMedalActivity.this, R.string.a_4215);
                }
                break;
                case 2: {
                    typeText = ResUtil.getString(ShareUserMedalActivity.this, R.string.a_4212);
                    firstText = ResUtil.getString(ShareUserMedalActivity.this, R.string.a_4214);
                }
                break;
            }
            tvMedalType.setText(typeText);
            // These casts require ivMedal and tvMedalName to be direct children of a
            // ConstraintLayout, otherwise a ClassCastException is thrown.
            ConstraintLayout.LayoutParams iconLayoutParams = (ConstraintLayout.LayoutParams) ivMedal.getLayoutParams();
            ConstraintLayout.LayoutParams nameLayoutParams = (ConstraintLayout.LayoutParams) tvMedalName.getLayoutParams();
            // Opened by type: show the count row and the divider, and push the icon and name down
            // (108dp and 226dp). Opened by id: show the date, the "first" text, the game icon and
            // the share button, with margins of 16dp and 218dp.
            if (this.medalId == 0) {
                tvNum.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_medal_num).setVisibility(View.VISIBLE);
                findViewById(R.id.v_view).setVisibility(View.VISIBLE);
                // The total from the detail fills the placeholder in the format string resource.
                tvNum.setText(String.format(ResUtil.getString(R.string.a_4219), shareMedalDetail.getTotal()));
                iconLayoutParams.topMargin = DeviceUtils.dip2px(getContext(), 108);
                nameLayoutParams.topMargin = DeviceUtils.dip2px(getContext(), 226);

            } else {
                tvMedalDate.setVisibility(View.VISIBLE);
                tvMedalFirst.setVisibility(View.VISIBLE);
                ivGameIcon.setVisibility(View.VISIBLE);
                ivShare.setVisibility(View.VISIBLE);
                tvNum.setVisibility(View.GONE);
                findViewById(R.id.tv_medal_num).setVisibility(View.GONE);
                findViewById(R.id.v_view).setVisibility(View.GONE);

                iconLayoutParams.topMargin = DeviceUtils.dip2px(getContext(), 16);
                nameLayoutParams.topMargin = DeviceUtils.dip2px(getContext(), 218);

                tvMedalDate.setText(ResUtil.getString(ShareUserMedalActivity.this, R.string.a_4202, time));
                tvMedalFirst.setText(firstText);
                if (gameInfo != null) {
                    String gameLogo = gameInfo.getGameLogo();
                    ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(gameLogo, ivGameIcon);
                }
            }
        }
    }

    @Override
    public void loadGameDetailFail() {

    }

    private void share() {
        if (shareEntity != null) {
            // The dialog opens before the background work and is dismissed in onNext.
            showLoadingDialog(false);
            RxUtils.io(this, new RxUtils.RxSimpleTask<File>() {
                @Override
                public File doSth(Object[] value) {
                    // Runs in RxUtils.io's background task. The bitmap height is the picture
                    // layout's current height, so the layout must already have been measured.
                    Bitmap bitmap = ShareBitmapUtils.createBitmapFromView(ShareUserMedalActivity.this, shareMedalPicLayout, shareMedalPicLayout.getHeight());
                    // The current time in milliseconds keeps each file name new, in the form
                    // "txm_<millis>.png".
                    String path = PreferenceUtils.getImageDir(ShareUserMedalActivity.this) + "txm_" + System.currentTimeMillis() + ".png";
                    BitmapUtils.saveBitmap(bitmap, path, 50);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // Only the saved file is needed afterwards, so the bitmap's memory is
                        // released here.
                        bitmap.recycle();
                    }
                    // The File is returned even if saving failed, which is why onNext checks
                    // exists().
                    return new File(path);
                }

                public void onNext(File file) {
                    super.onNext(file);
                    dismissLoading();
                    if (file.exists()) {
                        // Attaches the local picture path and platform code 7 to the entity before
                        // opening the share screen without a callback.
                        shareEntity.setLocalPicPath(file.getAbsolutePath());
                        shareEntity.setPlatform(7);
                        ShareHelper.startShareEntityActivity(ShareUserMedalActivity.this, shareEntity, (ShareCallback) null);
                    } else {
                        // A missing file only shows a toast, and the entity is left unchanged.
                        ToastUtil.show(ShareUserMedalActivity.this, R.string.a_4013);
                    }
                }
            });
        }
    }

    @Override
    public void onFinish() {
        // Called by TopToBottomFinishLayout when the drag-to-close gesture completes.
        finish();
    }
}
