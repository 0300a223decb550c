/*
 * Pager adapter for remote image URLs: each page inflates row_photoview once, is kept in viewCache
 * under its position, and is re-added from there when the pager asks for that page again.
 * bindImage sends GIF URLs, with their query string removed, to the GIF loader into a plain
 * ImageView, and other URLs to a zoomable PhotoView; the ring progress bar is handed to the loader
 * in both cases. setImageUrls resets the cache and notifies the pager. release must come last,
 * since it nulls viewCache, which createItemView and destroyItem use without a check.
 */
package com.vellevel.appstore.common.img.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.image.resource.ResourceCallback;
import com.evmebex.image.utils.BitmapUtils;
import com.evmebex.widgets.ringprogressbar.RingProgressBar;
import com.vellevel.appstore.R;

import java.util.ArrayList;

/**
 * @Description: Viewpaper, 图片翻页的公共AdapterView
 */
public class CommonSwitchImageAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> imageUrls;
    private int imageWidth = 200;
    private int imageHeight = 200;
    /**
     * Drawable that both loaders show when an image fails.
     */
    int failImageRes = 0;

    /**
     * Page views keyed by position; an entry outlives destroyItem until more than 10 are held.
     */
    private SparseArray<View> viewCache;

    public CommonSwitchImageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.failImageRes = R.drawable.imagedownloadfail;
        viewCache = new SparseArray<View>();
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
        // Cached views belong to the old list's positions, so they are dropped before the pager is
        // notified.
        if (viewCache != null) {
            viewCache.clear();
        }
        notifyDataSetChanged();
    }

    public void release() {
        // Calls the shared image loader's clearDiskCache before dropping the list and the cache.
        ImageLoaderHelper.getInstance().clearDiskCache();

        if (imageUrls != null) {
            imageUrls.clear();
            imageUrls = null;
        }
        if (viewCache != null) {
            viewCache.clear();
            viewCache = null;
        }
    }

    @Override
    public int getCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as its key, so identity is the whole test.
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }

    public View createItemView(ViewGroup container, int position) {
        View itemView = viewCache.get(position);
        if (itemView == null) {

            // Inflated without a parent; the MATCH_PARENT size is supplied when the view is added
            // to the container below.
            itemView = inflater.inflate(R.layout.row_photoview, null);
            final PhotoView image = itemView.findViewById(R.id.large_view);
            final RingProgressBar pbLoadLocal = itemView.findViewById(R.id.pb_load_local);
            final ImageView gifView = itemView.findViewById(R.id.gif_view);
            final String url = imageUrls.get(position);

            // Only the PhotoView gets this listener; a tap on it closes the hosting activity when
            // the context is one.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context != null && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            bindImage(url, image, pbLoadLocal, gifView, position);

            viewCache.put(position, itemView);
        }

        // Runs for cached and new views alike; a cached view was removed from the container in
        // destroyItem, so it can be added again.
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return itemView;
    }

    private void bindImage(final  String url,final PhotoView image,final RingProgressBar pbLoadLocal, final ImageView gifView, final int position) {
        if (image != null) {
            if (BitmapUtils.isGif(url)) {
                gifView.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                final String gifUrl = ImageLoaderHelper.stripQueryString(url);
                // GIF pages show gifView and hide the PhotoView; the stripped URL is loaded with
                // placeholder 0 and failImageRes.
                ImageLoaderHelper.getInstance().displayGifImageWithCallback(gifUrl, gifView, 0, failImageRes, pbLoadLocal);
            } else {
                gifView.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                // The full URL is used here, and both ResourceCallback methods are empty, so the
                // loader alone puts the result or the failure image on screen.
                ImageLoaderHelper.getInstance().displayImageWithCallback(url, image, failImageRes, new ResourceCallback() {
                    @Override
                    public void onBitmapLoaded(@NonNull Bitmap bitmap) {

                    }

                    @Override
                    public void onDrawableLoaded(@Nullable Drawable errorDrawable) {

                    }
                }, pbLoadLocal);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

        // The cache is pruned only past 10 entries: with 11 cached, destroying page 3 drops its
        // view, while with 10 or fewer the view is kept for reuse.
        if (viewCache.size() > 10) {
            viewCache.remove(position);
        }
    }
}
