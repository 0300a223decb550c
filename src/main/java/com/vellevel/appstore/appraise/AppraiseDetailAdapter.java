/*
 * Binds an appraise detail list: a header row that shows one Appraise (author, scores, vote state,
 * linked game and reply count) and one row for each Reply below it. The header binding stores the
 * Appraise in a field, and reply binding reads that field for the game id when wiring reply votes,
 * so reply votes are only wired once a header with a game has been bound. Vote results from the
 * header go to the listener set through setActionListener. Each reply row has a popup menu whose
 * delete item sends a delete request; on success it removes the reply from the kept list, notifies
 * the adapter and tells the hosting activity.
 */
package com.vellevel.appstore.appraise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.LoadingObserver;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.image.ImageLoaderHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.adapter.QuickAdapter;
import com.vellevel.appstore.appraise.action.AppraiseVoteBinder;
import com.vellevel.appstore.appraise.action.VoteListener;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.appraise.bean.Reply;
import com.vellevel.appstore.appraise.repository.AppraiseRepository;
import com.vellevel.appstore.common.LinkBinder;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.games.activity.GameDetailActivity;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.me.activity.UserInfoActivity;
import com.vellevel.appstore.systemmsg.activity.SystemMessageActivity;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.OptionDialogHelper;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

/**
 * The rows use layout item_comment_detai_1; header data arrives through the convertHeader override
 * and list items through the convert override.
 */
public class AppraiseDetailAdapter extends QuickAdapter {
    private Context context;
    /**
     * Null until a non-null header is bound; bindReply needs it for the game id used in reply
     * votes.
     */
    private Appraise appraise;
    /**
     * The list handed to the superclass constructor, kept so the delete callback can remove an
     * entry from it.
     */
    private List<Reply> replies;
    private VoteListener actionListener;
    /**
     * Class name of the screen that opened this one; it decides what a tap on the game card does,
     * and null is replaced by GameDetailActivity's name on the first tap.
     */
    private String pageSource;

    public AppraiseDetailAdapter(Context context, List<Reply> commonEntities, String pageSource) {
        super(R.layout.item_comment_detai_1, commonEntities);
        this.context = context;
        this.replies = commonEntities;
        this.pageSource = pageSource;

    }

