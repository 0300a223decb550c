/*
 * Supplies image tiles for an AdapterView from a list of path strings. setImagePaths swaps in the
 * list and refreshes, and the count is zero until a list is set. getView reuses a holder through
 * the view tag and then chooses a loader for each path. Small GIFs, and files under external
 * storage, the app cache or /system/media, load as thumbnails. Any other path loads with the
 * default drawable as placeholder and error image.
 */
package com.vellevel.appstore.me.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.image.utils.BitmapUtils;
import com.vellevel.appstore.R;

import java.util.ArrayList;

public class FeedCreateGalleryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> imagePaths;
    /**
     * Both directory prefixes are resolved once, when the adapter is built, and are compared
     * against each path with startsWith.
     */
    private final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private final String systemMediaPath = "/system/media";
    private final String cacheDirPath;

    public FeedCreateGalleryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        cacheDirPath = context.getCacheDir().getAbsolutePath();
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        // The list is stored by reference, so changes the caller makes later show only after
        // another refresh.
        this.imagePaths = imagePaths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero items; getItem and getView read the list without a null check.
        return imagePaths != null ? imagePaths.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryViewHolder holder;
        String path = imagePaths.get(position);
        if (convertView != null) {
            holder = (GalleryViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.local_image_vew_item, null);
            holder = new GalleryViewHolder();
        }
        convertView.setTag(holder);

        // An empty path skips loading and clears the view, so no earlier image remains.
        if (!StringUtils.isEmpty(path)) {

            // The image view is looked up on every bind, not once when the holder is created.
            holder.imageView = convertView.findViewById(R.id.image_view);

            // A GIF whose file size passes BitmapUtils.isFileSizeWithin with limit 1 goes straight
            // to a thumbnail. A larger GIF falls through to the prefix checks, so one under
            // /system/media still loads as a thumbnail.
            if (ImageLoaderHelper.isGifUrl(path) && BitmapUtils.isFileSizeWithin(path, 1)) {
                ImageLoaderHelper.getInstance().displayThumbnail(path, holder.imageView);
            } else if ((!StringUtils.isEmpty(externalStoragePath) && path.startsWith(externalStoragePath))
                    || (!StringUtils.isEmpty(cacheDirPath) && path.startsWith(cacheDirPath))
                    || path.startsWith(systemMediaPath)) {
                ImageLoaderHelper.getInstance().displayThumbnail(path, holder.imageView);
            } else {
                // Paths outside those prefixes, such as remote URLs, use the full loader with the
                // default drawable for both placeholder and error.
                ImageLoaderHelper.getInstance().displayImageWithPlaceholderAndError(path, holder.imageView, R.drawable.img_ketai_default, R.drawable.img_ketai_default);
            }
        } else {
            holder.imageView = convertView.findViewById(R.id.image_view);
            holder.imageView.setImageDrawable(null);
        }

        return convertView;
    }

    private class GalleryViewHolder {
        private ImageView imageView;
    }

}
