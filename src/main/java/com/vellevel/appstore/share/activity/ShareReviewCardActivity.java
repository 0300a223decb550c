/*
 * Builds a shareable review card. The intent must supply an Appraise and a ShareEntity.
 * initWidgets fills the user name, score, ratings, text and QR code from the Appraise, while the
 * presenter loads the game details that fill the cover, icon, name, tags and a blurred background.
 * Save and share both compose one bitmap from the card, the logo and the background through
 * ShareHelper, write it as a PNG and check that the file exists in onNext. Save then registers the
 * file with the gallery, and share puts its path into shareEntity and opens the share activity.
 * The screen closes when required input or game details are missing, and after every save or
 * share.
 */
package com.vellevel.appstore.share.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evmebex.android.lib.utils.GaussBlurUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.image.resource.ResourceCallback;
import com.evmebex.image.utils.BitmapUtils;
import com.evmebex.image.util.GalleryUtils;
import com.evmebex.project.file.FilePathUtils;
import com.evmebex.widgets.FlowLayout;
import com.evmebex.widgets.imageview.CircleImageView;
import com.evmebex.widgets.imageview.RoundedImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.games.entity.GameBanner;
import com.vellevel.appstore.games.entity.GameTags;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.vellevel.appstore.moment.entity.GameDetailsData;
import com.vellevel.appstore.share.contract.GameDetailContract;
import com.vellevel.appstore.share.bean.ShareInfoBean;
import com.vellevel.appstore.share.ShareHelper;
import com.vellevel.appstore.share.presenter.ShareGameDetailPresenter;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;

import java.io.File;
import java.util.List;

