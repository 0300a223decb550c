/*
 * Pager adapter for a list of ImagePath items, mostly local files, using the same layout and
 * position-keyed view cache as CommonSwitchImageAdapter. Each page hides the progress bar and
 * shows either a LargeImageView or a GIF ImageView, depending on BitmapUtils.isGif; the visible
 * view closes the activity on tap. The path prefix decides whether an item counts as local: paths
 * under external storage, the app cache folder or /system/media use empty_photo as placeholder and
 * error image, and anything else uses img_ketai_default. setItems resets the cache. release must
 * be the last call because it nulls viewCache.
 */
package com.vellevel.appstore.common.img.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evmebex.android.lib.utils.FileType;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.image.utils.BitmapUtils;
import com.evmebex.widgets.bigimage.LargeImageView;
import com.evmebex.widgets.ringprogressbar.RingProgressBar;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.img.path.ImagePath;

import java.util.ArrayList;

public class LocalSelectMultiBigImageAdapter<T extends ImagePath> extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<T> items;

    /**
     * Read once when the adapter is built and used as a prefix test for local files.
     */
    private final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private String cachePath = "";
    private String systemMediaPath = "/system/media";

    private SparseArray<View> viewCache;

    public LocalSelectMultiBigImageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        viewCache = new SparseArray<View>();

        // The app's internal cache folder, a second local prefix.
        cachePath = context.getCacheDir().getAbsolutePath();
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        if (viewCache != null) {
            viewCache.clear();
        }
        notifyDataSetChanged();
    }

    public void release() {

        if (items != null) {
            items.clear();
            items = null;
        }
        if (viewCache != null) {
            viewCache.clear();
            viewCache = null;
        }
    }

    public T getItem(int position) {
        // Returns null before setItems or after release; an index outside the list throws from
        // ArrayList.get.
        return items != null ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }

    public View createItemView(ViewGroup container, int position) {
        View itemView = viewCache.get(position);
        if (itemView == null) {

            itemView = inflater.inflate(R.layout.row_photoview, null);
            final LargeImageView image = itemView.findViewById(R.id.large_view);
            RingProgressBar pbLoadLocal = itemView.findViewById(R.id.pb_load_local);
            ImageView gifView = itemView.findViewById(R.id.gif_view);
            // Local images load without progress, so the ring stays hidden.
            pbLoadLocal.setVisibility(View.GONE);
            final String url = items.get(position).getPath();
            boolean isgif = BitmapUtils.isGif(url);

            // Visibility follows BitmapUtils.isGif, and mCurrentView is the single view that gets
            // both the tap listener and the loaded image.
            image.setVisibility(isgif ? View.GONE : View.VISIBLE);
            gifView.setVisibility(isgif ? View.VISIBLE : View.GONE);
            ImageView mCurrentView = isgif ? gifView : image;

            mCurrentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context != null && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });

            // An empty path loads nothing, yet the blank view is still cached and shown.
            if (!StringUtils.isEmpty(url)) {
                // local files use a different placeholder than remote ones
                boolean local = false;

                // Example: with externalStoragePath "/storage/emulated/0", the path
                // "/storage/emulated/0/DCIM/a.jpg" is local and uses empty_photo, while a remote
                // URL matches no prefix and uses img_ketai_default.
                if ((!StringUtils.isEmpty(externalStoragePath) && url.startsWith(externalStoragePath))
                        || (!StringUtils.isEmpty(cachePath) && url.startsWith(cachePath))
                        || (url.startsWith(systemMediaPath))) {
                    local = true;
                }

                // The loader is chosen from FileType.getFileType compared to "gif" ignoring case,
                // separately from the isGif check that set visibility.
                String fileType = FileType.getFileType(url);
                if (!StringUtils.isEmpty(fileType) && "gif".equalsIgnoreCase(fileType)) {
                    // The same drawable is passed twice, as placeholder and as error image.
                    ImageLoaderHelper.getInstance().displayGifImageWithPlaceholder(url, mCurrentView, local ? R.drawable.empty_photo : R.drawable.img_ketai_default, local ? R.drawable.empty_photo : R.drawable.img_ketai_default);
                } else {
                    ImageLoaderHelper.getInstance().displayImageWithPlaceholderAndError(url, mCurrentView, local ? R.drawable.empty_photo : R.drawable.img_ketai_default, local ? R.drawable.empty_photo : R.drawable.img_ketai_default);
                }

            }
            viewCache.put(position, itemView);
        }
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Same pruning rule as CommonSwitchImageAdapter: a page view is dropped only when more
        // than 10 are cached.
        if (viewCache.size() > 10) {
            viewCache.remove(position);
        }
    }
}
