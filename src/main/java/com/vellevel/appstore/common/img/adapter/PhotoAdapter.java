package com.vellevel.appstore.common.img.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.config.Constants;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.image.utils.BitmapUtils;
import com.evmebex.widgets.ScaleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.img.activity.SelectMultiBigImageActivity;
import com.vellevel.appstore.me.bean.PhotoImageItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid adapter for picking photos. The selection is kept in selectedImages, keyed by image id, and
 * is capped at maxSelect.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<PhotoImageItem> images;
    private SelectionListener listener;

    private HashMap<String, PhotoImageItem> selectedImages;

    private int maxSelect;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ScaleImageView image;
        View numberLayout;
        TextView numberText;
        View gifIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ScaleImageView) itemView.findViewById(R.id.image_choose_item_img);
            numberLayout = itemView.findViewById(R.id.rl_selected_number);
            numberText = (TextView) itemView.findViewById(R.id.tv_selected_number);
            gifIcon = itemView.findViewById(R.id.gif_icon);
        }
    }


    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_image_choose_rv_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * A missing item or one with an empty image id returns early, so a recycled holder keeps
     * whatever it showed before.
     */
    public void bindItem(final PhotoAdapter.ViewHolder holder, final int i) {
        final PhotoImageItem item = (PhotoImageItem) getItem(i);
        if (item == null || StringUtils.isEmpty(item.getImageId())) {
            return;
        }

        holder.image.setImageWidth(100);
        holder.image.setImageHeight(100);
        holder.numberLayout.setVisibility(View.VISIBLE);
        // Both badge states are set on every bind because holders are recycled. Without the else
        // branch, a reused view would keep the previous item's selected badge.
        if(selectedImages.containsKey(item.getImageId())){
            holder.numberText.setBackgroundResource(R.drawable.icon_selected);
        }else{
            holder.numberText.setBackgroundResource(R.drawable.icon_no_selected);
        }
        //对于GIF图片，显示“GIF”小图标
        holder.gifIcon.setVisibility(BitmapUtils.isGif(item.getImagePath()) ? View.VISIBLE : View.GONE);

        holder.numberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the badge toggles the selection. Deselecting always succeeds. Selecting
                // is refused with a toast once the map holds maxSelect entries: with maxSelect 9
                // and 9 chosen, the map stays at 9.
                if(selectedImages.containsKey(item.getImageId())){
                    selectedImages.remove(item.getImageId());
                    holder.numberText.setBackgroundResource(R.drawable.icon_no_selected);
                }else if (selectedImages.size() >= maxSelect) {
                    ToastUtil.showShortToastWithContext(activity, String.format(activity.getResources().getString(R.string.a_00008), maxSelect+""));
                } else {
                    selectedImages.put(item.getImageId(), item);
                    holder.numberText.setBackgroundResource(R.drawable.icon_selected);
                }
                // This runs in every branch, including the refused one, so the listener also
                // receives an unchanged map.
                listener.onSelectionChanged(selectedImages);
            }
        });

        //点击图片直接进入大图查看页来进行选择
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the full-size viewer at this position with the whole list, the current
                // selection and the limit. The result returns to the activity under request code
                // 100.
                if (images != null && images.size() > 0) {
                    Intent intent = new Intent(activity, SelectMultiBigImageActivity.class);
                    intent.putExtra("FILE_DIR", Constants.FILE_DIR);
                    intent.putExtra("curr_img_index", i);
                    intent.putExtra("multi_images", images);
                    intent.putExtra("select_album_cache_key", selectedImages);
                    intent.putExtra("max_select", maxSelect);
                    activity.startActivityForResult(intent, 100);
                }
            }

        });
        ImageLoaderHelper.getInstance().displayImageSimple(item.getImagePath(), holder.image);


    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public Object getItem(int i) {
        if (images != null) {
            // Returns null past the end of the list or when no list is set.
            return (i < images.size() ? images.get(i) : null);
        } else {
            return null;
        }
    }

    public interface SelectionListener {

        void onSelectionChanged(HashMap<String, PhotoImageItem> selected);

    }

}
