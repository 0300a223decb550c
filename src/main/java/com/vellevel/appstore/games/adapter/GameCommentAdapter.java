/*
 * Binds each Appraise to a game comment row: avatar, name and time, a star rating, collapsible
 * text, vote icons with a count, and a block of reply lines with an optional "more" link. Taps on
 * the row, on its content text, on a reply line or on the reply block open the appraise detail
 * through Navigator, using request code 10001 and the row's data index. Each of these taps only
 * navigates when the appraise has an author id. Name spans built by buildNameText open a user
 * profile instead. They look ids up in userIdByNickName, which bindComment fills for every
 * rendered reply and never clears, so the map grows across binds.
 */
package com.vellevel.appstore.games.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.ExpandableTextView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.appraise.action.AppraiseVoteBinder;
import com.vellevel.appstore.appraise.action.VoteListener;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.appraise.bean.Reply;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.games.activity.GameDetailActivity;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.moment.span.TextLinkSpan;
import com.vellevel.appstore.utils.Navigator;

import java.util.HashMap;
import java.util.List;

public class GameCommentAdapter extends BaseQuickAdapter implements BaseQuickAdapter.OnItemClickListener {

    /**
     * gameId, fromPage and tabName are forwarded to the navigation calls; gameId and tabName also
     * go to the vote binder.
     */
    private String gameId;
    private String fromPage;
    private String tabName = "游戏下评价tab";
    //通过昵称获取对应的ID
    private HashMap<String, String> userIdByNickName;

    public GameCommentAdapter(@Nullable List<Appraise> data, String gameId, String fromPage) {
        super(R.layout.game_comment_item, data);
        this.gameId = gameId;
        this.fromPage = fromPage;
        userIdByNickName = new HashMap<>();
        // Registers the adapter itself, so plain row taps reach onItemClick below.
        setOnItemClickListener(this);
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void convert(BaseViewHolder helper, Object bean) {
        // Items must be Appraise; any other type fails the cast.
        bindComment(helper, (Appraise) bean);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void bindComment(BaseViewHolder holder, final Appraise appraise) {
        // Adapter position minus header rows gives the index into the data list; e.g. with one
        // header, adapter position 3 is appraise 2. It is captured once per bind, so the click
        // handlers below use the index the row had when it was bound.
        final int pos = holder.getAdapterPosition() - getHeaderLayoutCount();
        LinearLayout layoutComment = holder.getView(R.id.ll_comment);
        ImageView iv_avatar = holder.getView(R.id.iv_avatar);
        TextView tv_name = holder.getView(R.id.tv_name);
        ImageView iv_me = holder.getView(R.id.iv_me);
        TextView tv_time = holder.getView(R.id.tv_time);
        ImageView iv_commend_up = holder.getView(R.id.iv_commend_up);
        ImageView iv_commend_down = holder.getView(R.id.iv_commend_down);
        TextView tv_commend_num = holder.getView(R.id.tv_commend_num);
        ExpandableTextView tvContent = holder.getView(R.id.layoutContent);
        String userId = appraise.getUserId();
        String myUserId = UserSession.getInstance().getUserId();
        // The "me" marker is shown only when both the author id and the session id are
        // non-empty and equal.
        if (!StringUtils.isEmptyOrNullStr(userId) && !StringUtils.isEmptyOrNullStr(myUserId)) {
            iv_me.setVisibility(userId.equals(myUserId) ? View.VISIBLE : View.GONE);
        } else {
            iv_me.setVisibility(View.GONE);
        }
        RatingBar rb_appraise = holder.getView(R.id.ratingBar);
        TextView tvPhone = holder.getView(R.id.tv_mobile);

        // The score is halved for the bar, e.g. a score of 7 shows 3.5 stars.
        rb_appraise.setRating(appraise.getScore() / 2F);
        tvContent.setExpandRec(R.string.a_10003);
        tvContent.setCollapseRec(R.string.a_10004);
        tvContent.setMaxCollapsedLines(5);
        tvContent.setText(appraise.getContent());
        // Expansion is stored on the Appraise, not the view, so a recycled row shows the state its
        // current item last had; the listener below writes each change back.
        if (appraise.isExpanded()) {
            tvContent.expand();
        } else {
            tvContent.collapse();
        }
        tvContent.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                appraise.setExpanded(isExpanded);
            }

            @Override
            public void onContextClickListener(View v) {
                // A tap on the content text is forwarded as a row tap with the bound index.
                onItemClick(GameCommentAdapter.this, holder.getView(R.id.layoutContent), pos);

            }
        });
        // The phone text is cleared rather than left alone, because a recycled TextView may still
        // hold the previous item's number.
        if (appraise.isShowPhone()) {
            String mobile = appraise.getPhone();
            tvPhone.setText(mobile);
        } else {
            tvPhone.setText("");
        }
        ImageLoaderHelper.getInstance().displayAvatar(appraise.getUserAvatar(), iv_avatar);
        tv_name.setText(appraise.getNickName());
        tv_time.setText(appraise.getTime());
        tv_commend_num.setText(String.valueOf(appraise.getDisplayUp()));
        // upAndDown 1 highlights the up icon and 2 the down icon; any other value highlights
        // neither. The count color follows the same choice.
        if (appraise.getUpAndDown() == 1) {
            iv_commend_up.setImageResource(R.drawable.icon_moment_up_select);
            iv_commend_down.setImageResource(R.drawable.icon_moment_down_noselect);
            tv_commend_num.setTextColor(ResUtil.getColor(R.color.style_primary_color2));
        } else if (appraise.getUpAndDown() == 2) {
            iv_commend_up.setImageResource(R.drawable.icon_moment_up_noselect);
            iv_commend_down.setImageResource(R.drawable.icon_moment_down_select);
            tv_commend_num.setTextColor(ResUtil.getColor(R.color.style_secondary_color2));
        } else {
            iv_commend_up.setImageResource(R.drawable.icon_moment_up_noselect);
            iv_commend_down.setImageResource(R.drawable.icon_moment_down_noselect);
            tv_commend_num.setTextColor(ResUtil.getColor(R.color.black3));
        }


