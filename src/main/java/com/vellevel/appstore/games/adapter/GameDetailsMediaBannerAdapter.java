/*
 * Binds GameResources entries into banner cells, each showing an image, with a play icon over
 * items of type 1. For type 1 the url is parsed into a video entity, and that entity's cover
 * replaces the thumbnail when one is present. Every other type shows the thumbnail directly.
 */
package com.vellevel.appstore.games.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.games.entity.GameResources;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;

import java.util.List;

public class GameDetailsMediaBannerAdapter extends BaseQuickAdapter {


    public GameDetailsMediaBannerAdapter(@Nullable List data) {
        super(R.layout.game_media_banner_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMedia(helper, (GameResources) item);
    }

    protected void bindMedia(BaseViewHolder helper, GameResources item) {
        ImageView iv_item_img = helper.getView(R.id.iv_media_icon);
        ImageView iv_video_play = helper.getView(R.id.iv_video_play);
        int type = item.getType();
        String displayUrl = item.getThumbUrl();
        // Type 1 is the video case; a missing url reaches the parser as an empty string rather
        // than null.
        if (type == 1) {
            String url = "";
            if (!StringUtils.isEmptyOrNullStr(item.getUrl())) {
                url = item.getUrl();

            }
            PlayVideoEntity entity = VideoUtils.parsePlayVideoEntity(url);

            if (null != entity) {
                TengXunYunPlayAddr playAddr = entity.getVideoInfo();

                if (null != playAddr) {
                    playAddr.getSize();
                    String coverUrl = playAddr.getCoverUrl();
                    // An empty cover keeps thumbUrl, so a video with no parsed cover still shows
                    // its thumbnail.
                    if (!StringUtils.isEmptyOrNullStr(coverUrl)) {
                        displayUrl = coverUrl;
                    }


                }

            }

        }
        iv_video_play.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        // The same placeholder drawable fills both default slots of the loader.
        ImageLoaderHelper.getInstance().displayImageWithDefaults(displayUrl,
                iv_item_img,
                R.drawable.game_area_image_bg,
                R.drawable.game_area_image_bg);


    }
}
