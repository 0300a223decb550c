/*
 * Binds medal tiles that show the medal icon and a label of name and level. Tapping the icon opens
 * the shared medal screen with the user's medal id and the medal id.
 */
package com.vellevel.appstore.me.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.image.ImageLoaderHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.share.bean.ShareMedalDetail;
import com.vellevel.appstore.utils.Navigator;

import java.util.List;

public class MedalListAdapter extends BaseQuickAdapter<ShareMedalDetail, BaseViewHolder> {

    /**
     * Used only for navigation on icon taps.
     */
    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, ShareMedalDetail item) {
        convertMedal(helper, item);
    }

    public MedalListAdapter(Context context, List<ShareMedalDetail> list) {
        super(R.layout.item_medal_list, list);
        this.context = context;
    }

    protected void convertMedal(BaseViewHolder holder, final ShareMedalDetail medal) {
        ImageView ivMedal = holder.getView(R.id.iv_medal);
        TextView tvMedalName = holder.getView(R.id.tv_medal_name);

        ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(medal.getMedalIcon(), ivMedal);
        // Concatenates with no space before the level, so a medal "Star" at level 3 reads
        // "StarLv.3".
        tvMedalName.setText(medal.getMedalName() + "Lv." + medal.getMedalLevel());

        ivMedal.setOnClickListener((v) -> Navigator.openShareUserMedal(context, medal.getUserMedalId(), medal.getMedalId()));
    }

}
