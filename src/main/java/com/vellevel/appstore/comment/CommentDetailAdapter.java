/*
 * Binds a comment-detail list: the header row shows the parent Comment and each following row
 * shows a CommentReply. commentType, set through setCommentType, picks which id (game subject,
 * subject or moment) drives vote binding, header navigation, delete requests and report codes, so
 * it should be set before rows are bound. bindHeader stores the parent comment in a field that
 * bindReply reads for its vote checks, so reply votes stay unbound until the header has been
 * bound. Vote results from the header go to the listener given to setListener. A deleted reply is
 * removed from the shared replies list and reported to CommentDetailActivity through
 * onItemDeleted.
 */
package com.vellevel.appstore.comment;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.LoadingObserver;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.refresh.lib.api.DensityUtil;
import com.evmebex.widgets.imageview.CircleImageView;
import com.evmebex.widgets.rich.RichEditData;
import com.vellevel.appstore.R;
import com.vellevel.appstore.adapter.QuickAdapter;
import com.vellevel.appstore.appraise.action.AppraiseVoteBinder;
import com.vellevel.appstore.appraise.action.VoteListener;
import com.vellevel.appstore.comment.bean.Comment;
import com.vellevel.appstore.comment.bean.CommentReply;
import com.vellevel.appstore.comment.request.CommentRequest;
import com.vellevel.appstore.common.LinkBinder;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.moment.utils.RichDataUtil;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.OptionDialogHelper;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with the parent comment as header and replies as rows; both convert hooks cast their
 * untyped item, so callers must supply CommentReply rows and a Comment header.
 */
public class CommentDetailAdapter extends QuickAdapter {

