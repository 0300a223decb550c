/*
 * Shows one page of a game's media banner as either a 16:9 cover image (type 0) or an embedded
 * video player (type 1). createView stores the context, a handler and the inflated views in
 * fields, and bindResources relies on them, so createView must run before updateUI. bindResources
 * switches visibility by type and records this holder's player in the shared
 * GameDetialSteamHeadView.videoPlayers list under the page position. For videos, bindVideo parses
 * the URL and fits the video surface inside a 16:9 box by aspect ratio. It then sets up playback
 * through VideoPlayerManager and installs a layout listener that releases the player until the
 * resource is marked to play.
 */
package com.vellevel.appstore.moment.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.banner.Holder;
import com.vellevel.appstore.R;
import com.vellevel.appstore.games.entity.GameResources;
import com.vellevel.appstore.games.view.GameDetialSteamHeadView;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;
import com.vellevel.video.TXMStandardVideoPlayer;
import com.vellevel.video.manager.VideoPlayerManager;

public class SteamBannerHolder implements Holder {

    private View containerView;
    private ImageView coverView;
    private Context context;
    private TXMStandardVideoPlayer videoPlayer;
    private String videoUrl;
    private PlayVideoEntity videoEntity;
    private boolean released;
    private Handler handler;
    /**
     * Kept so that a rebind can remove the previous listener from the player before adding a new
     * one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void updateUI(Context context, int position, Object data) {
        bindResources(context, position, (GameResources) data);
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        handler = new Handler();
        containerView = LayoutInflater.from(context).inflate(R.layout.iv_game_steam_banner_item, null);
        coverView = containerView.findViewById(R.id.iv_banner_bg);
        videoPlayer = containerView.findViewById(R.id.video_player);
        return containerView;
    }

    public void bindResources(Context context, int position, GameResources resources) {
        //游戏STEAM区要区分显示封面图还是播放视频
        int type = resources.getType();
        String url = resources.getUrl();

        // Types other than 0 and 1 change no visibility and keep whatever the previous bind set.
        if (type == 1) {
            videoPlayer.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.GONE);
            bindVideo(resources, videoPlayer);
        } else if (type == 0) {
            videoPlayer.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverView.getLayoutParams();
            int screenWidth = DeviceUtils.getScreenWidth(AppMaster.getInstance().getAppContext());
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            // The cover fills the width at a 16:9 height. For example, a 1080 px wide screen gives
            // 607 px.
            layoutParams.height = screenWidth * 9 / 16;
            coverView.setLayoutParams(layoutParams);
            ImageLoaderHelper.getInstance().displayImageWithDefaults(url, coverView, R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);

        }

        // An existing slot at this position is overwritten. Otherwise the player is appended,
        // which lands at the list's current end. With size 2, position 2 becomes index 2, and
        // position 5 also goes to index 2.
        if (GameDetialSteamHeadView.videoPlayers != null) {
            if (GameDetialSteamHeadView.videoPlayers.size() > position) {
                GameDetialSteamHeadView.videoPlayers.set(position, videoPlayer);
            } else {
                GameDetialSteamHeadView.videoPlayers.add(videoPlayer);
            }
        }
    }

    public void bindVideo(GameResources mResources, TXMStandardVideoPlayer mVideoPlayer) {
        mVideoPlayer.setVisibility(View.VISIBLE);
        videoUrl = mResources.getUrl();
        videoEntity = VideoUtils.parsePlayVideoEntity(mResources.getUrl());
        // Stays the empty string unless the parsed video info has a cover URL that is neither
        // empty nor a null string.
        String coverUrl = "";

        int screenWidth = DeviceUtils.getScreenWidth(AppMaster.getInstance().getAppContext());
        // screenHeight here holds the height of the 16:9 box derived from the width, not the
        // device height.
        int screenHeight = screenWidth * 9 / 16;
        if (videoEntity != null && videoEntity.getVideoInfo() != null) {
            TengXunYunPlayAddr addr = videoEntity.getVideoInfo();
            if (addr != null) {
                coverUrl = !StringUtils.isEmptyOrNullStr(addr.getCoverUrl()) ? addr.getCoverUrl() : coverUrl;

                ImageView thumbImageView = new ImageView(context);
                thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                ImageLoaderHelper.getInstance().displayImageWithDefaults(coverUrl, thumbImageView,
                        R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);
                ImageLoaderHelper.getInstance().loadBackgroundImage(
                        addr.getBgCoverUrl(), mVideoPlayer.getIvVagueBg());

                int videoWidth = addr.getWidth();
                int videoHeight = addr.getHeight();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoPlayer.getSurfaceContainer().getLayoutParams();
                // Zero or negative video dimensions leave the surface params unchanged.
                if (videoHeight > 0 && videoWidth > 0) {
                    // Compares aspect ratios by cross-multiplying. A video that is relatively
                    // taller than the box is fitted to the box height, and any other video to the
                    // box width. With a 1080x607 box, a 720x1280 video gets 341x607, and a
                    // 1920x800 video gets 1080x450.
                    if (videoHeight * screenWidth > videoWidth * screenHeight) {
                        params.width = videoWidth * screenHeight / videoHeight;
                        params.height = screenHeight;
                    } else {
                        params.width = screenWidth;
                        params.height = videoHeight * screenWidth / videoWidth;
                    }
                    mVideoPlayer.getSurfaceContainer().setLayoutParams(params);
                }
                VideoPlayerManager.getInstance().setUpVideo(context, mVideoPlayer, thumbImageView,
                        addr.getUrl(), videoEntity.getTitle(), addr.getSize(), 0, addr.getDuration());

                // Removes the listener left by an earlier bind so listeners don't pile up on the
                // same player.
                if (layoutListener != null) {
                    mVideoPlayer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs on every layout pass. While isPlay() is false, each pass releases
                        // the player. On the first pass where it is true, the listener removes
                        // itself and stops checking.
                        if (mResources.isPlay()) {
                            mVideoPlayer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            release();
                        }
                    }
                };
                mVideoPlayer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }
        // Runs even when parsing fails: the player itself always fills the width at the 16:9 box
        // height.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoPlayer.getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = screenHeight;
        mVideoPlayer.setLayoutParams(params);

    }


    /**
     * Called from the layout listener and also public. It sets the released flag and releases the
     * player when one has been created.
     */
    public void release() {
        released = true;
        if (videoPlayer != null)
            videoPlayer.release();
    }

}
