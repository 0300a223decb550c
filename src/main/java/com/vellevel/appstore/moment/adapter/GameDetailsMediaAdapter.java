/*
 * Shows a game's screenshots and videos as fixed-height thumbnails whose width follows each item's
 * aspect ratio within a min and max width. For video items the URL is parsed into a playback
 * entity, which may supply a cover image, a size label and missing dimensions. Tapping an image
 * opens a full-screen gallery of one cover URL per item. Tapping a video starts the player, with a
 * shared-element transition on Lollipop and later.
 */
package com.vellevel.appstore.moment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.games.entity.GameResources;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayActivity;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;
import com.vellevel.appstore.widgets.VideoPlayMenu;

import java.util.ArrayList;
import java.util.List;

public class GameDetailsMediaAdapter extends BaseQuickAdapter implements BaseQuickAdapter.OnItemClickListener{

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        GameResources resources = (GameResources) item;
        bindMedia(helper,resources);
    }

    public GameDetailsMediaAdapter(@Nullable List data) {
        super(R.layout.game_details_media_item, data);
        // The adapter is its own row click handler; the play button and size label are reported
        // separately as child clicks.
        setOnItemClickListener(this);
    }

    protected void bindMedia(BaseViewHolder holder,GameResources resources){
        CircleImageView imageView = holder.getView(R.id.iv_media_icon);
        VideoPlayMenu menu = holder.getView(R.id.menu);
        int type = resources.getType();
        String thumbUrl =  resources.getThumbUrl();
        String netWorkState = "0";
        int height = resources.getHeight();
        int width = resources.getWidth();
        // Only type 1 is treated as video. Its parsed cover replaces the item's thumbnail when
        // non-empty, and its size string replaces the default "0" passed to the play menu.
        if (type == 1) {
            String mediaUrl = resources.getUrl();
            PlayVideoEntity entity = VideoUtils.parsePlayVideoEntity(StringUtils.isEmptyOrNullStr(mediaUrl)?"":mediaUrl);
            if(entity != null) {
                TengXunYunPlayAddr videoInfo = entity.getVideoInfo();
                if (videoInfo != null){
                     netWorkState = videoInfo.getSize();
                     if (!StringUtils.isEmptyOrNullStr(videoInfo.getCoverUrl())) {
                         thumbUrl = videoInfo.getCoverUrl();
                     }
                     // Parsed video dimensions are used only when the item's own height or width
                     // is zero or negative.
                     if (height <=0 || width <= 0) {
                         height = videoInfo.getHeight();
                         width = videoInfo.getWidth();
                     }
                }
            }
            DeviceUtils.getNetworkTypeImage(this.mContext);
            int maxH = ResUtil.getDimens(this.mContext, R.dimen.dp_32);
            int maxW = ResUtil.getDimens(this.mContext, R.dimen.dp_32);
            menu.setPlayMenuSize(maxH, maxW);
            menu.initVideoFlow(200, netWorkState);
        }
        menu.setVisibility(type == 1? View.VISIBLE: View.GONE);
        //固定高, 按原图比例调整宽度，并限制在最小与最大宽度之间
        int compatHeight = ResUtil.getDimens(AppMaster.getInstance().getAppContext(), R.dimen.lyg_padding_150);
        // Scales width to the fixed height: 1920x1080 with compatHeight 150px gives 1080/150 = 7.2
        // and 1920/7.2 ≈ 266. A height of 0 makes the float quotient infinite (int max, clamped to
        // maxWidth) or NaN when width is also 0 (int 0, clamped to minWidth).
        int adapterWidth = (int) (width / ((float) height / compatHeight));
        int maxWidth = ResUtil.getDimens(AppMaster.getInstance().getAppContext(), R.dimen.lyg_padding_266);
        // The two clamps keep every thumbnail between the 86 and 266 dimens, whatever the source
        // ratio.
        if (adapterWidth >= maxWidth ){
            adapterWidth = maxWidth;
        }
        int minWidth = ResUtil.getDimens(AppMaster.getInstance().getAppContext(), R.dimen.lyg_padding_86);
        if (adapterWidth <= minWidth) {
            adapterWidth = minWidth;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = compatHeight;
        lp.width = adapterWidth;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        ImageLoaderHelper.getInstance().displayImageWithDefaults(thumbUrl,imageView, R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);
        // Play-button and size-label taps go to the child click listener rather than onItemClick.
        holder.addOnClickListener(R.id.iv_video_play);
        holder.addOnClickListener(R.id.tv_video_size);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List data = adapter.getData();
        GameResources dataBean = (GameResources) data.get(position);
        if (dataBean != null ) {
            int type = dataBean.getType();
            ArrayList<String> showUrls = collectCoverUrls(data);
            // Types 0 and 2 are shown as images; type 1 is the video path below.
            boolean isImageResource = (type == 0 || type == 2);
            // collectCoverUrls returns exactly one entry per data item, so position selects the
            // tapped item in the gallery.
            if (showUrls != null && showUrls.size() > 0 && isImageResource) {
                //展示大图列表
                Navigator.showBigImages((Activity) mContext, position, showUrls);
            } else if (type == 1) {
                //视频播放
                String url = dataBean.getUrl();
                if (!StringUtils.isEmpty(url)) {
                    PlayVideoEntity entity = VideoUtils.parsePlayVideoEntity(url);
                    Intent intent = new Intent();
                    intent.putExtra("video_entity", entity);
                    intent.setClass(mContext, PlayActivity.class);
                    intent.putExtra("TRANSITION", true);
                    // On Lollipop and later the tapped row view is shared under "IMG_TRANSITION",
                    // and a null view starts nothing. Older versions start plainly and use a fade.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (view != null) {
                            Pair<View, String> pair = new android.support.v4.util.Pair<>(view, "IMG_TRANSITION");
                            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, pair);
                            ActivityCompat.startActivity(mContext, intent, activityOptions.toBundle());
                        }
                    } else {
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    }
                }
            }
        }
    }

    /**
     * Builds the gallery list in data order, one entry per item. A video contributes its parsed
     * cover or an empty string if none is found; any other type contributes its URL as is.
     */
    private ArrayList<String> collectCoverUrls(List<GameResources> resources) {
        ArrayList<String> coverUrls = new ArrayList<>();
        for (GameResources resource : resources) {
            String coverUrl = "";
            if (resource.getType() == 1) {
                String mediaUrl = resource.getUrl();
                PlayVideoEntity entity = VideoUtils.parsePlayVideoEntity(StringUtils.isEmptyOrNullStr(mediaUrl)?"":mediaUrl);
                if(entity != null) {
                    TengXunYunPlayAddr videoInfo = entity.getVideoInfo();
                    if (videoInfo != null){
                        String videoCover = videoInfo.getCoverUrl();
                        if(!StringUtils.isEmptyOrNullStr(videoCover)){
                            coverUrl = videoCover;
                        }
                    }
                }
            } else {
                coverUrl = resource.getUrl();
            }
            coverUrls.add(coverUrl);
        }
        return coverUrls;
    }
}