    /**
     * May stay null, in which case header vote results are dropped.
     */
    public void setActionListener(VoteListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Updates only the reply-count text of the inherited headerHolder without rebinding the rest
     * of the header, and does nothing when context is null.
     */
    public void updateReplyCount(Appraise appraise) {
        if (context != null) {
            headerHolder.findTextView(R.id.tvComnentAllNum).setText(ResUtil.getString(context, R.string.a_0011, appraise.getDisplayReply()));
        }
    }

    @Override
    public int addHeaderView(View view) {
        return super.addHeaderView(view);
    }

    @Override
    protected void convertHeader(HeaderViewHolder holder, Object o) {
        // The header data must be an Appraise, or the cast throws ClassCastException; a null
        // passes the cast and is ignored by bindHeader.
        bindHeader(holder, (Appraise) o);
    }

    protected void bindHeader(HeaderViewHolder holder, Appraise appraise) {

        // Null data leaves the views and the stored appraise as they were.
        if(appraise == null ){
            return ;
        }
        // Stored before binding so bindReply and the game-card click see this appraise.
        this.appraise = appraise;

        LinkBinder.bindImageWithLink(context, holder.findCircleImageView(R.id.civAvatar), appraise.getUserAvatar(), appraise.getUserId());
        LinkBinder.bindTextWithLink(context, holder.findTextView(R.id.tvName), appraise.getNickName(), appraise.getUserId());
        // The tvTime view is cleared when the phone is not shown, so a reused header never keeps
        // an earlier value.
        if(appraise.isShowPhone()){
            holder.findTextView(R.id.tvTime).setText(appraise.getPhone());
        }else{
            holder.findTextView(R.id.tvTime).setText("");
        }
        holder.findTextView(R.id.tvDescription).setOnClickListener(view -> Navigator.openUserInfo(context, appraise.getUserId()));

        holder.findTextView(R.id.tvTimeCreate).setText(appraise.getTime());
        // Scores are halved for the star bar: a score of 7 shows as 3.5 stars.
        holder.findRatingBar(R.id.ratingBar).setRating(appraise.getScore() / 2f);
        // The four sub-score bars are hidden together only when all four values are zero; a single
        // non-zero value shows all four bars.
        if (appraise.getFrame() == 0 && appraise.getPlay() == 0 && appraise.getOperation() == 0 && appraise.getMusic() == 0) {
            holder.getView(R.id.layoutRating).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.layoutRating).setVisibility(View.VISIBLE);
            holder.findRatingBar(R.id.ratingBar1).setRating(appraise.getFrame() / 2f);
            holder.findRatingBar(R.id.ratingBar2).setRating(appraise.getPlay() / 2f);
            holder.findRatingBar(R.id.ratingBar3).setRating(appraise.getOperation() / 2f);
            holder.findRatingBar(R.id.ratingBar4).setRating(appraise.getMusic() / 2f);
        }

        // A value of 1 highlights up, 2 highlights down and any other value highlights neither;
        // the count text colour follows the same choice.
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

        holder.findTextView(R.id.tvContent).setText(appraise.getContent());

        // Count, vote count, game block and card click are only bound when context is non-null.
        if (context != null) {
            holder.findTextView(R.id.tvComnentAllNum).setText(ResUtil.getString(context, R.string.a_0011, appraise.getDisplayReply()));
            holder.findTextView(R.id.tvAttitudeNum).setText(appraise.getDisplayUp());
            GameEntity game = appraise.getGame();
            // The game icon, name and vote binding need a game with a non-empty id; otherwise
            // these views are left untouched.
            if (game != null && !StringUtils.isEmpty(game.getId())) {
                ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(game.getIcon(), holder.findCircleImageView(R.id.civAppIcon));
                holder.findTextView(R.id.tvAppName).setText(game.getName() == null ? "" : game.getName());
                // The anonymous listener reads actionListener at vote time, so a listener set
                // after binding still receives results.
                AppraiseVoteBinder.bindAppraiseVote(context, appraise, holder.findTextView(R.id.tvAttitudeNum),
                        game.getId(), appraise.getCommentId(),
                        holder.findImageView(R.id.ivUp), holder.findImageView(R.id.ivDown), "游戏评价", "评价详情",
                        new VoteListener() {
                            @Override
                            public void onVoteResult(boolean success, String errorMsg, int voteType) {
                               if (actionListener != null){
                                   actionListener.onVoteResult(success,errorMsg,voteType);
                               }
                            }
                        });
            }
            holder.getView(R.id.bgAppInfo).setOnClickListener(view -> {
                // A null source is treated as game detail, so the tap finishes this screen.
                if (pageSource == null) {
                    pageSource = GameDetailActivity.class.getName();
                }
                // Besides the superclass's mContext, context itself must be an Activity because
                // the tap may finish it.
                if (mContext != null && context instanceof Activity) {
                    if (appraise != null) {
                        final Activity curActivity = (Activity) context;
                        if (pageSource.equals(GameDetailActivity.class.getName())) {  // 从游戏详情页进入时直接返回
                            curActivity.finish();
                        } else if (pageSource.equals(UserInfoActivity.class.getName())
                                || pageSource.equals(TodayHotAppraiseActivity.class.getName())
                                || pageSource.equals(SystemMessageActivity.class.getName())) { // 其他来源页打开游戏详情
                            // Only the three sources listed above open game detail, and only with
                            // a game that has an id; any other source makes the tap do nothing.
                            if (appraise.getGame() != null && !StringUtils.isEmpty(appraise.getGame().getId())) {

                                Navigator.openGameDetail(context, appraise.getGame().getId(), appraise.getGame().getName(),
                                        "游戏评价详情页-item", 0);

                            }
                        }
                    }

                }
            });
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        // The holder must be a QuickViewHolder and the item a Reply, or the casts throw.
        bindReply((QuickViewHolder) holder, (Reply) o);
    }

    /**
     * Fills one reply row: author, text, time, vote count and state, the optional reply target,
     * and the more menu.
     */
    protected void bindReply(final QuickViewHolder holder, final Reply reply) {
        if(reply == null ){
            return ;
        }
        // Stays null when the reply has no user, which later selects the non-owner menu.
        String authorId = null;
        if (reply.getUser() != null) {
            authorId = reply.getUser().getUserId();
            LinkBinder.bindImageWithLink(context, holder.findCircleImageView(R.id.civAvatar), reply.getUser().getAvatar(), reply.getUser().getUserId());
            LinkBinder.bindTextWithLink(context, holder.findTextView(R.id.tvName), reply.getUser().getNickName(), reply.getUser().getUserId());
        }
        holder.findTextView(R.id.tvContent).setText(reply.getContent());
        holder.findTextView(R.id.tvTime).setText(reply.getTime());

        // A null or empty display count shows as 0.
        holder.findTextView(R.id.tvAttitudeNum).setText(StringUtils.isEmpty(reply.getDisplayUp()) ? "0" : reply.getDisplayUp());

        // Needs the appraise stored by bindHeader; without a bound header that has a game id, the
        // reply's vote icons are drawn but no vote binding is made.
        if (appraise != null && appraise.getGame() != null && !StringUtils.isEmpty(appraise.getGame().getId())) {
            AppraiseVoteBinder.bindReplyVote(context, reply, holder.findTextView(R.id.tvAttitudeNum),
                    appraise.getGame().getId(), reply.getCommentId(),
                    holder.findImageView(R.id.ivUp), holder.findImageView(R.id.ivDown), "评价的回复", "评价详情");
        }

        // Same up/down scheme as the header: 1 is up, 2 is down, anything else is neither.
        if (reply.getUpAndDown() == 1) {
            holder.findImageView(R.id.ivUp).setImageResource(R.drawable.icon_moment_up_select);
            holder.findImageView(R.id.ivDown).setImageResource(R.drawable.icon_moment_down_noselect);
            holder.findTextView(R.id.tvAttitudeNum).setTextColor(ResUtil.getColor(R.color.style_primary_color2));
        } else if (reply.getUpAndDown() == 2) {
            holder.findImageView(R.id.ivUp).setImageResource(R.drawable.icon_moment_up_noselect);
            holder.findImageView(R.id.ivDown).setImageResource(R.drawable.icon_moment_down_select);
            holder.findTextView(R.id.tvAttitudeNum).setTextColor(ResUtil.getColor(R.color.style_secondary_color2));
        } else {
            holder.findImageView(R.id.ivUp).setImageResource(R.drawable.icon_moment_up_noselect);
            holder.findImageView(R.id.ivDown).setImageResource(R.drawable.icon_moment_down_noselect);
            holder.findTextView(R.id.tvAttitudeNum).setTextColor(ResUtil.getColor(R.color.black3));
        }

        // The reply label and target name are hidden together when there is no target user or the
        // name is empty.
        if (reply.getToUser() == null || StringUtils.isEmpty(reply.getToUser().getNickName())) {
            holder.findTextView(R.id.tvReply).setVisibility(View.GONE);
            holder.findTextView(R.id.tvReplyUserName).setVisibility(View.GONE);
        } else {
            holder.findTextView(R.id.tvReply).setVisibility(View.VISIBLE);
            holder.findTextView(R.id.tvReplyUserName).setVisibility(View.VISIBLE);
            holder.findTextView(R.id.tvReplyUserName).setText(reply.getToUser().getNickName());
        }


        // Copied into an effectively final local so the click lambda can capture it.
        final String authorIdTemp = authorId;
        holder.getView(R.id.ivMore).setOnClickListener(view -> {
            if (context != null) {
                PopupMenu popup = new PopupMenu(context, holder.getView(R.id.ivMore));
                // The owner menu is chosen only when the author id equals the session user id; a
                // null author always gets the general menu.
                popup.inflate(authorIdTemp != null && authorIdTemp.equals(UserSession.getInstance().getUserId()) ? R.menu.menu_comment_mine : R.menu.menu_comment);

                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.menu_delete:
                            // Delete needs a host that is both MvpView and BaseMvpActivity;
                            // otherwise the click returns false and nothing is sent.
                            if (context != null
                                    && context instanceof MvpView
                                    && context instanceof BaseMvpActivity) {
                                DialogFactory.createDualButtonDialog(context, R.string.a_0091, R.string.a_0016, R.string.a_0027, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // The request starts only from the dialog's button
                                        // callback; context is used as the lifecycle provider and
                                        // the LoadingObserver gets it as the MvpView.
                                        AppraiseRepository.getInstance()
                                                .deleteAppraise((LifecycleProvider) context, reply.getGameId(), reply.getCommentId(), new LoadingObserver((MvpView) context, result -> {
                                                    // The broadcast is sent on every successful delete,
                                                    // before the check whether the activity is still
                                                    // alive.
                                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("UPDATE_MINE_GAME"));
                                                    // UI updates are skipped once the host activity is
                                                    // finishing.
                                                    if (((BaseMvpActivity) context).isAlived()) {
                                                        ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                                                        // The list entry is removed before notifying, so the
                                                        // adapter count matches the data. The position is
                                                        // taken from the reply's index in the list at
                                                        // completion time, offset by the header count.
                                                        if (replies != null) {
                                                            // indexOf uses equals, and -1 (reply already gone)
                                                            // skips removal; with one header and the reply at
                                                            // index 2, position 3 is notified.
                                                            int index = replies.indexOf(reply);
                                                            if (index >= 0) {
                                                                replies.remove(index);
                                                                notifyItemRemoved(index + getHeaderLayoutCount());
                                                            }
                                                        }
                                                        // Lets the detail activity react to the removal
                                                        // after the list has been updated.
                                                        if(context instanceof  AppraiseDetailActivity){
                                                                ((AppraiseDetailActivity)context).onItemDeleted(reply);
                                                        }
                                                    }
                                                }, error -> {
                                                    // On failure the reply stays in the list; the toast
                                                    // and dismissal only happen while the activity is
                                                    // alive.
                                                    if (((BaseMvpActivity) context).isAlived()) {
                                                        ToastUtil.s(context, R.string.a_0070);
                                                        ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                                                    }
                                                }));
                                    }
                                }, null);
                                // Consumed only when the dialog was actually shown.
                                return true;
                            }
                            return false;
                        case R.id.menu_report:
                            // Shows the report options from momentReportList and passes the
                            // reply's comment and game ids with the choice.
                            OptionDialogHelper.showOptionDialogAndSubmit(context, R.array.momentReportList, 5, reply.getCommentId(), reply.getGameId());
                            return true;
                        default:
                            return false;
                    }
                });

                popup.show();
            }
        });
    }


}
