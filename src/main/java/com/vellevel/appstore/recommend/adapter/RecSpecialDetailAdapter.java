/*
 * Renders the rows of a special topic page, each one text, an image, a video, a game with a
 * download button, a game with a score, or an empty placeholder. The constructor maps integer view
 * types to layouts, and both bind entry points funnel into bindContent, which picks a binder from
 * the holder's view type. Image and video rows size their views from the screen width at bind
 * time, keeping the results in shared fields. Game rows take their text and progress outline
 * colors from titleColor and tagColor. Payload updates redraw only the download progress and
 * button.
 */
package com.vellevel.appstore.recommend.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.FlowLayout;
import com.evmebex.widgets.imageview.CircleImageView;
import com.liulishuo.filedownloader.FileDownloader;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.download.DownloadButtonBinder;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.listener.GameItemListener;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.games.entity.GameTags;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;
import com.vellevel.appstore.greendao.cache.DownloadGameCache;
import com.vellevel.appstore.recommend.bean.SpecialBaseBean;
import com.vellevel.appstore.recommend.bean.SpecialContentInfo;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;
import com.vellevel.appstore.video.VideoBaseAdapter;
import com.vellevel.appstore.video.VideoViewHolder;
import com.vellevel.appstore.widgets.MineGameItemStars;
import com.vellevel.video.TXMStandardVideoPlayer;

import java.io.FileNotFoundException;
import java.util.List;

public class RecSpecialDetailAdapter extends VideoBaseAdapter<SpecialContentInfo, VideoViewHolder> {

    /**
     * Scratch values recomputed on every image or video bind. contentWidth is written by both with
     * a different side margin, so it only holds the width from the latest bind.
     */
    private int screenHeight;
    private int contentWidth;
    private int videoHeight;

    /**
     * Both start at 0, which Android treats as fully transparent, so the text and tags they color
     * stay invisible until setColors supplies real colors.
     */
    private int titleColor;
    private int tagColor;
    /**
     * Outline width for the progress bar, worked out on first use in bindDownloadProgress.
     */
    private int strokeWidth;

    private SpecialItemClickListener itemClickListener;
    /**
     * Local download cache that the start button uses to find, update and pause a game's download
     * record.
     */
    DownloadGameCache gameDownloadDao = DownloadGameCacheHolder.getDownloadGameCache();
    /**
     * Receives row taps, download requests and long-click actions for game rows; each use checks
     * it for null.
     */
    private GameItemListener downloadListener;

    @Override
    protected void bindMultiItem(VideoViewHolder holder, MultiItemEntity item) {
        SpecialContentInfo contentInfo = (SpecialContentInfo) item;
        bindContent(holder, contentInfo);
    }

    @Override
    protected void convert(VideoViewHolder helper, SpecialContentInfo item) {
        bindContent(helper, item);
    }

