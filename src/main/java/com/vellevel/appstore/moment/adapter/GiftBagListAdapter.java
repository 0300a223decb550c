/*
 * Renders gift bag rows with a name, a progress bar, and a description that collapses to two lines
 * behind a "more" toggle. Each row also has a receive button whose look and clickability depend on
 * the bag's receive flag and its percentage. The constructor passes no list, so data reaches the
 * base adapter later. Clicks on an enabled receive button go to the adapter's child click
 * listener, which the owner supplies.
 */
package com.vellevel.appstore.moment.adapter;

import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.ResUtil;
import com.vellevel.appstore.R;
import com.vellevel.appstore.moment.entity.GiftBagBean;

public class GiftBagListAdapter extends BaseQuickAdapter<GiftBagBean, BaseViewHolder> {

    public GiftBagListAdapter() {
        super(R.layout.gift_bag_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftBagBean item) {
        bindGiftBag(helper, item);
    }

    protected void bindGiftBag(BaseViewHolder helper, GiftBagBean giftBagBeanBean) {
        helper.setText(R.id.tv_gift_bag_name, giftBagBeanBean.getName());
        // The same percentage feeds this bar and the receive button rule below, where a value of
        // 100 disables the button.
        helper.setProgress(R.id.progress_bar, giftBagBeanBean.getPercentage());
        helper.setText(R.id.tv_gift_bag_content, giftBagBeanBean.getDescribe());

        setupDescExpand(helper);

        setupReceiveButton(helper, giftBagBeanBean);
    }


    /**
     * The line count is only known after layout, so it is read in a one-shot pre-draw listener
     * rather than right after the text is set.
     */
    private void setupDescExpand(BaseViewHolder helper) {
        int position = helper.getAdapterPosition();
        final TextView contentView = helper.getView(R.id.tv_gift_bag_content);
        // The row at adapter position 0 skips this measurement. It keeps whatever max lines and
        // toggle visibility its view already has.
        if (position > 0) {
            contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes it run once per bind. If it stayed
                    // registered it would run before every draw.
                    contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int lineCount = contentView.getLineCount();
                    // Three or more lines clamp the text to two and show the tv_more_desc toggle.
                    // Two or fewer lines hide the toggle.
                    if (lineCount > 2) {
                        contentView.setMaxLines(2);
                        helper.setGone(R.id.tv_more_desc, true);
                    } else {
                        helper.setGone(R.id.tv_more_desc, false);
                    }
                    // Returning false cancels this draw pass, so the next frame is drawn with the
                    // new line limit and toggle visibility.
                    return false;
                }
            });
        }
        // Tapping the toggle hides it and lifts the line limit, which shows the whole description.
        helper.getView(R.id.tv_more_desc).setOnClickListener(view -> {
            helper.setGone(R.id.tv_more_desc, false);
            contentView.setMaxLines(Integer.MAX_VALUE);
        });
    }

    private void setupReceiveButton(BaseViewHolder helper, GiftBagBean giftBagBeanBean) {
        int receive = giftBagBeanBean.getReceive();
        int percentage = giftBagBeanBean.getPercentage();
        TextView tvReceive = helper.getView(R.id.tv_gift_bag_receive);
        // receive 1 gives the a_4069 state, which stays clickable. Otherwise the button is the
        // clickable a_4066 state unless percentage is 100 or receive is 2. For example, receive 0
        // at 40 percent is clickable, while receive 0 at 100 percent, or receive 2 at any
        // percentage, falls to the a_4067 state.
        if (receive == 1) {
            tvReceive.setBackgroundResource(R.drawable.bg_gift_bag_button_bg);
            tvReceive.setTextColor(ResUtil.getColor(R.color.color_bf));
            tvReceive.setText(ResUtil.getString(R.string.a_4069));
            helper.addOnClickListener(R.id.tv_gift_bag_receive);
        } else if (percentage != 100 && receive != 2) {
            tvReceive.setBackgroundResource(R.drawable.bg_download_button_bg);
            tvReceive.setTextColor(ResUtil.getColor(R.color.color_4697FA));
            tvReceive.setText(ResUtil.getString(R.string.a_4066));
            helper.addOnClickListener(R.id.tv_gift_bag_receive);
        } else {
            tvReceive.setBackgroundResource(R.drawable.bg_gift_bag_button_bg);
            tvReceive.setTextColor(ResUtil.getColor(R.color.color_bf));
            tvReceive.setText(ResUtil.getString(R.string.a_4067));
            // Clearing the listener drops a click handler that an earlier bind of this recycled
            // holder may have attached.
            tvReceive.setOnClickListener(null);
        }
    }
}
