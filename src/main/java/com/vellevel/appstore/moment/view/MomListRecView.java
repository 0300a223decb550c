/*
 * Shows a moment's images in a non-looping, hand-swiped banner with overlay tags: a page counter,
 * a long-image tag, a GIF tag and a swipe guide. setLinkImages reads the first image's size from
 * its URL, sizes the banner to the screen width clamped between fixed fractions of it, loads a
 * cover as background, then calls setImages and sets the tags. Each page is built by ImageHolder,
 * which picks crop or fit for each image and opens the moment detail on tap. The page-change
 * listener reads the current fields, so a reused view follows the latest setLinkImages call.
 */
package com.vellevel.appstore.moment.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.banner.ConvenientBanner;
import com.evmebex.widgets.banner.Holder;
import com.vellevel.appstore.R;
import com.vellevel.appstore.moment.beans.ImgBean;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.moment.utils.MomentPreferenceUtil;
import com.vellevel.appstore.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

public class MomListRecView extends FrameLayout {
    private Context context;
    private ConvenientBanner banner;
    private TextView pageIndicator, longTag, gifTag, gridTag;
    private PositionChangeListener positionChangeListener;
    private int imageCount, momentPosition;
    private List<ImgBean> imgList;
    /**
     * Stops a second page listener from being added when setImages runs again on the same view.
     */
    private boolean pageListenerAdded;

    private MomentBean moment;
    private String coverUrl;
    private int sourceType;
    //banner高度
    int bannerHeight = 0;
    /**
     * Shared working values: setLinkImages and every ImageHolder.bindImage overwrite them, so they
     * hold whatever the last calculation left.
     */
    int imageWidth, imageHeight, scaledWidth, scaledHeight;
    float downX = 0, downY = 0;
    int screenWidth = DeviceUtils.getScreenWidth(getContext());// 屏幕宽度
    /**
     * Fixed at construction: minHeight is about 5/12 of the screen width, maxHeight two thirds,
     * halfScreenWidth one half; a 1080 px screen gives about 450, 720 and 540.
     */
    int minHeight = (int) (DeviceUtils.getScreenWidth(getContext()) * 0.41666666f);
    int maxHeight = DeviceUtils.getScreenWidth(getContext()) * 2 / 3;
    int halfScreenWidth = DeviceUtils.getScreenWidth(getContext()) / 2;

    public MomListRecView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setmChangePosition(PositionChangeListener positionChangeListener) {
        this.positionChangeListener = positionChangeListener;
    }

    public MomListRecView(Context context) {
        this(context, null);
    }

