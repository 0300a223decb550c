/*
 * Lists search history rows (type 0) and suggestion rows (type 1) under a header of hot-search
 * tags, with a footer that clears the history. The history is stored in preferences under
 * "searchHistory". Deleting a row updates the list at once, then saves up to 20 remaining texts in
 * the background, and removes the footer and history title once the list is empty. The hidden flag
 * hides the hot-search title and tags whenever the header is bound or updated.
 */
package com.vellevel.appstore.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.adapter.MultiItemQuickAdapter;
import com.vellevel.appstore.adapter.QuickAdapter;
import com.vellevel.appstore.search.bean.SearchingDataBean;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import me.gujun.android.taggroup.TagGroup;

public class SearchingAdapter extends MultiItemQuickAdapter {
    private Context context;
    /**
     * The same list handed to the super constructor, so removing from or clearing it here changes
     * the adapter's data.
     */
    private List<SearchingDataBean> searchData;
    /**
     * Read only while the header is being bound or updated, so setHidden by itself does not change
     * what is on screen.
     */
    private boolean hidden = false;
    TagGroup.OnTagClickListener tagClickListener;

    public SearchingAdapter(Context context, List<SearchingDataBean> data, TagGroup.OnTagClickListener tagClickListener) {
        super(data);
        addItemType(0, R.layout.item_search_history);
        addItemType(1, R.layout.item_search_suggest);
        this.context = context;
        this.searchData = data;
        this.tagClickListener = tagClickListener;
    }

    public void setHidden(boolean isHidden) {
        hidden = isHidden;
    }

    /**
     * Binds the hot search words into the header (no-op until the header view is added).
     */
    public void setHotWords(List<String> hotWords) {
        bindHeader(hotWords);
    }

    /**
     * 更新头布局状态
     */
    public void updateHeaderVisibility(boolean showHistory) {

        // Without a header layout this does nothing. The header holder is created lazily from it
        // and then reused.
        if (getHeaderLayout() != null) {
            if (headerHolder == null) {
                headerHolder = new MultiItemQuickAdapter.HeaderViewHolder(getHeaderLayout());
            }
            headerHolder.getView(R.id.tvSearchHistoryTitle).setVisibility(showHistory ? View.VISIBLE : View.GONE);
            TagGroup tagGroup = (TagGroup) headerHolder.getView(R.id.tagGroup);
            TextView hot_search = (TextView) headerHolder.getView(R.id.tvHotSearch);
            if (hidden) {
                tagGroup.setVisibility(View.GONE);
                hot_search.setVisibility(View.GONE);
            } else {
                tagGroup.setVisibility(View.VISIBLE);
                hot_search.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The header item must be a List<String> of hot words; anything else fails the cast.
     */
    @Override
    protected void convertHeader(HeaderViewHolder holder, Object item) {
        bindHotSearchHeader(holder, (List<String>) item);
    }

    protected void bindHotSearchHeader(HeaderViewHolder holder, List<String> hotData) {
        final TagGroup tagGroup = (TagGroup) holder.getView(R.id.tagGroup);
        TextView hot_search = (TextView) holder.getView(R.id.tvHotSearch);
        //隐藏布局时，隐藏热门搜索和热门搜索列表
        if (hidden) {
            tagGroup.setVisibility(View.GONE);
            hot_search.setVisibility(View.GONE);
        } else {
            tagGroup.setVisibility(View.VISIBLE);
            hot_search.setVisibility(View.VISIBLE);
        }

        // An empty or null hot list hides the whole header view. Otherwise the tags are set and
        // taps are forwarded only when the tag text is non-empty.
        if (hotData != null && hotData.size() > 0) {
            holder.itemView.setVisibility(View.VISIBLE);
            if (tagGroup != null) {
                tagGroup.setTags(hotData);
                tagGroup.setOnTagClickListener(tag -> {
                    if (tagClickListener != null && !StringUtils.isEmpty(tag))
                        tagClickListener.onTagClick(tag);
                });
            }
            // The history title is shown only when the list has at least one row.
            updateHeaderVisibility(searchData != null && searchData.size() > 0);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void convertFooter(FooterViewHolder holder, Object item) {
        // Clearing nulls the stored history without waiting, removes the footer, empties the
        // shared list in place, rebinds it and hides the history title.
        if (holder.getView(R.id.clear) != null) {
            holder.getView(R.id.clear).setOnClickListener(v->{
                PreferenceHelper.saveStringSetAsync(context, "searchHistory", null);
                removeAllFooterView();
                if (searchData != null) searchData.clear();
                setNewData(searchData);
                updateHeaderVisibility(false);
            });
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Every holder must be a QuickAdapter.QuickViewHolder and every item a SearchingDataBean,
        // or these casts fail.
        bindItem((QuickAdapter.QuickViewHolder) holder, (SearchingDataBean) item);
    }

    protected void bindItem(final QuickAdapter.QuickViewHolder holder, final SearchingDataBean bean) {

        if (bean == null) {
            return;
        }
        // Type 1 rows only show the text. Any other type is bound as a history row with a clock
        // icon and a delete button.
        switch (holder.getItemViewType()) {
            case 1:
                holder.findTextView(R.id.tvName).setText(StringUtils.isEmpty(bean.getText()) ? "" : bean.getText());
                break;
            default:
                holder.findTextView(R.id.tvName).setText(StringUtils.isEmpty(bean.getText()) ? "" : bean.getText());
                holder.getView(R.id.ivHistoryClock).setVisibility(View.VISIBLE);
                holder.getView(R.id.ivDelete).setVisibility(View.VISIBLE);
                holder.getView(R.id.ivDelete).setOnClickListener(v->{
                    // Removal uses equals on the bean. The holder's adapter position already
                    // includes the header, so it is the right index to notify.
                    searchData.remove(bean);
                    notifyItemRemoved(holder.getAdapterPosition());
                    //保存最新的搜索历史
                    final List<SearchingDataBean> snapshot = searchData == null ? null : new ArrayList<>(searchData);
                    // context must implement LifecycleProvider, or this cast fails.
                    RxUtils.io((LifecycleProvider) context, new RxUtils.RxSimpleTask() {
                        @Override
                        public Object doSth(Object... params) {
                            Set<String> datas = new LinkedHashSet<>();

                            if (snapshot != null) {
                                int size = snapshot.size();
                                //一共保存20条搜索词
                                int saveSize = size < 20 ? size : 20;
                                for (int i = 0; i < saveSize; i++) {
                                    SearchingDataBean tmp = snapshot.get(i);
                                    if (tmp != null && !StringUtils.isEmpty(tmp.getText())) {
                                        datas.add(tmp.getText().trim());
                                    }
                                }
                            }

                            PreferenceHelper.saveString(mContext, "searchHistory", new Gson().toJson(datas));
                            return super.doSth(params);
                        }

                        @Override
                        public void onNext(Object object) {
                            // Once the list is empty, the footer and the history title are removed
                            // too, leaving only the hot-search part.
                            if (searchData != null && searchData.size() <= 0) {
                                removeAllFooterView();
                                updateHeaderVisibility(false);
                            }
                        }
                    });


                });
                break;

        }
    }

    @Override
    public int addFooterView(View footerView) {
        // The empty listener makes the footer clickable, so taps on it are consumed with no
        // action.
        footerView.setOnClickListener(v -> {
            //do nothing
        });
        return super.addFooterView(footerView);
    }
}
