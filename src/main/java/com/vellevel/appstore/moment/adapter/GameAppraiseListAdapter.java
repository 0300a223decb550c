/*
 * Renders a game's comment feed with two row kinds. Comment rows show the author, rating, vote
 * state, expandable text and up to the shown replies as clickable name spans. Like rows show a
 * horizontal strip of suggested games. Nicknames met while binding replies are recorded in a
 * shared name-to-user-id map, which buildClickableName reads to style names and to resolve profile
 * clicks. Row taps, reply taps and "all replies" links lead to the comment detail screen with
 * request codes 10001 or 200.
 */
package com.vellevel.appstore.moment.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.ExpandableTextView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.appraise.action.AppraiseVoteBinder;
import com.vellevel.appstore.appraise.action.VoteListener;
import com.vellevel.appstore.appraise.bean.Reply;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.games.activity.GameDetailActivity;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.moment.activity.MaybeLikeGameActivity;
import com.vellevel.appstore.moment.beans.GameCommentBean;
import com.vellevel.appstore.moment.span.TextLinkSpan;
import com.vellevel.appstore.utils.Navigator;

import java.util.HashMap;
import java.util.List;

public class GameAppraiseListAdapter extends BaseMultiItemQuickAdapter implements BaseQuickAdapter.OnItemClickListener{
    /**
     * Filled while binding replies and never cleared, so it spans every row bound so far. A
     * nickname seen twice keeps the user id of the last put.
     */
    private HashMap<String,String> userIdByNickName;
    private String gameId;
    private String source = "";
    private String gameName;
    /**
     * Read only when a like row is bound. The setter does not notify, so a change shows on the
     * next bind.
     */
    private boolean hideCommentCount;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a GameCommentBean; its type (1 or 2) picks both the layout and the
        // branch in bindComment.
        GameCommentBean bean = (GameCommentBean) item;
        bindComment(helper,bean);
    }

    public GameAppraiseListAdapter(@Nullable List<GameCommentBean> list, String gameId,String gameName) {
        super(list);
        this.gameId = gameId;
        this.gameName = gameName;
        // Type 1 is a comment row and type 2 the "maybe like" row; the same numbers drive the
        // switch in bindComment.
        addItemType(1, R.layout.game_comment_item);
        addItemType(2, R.layout.game_comment_like_item);

        userIdByNickName = new HashMap<>();
        // The adapter handles its own row taps, so onItemClick below also serves the expandable
        // text's context click.
        setOnItemClickListener(this);
    }

    public void setHideCommentCount(boolean hideCommentCount) {
        this.hideCommentCount = hideCommentCount;
    }

    /**
     * 设置评论回复
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void bindComment(final BaseViewHolder holder, final GameCommentBean comment) {
        switch (comment.getType()) {

            case 1: {
                LinearLayout ll_comment = holder.getView(R.id.ll_comment);
                ImageView iv_avatar = holder.getView(R.id.iv_avatar);
                TextView tv_name = holder.getView(R.id.tv_name);
                ImageView iv_me = holder.getView(R.id.iv_me);
                TextView tv_time = holder.getView(R.id.tv_time);
                ImageView commend_up = holder.getView(R.id.iv_commend_up);
                ImageView commend_down = holder.getView(R.id.iv_commend_down);
                ImageView comment_comments_msg = holder.getView(R.id.comment_comments_msg);
                TextView commend_count = holder.getView(R.id.tv_commend_num);
                ExpandableTextView tv_content = holder.getView(R.id.layoutContent);
                String uid = comment.getUserId();
                String myId = UserSession.getInstance().getUserId();
                // The "me" marker shows only when both ids are non-empty and equal; a logged-out
                // user never sees it.
                if (!StringUtils.isEmptyOrNullStr(uid) && !StringUtils.isEmptyOrNullStr(myId)){
                    iv_me.setVisibility(uid.equals(myId)?View.VISIBLE:View.GONE);
                }else {
                    iv_me.setVisibility(View.GONE);
                }
                RatingBar rating = holder.getView(R.id.ratingBar);
                TextView tv_mobile = holder.getView(R.id.tv_mobile);
                float score = comment.getScore();
                // The score is halved for the star bar, e.g. score 7 gives 3.5 stars.
                rating.setRating(score/2);
                tv_content.setExpandRec(R.string.a_10003);
                tv_content.setCollapseRec(R.string.a_10004);
                tv_content.setMaxCollapsedLines(5);
                tv_content.setText(comment.getContent());
                // Expansion is stored on the bean through the listener below, so a recycled view
                // restores each comment's own state instead of the previous row's.
                if (comment.isExpanded()){
                    tv_content.expand();
                }else{
                    tv_content.collapse();
                }
                tv_content.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                    @Override
                    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                        comment.setExpanded(isExpanded);
                    }

                    @Override
                    public void onContextClickListener(View view) {
                        // A negative position means the holder is no longer bound, for example
                        // during removal. The header count is subtracted so the index matches
                        // getData().
                        if (holder.getAdapterPosition() < 0) return;
                        onItemClick(GameAppraiseListAdapter.this,holder.getView(holder.getAdapterPosition()),holder.getAdapterPosition()-getHeaderLayoutCount());
                    }
                });
                // Captured at bind time and passed as the request position when a reply is tapped;
                // it is not re-read at click time.
                final int itemPosition = holder.getAdapterPosition();
                tv_mobile.setText(comment.isShowPhone()?comment.getPhone():"");
                ImageLoaderHelper.getInstance().displayAvatar(comment.getUserAvatar(),iv_avatar);
                tv_name.setText(comment.getNickName());
                tv_time.setText(comment.getTime());
                commend_count.setText(String.valueOf(comment.getDisplayUp()));
                // Value 1 highlights thumbs-up, 2 highlights thumbs-down, and any other value
                // shows both unselected with a neutral count colour.
                if (comment.getUpAndDown() == 1) {
                    commend_up.setImageResource(R.drawable.icon_moment_up_select);
                    commend_down.setImageResource(R.drawable.icon_moment_down_noselect);
                    commend_count.setTextColor(ResUtil.getColor(R.color.style_primary_color2));
                } else if (comment.getUpAndDown() == 2) {
                    commend_up.setImageResource(R.drawable.icon_moment_up_noselect);
                    commend_down.setImageResource(R.drawable.icon_moment_down_select);
                    commend_count.setTextColor(ResUtil.getColor(R.color.style_secondary_color2));
                } else {
                    commend_up.setImageResource(R.drawable.icon_moment_up_noselect);
                    commend_down.setImageResource(R.drawable.icon_moment_down_noselect);
                    commend_count.setTextColor(ResUtil.getColor(R.color.black3));
                }
                AppraiseVoteBinder.bindAppraiseVote(mContext,comment,commend_count,gameId,comment.getCommentId(),commend_up,commend_down,"","",new VoteListener(){
                    @Override
                    public void onVoteResult(boolean isSuccess, String msg, int position) {

                    }
                });
                int replyNum = comment.getReplyNum();
                List<Reply> replys = comment.getReplys();
                if (replys != null && replys.size() > 0){
                    ll_comment.setVisibility(View.VISIBLE);
                    // The container is reused across bindings, so old reply views are cleared
                    // before the current replies are added.
                    ll_comment.removeAllViews();
                    for (int i=0;i<replys.size();i++){
                        Reply reply = replys.get(i);
                        // Replies without a comment id are skipped entirely, as are those whose
                        // author has no nickname.
                        if (!StringUtils.isEmptyOrNullStr(reply.getCommentId())){
                            UserInfoBean boy = reply.getUser();//回复用户
                            UserInfoBean girl = reply.getToUser();//被回复用户
                            String replierNickName = boy.getNickName();//回复者昵称
                            if (!StringUtils.isEmptyOrNullStr(replierNickName)) {
                                // Names are recorded before buildClickableName runs because it
                                // bolds and enlarges a name only when the map already contains it.
                                userIdByNickName.put(replierNickName,boy.getUserId());
                                SpannableStringBuilder spanBuilder;
                                // With a target user the line reads "replier <a_3506 text> target
                                // content", with both names clickable; otherwise the content
                                // follows the replier's name directly.
                                if (girl != null) {//判断是否是回复的评论
                                    String rebackName = girl.getNickName();//被回复人昵称
                                    userIdByNickName.put(rebackName,girl.getUserId());
                                    String replyContext = reply.getContent();
                                    spanBuilder = buildClickableName(replierNickName,boy.getUserId(),false);
                                    spanBuilder.append(" ").append(ResUtil.getString(R.string.a_3506)).append(" ")
                                            .append(buildClickableName(rebackName,girl.getUserId(),false)).append(" ").append(replyContext);
                                } else {
                                    String replyContext = reply.getContent();
                                    spanBuilder = buildClickableName(replierNickName,boy.getUserId(),false);
                                    spanBuilder.append("").append(replyContext);
                                }
                                if (spanBuilder != null) {
                                    TextView textView = new TextView(mContext);
                                    textView.setText(spanBuilder, TextView.BufferType.SPANNABLE);
                                    textView.setGravity(Gravity.CENTER_VERTICAL);
                                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                                    textView.setTextSize(13);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        textView.setLetterSpacing(0.02f);
                                    }
                                    textView.setLineSpacing(ResUtil.getDimens(mContext,R.dimen.lyg_padding_2),1);
                                    if (i > 0){//不是第一个item则setPadding补充Margin值
                                        textView.setPadding(0, ResUtil.getDimens(mContext,R.dimen.lyg_padding_6),0,0);
                                    }
                                    textView.setTextColor(ResUtil.getColor(mContext,R.color.color_48));
                                    textView.setOnClickListener(v -> {//设置回复的点击事件：打开评论详情
                                        if(!StringUtils.isEmptyOrNullStr(comment.getUserId())) {
                                            // Opening detail needs a non-empty author id on the
                                            // parent comment. Request code 10001 is the same one
                                            // used by onItemClick.
                                            Navigator.openAppraiseDetailForResult((Activity) mContext, itemPosition,gameId, comment.getCommentId(), GameDetailActivity.class,10001,source,gameName);
                                        }
                                    });
                                    ll_comment.addView(textView);
                                }
                            }
                        }
                    }
                    // More than two replies adds a link line showing the count. isAll is true and
                    // the comment id is passed instead of a user id, so clicking opens detail with
                    // request code 200.
                    if (replyNum > 2){
                        SpannableStringBuilder spanReplyNum = buildClickableName(""+ResUtil.getString(mContext,R.string.a_3218,replyNum),comment.getCommentId(),true);
                        if (spanReplyNum != null) {
                            TextView textView = new TextView(mContext);
                            textView.setText(spanReplyNum, TextView.BufferType.SPANNABLE);
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                            textView.setTextSize(13);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                textView.setLetterSpacing(0.02f);
                            }
                            textView.setPadding(0, ResUtil.getDimens(mContext,R.dimen.lyg_padding_6),0,0);
                            textView.setTextColor(ResUtil.getColor(mContext,R.color.style_primary_color2));
                            ll_comment.addView(textView);
                        }
                    }
                }else {
                    // With no replies the container is emptied as well as hidden, so a recycled
                    // row keeps no stale replies.
                    ll_comment.removeAllViews();
                    ll_comment.setVisibility(View.GONE);
                }
                // These child ids report through the base adapter's child click listener, which
                // the owner of this adapter sets.
                holder.addOnClickListener(R.id.iv_more);
                holder.addOnClickListener(R.id.comment_Comments);
                holder.addOnClickListener(R.id.iv_avatar);
                break;
            }

            case 2: {

                RecyclerView rv_like = holder.getView(R.id.rv_like);
                TextView tv_select_more = holder.getView(R.id.tv_select_more);
                TextView tv_comment_num = holder.getView(R.id.tv_comment_count);
                LinearLayout ll_comment_count = holder.getView(R.id.ll_comment_count);
                // The comment-count header follows hideCommentCount, and its text is set whether
                // shown or not.
                ll_comment_count.setVisibility(hideCommentCount ? View.GONE : View.VISIBLE);
                List<GameEntity> likes =  comment.getList();
                tv_comment_num.setText(ResUtil.getString(mContext,R.string.a_0106,comment.getCommentCountFormat()));
                if (likes != null && likes.size() > 0){
                    // A new layout manager and a new GameLikeMediaAdapter are created on every
                    // bind of this row. Nested scrolling and focus are turned off so the strip
                    // does not take over the outer list's scrolling.
                    WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rv_like.setLayoutManager(layoutManager);
                    GameLikeMediaAdapter adapter = new GameLikeMediaAdapter(likes);
                    rv_like.setAdapter(adapter);
                    rv_like.setNestedScrollingEnabled(false);
                    rv_like.setFocusable(false);
                    tv_select_more.setOnClickListener(v -> {
                        // The "select more" screen opens only when this adapter was given a game
                        // id. The platform id comes from the row's bean.
                        if (!StringUtils.isEmptyOrNullStr(gameId)){
                            int gamePlatformId = comment.getGamePlatformId();
                            MaybeLikeGameActivity.toActivity(mContext,gameId,gamePlatformId);
                        }
                        holder.addOnClickListener(R.id.iv_avatar);
                    });
                }
                // Comment-count taps go to the child click listener.
                holder.addOnClickListener(R.id.tv_comment_count);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Wraps text in a TextLinkSpan over its whole length. For names the second argument carries a
     * user id; for the "all replies" link it carries a comment id and isAll is true. Bold 14dp
     * styling is applied only when the name is already a key in userIdByNickName.
     */
    private SpannableStringBuilder buildClickableName(String nickName,String commentId,boolean isAll) {
        SpannableStringBuilder buildName = new SpannableStringBuilder(nickName);
        if (userIdByNickName != null && userIdByNickName.containsKey(nickName)){
            if (!StringUtils.isEmpty(nickName)){
                buildName.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),0,nickName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                buildName.setSpan(new AbsoluteSizeSpan(14,true),0,nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        buildName.setSpan(new TextLinkSpan(nickName, commentId, isAll, (currentName,cId,isAllComment) -> {
            if (isAllComment){
                Navigator.openAppraiseDetailForResult((Activity) mContext,0,gameId,cId,GameDetailActivity.class,200,source,gameName);
            }else{
                if (userIdByNickName != null && userIdByNickName.containsKey(currentName)){
                    // A non-empty id carried by the span wins. An empty one falls back to the map
                    // entry for the name, and names missing from the map do nothing on click.
                    String userId = StringUtils.isEmptyOrNullStr(cId) ? userIdByNickName.get(currentName) : cId;
                    Navigator.openUserInfo(mContext,userId);
                }
            }
        }), 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return buildName;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List data = adapter.getData();
        int dataSize = data.size();
        // The index must be below the data size. The context-click path has already subtracted the
        // header count, so both routes share this index space.
        if(!data.isEmpty() && (position < dataSize)){
                GameCommentBean dataBean = (GameCommentBean) data.get(position);
                // Only comment rows (type 1) with an author id open detail; taps on like rows are
                // ignored here.
                if(!StringUtils.isEmptyOrNullStr(dataBean.getUserId()) && dataBean.getType() == 1){
                    Navigator.openAppraiseDetailForResult((Activity) mContext,position,gameId,dataBean.getCommentId(),GameDetailActivity.class,10001,source,gameName);
                }
        }
    }
}
