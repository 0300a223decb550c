/*
 * Renders one grid cell per ShareItem: a logo, a title and the item's click listener. The cell
 * height, logo height and logo padding come from the constructor and are applied once, when a view
 * holder is created. A null entry in the list becomes an invisible placeholder cell with no click
 * handling.
 */
package com.vellevel.appstore.share.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.share.ShareItem;

import java.util.List;

public class ShareItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ShareItem> items;
    /**
     * Cell height in pixels, set on each cell's root layout.
     */
    private int itemHeight;
    private int logoHeight;
    /**
     * Top padding above the logo. The logo view's height grows by the same amount, so the image
     * area keeps logoHeight.
     */
    private int logoPadding;

    public ShareItemAdapter(Context context, List<ShareItem> items, int itemHeight, int logoHeight, int logoPad) {
        this.context = context;
        this.items = items;
        this.itemHeight = itemHeight;
        this.logoHeight = logoHeight;
        this.logoPadding = logoPad;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == items ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only makes ShareItemViewHolder instances.
        bindHolder((ShareItemViewHolder) holder, position);
    }

    public ShareItemViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_share_item, parent, false);
        return new ShareItemViewHolder(view);
    }

    public void bindHolder(ShareItemViewHolder holder, int position) {

        ShareItem item = items.get(position);
        // Clearing the listener and tag stops a recycled holder from keeping the previous item's
        // click behaviour.
        if (null == item) {
            holder.platformLogo.setVisibility(View.INVISIBLE);
            holder.platformName.setVisibility(View.INVISIBLE);
            holder.itemLayout.setOnClickListener(null);
            holder.itemLayout.setTag(null);
        } else {
            holder.platformLogo.setVisibility(View.VISIBLE);
            holder.platformName.setVisibility(View.VISIBLE);
            holder.itemLayout.setOnClickListener(item.clickListener);
            // Stores the item as the tag of the view that receives the click.
            holder.itemLayout.setTag(item);
            // The logo source is tried in order: the item's bitmap, then item.text loaded as an
            // image address through ImageLoaderHelper, and otherwise it is cleared so an old image
            // does not stay.
            if (null != item.bitmap) {
                holder.platformLogo.setImageBitmap(item.bitmap);
            } else if(!StringUtils.isEmpty(item.text)){
                ImageLoaderHelper.getInstance().displayImageWithDefaults(item.text,holder.platformLogo,0,0);
            }else{
                holder.platformLogo.setImageBitmap(null);
            }
            if (null != item.title) {
                holder.platformName.setText(item.title);
            } else {
                holder.platformName.setText("");
            }
        }
    }

    class ShareItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        ImageView platformLogo;
        TextView platformName;

        public ShareItemViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.share_item_layout);
            itemLayout.getLayoutParams().height = itemHeight;

            platformLogo = itemView.findViewById(R.id.platform_logo);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) platformLogo.getLayoutParams();
            // For example, a logoHeight of 76 and a logoPadding of 20 give a 96px view with 20px
            // of top padding.
            params.height = logoHeight + logoPadding;
            platformLogo.setPadding(0, logoPadding, 0, 0);
            platformName = itemView.findViewById(R.id.platform_name);
        }
    }
}