    public MomListRecView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        this.context = context;
        imgList = new ArrayList<>();
        View view = LayoutInflater.from(context).inflate(R.layout.view_moment_mlist_rec, this, true);
        banner = view.findViewById(R.id.mBanner);
        pageIndicator = view.findViewById(R.id.yard_num);
        longTag = view.findViewById(R.id.yard_long);
        gifTag = view.findViewById(R.id.yard_gif);
        gridTag = view.findViewById(R.id.yard_grld);
    }

    public void setImages(List<ImgBean> images) {
        imgList = images;
        // Pages are rebuilt on every call; only the listener below is added once.
        banner.setPages(() -> new ImageHolder(), images)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageIndicatorBottom(15);
        banner.setCanLoop(false);
        banner.setManualPageable(true);
        banner.setPointViewVisible(false);
        if (pageListenerAdded) {
            return;
        }
        pageListenerAdded = true;
        banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is one-based, e.g. the third page of five reads "3/5".
                pageIndicator.setText((position + 1) + "/" + imageCount);
                // Stores the selected page under this moment's list position in preferences.
                MomentPreferenceUtil.saveLocationPic(context, momentPosition, position);
                MomentPreferenceUtil.updatePicMap(context, momentPosition + "", 2);
                if (MomentPreferenceUtil.isLocationPicGuildEnabled()) {
                    gridTag.setVisibility(View.GONE);
                }
                // Leaving the first page turns the guide on and hides the grid tag; notify is
                // enabled only when a position listener is set and notify is not yet on.
                if (position != 0) {
                    MomentPreferenceUtil.enableLocationPicGuild();
                    if (MomentPreferenceUtil.isLocationPicGuildEnabled() && positionChangeListener != null
                            && !MomentPreferenceUtil.isNotifyEnabled()) {
                        MomentPreferenceUtil.enableNotify();
                    }
                    gridTag.setVisibility(View.GONE);
                }


                String url = imgList.get(position).getUrl();
                // An image counts as long when its URL-derived aspect ratio is above 2 and its
                // URL-derived height is at least 400.
                boolean isLongImage = ImageLoaderHelper.getAspectRatio(url) > 2.0f && ImageLoaderHelper.getHeightFromUrl(url) > 399;
                if (isLongImage) {
                    longTag.setVisibility(View.VISIBLE);
                } else {
                    longTag.setVisibility(View.GONE);
                }
                if (ImageLoaderHelper.isGifUrl(url)) {
                    gifTag.setVisibility(View.VISIBLE);
                } else {
                    gifTag.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setLinkImages(MomentBean entity, List<ImgBean> images, String coverUrl,
                              int position, int mode) {
        // images must not be null; an empty list only hides the tags and leaves the banner as it
        // was.
        this.imageCount = images.size();
        this.moment = entity;
        this.sourceType = mode;
        this.momentPosition = position;
        this.imgList = images;
        this.coverUrl = coverUrl;
        if (imageCount > 0) {
            String url = images.get(0).getUrl();
            imageWidth = ImageLoaderHelper.getWidthFromUrl(url);
            imageHeight = ImageLoaderHelper.getHeightFromUrl(url);
            boolean isLong = ImageLoaderHelper.getAspectRatio(url) > 2.0f && ImageLoaderHelper.getHeightFromUrl(url) > 399;
            boolean isGif = ImageLoaderHelper.isGifUrl(url);

            // The first image is scaled to the screen width; on a 1080 px screen, 1000x2000 gives
            // 2160, above the 720 cap, so the banner is 720 high, and 1200x400 gives 360, raised
            // to the floor of about 450.
            if (imageWidth > 0) {
                scaledWidth = screenWidth;
                scaledHeight = imageHeight * scaledWidth / imageWidth;
            }

            //banner高度限制在minHeight与maxHeight之间
            if (scaledHeight < minHeight) {
                bannerHeight = minHeight;
            }
            else if (scaledHeight > maxHeight) {
                bannerHeight = maxHeight;
            } else {
                bannerHeight = scaledHeight;
            }
            loadCover(this.coverUrl);
            // The RelativeLayout params need the banner's parent in the inflated layout to be a
            // RelativeLayout; centring keeps a clamped banner in the middle.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = bannerHeight;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            banner.setLayoutParams(layoutParams);
            setImages(images);
            updateTags(isLong, isGif);
        } else {
            hideTags();
        }
    }

    private void loadCover(String url) {
        // Empty or "0" clears any earlier background, which matters when the view is reused.
        if (TextUtils.isEmpty(url) || "0".equals(url)) {
            banner.setBackground(null);
        } else {
            ImageLoaderHelper.getInstance().loadBackgroundImage(url, banner);
        }
    }

    private void updateTags(boolean isLong, boolean isGif) {
        // The counter and grid tag need more than one image; the grid tag shows only until the
        // guide has been enabled by swiping.
        if (imageCount > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setText("1/" + imageCount);
            if (!MomentPreferenceUtil.isLocationPicGuildEnabled()) {
                gridTag.setVisibility(View.VISIBLE);
            } else {
                gridTag.setVisibility(View.GONE);
            }
        } else {
            pageIndicator.setVisibility(View.GONE);
            gridTag.setVisibility(View.GONE);
        }
        if (isLong) {
            longTag.setVisibility(View.VISIBLE);
        } else {
            longTag.setVisibility(View.GONE);
        }
        if (isGif) {
            gifTag.setVisibility(View.VISIBLE);
        } else {
            gifTag.setVisibility(View.GONE);
        }
    }

    private void hideTags() {
        pageIndicator.setVisibility(View.GONE);
        longTag.setVisibility(View.GONE);
        gifTag.setVisibility(View.GONE);
        gridTag.setVisibility(View.GONE);
    }

    /**
     * Inner rather than static, because bindImage writes the outer size fields and reads moment,
     * sourceType and the screen limits.
     */
    public class ImageHolder implements Holder {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            return imageView;
        }

        @Override
        public void updateUI(Context context, final int position, Object data) {
            // Banner data items must be ImgBean; anything else fails the cast.
            bindImage(context, position, (ImgBean) data);
        }

        public void bindImage(Context context, int position, ImgBean imgBean) {
            String url = imgBean.getUrl();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // URL sizes are converted with dip2px before they are compared with the pixel limits.
            imageWidth = DeviceUtils.dip2px(context, ImageLoaderHelper.getWidthFromUrl(url));
            imageHeight = DeviceUtils.dip2px(context, ImageLoaderHelper.getHeightFromUrl(url));

            if (imageWidth > 0) {
                scaledWidth = screenWidth;
                scaledHeight = imageHeight * scaledWidth / imageWidth;
            }
            //若原图宽度超过整个屏幕宽度
            if (imageWidth > screenWidth) {
                //若缩放后高度不足最小高度，使用centerCrop
                if (scaledHeight < minHeight) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                //若缩放后高度超出最大高度，使用centerCrop
                else if (scaledHeight > maxHeight) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
            //若imageWidth处于halfScreenWidth与screenWidth之间，使用centerCrop
            else if (imageWidth > halfScreenWidth) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                // Narrow images taller than maxHeight are cropped; otherwise the width is rescaled
                // for a minHeight height and compared with the screen.
                if (imageHeight > maxHeight) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                //若高度小于最小高度，按最小高度计算缩放后宽度
                else if (imageHeight < minHeight) {
                    // Short narrow images are scaled up to minHeight; e.g. 300x400 px on a 1080 px
                    // screen becomes about 337 wide, within the screen, so it is fitted.
                    if (imageHeight > 0) {
                        scaledHeight = minHeight;
                        scaledWidth = imageWidth * scaledHeight / imageHeight;
                    }

                    if (scaledWidth > screenWidth) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }

                }
                //高度处于minHeight与maxHeight之间
                else {
                    // Mid-height images are also rescaled to minHeight, not their own height; on a
                    // 1080 px screen 500x500 px becomes 450 wide, under 540, so it is cropped,
                    // while 540x450 stays 540 and is fitted.
                    if (imageHeight > 0) {
                        scaledHeight = minHeight;
                        scaledWidth = imageWidth * scaledHeight / imageHeight;
                    }

                    if (scaledWidth > screenWidth) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        if (scaledWidth < halfScreenWidth) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    }
                }
            }
            imageView.setLayoutParams(layoutParams);

            imageView.setOnClickListener(v ->
                    {
                        // moment and sourceType come from the last setLinkImages call, which must
                        // have run before a tap.
                        Navigator.openMomentDetail(MomListRecView.this.context, moment.getFeedinfo().getId(), MomentPreferenceUtil.getPageName(sourceType));
                        MomentPreferenceUtil.trackContentClick(moment, "图片");
                    }
            );

            ImageLoaderHelper.getInstance().displayImageWithDefaults(url, imageView,
                    0, R.drawable.default_pic);
        }
    }

    /**
     * Declares no methods; the page listener only checks whether one is set before enabling
     * notify.
     */
    public interface PositionChangeListener {
    }
}
