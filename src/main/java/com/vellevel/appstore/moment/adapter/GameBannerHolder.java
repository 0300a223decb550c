/*
 * Shows one game banner page as either a cover image or a playable video preview. createView
 * inflates the media layout and keeps the cover, placeholder and play-menu views in fields, which
 * bindBanner then fills, so createView must run before updateUI. For type 1 the URL is parsed as a
 * video description that supplies the cover image and size for the play menu; any other type shows
 * the URL directly as an image. A tap on the play menu parses the URL again and opens
 * PlayActivity, with a shared-element transition on Lollipop and later and a fade on older
 * systems.
 */
package com.vellevel.appstore.moment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.banner.Holder;
import com.vellevel.appstore.R;
import com.vellevel.appstore.games.entity.GameBanner;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayActivity;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;
import com.vellevel.appstore.widgets.VideoPlayMenu;

public class GameBannerHolder implements Holder {

    private VideoPlayMenu playMenu;
    private View containerView;
    private ImageView coverView;
    private ImageView placeholderView;

    @Override
    public void updateUI(Context context, int position, Object data) {
        bindBanner(context, position, (GameBanner) data);
    }

    @Override
    public View createView(Context context) {
        containerView = LayoutInflater.from(context).inflate(R.layout.iv_game_media_item, null);
        coverView = containerView.findViewById(R.id.iv_media);
        placeholderView = containerView.findViewById(R.id.iv_banner_bg);
        playMenu = containerView.findViewById(R.id.menu);
        return containerView;
    }

    public void bindBanner(Context context, int position, GameBanner game) {
        //游戏banner区要区分显示封面图还是播放视频
        int type = game.getType();
        String url = game.getUrl();

        // For type 1 the stored URL is a video description, not an image. When parsing yields an
        // entity with video info, its cover URL replaces the URL to display and its size feeds the
        // menu; otherwise the raw URL and "0M" are kept.
        if (type == 1) {
            //视频地址
            String oriUrl = url;
            PlayVideoEntity playVideoEntity = VideoUtils.parsePlayVideoEntity(oriUrl);
            String coverUrl = url;
            String videoSize = "0M";
            if (playVideoEntity != null) {
                TengXunYunPlayAddr addr = playVideoEntity.getVideoInfo();
                if (addr != null) {
                    videoSize = addr.getSize();
                    coverUrl = addr.getCoverUrl();
                }
            }
            String NetworkState = DeviceUtils.getNetworkTypeImage(context);
            // The menu gets 200 when the network type string equals "off" and 201 for any other
            // value, together with the size text.
            playMenu.initVideoFlow(TextUtils.equals("off", NetworkState) ? 200 : 201, videoSize);
            url = coverUrl;
        }
        // Receives the raw URL even for videos, but the sizing below depends only on the screen
        // width.
        layoutCover(coverView, game.getUrl(), game.getOssUrl(), type);
        // For type 1, url now holds the cover URL. The default picture serves as both the
        // placeholder and the error image.
        ImageLoaderHelper.getInstance().displayImageWithDefaults(url, coverView, R.drawable.default_pic, R.drawable.default_pic);
        // The listener is replaced on every bind. It reads game.getUrl() at click time and does
        // nothing when that URL is empty.
        playMenu.setPlayListener((View v) -> {
            String oriUrl = game.getUrl();
            if (StringUtils.isEmpty(oriUrl)) return;
            PlayVideoEntity playVideoEntity = VideoUtils.parsePlayVideoEntity(oriUrl);
            Intent intent = new Intent();
            intent.putExtra("video_entity", playVideoEntity);
            intent.setClass(context, PlayActivity.class);
            intent.putExtra("TRANSITION", true);

            // Scene transitions need API 21. Both branches cast context to Activity, so the holder
            // must be created with an Activity context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // containerView is paired with the "IMG_TRANSITION" name so the started screen can
                // animate from this banner view.
                Pair<View, String> pair = new Pair<>(containerView, "IMG_TRANSITION");
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, pair);
                ActivityCompat.startActivity(context, intent, options.toBundle());
            } else {
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }

        });

    }

    /**
     * Hides the placeholder and sizes the cover to the full screen width with a 16:9 height. For
     * example, a 1080 px wide screen gives 1080 * 9 / 16 = 607 px. The layout params are edited in
     * place.
     */
    private void layoutCover(ImageView imageView, String url, String ossUrl, int type) {
        int screenWidth = DeviceUtils.getScreenWidth(AppMaster.getInstance().getAppContext());
        int screenHeight = DeviceUtils.getScreenHeight(AppMaster.getInstance().getAppContext());
        int height = screenWidth * 9 / 16;
        ImageView.ScaleType type1 = ImageView.ScaleType.CENTER_CROP;
        placeholderView.setVisibility(View.GONE);
        imageView.setScaleType(type1);
        imageView.getLayoutParams().width = screenWidth;
        imageView.getLayoutParams().height = height;
    }

}
