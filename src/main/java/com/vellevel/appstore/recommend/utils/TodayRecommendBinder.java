/*
 * Static helpers that fill the views of a today-recommendation list item from a
 * TodayRecommendbean. bindVideo sizes the video player from the cover or video dimensions. It also
 * hooks playback callbacks for muting, fullscreen and taps, and starts playback for the first and
 * last rows. bindCard shows a square cover with a tinted gradient overlay, and bindPicList feeds
 * the item's comment list to a nested list view. The video and card paths both call bindTexts for
 * the heading, title and score tag, and bindCard then recolors the tag.
 */
package com.vellevel.appstore.recommend.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.moment.utils.RichDataUtil;
import com.vellevel.appstore.recommend.bean.HotCommentsBean;
import com.vellevel.appstore.recommend.bean.RecommendVideoBean;
import com.vellevel.appstore.recommend.bean.TodayRecommendbean;
import com.vellevel.appstore.recommend.view.RecommendPicRecView;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;
import com.vellevel.appstore.video.VideoViewHolder;
import com.vellevel.video.TXMStandardVideoPlayer;
import com.vellevel.video.manager.VideoPlayerManager;

import java.util.ArrayList;

/**
 * 今日推荐数据映射类
 */
public class TodayRecommendBinder {
    /**
     *绑定视频数据
     */
    public static void bindVideo(final Context context, final VideoViewHolder helper, final TodayRecommendbean item, int itemCount) {
        final TXMStandardVideoPlayer player = helper.getView(R.id.sampler_video_player);

        // Parses the item's video field; a null result skips all player setup, and only the texts
        // are bound.
        final PlayVideoEntity playVideoEntity = VideoUtils.parsePlayVideoEntity(item.getData().getVideo());

        if (playVideoEntity != null) {
            final TengXunYunPlayAddr videoInfo = playVideoEntity.getVideoInfo();
            if (videoInfo != null) {

                // The cover URL falls back to the item image when it is blank.
                String imageUrl = videoInfo.getCoverUrl();
                if (StringUtils.isEmptyOrNullStr(imageUrl)) {
                    imageUrl=item.getData().getImg();
                }

                // Target display width: the screen width less a fixed horizontal padding
                // dimension.
                int width = DeviceUtils.getScreenWidth(AppStoreApplication.appContext) - ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_padding_40);
                // Cover dimensions are read from the URL itself; values below 1 mean the URL
                // carried none.
                int w = ImageLoaderHelper.getWidthFromUrl(imageUrl);
                int h = ImageLoaderHelper.getHeightFromUrl(imageUrl);

                //封面宽高无效时用视频本身的宽高
                if(h < 1 || w < 1) {
                    w = videoInfo.getWidth();
                    h = videoInfo.getHeight();
                }

                // Scales the height to the target width and keeps the aspect ratio. A 1280x720
                // cover on a 960 px target gives h = 720*960/1280 = 540 and w = 960. If w is still
                // not positive, width takes that value instead, and the clamp below then sets h to
                // it too.
                if(w > 0) {
                    h = h * width / w;
                    w = width;
                } else {
                    width = w;
                }

                // Caps the player at a square: a portrait 720x1280 cover on 960 px gives h = 1706,
                // which is cut to 960.
                if(h > w) {//限制高度
                    h = w;
                }

                //更新视频画面宽高
                int videoW = videoInfo.getWidth();
                int videoH = videoInfo.getHeight();
                if (videoH > 0 && videoW > 0) {
                    RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams) player.getSurfaceContainer().getLayoutParams();

                    // Compares aspect ratios by cross-multiplying, so no division is needed; the
                    // video is relatively taller than the width-by-h box exactly when
                    // videoH/videoW > h/width. For a 1920x1080 video in a 960x540 box both
                    // products are 1036800, so the else branch gives 964 by 540. Both branches add
                    // 4 px to the width.
                    if (videoH * width > videoW * h) {//视频高度太高，让高为封面高度，宽自适应
                        params.width = videoW * h / videoH + 4;
                        params.height = h;
                    } else {//视频太宽，宽用封面宽，高度自适应
                        params.width = width + 4;
                        params.height = videoH * width / videoW;
                    }

                    player.getSurfaceContainer().setLayoutParams(params);
                }

                // The player itself fills the parent's width and takes the computed height; the
                // surface container above may be narrower and is sized separately.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) player.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = h;

                player.setLayoutParams(params);
                player.invalidate();

                // The callbacks follow the player's lifecycle: inline playback stays muted,
                // entering fullscreen unmutes it, and leaving fullscreen mutes it again.
                helper.bindVideoWithCallback(helper.getAdapterPosition(), videoInfo, new GSYSampleCallBack() {
                    //播放初始化
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //非全屏时静音播放
                        if (!player.isIfCurrentIsFullscreen()) {
                            player.setNeedMute(true);
                        }
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        player.setNeedMute(true);
                    }

                    //全屏
                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        player.setNeedMute(false);
                        //设置全屏标题
                        player.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    }

                    @Override
                    public void onClickBlank(String url, Object... objects) {
                        super.onClickBlank(url, objects);
                        // A tap on the blank area opens the item's link when one is set; otherwise
                        // it switches this player to fullscreen.
                        if (!StringUtils.isEmpty(item.getData().getUrl())) {
                            VideoUtils.openLink(context, item.getData().getUrl());
                        } else {
                            player.startWindowFullscreen(context,false,false);
                        }
                    }
                });

                // Playback starts on its own only for adapter row 0 and for the row at the last
                // layout position. The two checks are separate, so a single-item list calls
                // startPlay twice.
                if (helper.getAdapterPosition() == 0) {
                    VideoPlayerManager.getInstance().startPlay(player);
                }

                if (helper.getLayoutPosition() == itemCount - 1) {
                    VideoPlayerManager.getInstance().startPlay(player);
                }

            } else {
                //无视频信息时只显示封面
                String imageUrl = item.getData().getImg();
                // Without video info, each bind builds a new full-size, center-cropped ImageView
                // and sets it as the player's thumbnail. The same placeholder is used while
                // loading and on error.
                ImageView thumbImageView = new ImageView(context);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                thumbImageView.setLayoutParams(layoutParams);
                thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderHelper.getInstance().displayImageWithDefaults(imageUrl, thumbImageView, R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);
                player.setThumbImageView(thumbImageView);
            }
        }

        // Texts are bound for every item, including ones whose video fails to parse.
        bindTexts(helper, item);
    }
    /**
     * 绑定无视频的推荐数据
     */
    public static void bindCard(final Context context, final VideoViewHolder helper, final TodayRecommendbean item) {
        // bindTexts runs first so that the tag color set at the end of this method overrides the
        // score-based color it picks.
        bindTexts(helper, item);

        ImageView mVideoPicIV = helper.getView(R.id.iv_photo);
        RecommendVideoBean data = item.getData();
        if (data != null) {
            // Null data leaves the image view as it is.
            loadCoverImage(data.getImg(), mVideoPicIV);

        }

        TextView mTvTitle = helper.getView(R.id.tv_title);
        TextView mTvName = helper.getView(R.id.tv_name);
        TextView mTvIntroduction = helper.getView(R.id.tv_introduction);
        RelativeLayout cover_layout = helper.getView(R.id.bottom_cover_layout);
        // 图片下的蒙层文字内容
        RecommendVideoBean moreData = item.getData();
        //主标题、副标题颜色设置
        int fontColor = moreData != null ? RichDataUtil.parseColorOr(moreData.getFontColor(), Color.WHITE) : Color.WHITE;
        mTvTitle.setTextColor(fontColor);
        mTvName.setTextColor(fontColor);
        mTvIntroduction.setTextColor(fontColor);
        //主标题、副标题透明度设置
        mTvTitle.setAlpha(0.9f);
        mTvIntroduction.setAlpha(0.8f);
        // The overlay's base color falls back to dark gray in the same way.
        int color = moreData != null ? RichDataUtil.parseColorOr(moreData.getOmbreBgColor(), Color.DKGRAY) : Color.DKGRAY;
        //底部背景颜色设置
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Masking with 0x00ffffff keeps the RGB and zeroes the alpha, so the gradient runs from
        // fully transparent to the opaque color. GradientDrawable's default top-to-bottom
        // orientation makes the bottom the most opaque. For 0xFF404040 the start color is
        // 0x00404040.
        gradientDrawable.setColors(new int[]{color & 0x00ffffff, color});
        cover_layout.setBackground(gradientDrawable);

        /*
          评论标签颜色
         */
        TextView mTvCommentsTag = helper.getView(R.id.comments_score);
        // Overrides the blue or gray score color set by bindTexts, so the tags on cards are white.
        mTvCommentsTag.setTextColor(ResUtil.getColor(R.color.white));
    }

    /**
     * 加载封面图片（需要将动态图片转为图片）
     */
    private static void loadCoverImage(String coverUrl, ImageView mVideoPicIV) {
        // The cover is shown as a square whose height equals the screen width less the padding
        // dimension, with a width that matches the parent.
        int width = DeviceUtils.getScreenWidth(mVideoPicIV.getContext()) - ResUtil.getDimens(AppMaster.getInstance().getAppContext(), R.dimen.lyg_padding_40);
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = width;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mVideoPicIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mVideoPicIV.setLayoutParams(params);

        // An empty URL still applies the square layout but leaves whatever image the view already
        // shows.
        if (!TextUtils.isEmpty(coverUrl)) {
            // GIF URLs are rewritten to a JPG form so that the cover displays as a still image.
            if (ImageLoaderHelper.isGifUrl(coverUrl)) {
                String replaceUrl = ImageLoaderHelper.replaceGifWithJpg(coverUrl);
                ImageLoaderHelper.getInstance().displayImageWithDefaults(replaceUrl, mVideoPicIV, R.drawable.default_pic, R.drawable.default_pic);
            } else {
                ImageLoaderHelper.getInstance().displayImageWithDefaults(coverUrl, mVideoPicIV, R.drawable.default_pic, R.drawable.default_pic);
            }
        }
    }

    /**
     * 绑定精选评论数据
     */
    public static void bindPicList(final Context context, final VideoViewHolder helper, TodayRecommendbean item) {
        RecommendPicRecView recommendRecView = helper.getView(R.id.RecommendRecView);
        ArrayList<HotCommentsBean> list = item.getList();
        // A null or empty list clears the view's previous data.
        if (list != null && list.size() > 0) {
            recommendRecView.setDataSetChanged(list);
        } else {
            recommendRecView.setDataSetChanged(new ArrayList<HotCommentsBean>());
        }

    }


    /**
     * 绑定标题数据
     */
    private static void bindTexts(BaseViewHolder helper, TodayRecommendbean item) {
        TextView mTvTitle = helper.getView(R.id.tv_title);
        TextView mTvName = helper.getView(R.id.tv_name);
        TextView mTvIntroduction = helper.getView(R.id.tv_introduction);
        // 评论标签
        TextView mTvCommentsTag = helper.getView(R.id.comments_score);

        // Null data leaves all four views as they were. Each text below is set only when it is
        // non-empty, so empty fields keep the view's current text.
        RecommendVideoBean data = item.getData();
        if (data != null) {
            String type = data.getType();//推荐类型文本
            String typeName = data.getColumn();//栏目名称

            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(typeName)) {
                // The heading reads "type | column" and is set only when both parts are present.
                mTvTitle.setText(type + " | " + typeName);
            }

            String title = data.getTitle();
            if (!TextUtils.isEmpty(title)) {
                mTvName.setText(title);
            }

            // Only the gameRecommend and evaluationRecommend modes show the score tag; any other
            // mode, or an empty one, hides it.
            String tag = item.getMode();
            if (!StringUtils.isEmpty(tag)) {
                if ("gameRecommend".equals(tag) || "evaluationRecommend".equals(tag)) {//如果是游戏推荐或者游戏评测模块的话，就显示评分
                    mTvCommentsTag.setVisibility(View.VISIBLE);
                    mTvCommentsTag.setText(StringUtils.getSource(data.getScore()));
                    // A score of exactly zero shows in smaller gray text without the star icon.
                    if (data.getScore() == 0.0f) {
                        mTvCommentsTag.setTextColor(ResUtil.getColor(R.color.color_cccccc));
                        float textSize = ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_11sp);
                        mTvCommentsTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        mTvCommentsTag.setCompoundDrawables(null, null, null, null);
                    } else {
                        mTvCommentsTag.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                        float textSize = ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_14sp);
                        mTvCommentsTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        Drawable drawable = ResUtil.getDrawable(R.drawable.icon_steam_star);
                        // setCompoundDrawables draws within the drawable's own bounds, so they are
                        // set to its intrinsic size first; with empty bounds the icon draws
                        // nothing.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        mTvCommentsTag.setCompoundDrawables(drawable, null, null, null);
                    }
                } else {
                    mTvCommentsTag.setVisibility(View.GONE);
                }
            } else {
                mTvCommentsTag.setVisibility(View.GONE);
            }
        }
    }
}
