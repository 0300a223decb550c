/*
 * Lays out rich content as a vertical stack of child views. Callers insert text, image, video,
 * video-placeholder or unknown-item views at chosen indexes, and each factory tags its view with a
 * counter index or a holder. Image sizes come from the item's dimensions, or from its URL when
 * those are missing, and are capped at 4096 pixels; some URLs get an OSS crop/quality query
 * appended. Ready videos are recorded in an insertion-ordered map that the host's scroll callbacks
 * use, through one shared Handler, to pause, release or, after a one-second delay, auto-play a
 * video sitting well inside the screen. setRichDatas must be called before image taps can open the
 * gallery.
 */
package com.vellevel.appstore.moment.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.LinkMovementClickMethod;
import com.evmebex.widgets.rich.DataImageView;
import com.evmebex.widgets.rich.RichEditData;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.img.activity.ShowSwitchBigImage;
import com.vellevel.appstore.moment.activity.MomentDetailActivity;
import com.vellevel.appstore.moment.utils.RichDataUtil;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;
import com.vellevel.video.TXMStandardVideoPlayer;
import com.vellevel.video.manager.VideoPlayerManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RichShowView extends LinearLayout{
    /**
     * Screen width minus a padding dimen; the base width for images and videos.
     */
    private int contentWidth;
    private int screenHeight;
    private float screenDensity;
    private Context context;
    private int statusBarHeight;
    private int padding;
    /**
     * contentWidth capped at 4096; images that reach this width are laid out at exactly this
     * width.
     */
    private int maxImageWidth;
    /**
     * GIFs whose target width is below this are loaded animated straight away instead of waiting
     * for a tap.
     */
    private int smallImageThreshold;
    private LayoutInflater inflater;
    /**
     * Incremented by every view factory and never reset, so each created view gets a distinct
     * index starting at 1.
     */
    private int nextTagIndex = 1;

    /**
     * Full item list, read only when an image tap builds the gallery's URL list.
     */
    private List<RichEditData> richDatas;
    /**
     * Last value given to onScrollEnd; onScroll compares new scroll values against it, and it
     * starts at 0.
     */
    private int scrollY;
    private boolean scrolling;
    /**
     * Latest value from onScroll, compared by ScrollCheckTask with the value it captured when
     * posted.
     */
    private int scrollPosition;
    /**
     * Shared by every delayed task, so removeCallbacksAndMessages(null) cancels scroll checks and
     * pending auto-play together.
     */
    private Handler handler = new Handler();
    private ScrollCheckTask pendingScrollTask;

    private String tapToViewText;
    private String tapToLoadText;
    /**
     * 16:9 height derived from contentWidth, reassigned on each addVideoView call.
     */
    private int videoHeight;
    /**
     * Keys are video URL plus child index; LinkedHashMap keeps insertion order, which decides
     * which visible video auto-play reaches first.
     */
    private Map<String, View> videoViews = new LinkedHashMap<>();
    /**
     * Cleared when a scroll check finds the position still moving, and set again once a check
     * finds it settled.
     */
    private boolean autoPlayEnabled = true;

    /**
     * The other two constructors chain here, so init runs once for every way of creating the view.
     */
    public RichShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setRichDatas(List<RichEditData> richDatas) {
        this.richDatas = richDatas;
    }

    public RichShowView(Context context) {
        this(context, null);
    }

    public RichShowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Caches screen metrics, dimens and label strings once at construction; later size changes are
     * not picked up.
     */
    private void init(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        setOrientation(LinearLayout.VERTICAL);
        contentWidth = DeviceUtils.getScreenWidth(context) - ResUtil.getDimens(getContext(), R.dimen.lyg_padding_40);
        screenHeight = DeviceUtils.getScreenHeight(context);
        screenDensity = DeviceUtils.getScreenDensity(context);
        statusBarHeight = DeviceUtils.getStatusBarHeight(context);
        padding = ResUtil.getDimens(context, R.dimen.lyg_padding_20);
        maxImageWidth = contentWidth;
        if (maxImageWidth > 4096) {
            maxImageWidth = 4096;
        }
        smallImageThreshold = ResUtil.getDimens(context, R.dimen.lyg_padding_45);
        tapToViewText = ResUtil.getString(context, R.string.a_9026);
        tapToLoadText = ResUtil.getString(context, R.string.a_9027);
    }

    /**
     * The child count, which is the index that appends a view at the end.
     */
    public int getLastIndex(){
        return getChildCount();
    }

    private TextView createTextView(){
        // Inflated without a parent, so the layout params come from the addView call that inserts
        // it.
        TextView textView = (TextView) inflater.inflate(R.layout.rich_show_textview, null);
        textView.setTag(nextTagIndex++);
        return textView;
    }

    private RelativeLayout createImageView(){
        RelativeLayout imageLayout = (RelativeLayout) inflater.inflate(R.layout.rich_show_imageview, null);
        ImageViewHolder imageViewHolder = new ImageViewHolder(imageLayout, nextTagIndex++);
        imageLayout.setTag(imageViewHolder);
        return imageLayout;
    }

    private RelativeLayout createVideoPlaceholderView(){
        RelativeLayout imageLayout = (RelativeLayout) inflater.inflate(R.layout.rich_show_video_place_view, null);
        PlaceholderViewHolder placeholderViewHolder = new PlaceholderViewHolder(imageLayout, nextTagIndex++);
        imageLayout.setTag(placeholderViewHolder);
        return imageLayout;
    }

    private RelativeLayout createUnknownView(){
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.rich_show_unknowview, null);
        layout.setTag(nextTagIndex++);
        return layout;
    }

    private RelativeLayout createVideoView(){
        RelativeLayout videoLayout = (RelativeLayout) inflater.inflate(R.layout.rich_view_video, null);
        VideoViewHolder2 videoHolder = new VideoViewHolder2(videoLayout, nextTagIndex++);
        videoLayout.setTag(videoHolder);
        return videoLayout;
    }

    /**
     * Inserts a full-width, wrap-content row for an item with no dedicated renderer; the item data
     * is not read.
     */
    public void addUnknownView(int index, RichEditData richData){
        RelativeLayout view = createUnknownView();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, index, layoutParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    public void addTextView(int index, SpannableStringBuilder builder){
        TextView textView = createTextView();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(textView, index, layoutParams);
        textView.setText(builder, TextView.BufferType.SPANNABLE);
        // Needed for clickable spans in the builder to react to taps.
        textView.setMovementMethod(LinkMovementClickMethod.getInstance());
    }

    /**
     * Chooses a display size and a possibly rewritten URL for one image, inserts it, and wires
     * taps. Width and height come from the item, or from the URL when either parses to 0. If the
     * width scaled by density reaches maxImageWidth, the image is fitted to that width; otherwise
     * it is shown at density scale.
     */
    public void addImageView(int index, final RichEditData richData){
        RelativeLayout layout = createImageView();
        final ImageViewHolder holder = (ImageViewHolder) layout.getTag();
        holder.image.setImageData(richData);
        holder.typeLabel.setVisibility(GONE);

        String rawUrl = richData.getUrl();
        int origH = RichDataUtil.parseIntOrZero(richData.getHeight());
        int origW = RichDataUtil.parseIntOrZero(richData.getWidth());
        if (origH == 0 || origW == 0) {
            origH = ImageLoaderHelper.getHeightFromUrl(rawUrl);
            origW = ImageLoaderHelper.getWidthFromUrl(rawUrl);
        }

        // 检测超宽 (>= 2:1 且 宽 > 内容宽度)
        boolean isUltraWide = false;
        // Example: 3000×1000 with contentWidth 1000 gives a ratio of 3 and 3000 > 1000, so it
        // counts as ultra-wide.
        if ((float) origW / origH >= 2.0f && origW > contentWidth * 1.0f) {
            isUltraWide = true;
        }

        // 检测超长 (高/宽 >= 2:1 且 高 > 屏幕高度)
        boolean isUltraTall = false;
        // Example: 1000×3000 with screenHeight 2000 gives a ratio of 3 and 3000 > 2000, so the
        // 'tap to view' label is shown.
        if ((float) origH / origW >= 2.0f && origH > screenHeight * 1.0f) {
            isUltraTall = true;

            holder.typeLabel.setVisibility(VISIBLE);
            holder.typeLabel.setText(tapToViewText);
        } else {

            holder.typeLabel.setVisibility(GONE);
        }

        // 根据图片特征构建 OSS URL 和目标尺寸
        RichEditData processedData;
        // Example: origW 400 at density 3 gives 1200, which is at least a maxImageWidth of 1000,
        // so the fit-width path is used.
        if (origW * screenDensity >= maxImageWidth) {
            processedData = buildFitWidthData(rawUrl, isUltraWide, isUltraTall, origW, origH);
        } else {
            processedData = buildScaledData(rawUrl, isUltraWide, isUltraTall, origW, origH);
        }

        String imgUrl = processedData.getUrl();
        int targetW = RichDataUtil.parseIntOrZero(processedData.getWidth());
        int targetH = RichDataUtil.parseIntOrZero(processedData.getHeight());
        if (targetH > 4096) {
            targetH = 4096;
        }

        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) params;
        // With no usable size the fallback is 16:9; the integer division runs first, so
        // maxImageWidth 1000 gives 1000/16 = 62, times 9 = 558.
        if (targetW > 0 && targetH > 0) {
            relParams.width = targetW;
            relParams.height = targetH;
        } else {
            relParams.width = maxImageWidth;
            relParams.height = maxImageWidth / 16 * 9;
        }
        holder.image.setLayoutParams(relParams);

        // No params are passed, so LinearLayout's default vertical params apply to the row while
        // the inner image keeps the size set above.
        addView(layout, index);

        final String imgType = richData.getImageType();
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap always passes the item's original URL, not the cropped one.
                onImageClick(holder.image, holder.typeLabel, richData.getUrl(), imgType);
            }
        });

        // GIFs below the width threshold animate at once; larger ones load the original URL
        // normally with the 'tap to load' label, and a tap then animates them in place.
        if (ImageLoaderHelper.isGifUrl(richData.getUrl()) || (!StringUtils.isEmpty(imgType) && imgType.endsWith("gif"))) {
            if (targetW < smallImageThreshold) {
                holder.typeLabel.setVisibility(GONE);
                loadCenterCropImage(holder.image, holder.typeLabel, imgUrl);
            } else {
                holder.typeLabel.setVisibility(VISIBLE);
                holder.typeLabel.setText(tapToLoadText);
                ImageLoaderHelper.getInstance().displayImageWithDefaults(richData.getUrl(), holder.image, R.drawable.default_pic, R.drawable.default_pic);
            }
        } else {

            // Non-GIF images load the processed URL, so any crop query takes effect.
            ImageLoaderHelper.getInstance().displayImageWithDefaults(imgUrl, holder.image, R.drawable.default_pic, R.drawable.default_pic);
        }
    }

    /**
     * Scales both sides by density. If the height passes 4096, it crops the top of the source to
     * 4096/density source pixels. Example: density 3, 300×2000 gives 900×6000, then cropH 1365 and
     * a display height of 4096.
     */
    private RichEditData buildScaledData(String rawUrl, boolean isUltraWide,
            boolean isUltraTall, int origW, int origH) {
        int displayW = (int) (origW * screenDensity);
        int displayH = (int) (origH * screenDensity);
        String imgUrl = rawUrl;

        if (displayH > 4096) {
            int cropH = (int) (4096 / screenDensity);
            imgUrl = ImageLoaderHelper.stripQueryString(rawUrl) + "?x-oss-process=image/crop,y_0,h_" + cropH + "/quality,q_60";
            displayH = 4096;
        }

        return new RichEditData(imgUrl, displayW, displayH);
    }

    /**
     * Fixes the width at maxImageWidth and scales the height by maxImageWidth/origW, which is 0
     * when origW is 0. Results over 4096 are clamped to 4096, and the source is cropped to match.
     */
    private RichEditData buildFitWidthData(String rawUrl, boolean isUltraWide,
            boolean isUltraTall, int origW, int origH) {
        int displayW = maxImageWidth;
        int displayH = 4096;
        float scale = origW > 0 ? (float) displayW / origW : 0;
        String imgUrl = rawUrl;

        // Example: maxImageWidth 1000 and a 500×3000 source give scale 2 and scaledH 6000, so the
        // source is cropped to h 2048 and the height stays 4096.
        if (scale >= 1.0f) {
            int scaledH = (int) (origH * scale);
            if (scaledH > 4096) {
                int cropH = (int) (4096 / scale);
                String base = ImageLoaderHelper.stripQueryString(rawUrl);
                if (origW > 4096) {
                    imgUrl = base + "?x-oss-process=image/crop,x_0,y_0,w_4096,h_" + cropH + "/quality,q_60";
                } else {
                    imgUrl = base + "?x-oss-process=image/crop,y_0,h_" + cropH + "/quality,q_60";
                }
            } else {
                displayH = scaledH;
            }
        } else {
            if (origH > 4096) {
                String base = ImageLoaderHelper.stripQueryString(rawUrl);
                if (origW > 4096) {
                    imgUrl = base + "?x-oss-process=image/crop,x_0,y_0,w_4096,h_4096/quality,q_60";
                    origH = 4096;
                } else {
                    imgUrl = base + "?x-oss-process=image/crop,y_0,h_4096/quality,q_60";
                    origH = 4096;
                }
            }
            displayH = (int) (origH * scale);
        }

        return new RichEditData(imgUrl, displayW, displayH);
    }

    /**
     * The GIF label doubles as a state flag: while it shows, a tap animates the image; once it is
     * hidden, taps open the gallery. The gallery lists every img item's URL in order and starts at
     * the tapped one; with duplicate URLs the last match wins, and with an empty URL the index
     * stays 0. Both branches then cast context to MomentDetailActivity, so the view must be hosted
     * there.
     */
    private void onImageClick(DataImageView imageView, TextView typeLabel,
            String rawUrl, String imgType) {
        // GIF 且提示可见：直接加载动图；否则打开大图浏览
        if ((ImageLoaderHelper.isGifUrl(rawUrl) || (!StringUtils.isEmpty(imgType) && imgType.endsWith("gif")))
                && typeLabel.getVisibility() == VISIBLE) {
            loadCenterCropImage(imageView, typeLabel, rawUrl);
        } else {
            if (richDatas != null && !richDatas.isEmpty()) {
                ArrayList<String> imageUrls = new ArrayList<>();
                int clickIndex = 0;
                for (RichEditData data : richDatas) {
                    RichDataUtil.RichInputType type = RichDataUtil.RichInputType.fromValue(data.getType());
                    if (type == RichDataUtil.RichInputType.img) {
                        if (!StringUtils.isEmptyOrNullStr(rawUrl) && rawUrl.equals(data.getUrl())) {
                            clickIndex = imageUrls.size();
                        }
                        imageUrls.add(data.getUrl());
                    }
                }
                if (!imageUrls.isEmpty()) {
                    Intent intent = new Intent(context, ShowSwitchBigImage.class);
                    intent.putExtra("position", clickIndex);
                    intent.putExtra("messageurls", imageUrls);
                    context.startActivity(intent);
                }
            }
        }
        ((MomentDetailActivity)context).articleOperation("点击图片");
    }

    /**
     * Reuses the current drawable as the placeholder so the static frame stays until the animation
     * loads. Hiding the label makes later taps open the gallery.
     */
    private void loadCenterCropImage(ImageView imageView, TextView typeLabel, String url) {
        Drawable placeholder = imageView.getDrawable();
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderHelper.getInstance().displayGifImageWithDrawables(url,
                imageView, placeholder, placeholder);
        typeLabel.setVisibility(GONE);
    }

    /**
     * Videos still transcoding get a placeholder that is not added to videoViews, so scroll logic
     * never touches them. Other videos get a contentWidth-wide row of 16:9 height plus 20dp, a
     * surface sized to keep the source aspect within that box, a blurred background, a cover
     * thumbnail and player setup. They are then registered for auto-play.
     */
    public void addVideoView(int index, RichEditData richData){
        PlayVideoEntity videoEntity = VideoUtils.parsePlayVideoEntity(richData.getUrl());
        if(videoEntity != null && videoEntity.getVideoInfo() != null && videoEntity.getVideoInfo().getStatus() == TengXunYunPlayAddr.VIDEO_STATUS_TRANSCODING){
            RelativeLayout view = createVideoPlaceholderView();
            addView(view, index);
            return;
        }

        String coverUrl = "";
        RelativeLayout view = createVideoView();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        VideoViewHolder2 videoHolder = (VideoViewHolder2) view.getTag();

        // Example: contentWidth 1080 gives 1080*9/16 = 607.
        videoHeight = contentWidth * 9 / 16;
        int tempVideoHeight = videoHeight;
        layoutParams.width = contentWidth;
        layoutParams.height = videoHeight + DeviceUtils.dip2px(getContext(), 20);
        view.setLayoutParams(layoutParams);

        if(videoEntity != null){
            TengXunYunPlayAddr videoInfo = videoEntity.getVideoInfo();
            if(videoInfo != null){
                if (!StringUtils.isEmptyOrNullStr(videoInfo.getCoverUrl())) {
                    coverUrl = videoInfo.getCoverUrl();
                }
                int videoWidth = videoInfo.getWidth();
                // This local shadows the field; the code below uses this.videoHeight for the 16:9
                // box height.
                int videoHeight = videoInfo.getHeight();
                if (videoWidth > 0 && videoHeight > 0) {
                    RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoHolder.player.getSurfaceContainer().getLayoutParams();
                    // Compares aspect ratios without division. Example: box 1080×607 and a
                    // 720×1280 source give 1382400 > 437040, so the surface becomes 341×607,
                    // fitted to height.
                    if ((contentWidth * videoHeight) > (videoWidth * this.videoHeight)) {
                        videoParams.width = (videoWidth * this.videoHeight) / videoHeight;
                        videoParams.height = this.videoHeight;
                    } else {
                        videoParams.width = contentWidth;
                        videoParams.height = (videoHeight * contentWidth) / videoWidth;
                    }
                    videoHolder.player.getSurfaceContainer().setLayoutParams(videoParams);
                }

                // The blur parameter comes from preferences, with a built-in default, and is used
                // only when the item has no background cover URL of its own.
                String ivBgCoverUrl = ImageLoaderHelper.appendQueryParameter(coverUrl, "x-oss-process", PreferenceHelper.getString(context, "x-oss-process", "image/blur,r_30,s_20"));
                if(StringUtils.isEmptyOrNullStr(videoInfo.getBgCoverUrl())){
                    ImageLoaderHelper.getInstance().loadBackgroundImage(ivBgCoverUrl, videoHolder.player.getIvVagueBg());
                }else {
                    ImageLoaderHelper.getInstance().loadBackgroundImage(videoInfo.getBgCoverUrl(), videoHolder.player.getIvVagueBg());
                }

                ImageView ivThumbRight = new ImageView(context);
                ivThumbRight.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ivThumbRight.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderHelper.getInstance().displayImageWithDefaults(coverUrl, ivThumbRight, R.drawable.game_area_image_bg,R.drawable.game_area_image_bg);
                VideoPlayerManager.getInstance().setUpVideo(context, videoHolder.player, ivThumbRight, videoInfo.getUrl(), " ", videoInfo.getSize(), index, videoInfo.getDuration());
            }
        }

        addView(view, index);
        // Set after insertion; pauseOutOfView and auto-play read this height from the holder.
        videoHolder.setVideoHeight(tempVideoHeight);
        // The same URL at different indexes gets separate entries, and re-adding at the same index
        // replaces the earlier one. Entries are added even when the entity failed to parse.
        videoViews.put(richData.getUrl() + index, view);
    }

    /**
     * Releases every GSY video and cancels all pending scroll checks and auto-play callbacks on
     * the shared handler.
     */
    public void release(){
        GSYVideoManager.releaseAllVideos();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A value whose magnitude passes the last onScrollEnd value cancels everything and releases
     * players. Since scrollY starts at 0, any nonzero scroll does this before the first
     * onScrollEnd. Otherwise it pauses or releases videos leaving view and replaces the pending
     * check with a fresh one, one second later, that captures this value.
     */
    public void onScroll(int scrollY){
        scrollPosition = scrollY;
        if(Math.abs(scrollY) > this.scrollY){
            scrolling = false;
            handler.removeCallbacksAndMessages(null);
            releasePlayer();
        }else {
            scrolling = true;
            pauseOutOfView();
            if(pendingScrollTask != null){
                handler.removeCallbacks(pendingScrollTask);
            }
            pendingScrollTask = null;
            pendingScrollTask = new ScrollCheckTask(scrollY);
            handler.postDelayed(pendingScrollTask, 1000);
        }
    }

    /**
     * Stores the threshold onScroll compares against. The delayed auto-play still depends on
     * autoPlayEnabled, which ScrollCheckTask may have cleared.
     */
    public void onScrollEnd(int scrollY){
        this.scrollY = scrollY;
        // This posts on the field handler, so release() and onScroll() can cancel this callback
        // before it fires after 1000 ms.
        Handler handler = this.handler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoPlayVisibleVideo();
            }
        }, 1000);
    }

    /**
     * Runs one second after an onScroll. If onScroll has since reported a position more than 4
     * away from the captured one, auto-play is disabled; a smaller move re-enables it and plays
     * now. If the last onScroll cleared scrolling, players are released instead.
     */
    class ScrollCheckTask implements Runnable{
        int position;
        public ScrollCheckTask(int scrollY) {
            position = scrollY;
        }

        @Override
        public void run() {
            if(scrolling){
                if(Math.abs(scrollPosition - position) < 5){
                    autoPlayEnabled = true;
                    autoPlayVisibleVideo();
                }else {
                    autoPlayEnabled = false;
                }
            }else {
                releasePlayer();
            }

            if(pendingScrollTask != null){
                handler.removeCallbacks(pendingScrollTask);
            }
        }
    }

    /**
     * Walks the videos in insertion order and skips any whose visible rect lies within 50dp of the
     * status bar or of the screen bottom. The first video clear of both bands ends the loop
     * whether or not it starts. It starts only when the network check or the per-user preference,
     * which defaults to true, allows it and it is not already playing.
     */
    private void autoPlayVisibleVideo(){
        if (videoViews ==null || videoViews.isEmpty() || !autoPlayEnabled) {
            return;
        }

        boolean isCurrentVisible = false;
        for(String tag : videoViews.keySet()){
            View videoView = videoViews.get(tag);
            // Every map entry comes from createVideoView, so its tag is always a VideoViewHolder2.
            VideoViewHolder2 videoViewHolder = (VideoViewHolder2) videoView.getTag();
            Rect rect = new Rect();
            isCurrentVisible = videoViewHolder.container.getGlobalVisibleRect(rect);
            if(isCurrentVisible){
                if(rect.top <= statusBarHeight + DeviceUtils.dip2px(context, 50)){
                    continue;
                }
                if(rect.bottom >= screenHeight - DeviceUtils.dip2px(context, 50)){
                    continue;
                }

                int visibleVideoHeight = videoViewHolder.videoHeight;
                int networkType = NetworkUtils.getNetWorkType(AppStoreApplication.getInstance());
                boolean openWiFi = PreferenceHelper.getBoolean(AppStoreApplication.getInstance().getApplicationContext(), "set_wifi_sp" + UserSession.getInstance().getUserId(), true);
                if (networkType == 1 || !openWiFi) { // Wi-Fi 网络，或未开启仅 Wi-Fi 播放
                    if (!isPlaying(videoViewHolder.player)) {
                        releasePlayer();
                        startVideo(videoViewHolder.player, false);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Acts only on the first playing video that needs action. If it is fully off screen, all
     * videos are released; if less than a third of its height is visible, it is paused. Example: a
     * height of 607 pauses below 202 visible pixels.
     */
    private void pauseOutOfView(){
        if (videoViews ==null || videoViews.isEmpty()) {
            return;
        }
        for(String tag : videoViews.keySet()){
            View videoView = videoViews.get(tag);
            VideoViewHolder2 videoViewHolder = (VideoViewHolder2) videoView.getTag();
            if(isPlaying(videoViewHolder.player)){
                Rect rect = new Rect();
                boolean visibility = videoViewHolder.container.getGlobalVisibleRect(rect);
                if(!visibility){
                    LogUtils.e("lz", "不在当前屏幕中");
                    GSYVideoManager.releaseAllVideos();
                    return;
                }else {
                    int videoHeight = videoViewHolder.videoHeight;
                    int screenVisibility = rect.bottom - rect.top;
                    if(screenVisibility < (videoHeight/3)){
                        videoViewHolder.player.getCurrentPlayer().onVideoPause();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no video rows were registered, so content with only text and images leaves
     * other players alone.
     */
    private void releasePlayer(){
        if (videoViews ==null || videoViews.isEmpty()) {
            return;
        }
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Releases every other video first so only one plays at a time; a hidden player is not
     * started.
     */
    private void startVideo(TXMStandardVideoPlayer player, boolean orientationUtils) {
        if (player.getVisibility() == VISIBLE) {
            GSYVideoManager.releaseAllVideos();
            player.setVisibility(VISIBLE);
            startPlayback(null, player, null, new PlayVideoEntity());
        }
    }

    private void startPlayback(com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge videoPlayerManager,
                               TXMStandardVideoPlayer player,
                               RichEditData richData,
                               PlayVideoEntity videoEntity){
        player.startPlayLogic();
    }

    /**
     * pauseOutOfView and autoPlayVisibleVideo both rely on this test; any other state counts as
     * not playing.
     */
    private boolean isPlaying(TXMStandardVideoPlayer player){
        return player.getCurrentPlayer().getCurrentState() == 2 ||
                player.getCurrentPlayer().getCurrentState() == 3;
    }

    /**
     * container is the whole row, whose global visible rect drives the pause and auto-play
     * decisions.
     */
    class VideoViewHolder2{
        int index;
        RelativeLayout container;
        TXMStandardVideoPlayer player;
        int videoHeight;

        public VideoViewHolder2(RelativeLayout container, int index) {
            this.index = index;
            this.container = container;
            this.player = (TXMStandardVideoPlayer) container.findViewById(R.id.sampler_video_player);
        }

        public void setVideoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
        }
    }

    class PlaceholderViewHolder{
        int index;

        public PlaceholderViewHolder(RelativeLayout layout, int index) {
            this.index = index;
        }
    }

    /**
     * typeLabel serves both as the ultra-tall or GIF hint and as the flag onImageClick reads to
     * choose animate or gallery.
     */
    class ImageViewHolder{
        int index;
        DataImageView image;
        TextView typeLabel;
        public ImageViewHolder(RelativeLayout layout, int index) {
            this.index = index;
            this.image = (DataImageView) layout.findViewById(R.id.rich_imageview);
            this.typeLabel = (TextView) layout.findViewById(R.id.rich_imagetype);
        }
    }
}
