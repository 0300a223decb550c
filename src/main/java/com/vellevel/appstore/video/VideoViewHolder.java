/*
 * Holds one list item that embeds a TXMStandardVideoPlayer. The constructor finds the player and
 * creates a cover ImageView in code. Both bind methods load the cover and a blurred background
 * into the player, building the background from the cover URL when none is given. They then hand
 * the player, cover, URL, size, position and duration to VideoPlayerManager; the second method
 * also passes a playback callback.
 */
package com.vellevel.appstore.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.project.preferences.PreferenceHelper;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.vellevel.appstore.R;
import com.vellevel.video.TXMStandardVideoPlayer;
import com.vellevel.video.manager.VideoPlayerManager;

public class VideoViewHolder extends BaseViewHolder {
    /**
     * Used to create the cover view and to read the blur parameter from preferences.
     */
    protected Context context;
    private ImageView coverImage;
    private String bgCoverUrl;
    private TXMStandardVideoPlayer videoPlayer;
    private String coverUrl;

    public VideoViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        // The item layout must contain sampler_video_player.
        videoPlayer = getView(R.id.sampler_video_player);
        // The cover view is not added to any layout here; VideoPlayerManager receives it as the
        // cover. Its params make it fill a RelativeLayout parent.
        coverImage = new ImageView(context);
        coverImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 绑定视频：高斯模糊背景、封面与播放器
     */
    public void bindVideo(final int position, TengXunYunPlayAddr videoInfo) {
        coverUrl = videoInfo.getCoverUrl();
        bgCoverUrl = videoInfo.getBgCoverUrl();
        // The fallback runs only when there is no background URL but there is a cover URL. The
        // background then becomes the cover URL with an x-oss-process query parameter added, whose
        // value is read from preferences under the same key with the shown blur string as the
        // default.
        if(StringUtils.isEmptyOrNullStr(bgCoverUrl) && !StringUtils.isEmptyOrNullStr(coverUrl)){
                bgCoverUrl =  ImageLoaderHelper
                .appendQueryParameter(coverUrl, "x-oss-process",
                        PreferenceHelper.getString(context, "x-oss-process", "image/blur,r_30,s_20"));
        }
        // The background goes into the player's getIvVagueBg view, separate from the cover view.
        ImageLoaderHelper.getInstance().displayImageWithDefaults(bgCoverUrl, videoPlayer.getIvVagueBg(),
                R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderHelper.getInstance().displayImageWithDefaults(
                coverUrl, coverImage, R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);
        // The title is passed as a single space; the list position and duration are forwarded
        // unchanged.
        VideoPlayerManager.getInstance().setUpVideo(context, videoPlayer, coverImage, videoInfo.getUrl(), " ", videoInfo.getSize(),
                position, videoInfo.getDuration());

    }

    /**
     * 绑定视频并设置播放回调
     */
    public void bindVideoWithCallback(final int position, TengXunYunPlayAddr videoInfo,@NonNull GSYSampleCallBack callback) {
        // Does the same image work as bindVideo but loads the cover before the background.
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverUrl = videoInfo.getCoverUrl();
        ImageLoaderHelper.getInstance().displayImageWithDefaults(
                coverUrl, coverImage, R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);

        bgCoverUrl = videoInfo.getBgCoverUrl();
        if(StringUtils.isEmptyOrNullStr(bgCoverUrl) && !StringUtils.isEmptyOrNullStr(coverUrl)){
            bgCoverUrl =  ImageLoaderHelper
                    .appendQueryParameter(coverUrl, "x-oss-process",
                            PreferenceHelper.getString(context, "x-oss-process", "image/blur,r_30,s_20"));
        }
        ImageLoaderHelper.getInstance().displayImageWithDefaults(bgCoverUrl, videoPlayer.getIvVagueBg(),
                R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);

        // The caller's callback is passed to VideoPlayerManager along with the usual arguments.
        VideoPlayerManager.getInstance().bindPlayerWithCallBack(videoPlayer, coverImage, videoInfo.getUrl(), " ", videoInfo.getSize(),
                position, videoInfo.getDuration(),callback);

    }

}
