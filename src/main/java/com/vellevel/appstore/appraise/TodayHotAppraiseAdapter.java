/*
 * Binds hot game appraisals into a list with two row layouts, view types 1 and 2, which share one
 * binding path. convert hands each row to bindAppraise, which fills author, content, vote state,
 * rating and game info, then uses bindContent for the expandable text and bindGameTags for the tag
 * strip. Because rows are recycled, each branch resets the views it does not fill, and the expand
 * state is kept on the Appraise model. Row taps and taps on the content text both end in
 * onItemClick, which looks the item up in the list given at construction and opens the appraisal
 * detail screen.
 */
package com.vellevel.appstore.appraise;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.ExpandableTextView;
import com.evmebex.widgets.FlowLayout;
import com.vellevel.appstore.R;
import com.vellevel.appstore.adapter.QuickAdapter;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.appraise.action.AppraiseVoteBinder;
import com.vellevel.appstore.appraise.action.VoteListener;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.LinkBinder;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.games.entity.GameTags;
import com.vellevel.appstore.utils.Navigator;

import java.util.List;

public class TodayHotAppraiseAdapter extends BaseMultiItemQuickAdapter<Appraise, QuickAdapter.QuickViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    protected Context context;
    /**
     * Same list handed to the base adapter; onItemClick reads rows from it by position.
     */
    protected List<Appraise> appraises;
    /**
     * Page label sent with vote calls; when it is null or empty, bindAppraise sends "今日热评内页"
     * instead.
     */
    private String sourcePage;

    @Override
    protected void convert(QuickAdapter.QuickViewHolder holder, Appraise appraise) {
        bindAppraise(holder, appraise);
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    /**
     * Leaves context and appraises unset and registers no view types or click listener; only the
     * two-argument constructor does those.
     */
    public TodayHotAppraiseAdapter(List<Appraise> data) {
        super(data);
    }

    public TodayHotAppraiseAdapter(Context context, List<Appraise> data) {
        super(data);
        this.context = context;
        this.appraises = data;
        // Both types bind the same way in bindAppraise and differ only in layout.
        addItemType(1, R.layout.item_comment_app_mobile);
        addItemType(2, R.layout.item_comment_app_steam);
        // The adapter listens to its own row clicks, so row taps go to onItemClick below.
        setOnItemClickListener(this);
    }


    protected void bindAppraise(QuickAdapter.QuickViewHolder holder, final Appraise appraise) {
        if (appraise == null) return;
        // Only types 1 and 2 are bound; any other view type leaves the row as inflated.
        switch (holder.getItemViewType()) {
            case 1:
            case 2:
                // 绑定用户头像及姓名
                LinkBinder.bindImageWithLink(context, holder.findCircleImageView(R.id.civAvatar), appraise.getUserAvatar(), appraise.getUserId());
                LinkBinder.bindTextWithLink(context, holder.findTextView(R.id.tvName), appraise.getNickName(), appraise.getUserId());
                bindContent(holder, appraise);

                // 1 marks the up icon and colours the count with the primary colour, 2 marks the
                // down icon with the secondary colour, and any other value clears both so a
                // recycled row keeps no old vote state.
                if (appraise.getUpAndDown() == 1) {

                    holder.findImageView(R.id.ivUp).setImageResource(R.drawable.icon_moment_up_select);
                    holder.findImageView(R.id.ivDown).setImageResource(R.drawable.icon_moment_down_noselect);
                    holder.findTextView(R.id.tvAttitudeNum).setTextColor(ResUtil.getColor(R.color.style_primary_color2));
                } else if (appraise.getUpAndDown() == 2) {
                    holder.findImageView(R.id.ivUp).setImageResource(R.drawable.icon_moment_up_noselect);
                    holder.findImageView(R.id.ivDown).setImageResource(R.drawable.icon_moment_down_select);
                    holder.findTextView(R.id.tvAttitudeNum).setTextColor(ResUtil.getColor(R.color.style_secondary_color2));
                } else {
                    holder.findImageView(R.id.ivUp).setImageResource(R.drawable.icon_moment_up_noselect);
                    holder.findImageView(R.id.ivDown).setImageResource(R.drawable.icon_moment_down_noselect);
                    holder.findTextView(R.id.tvAttitudeNum).setTextColor(ResUtil.getColor(R.color.black3));
                }

                if (appraise.isShowPhone()) {
                    holder.findTextView(R.id.tvPhone).setText(appraise.getPhone());
                } else {
                    // Cleared so a recycled row does not show an earlier phone number.
                    holder.findTextView(R.id.tvPhone).setText("");
                }
                holder.findTextView(R.id.tvAttitudeNum).setText(appraise.getDisplayUp());
                // Score is halved for the bar: a score of 7 shows 3.5 stars.
                holder.findRatingBar(R.id.ratingBar).setRating(appraise.getScore() / 2.0f);
                holder.getView(R.id.ll_avatar).setOnClickListener(v -> Navigator.openUserInfo(context, appraise.getUserId()));
                TextView tvCommentNum = holder.findTextView(R.id.tvCommentNum);
                tvCommentNum.setText(String.valueOf(appraise.getDisplayReply()));
                // 绑定游戏信息
                if (context != null) {
                    GameEntity gameEntity = appraise.getGame();
                    if (gameEntity != null) {
                        ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(
                                gameEntity.getIcon(),
                                holder.findCircleImageView(R.id.civAppIcon));
                        holder.findTextView(R.id.tvAppName).setText(gameEntity.getName());
                        FlowLayout flowLayout = holder.getView(R.id.flow_game);
                        TextView tvScore = holder.findTextView(R.id.tvScore);
                        bindGameTags(gameEntity.getTags(),flowLayout);
                        // A zero game score is drawn grey at 11sp with the score icon hidden; any
                        // other score is blue at 14sp with the icon shown. Both sizes are resolved
                        // to pixels, hence COMPLEX_UNIT_PX.
                        if (gameEntity.getScore() == 0) {
                            tvScore.setTextColor(ResUtil.getColor(R.color.color_cccccc));
                            tvScore.setText(StringUtils.getSource(gameEntity.getScore()));
                            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_11sp));
                            holder.findImageView(R.id.ivScore).setVisibility(View.INVISIBLE);
                        } else {
                            tvScore.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                            tvScore.setText(StringUtils.getSource(gameEntity.getScore()));
                            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_14sp));
                            holder.findImageView(R.id.ivScore).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // No game: clear icon, name and score and hide the tags, so a recycled row
                        // shows nothing from its previous item.
                        holder.findCircleImageView(R.id.civAppIcon).setImageDrawable(null);
                        holder.findTextView(R.id.tvAppName).setText("");
                        holder.findTextView(R.id.tvScore).setText("");
                        holder.findImageView(R.id.ivScore).setVisibility(View.INVISIBLE);
                        FlowLayout flowLayout = holder.getView(R.id.flow_game);
                        bindGameTags(null, flowLayout);
                    }
                    // Voting is bound only when the game has an id; otherwise the up and down
                    // icons keep just the state set above. The listener ignores the result.
                    if ((gameEntity != null && !StringUtils.isEmpty(gameEntity.getId())))
                        AppraiseVoteBinder.bindAppraiseVote(context, appraise, holder.findTextView(R.id.tvAttitudeNum), gameEntity.getId(), appraise.getCommentId(), holder.findImageView(R.id.ivUp), holder.findImageView(R.id.ivDown), "游戏评价", StringUtils.isEmpty(sourcePage)?"今日热评内页":sourcePage, new VoteListener() {
                            @Override
                            public void onVoteResult(boolean success, String msg, int upOrDown) {
                            }
                        });
                    holder.getView(R.id.layoutAppInfoBar).setOnClickListener(v -> {
                        // Re-reads the game at click time and does nothing when it has no id.
                        if (appraise.getGame() != null && !StringUtils.isEmpty(appraise.getGame().getId())) {
                            Navigator.openGameDetail(context, appraise.getGame().getId(), appraise.getGame()
                                    .getName(), "好评", 0);
                        }
                    });
                }


                break;
        }
    }

    /**
     * Sets up the collapsible body text and keeps its expand state on the Appraise, since the view
     * is reused for other items as the list scrolls.
     */
    private void bindContent(QuickAdapter.QuickViewHolder holder, final Appraise appraise) {
        ExpandableTextView expandableTextView = (ExpandableTextView) holder.getView(R.id.layoutContent);
        expandableTextView.setExpandRec(R.string.a_10003);
        expandableTextView.setCollapseRec(R.string.a_10004);
        expandableTextView.setText(appraise.getContent());

        // Restore the state stored on the model rather than whatever the recycled view last
        // showed.
        if (appraise.isExpanded()) {
            expandableTextView.expand();
        } else {
            expandableTextView.collapse();
        }

        expandableTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                appraise.setExpanded(isExpanded);
            }

            @Override
            public void onContextClickListener(View view) {
                // A negative adapter position means the holder is no longer bound, so the click is
                // dropped; otherwise the header count is subtracted so the position indexes the
                // data list.
                if (holder.getAdapterPosition() < 0) return;
                onItemClick(TodayHotAppraiseAdapter.this, holder.getView(holder.getAdapterPosition()), holder.getAdapterPosition() - getHeaderLayoutCount());
            }
        });
    }

    /**
     * Resolves the tapped appraisal and opens its detail screen. A position at or past the list
     * size yields no appraisal, e.g. position 5 with 3 items, and the detail screen is still
     * opened with null comment id, game id and name.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        String commentId = null;
        String gameId = null;
        int outSize = appraises.size();
        Appraise appraise = null;
        if (!appraises.isEmpty() && position < outSize) {
            appraise = appraises.get(position);
        }

        if (appraise != null && !StringUtils.isEmpty(appraise.getCommentId())) {
            commentId = appraise.getCommentId();
        }

        // gameId stays null when the game is missing or its id is empty, while gameName is taken
        // whenever a game exists.
        if (appraise != null && appraise.getGame() != null && !StringUtils.isEmpty(appraise.getGame().getId())) {
            gameId = appraise.getGame().getId();
        }
        String gameName = null;
        if (appraise != null && appraise.getGame() != null) {
            gameName = appraise.getGame().getName();
        }
        Navigator.openAppraiseDetail(context, position, 10001, gameId, commentId, TodayHotAppraiseActivity.class, "好评内页", gameName);
    }

    /**
     * Fills the tag strip with one inflated TextView per tag. A null or empty list hides the
     * strip; a null strip is ignored.
     */
    private void bindGameTags(List<GameTags> tags, FlowLayout flowLayout) {
        if (flowLayout == null) return;
        if(tags == null || tags.isEmpty()) {
            flowLayout.setVisibility(View.GONE);
            return;
        }
        flowLayout.setVisibility(View.VISIBLE);
        // Drop the tags of the item this view showed before adding the new ones.
        flowLayout.removeAllViews();
        TextView tvTag;
        GameTags gameTags;
        int tagSize = tags.size();
        for(int i = 0 ; i < tagSize ; i++) {
            gameTags = tags.get(i);
            // Inflated with attachToRoot false so the layout params come from the flow layout, and
            // addView then attaches it.
            tvTag = (TextView) LayoutInflater.from(mContext).inflate(R.layout.game_list_tag_layout, flowLayout, false);
            tvTag.setText(gameTags.getTagName());
            flowLayout.addView(tvTag);
        }
    }
}
