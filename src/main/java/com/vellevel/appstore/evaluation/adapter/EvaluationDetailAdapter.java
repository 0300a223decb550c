/*
 * Binds the rows of an evaluation detail list: each SpecialContentInfo item carries a
 * SpecialBaseBean, and the row's view type picks the text (1), image (2) or video (3) layout. Both
 * convert entry points cast and hand off to bindContent, which dispatches on the holder's view
 * type. Image and video rows size their views from the screen width less padding. contentWidth is
 * a field written by both bindImage and bindVideo, while screenHeight and maxImageHeight are
 * measured on the first image bind and then kept. setColors should run before text rows bind,
 * otherwise their text gets color 0.
 */
package com.vellevel.appstore.evaluation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.image.ImageLoaderHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.recommend.bean.SpecialBaseBean;
import com.vellevel.appstore.recommend.bean.SpecialContentInfo;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;
import com.vellevel.appstore.video.VideoBaseAdapter;
import com.vellevel.appstore.video.VideoViewHolder;
import com.vellevel.video.TXMStandardVideoPlayer;

import java.util.List;

public class EvaluationDetailAdapter extends VideoBaseAdapter {
    /**
     * Applied to every text row by bindText; set through setColors.
     */
    private int textColor;
    private int backgroundColor;

    public void setColors(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, SpecialBaseBean data);
    }

    private OnItemClickListener itemClickListener;

    /**
     * Returns the same view so the color can be applied inline around a getView call.
     */
    public TextView tintText(TextView textView, int color) {
        textView.setTextColor(color);
        return textView;
    }


    /**
     * Screen width minus horizontal padding; bindVideo rewrites it on every video bind with its
     * own padding.
     */
    private int contentWidth;
    /**
     * Zero until the first image bind, so bindImage's <= 0 test doubles as the not-yet-measured
     * flag; capped at 4096.
     */
    private int maxImageHeight;
    private int videoHeight;
    private int screenHeight;

    public EvaluationDetailAdapter(List<? extends MultiItemEntity> data) {
        super(data);
        // 1: 文本, 2: 图片, 3: 视频
        addItemType(1, R.layout.adapter_evaluation_item_text);
        addItemType(2, R.layout.adapter_recspecialdetail_item_img);
        addItemType(3, R.layout.adapter_recspecialdetail_item_video);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Assumes holders are VideoViewHolder and items SpecialContentInfo; anything else throws
        // ClassCastException.
        bindContent((VideoViewHolder) holder, (SpecialContentInfo) item);
    }

    @Override
    protected void convert2(VideoViewHolder helper, MultiItemEntity item) {
        bindContent(helper, (SpecialContentInfo) item);
    }

    protected void bindContent(VideoViewHolder helper, SpecialContentInfo item) {
        // View types are the ones registered in the constructor; an unknown type leaves the row
        // untouched.
        switch (helper.getItemViewType()) {
            case 1:
                bindText(helper, (SpecialBaseBean) item.getContent());
                break;
            case 2:
                bindImage(helper, (SpecialBaseBean) item.getContent());
                break;
            case 3:
                // Video rows store their holder as the root view's tag so it can be read back from
                // the view alone.
                helper.getConvertView().setTag(helper);
                bindVideo(helper, (SpecialBaseBean) item.getContent());
                break;
            default:
                break;
        }
    }

    /**
     * 设置文本内容
     *
     * @param holder
     * @param content
     */
    private void bindText(VideoViewHolder holder, SpecialBaseBean content) {

        // The color is reapplied on each bind because recycled rows keep whatever color they had
        // before.
        final TextView textView = tintText((TextView) holder.getView(R.id.recspecialdetail_text), textColor);

        // A null bean clears the text so a recycled row does not show the previous item's text.
        if (content == null) {
            textView.setText(null);
            return;
        }
        textView.setText(content.getText());
    }

    /**
     * 设置图片内容
     *
     * @param holder
     * @param content
     */
    private void bindImage(VideoViewHolder holder, SpecialBaseBean content) {
        final ImageView imageView = (ImageView) holder.getView(R.id.recspecialdetail_img);
        final TextView imageTypeView = (TextView) holder.getView(R.id.recspecial_imagetype);
        // Hidden up front since the label is shown only for GIF or long images and rows are
        // recycled.
        imageTypeView.setVisibility(View.GONE);

        final String imageUrl = content.getImg();

        // Example: screen height 1920 gives maxImageHeight 3840, kept; screen height 2400 gives
        // 4800, capped to 4096.
        if (maxImageHeight <= 0) {
            screenHeight = DeviceUtils.getScreenHeight(imageView.getContext());
            contentWidth = DeviceUtils.getScreenWidth(imageView.getContext()) - ResUtil.getDimens(mContext, R.dimen.lyg_padding_40);
            maxImageHeight = screenHeight * 2;
            if (maxImageHeight >= 4096) {
                maxImageHeight = 4096;
            }
        }
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Dimensions are read from the URL; zero in either one means unknown, and the view then
        // fills its parent.
        final int imageHeight = ImageLoaderHelper.getHeightFromUrl(imageUrl);
        final int imageWidth = ImageLoaderHelper.getWidthFromUrl(imageUrl);

        if (imageHeight != 0 && imageWidth != 0) {
            // Keeps the aspect ratio at contentWidth: a 500x1500 image with contentWidth 1000
            // gives 1000/500*1500 = 3000, kept when under maxImageHeight; a non-positive result
            // falls back to MATCH_PARENT.
            int height = (int) (contentWidth / (float) imageWidth * imageHeight);
            if (height > maxImageHeight) {
                height = maxImageHeight;
                layoutParams.height = height;
            } else if (height > 0) {
                layoutParams.height = height;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // For a GIF the still JPG version is shown first with a label; the click handler below
        // swaps in the animation.
        if (ImageLoaderHelper.isGifUrl(imageUrl)) {
            final String imageJpgUrl = ImageLoaderHelper.replaceGifWithJpg(imageUrl);
            ImageLoaderHelper.getInstance()
                    .displayImageWithDefaults(imageJpgUrl, imageView, R.drawable.default_pic, R.drawable.default_pic);
            imageTypeView.setText(R.string.a_9027);
            imageTypeView.setVisibility(View.VISIBLE);
        } else {
            final boolean isAboveAspectRatio = ImageLoaderHelper.isAspectRatioAbove(imageUrl, 2.0f);
            // The long-image label needs both an aspect ratio above 2.0 and a pixel height from
            // the URL above the screen height.
            if (isAboveAspectRatio && imageHeight > 1.0f * screenHeight) {
                imageTypeView.setText(R.string.a_9026);
                imageTypeView.setVisibility(View.VISIBLE);
            }
            ImageLoaderHelper.getInstance()
                    .displayImageWithDefaults(imageUrl, imageView, R.drawable.default_pic, R.drawable.default_pic);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap on a still GIF loads the animated one, using the current drawable
                // as placeholder, and hides the label, so later taps reach the item listener when
                // one is set.
                if (ImageLoaderHelper.isGifUrl(imageUrl) && imageTypeView.getVisibility() == View.VISIBLE) {
                    ImageLoaderHelper.getInstance().displayGifImageWithDrawables(imageUrl, imageView
                            , imageView.getDrawable(), imageView.getDrawable());
                    imageTypeView.setVisibility(View.GONE);
                } else if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getLayoutPosition(), content);
                }
            }
        });
    }

    /**
     * 设置视频内容
     *
     * @param holder
     * @param content
     */
    private void bindVideo(VideoViewHolder holder, SpecialBaseBean content) {

        final TXMStandardVideoPlayer videoPlayer = (TXMStandardVideoPlayer) holder.getView(R.id.sampler_video_player);

        PlayVideoEntity currentPlayVideoEbtity = VideoUtils.parsePlayVideoEntity(content.getUrl());
        // Example: with contentWidth 1000, videoHeight is 1000*9/16 = 562 after integer division.
        contentWidth = DeviceUtils.getScreenWidth(videoPlayer.getContext()) - DeviceUtils.dip2px(AppStoreApplication.getInstance(), 20) * 2;
        videoHeight = contentWidth * 9 / 16;

        // Without parsed video info nothing is sized or bound.
        if (currentPlayVideoEbtity != null
                && currentPlayVideoEbtity.getVideoInfo() != null) {

            TengXunYunPlayAddr playAddr = currentPlayVideoEbtity.getVideoInfo();
            final int width = playAddr.getWidth();
            final int height = playAddr.getHeight();

            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoPlayer.getSurfaceContainer().getLayoutParams();
            if (height > 0 && width > 0) {
                // 比例不一样
                if (contentWidth * height > videoHeight * width) {
                    // 按照高来
                    layoutParams.width = videoHeight * width / height + 4;
                    layoutParams.height = videoHeight;

                } else {
                    // 按照宽来
                    layoutParams.width = contentWidth + 4;
                    layoutParams.height = contentWidth * height / width;
                }
                videoPlayer.getSurfaceContainer().setLayoutParams(layoutParams);
            }

            // The outer player box is always contentWidth by videoHeight (16:9), whatever size the
            // surface got.
            RelativeLayout.LayoutParams flLayoutParams = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
            flLayoutParams.width = contentWidth;
            flLayoutParams.height = videoHeight;

            videoPlayer.setLayoutParams(flLayoutParams);
            // Binds with the adapter position, not the layout position used by the image click.
            holder.bindVideo(holder.getAdapterPosition(), playAddr);
        }
    }
}