        // The vote binder gets the same icons and count view whose initial state was just set.
        AppraiseVoteBinder.bindAppraiseVote(mContext, appraise, tv_commend_num, gameId, appraise.getCommentId(), iv_commend_up, iv_commend_down, "游戏评价",tabName,new VoteListener() {
            @Override
            public void onVoteResult(boolean success, String src, int status) {

            }
        });
        int repyNum = appraise.getReplyNum();
        List<Reply> replys = appraise.getReplys();
        // The reply block is rebuilt on every bind; with no replies it is emptied and hidden in
        // the else branch.
        if (null != replys && replys.size() > 0) {
            layoutComment.setVisibility(View.VISIBLE);

            // Clearing first stops a recycled row from stacking the old item's reply lines on top
            // of the new ones.
            layoutComment.removeAllViews();
            int size = replys.size();
            for (int i = 0; i < size; i++) {
                final Reply reply = replys.get(i);
                // A reply without a comment id, or without an author nickname, adds no line.
                if (StringUtils.isEmptyOrNullStr(reply.getCommentId())) {
                    continue;
                }
                UserInfoBean user = reply.getUser();
                UserInfoBean toUser = reply.getToUser();
                String nickName = user.getNickName();
                if (StringUtils.isEmptyOrNullStr(nickName)) {
                    continue;
                }
                // Names must be in the map before buildNameText runs, because only mapped names
                // get bold 14sp styling. Each name span also carries its own user id, which a tap
                // uses.
                userIdByNickName.put(nickName, user.getUserId());
                SpannableStringBuilder textString = null;
                // With a target user the line reads "author, a_3506 text, target, content", with
                // both names as spans; otherwise it reads "author：content" with a full-width
                // colon.
                if (null != toUser) {
                    String toUserName = toUser.getNickName();
                    userIdByNickName.put(toUserName, toUser.getUserId());
                    String replyContent = reply.getContent();
                    textString = this.buildNameText(nickName, user.getUserId(), false)
                            .append(" ").append(ResUtil.getString(R.string.a_3506)).append(" ")
                            .append(this.buildNameText(toUserName, toUser.getUserId(), false)).append(" ").append(replyContent);
                } else {
                    String replyContent = reply.getContent();
                    textString = this.buildNameText(nickName, user.getUserId(), false).append("：")
                            .append(replyContent);

                }
                if (null != textString) {
                    TextView textView = new TextView(mContext);
                    textView.setText(textString, TextView.BufferType.SPANNABLE);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    // LinkMovementMethod lets the name spans inside the text receive taps.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setTextSize(13f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        textView.setLetterSpacing(0.02F);

                    }
                    textView.setLineSpacing(ResUtil.getDimens(mContext, R.dimen.lyg_padding_2), 1);
                    // Lines at an index above 0 get extra top padding to separate them from the
                    // line above.
                    if (i > 0) {
                        textView.setPadding(0, ResUtil.getDimens(mContext, R.dimen.lyg_padding_6), 0, 0);
                    }
                    textView.setTextColor(ResUtil.getColor(mContext, R.color.color_48));
                    // Tapping a reply line opens the full appraise detail, the same target as a
                    // row tap.
                    textView.setOnClickListener(view -> {
                                if (!StringUtils.isEmptyOrNullStr(appraise.getUserId())) {
                                    Navigator.openAppraiseDetailForResult((Activity) mContext, pos, gameId, appraise.getCommentId(), GameDetailActivity.class, 10001, tabName,fromPage);

                                }
                            }
                    );
                    layoutComment.addView(textView);

                }


            }
            // The "more" line appears only when replyNum exceeds 2 and the reply list is
            // non-empty; e.g. replyNum 5 formats a_3218 with 5. It is built with isReply true, so
            // its span opens the appraise detail for this comment id.
            if (repyNum > 2) {
                String moreContent = "" + ResUtil.getString(mContext, R.string.a_3218, repyNum);
                SpannableStringBuilder textString = this.buildNameText(moreContent, appraise.getCommentId(), true);
                if (null != textString) {
                    TextView textView = new TextView(mContext);
                    textView.setText(textString, TextView.BufferType.SPANNABLE);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setTextSize(13f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        textView.setLetterSpacing(0.02F);

                    }
                    textView.setPadding(0, ResUtil.getDimens(mContext, R.dimen.lyg_padding_6), 0, 0);
                    textView.setTextColor(ResUtil.getColor(mContext, R.color.style_primary_color2));
                    layoutComment.addView(textView);

                }


            }

        } else {
            // Clearing before hiding keeps a recycled row from later showing stale reply lines.
            layoutComment.removeAllViews();
            layoutComment.setVisibility(View.GONE);
        }
        // Taps on iv_more and the avatar go to the adapter's item-child click listener rather than
        // to onItemClick.
        holder.addOnClickListener(R.id.iv_more);
        holder.addOnClickListener(R.id.iv_avatar);
        // The whole reply block is also clickable, so taps on the block outside a reply line still
        // open the detail.
        layoutComment.setOnClickListener(view -> {
                    if (!StringUtils.isEmptyOrNullStr(appraise.getUserId())) {
                        Navigator.openAppraiseDetailForResult((Activity) mContext, pos, gameId, appraise.getCommentId(), GameDetailActivity.class, 10001, tabName,fromPage);

                    }
                }
        );

    }

    /**
     * Wraps text in a clickable span. Bold 14sp styling applies only to a non-empty name already
     * in userIdByNickName. With isReply true, a tap opens the appraise detail for replyId.
     * Otherwise the tap opens the profile of the user id in replyId, or of the mapped user when
     * replyId is empty, and does nothing for an unmapped name.
     */
    private SpannableStringBuilder buildNameText(String showName, String replyId, boolean isReply) {
        SpannableStringBuilder nickValue = new SpannableStringBuilder(showName);
        if (null != userIdByNickName) {
            if (userIdByNickName.containsKey(showName)) {
                if (!StringUtils.isEmpty(showName)) {
                    nickValue.setSpan(new StyleSpan(Typeface.BOLD), 0, showName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);

                    nickValue.setSpan(absoluteSizeSpan, 0, showName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        nickValue.setSpan(new TextLinkSpan(showName, replyId, isReply, (nickName, commentId, itemType) -> {
            if (itemType) {
                // A "more" tap passes position 0 and request code 200, unlike row taps, which pass
                // the row index and 10001.
                Navigator.openAppraiseDetailForResult((Activity) mContext, 0, gameId, commentId, GameDetailActivity.class, 200, tabName,fromPage);
            } else if (null != userIdByNickName) {
                if (userIdByNickName.containsKey(nickName)) {
                    String userId = StringUtils.isEmptyOrNullStr(commentId) ? userIdByNickName.get(nickName) : commentId;
                    Navigator.openUserInfo(mContext, userId);
                }
            }

        }), 0, showName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return nickValue;

    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Checks the position against the data size before reading it and, like the other row
        // taps, only navigates when the appraise has an author id.
        List<Appraise> appraises = adapter.getData();
        int size = appraises.size();
        if (!appraises.isEmpty() && position < size) {
            Appraise appraise = appraises.get(position);
            if (!StringUtils.isEmptyOrNullStr(appraise.getUserId())) {
                Navigator.openAppraiseDetailForResult((Activity) mContext, position, gameId, appraise.getCommentId(), GameDetailActivity.class, 10001, tabName,fromPage);
            }


        }


    }
}