public class ShareReviewCardActivity extends BaseMvpActivity<GameDetailContract.ReviewView,
        GameDetailContract.GameDetailPresenter> implements GameDetailContract.ReviewView {
    //评论信息
    private Appraise appraise;
    //分享实体
    private ShareEntity shareEntity;
    //游戏信息
    private GameDetailsData gameDetailsData;

    /**
     * The card view that, together with shareLogo and shareBackgroundIV, forms the saved and
     * shared image.
     */
    private CardView shardCard;
    private ImageView shareLogo, qrCodeIV;
    private RoundedImageView coverIV;
    private CircleImageView gameIconIV, civAvatarIV;
    private TextView gameName, score, userName, commentDetail;
    private LinearLayout shareScoreRow;
    private FlowLayout flowLabel;
    private View save, share, layoutRating;
    private ImageView shareCloseIV;
    private ImageView shareBackgroundIV;

    /**
     * ratingBar shows the overall score; bars 1 to 4 show frame, play, operation and music, in
     * that order.
     */
    private RatingBar ratingBar, ratingBar1, ratingBar2, ratingBar3, ratingBar4;

    @Override
    public void loadGameDetailFail() {
        // Without game details the card cannot be completed, so the screen closes.
        finish();
    }

    @Override
    public void loadGameDetailSucc(GameDetailsData data) {
        // getGameDetail is called straight on data, so this callback expects a non-null result.
        gameDetailsData = data;
        GameDetail mGameDetailBean = gameDetailsData.getGameDetail();
        if (mGameDetailBean != null) {
            String imageUrl = null;
            List<GameBanner> mBanners = mGameDetailBean.getBanner();
            // Only the first banner is used, and imageUrl stays null when the list is null or
            // empty.
            if (mBanners != null && !mBanners.isEmpty()) {
                GameBanner mBanner1 = mBanners.get(0);
                imageUrl = mBanner1.getUrl();
                // For a type 1 banner the URL is parsed as a video entity and its cover URL
                // replaces it; if parsing yields nothing, the raw URL is kept.
                if (mBanner1.getType() == 1) {
                    PlayVideoEntity mPlayVideoEntity = VideoUtils.parsePlayVideoEntity(mBanner1.getUrl());
                    if (mPlayVideoEntity != null) {
                        TengXunYunPlayAddr mTengXunYunPlayAddr = mPlayVideoEntity.getVideoInfo();
                        if (mTengXunYunPlayAddr != null) {
                            imageUrl = mTengXunYunPlayAddr.getCoverUrl();
                        }
                    }
                }
            }
            // A null or failed URL falls back to default_pic for both the cover and the icon.
            ImageLoaderHelper.getInstance().displayImageWithDefaults(imageUrl, coverIV, R.drawable.default_pic, R.drawable.default_pic);
            ImageLoaderHelper.getInstance().displayImageWithDefaults(mGameDetailBean.getGameLogo(), gameIconIV, R.drawable.default_pic, R.drawable.default_pic);
            gameName.setText(mGameDetailBean.getGameName());
            initGameTags();

            // The background is blurred only when a cover URL exists; otherwise shareBackgroundIV
            // keeps whatever the layout gave it.
            if (!StringUtils.isEmpty(imageUrl)) {
                ImageLoaderHelper.getInstance().loadBitmap(imageUrl, new ResourceCallback() {

                    @Override
                    public void onBitmapLoaded(@NonNull Bitmap bitmap) {
                        // The loaded cover bitmap is blurred into shareBackgroundIV, with
                        // default_pic passed as the fallback.
                        GaussBlurUtils.blur(ShareReviewCardActivity.this, bitmap, shareBackgroundIV, R.drawable.default_pic);
                    }

                    @Override
                    public void onDrawableLoaded(@Nullable Drawable drawable) {
                    }
                });
            }
        } else {
            // A result without a game detail closes the screen, just like a failed load.
            finish();
        }

    }

    private void initGameTags() {
        List<GameTags> mGameTags = gameDetailsData.getGameDetail().getGameTags();
        // A null or empty tag list leaves flowLabel as it is, without clearing it.
        if (mGameTags != null && mGameTags.size() > 0) {

            int labelNum = mGameTags.size();
            // Old tags are removed before inflating, so a repeated load does not double them.
            flowLabel.removeAllViews();
            for (int i = 0; i < labelNum; i++) {
                GameTags label = mGameTags.get(i);
                // Inflating against flowLabel without attaching gives the view the right layout
                // params, and addView then attaches it once.
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.share_game_label, flowLabel, false);
                textView.setText(label.getTagName());
                flowLabel.addView(textView);
            }
        }
    }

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
        return R.layout.activity_share_comment_card;
    }

    @Override
    public ShareGameDetailPresenter createPresenter() {
        return new ShareGameDetailPresenter();
    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are required; each missing one calls finish, but finish does not stop
            // this method from running.
            appraise = intent.getParcelableExtra("share_lyg_appraise");
            if (appraise == null) {
                finish();
            }
            shareEntity = intent.getParcelableExtra("share_lyg_entity");
            if (shareEntity == null) {
                finish();
            }
        }
        // This early return keeps a null appraise away from getGame below, while a missing
        // shareEntity only schedules the close.
        if (appraise == null) {
            finish();
            return;
        }
        // The game id comes from the appraise, so the card's game always matches the review.
        getPresenter().loadGameDetail(this, appraise.getGame().getId());

    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        shareBackgroundIV = findViewById(R.id.share_background);
        shareCloseIV = findViewById(R.id.share_close);
        shardCard = findViewById(R.id.share_card);
        shareLogo = findViewById(R.id.share_logo);
        coverIV = findViewById(R.id.share_cover);
        gameIconIV = findViewById(R.id.share_game_icon);
        gameName = findViewById(R.id.share_game_name);
        shareScoreRow = findViewById(R.id.share_score);
        flowLabel = findViewById(R.id.share_flow_label);
        score = findViewById(R.id.share_tv_score);
        civAvatarIV = findViewById(R.id.civAvatar);
        userName = findViewById(R.id.tvUserName);
        ratingBar = findViewById(R.id.ratingBar);
        layoutRating = findViewById(R.id.layoutRating);
        ratingBar1 = findViewById(R.id.ratingBar1);
        ratingBar2 = findViewById(R.id.ratingBar2);
        ratingBar3 = findViewById(R.id.ratingBar3);
        ratingBar4 = findViewById(R.id.ratingBar4);
        commentDetail = findViewById(R.id.comment_detail);
        qrCodeIV = findViewById(R.id.share_qr_code);
        save = findViewById(R.id.share_save);
        share = findViewById(R.id.share_share);
        // Listeners are set before the null check, so close still works when there is no appraise.
        setOnClickListener(shareCloseIV, save, share);
        if (appraise == null) {
            return;
        }
        float commentScore = appraise.getScore();
        // Scores of 10 or more show as "10", and lower ones go through String.valueOf of the boxed
        // float, e.g. 8 shows as "8.0".
        score.setText(String.valueOf(commentScore >= 10 ? "10" : commentScore));
        ImageLoaderHelper.getInstance().displayAvatar(appraise.getUserAvatar(), civAvatarIV);
        userName.setText(appraise.getNickName());
        // The score is halved to fit a five-star bar, e.g. 8 shows 4 stars, and the four
        // sub-ratings are halved the same way.
        ratingBar.setRating(appraise.getScore() / 2);

        // When all four sub-ratings are zero the detailed rating block is hidden completely.
        if (appraise.getFrame() == 0 && appraise.getPlay() == 0 && appraise.getOperation() == 0 && appraise.getMusic() == 0) {
            layoutRating.setVisibility(View.GONE);
        } else {
            layoutRating.setVisibility(View.VISIBLE);
            ratingBar1.setRating(appraise.getFrame() / 2);
            ratingBar2.setRating(appraise.getPlay() / 2);
            ratingBar3.setRating(appraise.getOperation() / 2);
            ratingBar4.setRating(appraise.getMusic() / 2);
        }

        commentDetail.setText(appraise.getContent());
        // The QR code comes from the appraise's share info and falls back to default_pic.
        ShareInfoBean shareInfoBean = appraise.getShareInfo();
        ImageLoaderHelper.getInstance().displayImageWithDefaults(shareInfoBean.getQrCode(),
                qrCodeIV, R.drawable.default_pic,
                R.drawable.default_pic);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.share_close:
                finish();
                break;
            case R.id.share_save://保存图片
                save();
                break;
            case R.id.share_share://图文分享
                share();
                break;
            default:
                break;
        }
    }

    private void save() {
        // Blocks repeat taps during the write; onSavePicSaved makes the button clickable again.
        save.setClickable(false);
        showLoading();
        RxUtils.io(this, new RxUtils.RxSimpleTask() {
            @Override
            public Object doSth(Object[] objects) {
                return createSavePicFile(objects);
            }

            @Override
            public void onNext(Object file) {
                onSavePicSaved((File) file);
            }

            public File createSavePicFile(Object... entity) {
                // The bitmap is built by ShareHelper from the card, logo and background views, the
                // same way share() does it.
                Bitmap bitmap = ShareHelper.composeShareCard(shardCard, shareLogo, shareBackgroundIV);
                // The application context resolves the picture directory, and the timestamp gives
                // each save its own file name.
                String path = FilePathUtils.getPictureDir(AppStoreApplication.appContext) + "txm_" + System.currentTimeMillis() + ".png";
                BitmapUtils.saveBitmap(bitmap, path, 50);
                // The bitmap is released once written, since only the file is used after this.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // The File is returned even if writing failed; the existence check in
                // onSavePicSaved decides the outcome.
                return new File(path);
            }

            public void onSavePicSaved(File file) {
                super.onNext(file);
                save.setClickable(true);
                dismissLoading();
                if (file.exists()) {
                    // The media scanner is told about the file so it appears in the gallery, and
                    // then a success toast is shown.
                    GalleryUtils.notifyMediaScanner(file.getAbsolutePath(), AppStoreApplication.appContext);
                    ToastUtil.show(AppStoreApplication.appContext, R.string.a_4023);
                } else {
                    ToastUtil.show(AppStoreApplication.appContext, R.string.a_4013);
                }
                // The screen closes after a save whether it worked or not.
                finish();
            }
        });
    }

    private void share() {
        // Same guard as save, released in onCardSaved.
        share.setClickable(false);
        showLoading();
        RxUtils.io(this, new RxUtils.RxSimpleTask() {
            @Override
            public Object doSth(Object[] objects) {
                return createCardPicFile(objects);
            }

            @Override
            public void onNext(Object file) {
                onCardSaved((File) file);
            }

            public File createCardPicFile(Object... entity) {
                // The bitmap is composed exactly as in save(), so the shared image and the saved
                // one are the same.
                Bitmap bitmap = ShareHelper.composeShareCard(shardCard, shareLogo, shareBackgroundIV);
                String path = FilePathUtils.getPictureDir(AppStoreApplication.appContext) + "txm_" + System.currentTimeMillis() + ".png";
                BitmapUtils.saveBitmap(bitmap, path, 50);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return new File(path);
            }

            public void onCardSaved(File file) {
                super.onNext(file);
                share.setClickable(true);
                dismissLoading();
                if (file.exists()) {
                    // The path is stored on the intent's shareEntity, which is then passed to the
                    // share activity together with the appraise.
                    shareEntity.setLocalPicPath(file.getAbsolutePath());
                    ShareHelper.startShareActivity(ShareReviewCardActivity.this, shareEntity, null, appraise, null);
                } else {
                    ToastUtil.show(AppStoreApplication.appContext, R.string.a_4013);
                }
                // Closes after launching the share, and also after a failed write.
                finish();
            }


        });
    }
}