    /**
     * Receives vote results from the header comment only; the reply vote callbacks in bindReply
     * have empty bodies and never reach it.
     */
    private VoteListener listener;
    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Both casts throw ClassCastException if a holder or item of another type reaches this
        // hook.
        bindReply((QuickViewHolder) holder, (CommentReply)item);
    }

    @Override
    protected void convertHeader(HeaderViewHolder holder, Object item) {
        // Delegates so the header logic can also store the comment for later reply binding.
        bindHeader(holder, (Comment) item);
    }

    public void setListener(VoteListener listener) {
        this.listener = listener;
    }

    /**
     * The 200dp start value is replaced on every loadImage call by a width derived from the
     * screen.
     */
    private int imageWidth = DensityUtil.dp2px(200);
    /**
     * Used for resources, navigation and dialogs; the delete flow also casts it to MvpView,
     * BaseMvpActivity and LifecycleProvider, so it must be an activity for delete to work.
     */
    private Context context;
    private int commentType;//1: gameSubjectId, 2: subjectId, 其他: momentId
    /**
     * Holds the same list handed to the superclass in the constructor; removeReply deletes from it
     * by index.
     */
    private List<CommentReply> replies = new ArrayList<>();
    /**
     * Set by bindHeader; while null, every vote branch in bindReply is skipped.
     */
    private Comment comment;
    public CommentDetailAdapter(Context context, List<CommentReply> replies) {
        super(R.layout.item_comment_detai_1, replies);
        this.context = context;
        this.replies = replies;
    }


    /**
     * Refreshes only the total-reply label without rebinding the rest of the header, and needs
     * headerHolder to exist already.
     */
    public void updateReplyCount(Comment comment){
        if (context != null){
            headerHolder.findTextView(R.id.tvComnentAllNum).setText(ResUtil.getString(context,R.string.a_0011,comment.getDisplayReply()));
        }
    }

    /**
     * A null comment leaves the header untouched and does not replace the stored comment.
     */
    protected void bindHeader(final HeaderViewHolder holder, final Comment comment) {
        if (comment == null){
            return;
        }
        // Stored before any binding so the click listener and later bindReply calls read this
        // comment.
        this.comment = comment;
        if (comment.getUser() != null){
            // Avatar and name are each bound with a link to the author's user id; without a user
            // both keep whatever was shown before.
            LinkBinder.bindImageWithLink(context,holder.findCircleImageView(R.id.civAvatar),comment.getUser().getAvatar(),comment.getUser().getUserId());
            LinkBinder.bindTextWithLink(context,holder.findTextView(R.id.tvName),comment.getUser().getNickName(),comment.getUser().getUserId());
        }
        holder.findTextView(R.id.tvFloor).setText(ResUtil.getString(context,R.string.a_0074,this.comment.getFloor()));
        // Only types 2 and 3 make tvSee visible, with different labels; other types leave its
        // visibility as the layout or an earlier bind left it.
        if (this.commentType == 2){
            holder.setVisible(R.id.tvSee,true);
            holder.findTextView(R.id.tvSee).setText(R.string.a_4025);
        } else  if ( this.commentType == 3){
            holder.setVisible(R.id.tvSee,true);
            holder.findTextView(R.id.tvSee).setText(R.string.a_0008);
        }
        // The listener reads commentType and the stored comment at click time: type 2 opens the
        // subject detail, any other type opens the moment detail.
        holder.findTextView(R.id.tvSee).setOnClickListener(v->{
            if (this.commentType == 2){
                Navigator.openSpecialDetail(context,this.comment.getSubjectId());
            } else {
                Navigator.openMomentDetail(context,this.comment.getMomentId(),"CommentDetailActivity");
            }
        });
        // Content is split across a first-text view, an image and a view for the remaining text;
        // see bindContent.
        bindContent(holder.findTextView(R.id.tvContent),holder.findTextView(R.id.tvContent_bottom), holder.findCircleImageView(R.id.civPic),comment.getContent());
        holder.findTextView(R.id.tvTime).setText(comment.getTime());
        holder.findTextView(R.id.tvAttitudeNum).setText(comment.getDisplayUp());
        // With a null context the vote icons, vote colour and reply count are left unbound.
        if (context != null){
            holder.findTextView(R.id.tvComnentAllNum).setText(ResUtil.getString(context,R.string.a_0011,comment.getDisplayReply()));
            if (comment.getUpAndDown() == 1) {//0未表态、1赞、2踩
                holder.findImageView(R.id.ivUp).setImageResource(R.drawable.icon_moment_up_select);
                holder.findImageView(R.id.ivDown).setImageResource(R.drawable.icon_moment_down_noselect);
                holder.findTextView(R.id.tvAttitudeNum).setTextColor(ResUtil.getColor(R.color.style_primary_color2));
            } else if (comment.getUpAndDown() == 2) {
                holder.findImageView(R.id.ivUp).setImageResource(R.drawable.icon_moment_up_noselect);
                holder.findImageView(R.id.ivDown).setImageResource(R.drawable.icon_moment_down_select);
                holder.findTextView(R.id.tvAttitudeNum).setTextColor(ResUtil.getColor(R.color.style_secondary_color2));
            } else {
                holder.findImageView(R.id.ivUp).setImageResource(R.drawable.icon_moment_up_noselect);
                holder.findImageView(R.id.ivDown).setImageResource(R.drawable.icon_moment_down_noselect);
                holder.findTextView(R.id.tvAttitudeNum).setTextColor(ResUtil.getColor(R.color.black3));
            }
            // Each branch returns early when its ids are empty, leaving voting unbound; the
            // subject branch passes entrance value "6" and the game-subject branch "5" to the vote
            // binder.
            if (commentType == 2){
                if (comment == null || StringUtils.isEmpty(this.comment.getSubjectId()) || StringUtils.isEmpty(comment.getCommentId()))
                    return;
                AppraiseVoteBinder.bindCommentVoteWithEntrance(context, comment, holder.findTextView(R.id.tvAttitudeNum), this.comment.getSubjectId(), comment.getCommentId(), holder.findImageView(R.id.ivUp), holder.findImageView(R.id.ivDown), "6", "", "", new VoteListener() {
                    @Override
                    public void onVoteResult(boolean result, String message, int type) {
                        // Forwarded only if a listener was set; a null listener drops the result.
                        if (listener != null){
                            listener.onVoteResult(result,message,type);
                        }
                    }
                });
            }else if(commentType == 1){
                if (comment == null || StringUtils.isEmpty(this.comment.getGameSubjectId()) || StringUtils.isEmpty(comment.getCommentId()))
                    return;
                AppraiseVoteBinder.bindCommentVoteWithEntrance(context, comment, holder.findTextView(R.id.tvAttitudeNum), this.comment.getGameSubjectId(), comment.getCommentId(), holder.findImageView(R.id.ivUp), holder.findImageView(R.id.ivDown), "5", "", "", new VoteListener() {
                    @Override
                    public void onVoteResult(boolean result, String message, int type) {
                        if (listener != null){
                            listener.onVoteResult(result,message,type);
                        }
                    }
                });
            } else {
                // Any type other than 1 or 2 is treated as a moment comment and needs both the
                // comment id and the moment id.
                if (comment == null || StringUtils.isEmpty(comment.getCommentId()) || StringUtils.isEmpty(this.comment.getMomentId()))
                    return;
                // Moment comments use bindCommentVote, which takes two label strings instead of an
                // entrance code.
                AppraiseVoteBinder.bindCommentVote(context, comment, holder.findTextView(R.id.tvAttitudeNum), this.comment.getMomentId(), comment.getCommentId(), holder.findImageView(R.id.ivUp), holder.findImageView(R.id.ivDown), "动态评论", "评论详情", new VoteListener() {
                    @Override
                    public void onVoteResult(boolean result, String message, int type) {
                        if (listener != null){
                            listener.onVoteResult(result,message,type);
                        }
                    }
                });
            }
        }
    }

    /**
     * Walks the rich entries in order: the first text goes into content, the first image into civ,
     * and every later text is joined into suppendContent. For example [txt "a", img, txt "b", txt
     * "c"] shows "a", the image, and "bc" below.
     */
    private void bindContent(TextView content, TextView suppendContent,CircleImageView civ, List<RichEditData> contents) {
        // All three views are hidden first so a recycled header shows nothing stale when contents
        // is null or empty.
        suppendContent.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        civ.setVisibility(View.GONE);
        if (contents == null || contents.isEmpty()) {
            return;
        }
        SpannableStringBuilder suppendSb = new SpannableStringBuilder();
        boolean containText = false;
        boolean containImage = false;
        for (int i = 0; i < contents.size(); i++) {
            RichEditData data = contents.get(i);
            // Null entries are skipped rather than ending the walk.
            if (data == null) {
                continue;
            }
            // Only img and txt types are handled; any other type falls through the switch and is
            // ignored.
            RichDataUtil.RichInputType type = RichDataUtil.RichInputType.fromValue(data.getType());
            switch (type) {
                case img:
                    // Later images are ignored, so at most one picture is shown.
                    if (!containImage) {
                        loadImage(data, civ);
                        containImage = true;
                    }
                    break;
                case txt:
                    if (!containText) {
                        content.setVisibility(View.VISIBLE);
                        content.setText(data.getContent());
                        containText = true;
                    } else {
                        // Appended with no separator, so consecutive text blocks run together.
                        suppendSb.append(data.getContent());
                    }
                    break;
            }
        }

        // The extra text view is only shown when something was appended, i.e. there were at least
        // two non-empty text entries.
        if (!TextUtils.isEmpty(suppendSb)) {
            suppendContent.setVisibility(View.VISIBLE);
            suppendContent.setText(suppendSb);
        }
    }

    /**
     * An empty url or a null context hides the image instead of loading.
     */
    private void loadImage(RichEditData data, CircleImageView civ) {
        String url = data.getUrl();
        if (StringUtils.isEmptyOrNullStr(url) || context == null) {
            civ.setVisibility(View.GONE);
            return;
        }
        // Width is the screen minus 20dp on each side, then two thirds of that is used as the
        // height: a 1080px screen at density 3 gives 1080 - 120 = 960, and 960 * 2 / 3 = 640px.
        imageWidth = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 20 * 2));
        imageWidth = imageWidth*2/3;
        // New params replace any earlier ones, so the view is placed below tvContent with a 16dp
        // top margin on every bind.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageWidth);
        params.addRule(RelativeLayout.BELOW, R.id.tvContent);
        params.setMargins(0, DeviceUtils.dip2px(context, 16), 0, 0);
        civ.setLayoutParams(params);
        civ.setVisibility(View.VISIBLE);
        // The same default picture is used as placeholder and on load error.
        ImageLoaderHelper.getInstance().displayImageWithPlaceholderAndError(url, civ, R.drawable.default_pic , R.drawable.default_pic);
        // The listener captures this url, so the full-size viewer shows the image bound last.
        civ.setOnClickListener(v -> Navigator.showBigImage(context, url));

    }

    /**
     * Read during binding and again at click time, so changing it later affects rows already shown
     * once clicked.
     */
    public void setCommentType(int commentType){
        this.commentType = commentType;
    }

    /**
     * Called after a delete succeeds, to drop the reply locally without reloading.
     */
    private void removeReply(CommentReply reply) {
        // indexOf relies on CommentReply equality; if the reply is not found (-1) nothing is
        // removed or notified.
        int index = replies.indexOf(reply);
        if (index >= 0) {
            replies.remove(index);
            // The +1 skips the header row ahead of the replies: removing replies[0] notifies
            // adapter position 1.
            notifyItemRemoved(index + 1);
        }
    }

    /**
     * Binds one reply row: author, text, votes, the "reply to" name and the more menu.
     */
    protected void bindReply(final QuickViewHolder holder, final CommentReply reply) {
        if (reply == null)
            return;
        // Stays null when the reply has no user, which makes the more menu fall back to the
        // non-owner menu.
        String userId = null;
        if (reply.getUser() != null) {
            userId = reply.getUser().getUserId();
            ImageLoaderHelper.getInstance().displayAvatar(reply.getUser().getAvatar(), holder.findCircleImageView(R.id.civAvatar));
            holder.findTextView(R.id.tvName).setText(reply.getUser().getNickName());
            LinkBinder.bindImageWithLink(context,holder.findCircleImageView(R.id.civAvatar),reply.getUser().getAvatar(),reply.getUser().getUserId());
            LinkBinder.bindTextWithLink(context,holder.findTextView(R.id.tvName),reply.getUser().getNickName(),reply.getUser().getUserId());
        }
        holder.findTextView(R.id.tvContent).setText(reply.getContentString());
        holder.findTextView(R.id.tvTime).setText(reply.getTime());
        // An empty vote count is shown as "0".
        holder.findTextView(R.id.tvAttitudeNum).setText(StringUtils.isEmpty(reply.getDisplayUp()) ? "0" : reply.getDisplayUp());
        // Icons and colour follow the same 0/1/2 scheme as the header.
        if (reply.getUpAndDown() == 1) {//0未表态、1赞、2踩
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
        // Subject replies vote with the parent comment's subject id and the reply's comment id;
        // their result callback does nothing.
        if (commentType == 2 && comment != null && !StringUtils.isEmpty(comment.getCommentId()) && !StringUtils.isEmpty(reply.getCommentId())){
            AppraiseVoteBinder.bindCommentVoteWithEntrance(context, comment, holder.findTextView(R.id.tvAttitudeNum), comment.getSubjectId(), reply.getCommentId(), holder.findImageView(R.id.ivUp), holder.findImageView(R.id.ivDown), "6", "", "", new VoteListener() {
                @Override
                public void onVoteResult(boolean result, String message, int type) {
                }
            });
        }
        // Game-subject replies use the parent's game subject id with entrance "5".
        if (commentType == 1){
            if (comment != null && !StringUtils.isEmpty(comment.getCommentId()) && !StringUtils.isEmpty(reply.getCommentId())) {
                AppraiseVoteBinder.bindCommentVoteWithEntrance(context, comment, holder.findTextView(R.id.tvAttitudeNum), comment.getGameSubjectId(), reply.getCommentId(), holder.findImageView(R.id.ivUp), holder.findImageView(R.id.ivDown), "5", "", "", new VoteListener() {
                    @Override
                    public void onVoteResult(boolean result, String message, int type) {
                    }
                });
            }
        } else if (comment != null && !StringUtils.isEmpty(comment.getMomentId()) && !StringUtils.isEmpty(this.comment.getCommentId())) {
            AppraiseVoteBinder.bindCommentReplyVote(context, reply, holder.findTextView(R.id.tvAttitudeNum), comment.getMomentId(), reply.getCommentId(), holder.findImageView(R.id.ivUp), holder.findImageView(R.id.ivDown), "评论的回复", "评论详情");
        }

        // The "reply to" prefix and name appear only when the target user has a nickname, and are
        // hidden otherwise so recycled rows do not keep an old name.
        if (reply.getToUser() != null && !StringUtils.isEmpty(reply.getToUser().getNickName())){
            holder.findTextView(R.id.tvReply).setVisibility(View.VISIBLE);
            holder.findTextView(R.id.tvReplyUserName).setVisibility(View.VISIBLE);
            holder.findTextView(R.id.tvReplyUserName).setText(reply.getToUser().getNickName());
        } else {
            holder.findTextView(R.id.tvReply).setVisibility(View.GONE);
            holder.findTextView(R.id.tvReplyUserName).setVisibility(View.GONE);
        }

        // 更多按钮
        final String currentUserId = userId;
        holder.getView(R.id.ivMore).setOnClickListener(v -> {
            if (context != null) {

                // 更多点击菜单
                final PopupMenu popupMenu = new PopupMenu(context, holder.getView(R.id.ivMore));
                // The owner's menu is used only when the reply author matches the session user id.
                popupMenu.inflate(currentUserId != null && currentUserId.equals(UserSession.getInstance().getUserId()) ? R.menu.menu_comment_mine : R.menu.menu_comment);
                popupMenu.setOnMenuItemClickListener(menuItem -> {
                    switch (menuItem.getItemId()) {
                        // 删除
                        case R.id.menu_delete: {
                            // Delete needs the context to be both an MvpView and a
                            // BaseMvpActivity; otherwise the case falls to break and the click is
                            // reported unhandled.
                            if (context != null && context instanceof MvpView && context instanceof BaseMvpActivity) {
                                DialogFactory.createDualButtonDialog(context, R.string.a_0029, R.string.a_0016, R.string.a_0027,
                                        (dialog, which) -> {
                                            // After confirmation, a request picked by commentType
                                            // is sent with the reply's subject, game subject or
                                            // moment id plus its comment id.
                                            if (commentType == 2){
                                                CommentRequest.getInstance().upvoteComment((LifecycleProvider) context,
                                                        reply.getSubjectId(),
                                                        reply.getCommentId(),
                                                        new LoadingObserver<>((MvpView) context, result -> {
                                                            // Results are applied only while the activity is
                                                            // alive, so views of a finished activity are not
                                                            // touched.
                                                            if (((BaseMvpActivity) context).isAlived()) {
                                                                ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                                                                // The local list is updated first, then the activity
                                                                // is told so it can update its own state.
                                                                removeReply(reply);
                                                                if (context instanceof CommentDetailActivity){
                                                                    ((CommentDetailActivity)context).onItemDeleted(reply);
                                                                }
                                                            }
                                                        }, error -> {
                                                            if (((BaseMvpActivity) context).isAlived()) {
                                                                // A failure shows a toast and dismisses the loading
                                                                // view, and keeps the reply in the list.
                                                                ToastUtil.s(context, R.string.a_0070);
                                                                ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                                                            }
                                                        }));
                                            }else if (commentType == 1){
                                                CommentRequest.getInstance().downvoteComment((LifecycleProvider) context,
                                                        reply.getGameSubjectId(),
                                                        reply.getCommentId(),
                                                        new LoadingObserver<>((MvpView) context, result -> {
                                                            if (((BaseMvpActivity) context).isAlived()) {
                                                                ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                                                                removeReply(reply);
                                                                if (context instanceof CommentDetailActivity){
                                                                    ((CommentDetailActivity)context).onItemDeleted(reply);
                                                                }
                                                            }
                                                        }, error -> {
                                                            if (((BaseMvpActivity) context).isAlived()) {
                                                                ToastUtil.s(context, R.string.a_0070);
                                                                ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                                                            }
                                                        }));
                                            } else {
                                                CommentRequest.getInstance().deleteComment((LifecycleProvider) context,
                                                        reply.getMomentId(),
                                                        reply.getCommentId(),
                                                        new LoadingObserver<>((MvpView) context, result -> {
                                                            if (((BaseMvpActivity) context).isAlived()) {
                                                                ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                                                                removeReply(reply);
                                                                if (context instanceof CommentDetailActivity){
                                                                    ((CommentDetailActivity)context).onItemDeleted(reply);
                                                                }
                                                            }
                                                        }, error -> {
                                                            if (((BaseMvpActivity) context).isAlived()) {
                                                                ToastUtil.s(context, R.string.a_0070);
                                                                ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                                                            }
                                                        }));
                                            }
                                        },
                                        (dialog, which) -> {
                                        });

                                // Returning true marks the menu click as handled once the
                                // confirmation dialog is shown.
                                return true;
                            }
                        }
                        break;
                        // 举报
                        case R.id.menu_report: {
                            // Report codes differ by type: 6 for subject, 8 for game subject, 4
                            // otherwise, each with the reply's comment id.
                            if (commentType == 2){
                                OptionDialogHelper.showOptionDialogAndSubmit(context, R.array.momentReportList,
                                        6, reply.getCommentId(), "");
                            }else if (commentType == 1){
                                OptionDialogHelper.showOptionDialogAndSubmit(context, R.array.momentReportList,
                                        8, reply.getCommentId(), "");
                            } else {
                                OptionDialogHelper.showOptionDialogAndSubmit(context, R.array.momentReportList,
                                        4, reply.getCommentId(), "");
                                return true;
                            }
                        }
                    }
                    // Reached by delete when the context is not an MVP activity and by report for
                    // types 1 and 2.
                    return false;
                });
                // The menu is built anew on each click, so its owner check uses the current
                // session user.
                popupMenu.show();
            }
        });
    }

}
