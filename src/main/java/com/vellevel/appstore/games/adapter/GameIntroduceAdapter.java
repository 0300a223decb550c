/*
 * Shows a game's introduction as a list of text items (type 0) and image items (type 1). The list
 * starts collapsed to a few rows and expands on toggleExpand. getItemCount reports only
 * visibleCount items, so collapsing hides trailing rows. The first text view bound is kept in
 * introTextView and limited to five lines while collapsed. bindIntroduce counts text and image
 * binds and, while collapsed, calls refreshExpandState, which picks the collapsed count and
 * reports the collapse to the ExpendListener; toggleExpand resets the counters and rebinds every
 * row.
 */
package com.vellevel.appstore.games.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.adapter.QuickAdapter;
import com.vellevel.appstore.games.entity.IntroduceBean;
import com.vellevel.appstore.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

public class GameIntroduceAdapter extends BaseMultiItemQuickAdapter {
    /**
     * These are bind counters, not data counts: each rises on every bind of its item type and is
     * reset only in toggleExpand.
     */
    private int imageItemCount;
    private int textItemCount;
    private int collapsedCount = 2; // 收起时默认显示条数
    private boolean expanded;
    /**
     * The number of rows the list reports; getItemCount caps it at the data size.
     */
    private int visibleCount;
    private int collapsedLineLimit = 5; // 收起时最大行数
    private TextView introTextView;
    private List<IntroduceBean> introduceItems;
    private ExpendListener expendListener;


    public GameIntroduceAdapter(@Nullable List data) {
        super(data);
        this.introduceItems = data;
        this.visibleCount = collapsedCount; // 默认显示前两条
        this.expanded = false; // 初始收起

        addItemType(0, R.layout.item_introduce_txt);
        addItemType(1, R.layout.item_introduce_img);
    }

    /**
     * The adapter is raw-typed, so the holder type can't be read from its generics: convert needs
     * QuickAdapter.QuickViewHolder holders.
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new QuickAdapter.QuickViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        // createBaseViewHolder makes every holder a QuickAdapter.QuickViewHolder.
        bindIntroduce((QuickAdapter.QuickViewHolder) holder, (IntroduceBean) o);
    }

    protected void bindIntroduce(QuickAdapter.QuickViewHolder holder, IntroduceBean item) {
        if (item == null) return;
        switch (item.getItemType()) {
            case 0:
                textItemCount++;
                if (textItemCount == 1) {
                    // Only the first text item bound since the last reset becomes introTextView,
                    // the view whose line count is limited.
                    introTextView = holder.findTextView(R.id.tv_game_content);
                }
                // Literal backslash-n sequences in the content become real line breaks.
                holder.setText(R.id.tv_game_content, StringUtils.isEmpty(item.getContent()) ? "" : item.getContent().replace("\\n", "\n"));
                break;

            case 1:
                imageItemCount++;
                ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(item.getContent(), holder.findImageView(R.id.iv_game_icon));
                holder.getView(R.id.iv_game_icon).setOnClickListener(v -> {
                    List<IntroduceBean> lists = (List<IntroduceBean>) getData();
                    if (lists != null) {
                        // The clicked item is looked up by adapter position at tap time, and the
                        // viewer receives every image url in data order.
                        IntroduceBean game = lists.get(holder.getAdapterPosition());
                        if (game != null) {
                            ArrayList<String> picUrls = collectImageUrls(lists);
                            if (picUrls != null && picUrls.size() > 0) {
                                for (int i = 0; i < picUrls.size(); i++) {
                                    // The viewer opens once, at the index of the first matching
                                    // URL.
                                    if (picUrls.get(i).equals(game.getContent())) {
                                        Navigator.showBigImages((Activity) mContext, i, picUrls);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                break;
        }
        if (!isExpanded()) {
            refreshExpandState();
        }
    }

    private void refreshExpandState() {
        // Exactly two image binds and no text bind collapse the list to a single row.
        if (imageItemCount == 2 && textItemCount == 0) {
            collapsedCount = 1;
            visibleCount = 1;
            setExpanded(false);
            if (expendListener != null) {
                expendListener.onExpend(false);
            }

        } else {
            collapsedCount = 2;
            visibleCount = 2;
            if (introTextView == null) return;

            // The line limit is lifted first so getLineCount measures the whole text before the
            // clamp decision.
            introTextView.setMaxLines(Integer.MAX_VALUE);
            introTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener is removed at once so the check runs only for the next draw;
                    // returning false cancels that draw pass.
                    introTextView.getViewTreeObserver().removeOnPreDrawListener(this);

                    // e.g. a 7-line intro is clamped to 5 lines and the list drops to one row.
                    if (introTextView.getLineCount() >= collapsedLineLimit) {
                        introTextView.setMaxLines(collapsedLineLimit);

                        //修改对应数量
                        collapsedCount = 1;
                        visibleCount = 1;

                        setExpanded(false);
                        if (expendListener != null) {
                            expendListener.onExpend(false);
                        }
                    }
                    return false;
                }
            });
        }
        // With more than two items, the collapse is reported on every call, whichever branch ran
        // above.
        if (introduceItems.size() > 2) {
            setExpanded(false);
            if (expendListener != null) {
                expendListener.onExpend(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // e.g. 5 items collapsed at 2 report 2 rows and report 5 when expanded; a null or empty
        // list reports 0.
        return Math.min(visibleCount, introduceItems != null ? introduceItems.size() : 0);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Sets visibleCount to all items or to the collapsed count, then applies the matching line
     * limit.
     */
    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (expanded) {
            visibleCount = introduceItems.size();
        } else {
            visibleCount = collapsedCount;
        }
        applyMaxLines();
    }

    /**
     * The counters are reset because notifyDataSetChanged rebinds the rows, which counts them
     * again.
     */
    public void toggleExpand() {
        textItemCount = 0;
        imageItemCount = 0;
        if (!expanded) {
            visibleCount = introduceItems.size();
        } else {
            visibleCount = collapsedCount;
        }
        expanded = !expanded;
        applyMaxLines();
        notifyDataSetChanged();
    }

    private void applyMaxLines() {
        if (introTextView != null) {
            if (expanded) {
                introTextView.setMaxLines(Integer.MAX_VALUE);
            } else {
                // Collapsed text is limited to 5 lines, the same value as collapsedLineLimit.
                introTextView.setMaxLines(5);
            }
        }
    }

    public void setExpendListener(ExpendListener expendListener) {
        this.expendListener = expendListener;
    }

    /**
     * An image item's content is its url; urls are gathered in data order and text items are
     * skipped.
     */
    private ArrayList<String> collectImageUrls(List<IntroduceBean> list) {
        ArrayList<String> picList = new ArrayList<>();
        for (IntroduceBean introduceBean : list) {
            if (introduceBean.getItemType() == 1) {
                picList.add(introduceBean.getContent());
            }
        }
        return picList;
    }

    /**
     * Called with false when refreshExpandState settles on the collapsed state.
     */
    public interface ExpendListener {
        void onExpend(boolean isExpend);
    }
}
