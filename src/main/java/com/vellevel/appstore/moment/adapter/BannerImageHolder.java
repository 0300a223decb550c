/*
 * Shows one banner page as a single image: createView builds a center-cropped ImageView and keeps
 * it in a field, and updateUI casts the page data to BannerEntity and loads its image URL into
 * that view.
 */
package com.vellevel.appstore.moment.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.banner.Holder;
import com.vellevel.appstore.bean.BannerEntity;

public class BannerImageHolder implements Holder {

    private ImageView imageView;

    @Override
    public void updateUI(Context context, int position, Object data) {
        bindBanner(context,position,(BannerEntity)data);
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * Uses the view stored by createView, so createView must have run on this holder first; the
     * cast in updateUI fails for data that is not a BannerEntity.
     */
    public void bindBanner(Context context, int position, BannerEntity banner) {
        ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(
                banner.getImg(),  imageView);
    }
}