    /**
     * Every bind, with or without payloads, goes through bindPartial so that a partial refresh can
     * skip the full rebind.
     */
    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindPartial(holder, position, payloads);
    }

    public RecSpecialDetailAdapter(List<SpecialContentInfo> data, GameItemListener downloadListener) {
        super(data);
        this.downloadListener = downloadListener;
        // View type codes map to layouts. Type 0 gets a placeholder layout, and bindContent's
        // default branch binds nothing for it.
        addItemType(1, R.layout.adapter_recspecialdetail_item_text);
        addItemType(2, R.layout.adapter_recspecialdetail_item_img);
        addItemType(3, R.layout.adapter_recspecialdetail_item_video);
        addItemType(4, R.layout.adapter_recspecialdetail_item_game);
        addItemType(5, R.layout.rank_steam_game_item);
        addItemType(0, R.layout.adapter_recspecialdetail_item_unknown);
    }

    public void setColors(int titleColor, int tagColor) {
        this.titleColor = titleColor;
        this.tagColor = tagColor;
    }

    /**
     * Returns the same view so the color and text can be set in one chained call.
     */
    public TextView applyTextColor(TextView view, int color) {
        view.setTextColor(color);
        return view;
    }

    /**
     * The branch comes from the holder's view type, not from the item, so the cast of getContent
     * must match the layout registered for that type; a mismatch throws ClassCastException.
     */
    protected void bindContent(VideoViewHolder helper, SpecialContentInfo tweet) {
        switch (helper.getItemViewType()) {
            case 1:
                bindText(helper, (SpecialBaseBean) tweet.getContent());
                break;
            case 2:
                bindImage(helper, (SpecialBaseBean) tweet.getContent());
                break;
            case 3:
                // The holder is stored as the root view's tag so that code holding only the item
                // view can get the holder back.
                helper.getConvertView().setTag(helper);
                bindVideo(helper, (SpecialBaseBean) tweet.getContent());
                break;
            case 4:
                bindGame(helper, tweet.getContent());
                break;
            case 5:
                bindGameScore(helper, tweet.getContent());
                break;
            default:
                bindUnknown(helper, tweet.getContent());
                break;
        }
    }

    private void bindText(VideoViewHolder helper, SpecialBaseBean textBean) {
        applyTextColor((TextView) helper.getView(R.id.recspecialdetail_text), titleColor).setText(textBean.getText());
    }

    private void bindImage(VideoViewHolder helper, SpecialBaseBean imgBean) {
        ImageView icon_image = (ImageView) helper.getView(R.id.recspecialdetail_img);
        TextView imgType = (TextView) helper.getView(R.id.recspecial_imagetype);
        // The label is hidden first because a recycled row may still show the previous item's
        // label; the branches below turn it on again only when needed.
        imgType.setVisibility(View.GONE);
        String imgUrl = imgBean.getImg();
        screenHeight = DeviceUtils.getScreenHeight(icon_image.getContext());
        contentWidth = DeviceUtils.getScreenWidth(icon_image.getContext()) - ResUtil.getDimens(mContext, R.dimen.lyg_padding_40);
        //set Imageview 's layoutparams
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon_image.getLayoutParams();
        lp.width = contentWidth;
        int mImageWidth = ImageLoaderHelper.getWidthFromUrl(imgUrl);
        int mImageHeight = ImageLoaderHelper.getHeightFromUrl(imgUrl);
        // Height keeps the aspect ratio read from the URL: with contentWidth 1000 and an 800x1200
        // image, height is 1000*1200/800 = 1500. If either size is missing or zero, the view falls
        // back to a square.
        if (mImageWidth > 0 && mImageHeight > 0) {
            lp.height = ((lp.width * mImageHeight) / mImageWidth);
        } else {
            lp.height = lp.width;
        }
        // For GIFs a still JPG version is loaded and the label is shown; the animation loads only
        // after a tap.
        if (ImageLoaderHelper.isGifUrl(imgUrl)) {
            String jpgUrl = ImageLoaderHelper.replaceGifWithJpg(imgUrl);
            ImageLoaderHelper.getInstance().displayImageWithDefaults(jpgUrl, icon_image, R.drawable.default_pic, R.drawable.default_pic);
            imgType.setText(R.string.a_9027);
            imgType.setVisibility(View.VISIBLE);
        } else {
            // Only a non-GIF image with an aspect ratio above 2 and a URL height taller than the
            // screen gets this label.
            if(ImageLoaderHelper.isAspectRatioAbove(imgUrl, 2f) && mImageHeight > 1f*screenHeight) {
                imgType.setText(R.string.a_9026);
                imgType.setVisibility(View.VISIBLE);
            }
            ImageLoaderHelper.getInstance().displayImageWithDefaults(imgUrl, icon_image, R.drawable.default_pic, R.drawable.default_pic);
        }

        // The first tap on a GIF whose label is still visible swaps in the animated image, reusing
        // the current still as placeholder and error image, and then hides the label. Because the
        // label is then GONE, later taps, and every tap on other images, go to itemClickListener
        // when it is set.
        icon_image.setOnClickListener(v -> {
            if (ImageLoaderHelper.isGifUrl(imgUrl) && imgType.getVisibility() == View.VISIBLE) {
                ImageLoaderHelper.getInstance().displayGifImageWithDrawables(imgUrl, icon_image, icon_image.getDrawable(), icon_image.getDrawable());
                imgType.setVisibility(View.GONE);
            } else {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(helper.getLayoutPosition(), imgBean);
                }
            }
        });
    }

    private void bindVideo(VideoViewHolder helper, SpecialBaseBean baseBean) {
        TXMStandardVideoPlayer videoPlayer = helper.getView(R.id.sampler_video_player);
        PlayVideoEntity videoEntity = VideoUtils.parsePlayVideoEntity(baseBean.getUrl());
        // The player box is the screen width less 20dp on each side, with its height fixed at 16:9
        // of that width.
        contentWidth = DeviceUtils.getScreenWidth(videoPlayer.getContext()) - DeviceUtils.dip2px(AppStoreApplication.getInstance(), 20)*2;
        videoHeight = contentWidth * 9 / 16;
        if (videoEntity != null) {
            TengXunYunPlayAddr addr = videoEntity.getVideoInfo();
            if(addr != null) {
                int videoWidth = addr.getWidth();
                int videoHight = addr.getHeight();
                //set video  container layoutparams
                RelativeLayout.LayoutParams rayo_lp = (RelativeLayout.LayoutParams) videoPlayer.getSurfaceContainer().getLayoutParams();
                // Without a positive width and height from the address, the surface container
                // keeps its current size.
                if (videoHight > 0 && videoWidth > 0) {
                    //按原始宽高比例
                    if (contentWidth * videoHight > videoHeight * videoWidth) {
                        rayo_lp.width = videoHeight * videoWidth / videoHight + 4;
                        rayo_lp.height = videoHeight;
                    } else {
                        rayo_lp.width = contentWidth + 4;
                        rayo_lp.height = videoHight * contentWidth / videoWidth;
                    }
                    videoPlayer.getSurfaceContainer().setLayoutParams(rayo_lp);
                }
                //set video layoutparams
                RelativeLayout.LayoutParams video_lp = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
                video_lp.width = contentWidth;
                video_lp.height = videoHeight;
                videoPlayer.setLayoutParams(video_lp);
                videoPlayer.invalidate();
                // Reached only when the parsed entity and its address are both present; otherwise
                // the player is neither resized nor bound.
                helper.bindVideo(helper.getAdapterPosition(), addr);
            }
        }
    }

    private void bindGame(VideoViewHolder helper, final GameEntity gameBean) {
        applyTextColor((TextView) helper.getView(R.id.tvGameName), titleColor).setText(gameBean.getName());
        FlowLayout flow_tags = (FlowLayout) helper.getView(R.id.tvGameInfo);
        addTags(gameBean.getTags(), flow_tags, tagColor);
        MineGameItemStars gameScore = helper.getView(R.id.mineGameStars);
        gameScore.setGameScore(gameBean.getScore());
        ProgressBar bar = (ProgressBar) helper.getView(R.id.progressBar);
        TextView tvStartGame = (TextView) helper.getView(R.id.tvStartGame);
        // Draws the progress bar and button text for the game's current status, the same path the
        // payload refresh takes.
        bindDownloadProgress(bar, tvStartGame, gameBean);

        // The position is captured once at bind time and used by both click handlers and by
        // notifyItemChanged below.
        int itemPosition = helper.getLayoutPosition();
        tvStartGame = (TextView) helper.getView(R.id.tvStartGame);
        helper.getView(R.id.mRelGame).setOnClickListener(v -> {
            if (downloadListener != null) {
                downloadListener.onItemClick(gameBean, itemPosition);
            }
        });
        tvStartGame.setOnClickListener(v -> {
            // Looked up on each tap using the game id; when it is null, the pause and install
            // branches do nothing.
            DownloadGameBean downloadGame = gameDownloadDao.findByPackageName(gameBean.getId());
            // The status code picks one action: 9, 10 and 13 pause; 11 opens the app; 12, 14 and
            // 16 ask the listener to download; 15 installs the saved file; 17 is sent as a long
            // click and 18 and 19 as a row click; any other status ignores the tap.
            switch (gameBean.getStatus()) {
                case 9:
                case 10:
                case 13:
                    //暂停下载
                    if (downloadGame != null) {
                        // The record is marked with status 4 and saved before the downloader
                        // pauses, then an analytics event logs the game id, the game name and a
                        // fixed source label.
                        downloadGame.setDownloadStatus(4);
                        gameDownloadDao.update(downloadGame);
                        FileDownloader.getImpl().pause(downloadGame.getDownloadId());
                        new SensorsTracker().isCurrentUser("downloadpause")
                                .addProperty("gameID", downloadGame.getId())
                                .addProperty("gameName", downloadGame.getGameName())
                                .addProperty("pauseSource", "大专题内页")
                                .isLoggedIn();
                    }
                    break;
                case 11:
                    //打开游戏
                    DownloadManager.getInstance().openApkAndReport(gameBean.getPackageName(), gameBean.getId(), mContext);
                    break;
                case 12:
                    if (downloadListener != null) {
                        downloadListener.onItemDownload(gameBean, itemPosition, aBoolean -> {

                        });
                    }
                    break;
                case 14:
                    if (downloadListener != null) {
                        downloadListener.onItemDownload(gameBean, itemPosition, aBoolean -> {

                        });
                    }
                    break;
                case 15:
                    //安装游戏
                    if (downloadGame != null) {
                        try {
                            AppInfoUtil.getInstance(mContext).installApk(downloadGame.getPath(), mContext);
                        } catch (FileNotFoundException e) {
                            // If the saved file is gone, the record is reset to 0 and the game to
                            // status 14. The row is then redrawn, and its next tap goes to the
                            // download branch instead of install.
                            ToastUtil.s(mContext, "文件已经删除");
                            downloadGame.setDownloadStatus(0);
                            gameBean.setStatus(14);
                            gameDownloadDao.update(downloadGame);
                            notifyItemChanged(itemPosition);
                            e.printStackTrace();
                        }
                    }
                    break;
                case 16:
                    if (downloadListener != null) {
                        downloadListener.onItemDownload(gameBean, itemPosition, aBoolean -> {

                        });
                    }
                    break;
                case 17:
                    if (downloadListener != null) {
                        downloadListener.onItemLongClick(gameBean, itemPosition);
                    }
                    break;
                case 18:
                case 19:
                    if (downloadListener != null) {
                        downloadListener.onItemClick(gameBean, itemPosition);
                    }
                    break;
                default:
                    break;
            }
        });

        CircleImageView mImageView = helper.getView(R.id.ivGameIcon);
        ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(gameBean.getIcon(), mImageView);
    }

    /**
     * A game row in score style: the position column is hidden, the score is styled as in the
     * hot-comment list, and only a row tap is wired, with no download button.
     */
    private void bindGameScore(VideoViewHolder helper, final GameEntity gameBean) {
        helper.getView(R.id.ll_position).setVisibility(View.GONE);
        applyTextColor((TextView) helper.getView(R.id.tvGameName), titleColor).setText(gameBean.getName());
        FlowLayout flow_tags = (FlowLayout) helper.getView(R.id.flow_game);
        addTags(gameBean.getTags(), flow_tags, tagColor);

        TextView score = helper.getView(R.id.tvScore);
        if (gameBean.getScore() == 0) {
            score.setTextColor(ResUtil.getColor(R.color.color_cccccc));
            score.setText(StringUtils.getSource(gameBean.getScore()));
            score.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_11sp));
            score.setCompoundDrawables(null, null, null, null);
        } else {
            score.setTextColor(ResUtil.getColor(R.color.color_4697FA));
            score.setText(StringUtils.getSource(gameBean.getScore()));
            score.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_14sp));
            Drawable drawable = ResUtil.getDrawable(R.drawable.icon_steam_star);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            score.setCompoundDrawables(drawable, null, null, null);
        }

        int itemPosition = helper.getLayoutPosition();
        helper.getView(R.id.mRelGame).setOnClickListener(v -> {
            if (downloadListener != null) {
                downloadListener.onItemClick(gameBean, itemPosition);
            }
        });
        CircleImageView mImageView = helper.getView(R.id.ivGameIcon);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        relativeParams.setMargins(DeviceUtils.dip2px(mContext, 20), 0, 0, 0);
        ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(gameBean.getIcon(), mImageView);
    }

    /**
     * Works like the hot-comment tag strip, except each chip also takes tagColor; old chips are
     * cleared first because FlowLayout views are recycled.
     */
    private void addTags(List<GameTags> tags, FlowLayout flow_tags, int tagColor) {
        if (tags != null && !tags.isEmpty()) {
            flow_tags.setVisibility(View.VISIBLE);
            flow_tags.removeAllViews();
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                GameTags gameTags = tags.get(i);
                TextView itemTags = (TextView) LayoutInflater.from(mContext).inflate(R.layout.game_list_tag_layout, flow_tags, false);
                itemTags.setText(gameTags.getTagName());
                itemTags.setTextColor(tagColor);
                flow_tags.addView(itemTags);
            }
        } else {
            flow_tags.setVisibility(View.GONE);
        }
    }

    private void bindUnknown(VideoViewHolder helper, Object object) {
    }

    /**
     * An empty payload list means a full rebind. Any payload refreshes only the progress bar and
     * start button, so payloads must go only to game rows whose layout has those views.
     */
    public void bindPartial(@NonNull VideoViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Adapter positions count header rows, so the header count is subtracted to index the
            // data list.
            GameEntity gameBean = getItem(position - getHeaderLayoutCount()).getContent();
            ProgressBar bar = (ProgressBar) holder.getView(R.id.progressBar);
            TextView tvStartGame = (TextView) holder.getView(R.id.tvStartGame);
            bindDownloadProgress(bar, tvStartGame, gameBean);
        }
    }

    private void bindDownloadProgress(ProgressBar mProgress, TextView tvStartGame, GameEntity gameBean) {
        // Half of lyg_padding_1, truncated to whole pixels. If that dimension is under 2 px the
        // result is 0, which fails this check again, so it is recomputed on every bind.
        if (strokeWidth <= 0) {
            strokeWidth = ResUtil.getDimens(mProgress.getContext(), R.dimen.lyg_padding_1) / 2;
        }
        Drawable longDrawable = ResUtil.getDrawable(mContext, R.drawable.bg_recspecoal_downlaod_pro);
        // The new drawable takes the bounds of the current one so it draws at the same size.
        longDrawable.setBounds(mProgress.getProgressDrawable().getBounds());
        mProgress.setProgressDrawable(longDrawable);
        // The resource must be a layer list whose background layer is a GradientDrawable, or these
        // casts throw; that layer's stroke is given titleColor.
        LayerDrawable layerDrawable = (LayerDrawable) mProgress.getProgressDrawable();
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable
                .findDrawableByLayerId(android.R.id.background);
        gradientDrawable.setStroke(strokeWidth, titleColor);
        //更新状态
        DownloadButtonBinder.applyStatusText(tvStartGame, mProgress, gameBean);
        applyTextColor(tvStartGame, titleColor);

    }

    /**
     * Callback for taps on image rows, given the layout position and the row's content.
     */
    public interface SpecialItemClickListener {
        void onItemClick(int position, SpecialBaseBean baseBean);
    }
}
