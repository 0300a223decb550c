/*
 * Wires the support and oppose buttons of a vote row to a server request, then redraws the row
 * from the server's answer. Each bind method sets one click listener on each button. Each listener
 * runs the same checks in the same order: fast-click filter, a Context that is both MvpView and
 * BaseMvpActivity, network, login, then a non-empty id. It then sends one request, with true for
 * support or false for oppose. On success the answer's display text and upAndDown state go into
 * the passed item and the count TextView, and updateVoteViews redraws the icons and the count
 * color.
 */
package com.vellevel.appstore.appraise.action;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.NoDoubleClickProxy;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.R;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.appraise.bean.Reply;
import com.vellevel.appstore.appraise.repository.AppraiseRepository;
import com.vellevel.appstore.comment.bean.Comment;
import com.vellevel.appstore.comment.bean.CommentReply;
import com.vellevel.appstore.comment.request.CommentRequest;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.utils.Navigator;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Holds only static binders and no fields. All state lives in the item, TextView and ImageViews
 * that the listeners capture, and both listeners of a bind call share these same objects.
 */
public class AppraiseVoteBinder {
    /**
     * 统一点赞
     */
    public static <T> void bindAppraiseVote(final Context c, final Appraise item, final TextView supportCount, String commentId,
                                            final String gameId, final ImageView support, final ImageView oppose,
                                            String from, String loginPoint, final VoteListener listener) {
        // setOnClickListener replaces any earlier listener on this view, so calling a bind method
        // again on the same row swaps in the new item and ids.
        support.setOnClickListener(v -> {
            // Runs first, so a tap that NoDoubleClickProxy rejects causes no toast, no navigation
            // to the login screen and no request.
            if (NoDoubleClickProxy.isFastClick()) {
                return;
            }
            // The success and error callbacks below cast c to MvpView. For any other Context, or
            // for null, the tap does nothing.
            if (c == null || !(c instanceof MvpView)) {
                return;
            }
            // The error callback casts c to BaseMvpActivity to dismiss its loading view. A Context
            // that is an MvpView but not a BaseMvpActivity is ignored here, before any request can
            // be made.
            if (!(c instanceof BaseMvpActivity)) {
                return;
            }

            // An offline tap stops here with a toast and never reaches the login check or the id
            // check.
            if (!DeviceUtils.isNetWorkConnected(c)) {
                //没网提示下
                ToastUtil.showToast(c, c.getString(R.string.a_0210));
                return;
            }

            // A logged-out user is sent to the login screen with loginPoint, and this tap sends no
            // vote.
            if (!UserSession.getInstance().isLoggedIn()) {
                Navigator.openLoginWithPoint(c, loginPoint);
                return;
            }
            // Checked after login, so a logged-out user is still sent to login even when the id is
            // empty. A logged-in user with a null or empty id gets no feedback at all.
            if (StringUtils.isEmptyOrNullStr(commentId)) {
                return;
            }
            // The Context is passed as the lifecycle provider only when it is one; otherwise null
            // is passed. The fourth argument, true, marks a support vote. The oppose listener
            // passes false, with every other argument the same.
            AppraiseRepository.getInstance().voteAppraise(c instanceof LifecycleProvider ? (LifecycleProvider) c : null, gameId, commentId,
                    true, false, from, loginPoint, new SimpleObserver<>((MvpView) c, data -> {
                        // The answer can arrive after the screen is gone. isAlived guards every
                        // write to the listener, the item and the views below.
                        if (((MvpView) c).isAlived()) {
                            // A null payload leaves the item, the count and the icons untouched,
                            // and the listener is not called.
                            if (data != null) {
                                if (listener != null) {
                                    // The listener runs before the item and the views change, so
                                    // it still sees the old values in item. It gets true as its
                                    // first argument.
                                    listener.onVoteResult(true, data.getDisplayUp(), data.getUpAndDown());
                                }
                                // Copies the server's values into the bound item, so the model
                                // matches what the row now shows if the row is bound again later.
                                item.setDisplayUp(data.getDisplayUp());
                                item.setUpAndDown(data.getUpAndDown());
                                // The count text is the server's display string, shown as
                                // received; no number is computed on this side.
                                supportCount.setText(data.getDisplayUp());
                                // Example: upAndDown 1 shows the selected support icon and colors
                                // the count with the primary color; 2 selects the oppose icon; 0
                                // clears both icons.
                                updateVoteViews(data.getUpAndDown(), supportCount, support, oppose);
                            }
                        }
                    }, err -> {
                        // On failure only the loading view is dismissed. The item, count and icons
                        // keep their earlier state, and no message is shown.
                        if (((MvpView) c).isAlived()) {
                            ((BaseMvpActivity) c).simpleLoadingViewDismiss();
                        }
                    }));
        });

        // Same checks in the same order as the support listener. Only the vote flag passed to the
        // request differs.
        oppose.setOnClickListener(v -> {
            if (NoDoubleClickProxy.isFastClick()) {
                return;
            }
            if (c == null || !(c instanceof MvpView)) {
                return;
            }
            if (!(c instanceof BaseMvpActivity)) {
                return;
            }
            if (!DeviceUtils.isNetWorkConnected(c)) {
                //没网提示下
                ToastUtil.showToast(c, c.getString(R.string.a_0210));
                return;
            }
            if (!UserSession.getInstance().isLoggedIn()) {
                Navigator.openLoginWithPoint(c, loginPoint);
                return;
            }
            if (StringUtils.isEmptyOrNullStr(commentId)) {
                return;
            }
            // false marks the oppose vote. The request and answer handling otherwise mirror the
            // support side, so a change to one listener must be repeated in the other.
            AppraiseRepository.getInstance().voteAppraise(c instanceof LifecycleProvider ? (LifecycleProvider) c : null, gameId, commentId,
                    false, false, from, loginPoint, new SimpleObserver<>((MvpView) c, data -> {
                        if (((MvpView) c).isAlived()) {
                            if (data != null) {
                                if (listener != null) {
                                    // As on the support side, the first argument is the literal
                                    // true.
                                    listener.onVoteResult(true, data.getDisplayUp(), data.getUpAndDown());
                                }
                                item.setDisplayUp(data.getDisplayUp());
                                item.setUpAndDown(data.getUpAndDown());
                                supportCount.setText(data.getDisplayUp());
                                updateVoteViews(data.getUpAndDown(), supportCount, support, oppose);
                            }
                        }
                    }, err -> {
                        if (((MvpView) c).isAlived()) {
                            ((BaseMvpActivity) c).simpleLoadingViewDismiss();

                        }
                    }));
        });
    }

    /**
     * Same flow as bindAppraiseVote for a Reply item, sent through
     * AppraiseRepository.voteAppraise, but there is no listener. Callers see the outcome only
     * through the item and the three views.
     */
    public static <T> void bindReplyVote(final Context c, final Reply item, final TextView supportCount, String commentId,
                                         final String gameId, final ImageView support, final ImageView oppose,
                                         String from, String loginPoint) {
        support.setOnClickListener(v -> {
            if (NoDoubleClickProxy.isFastClick()) {
                return;
            }
            if (c == null || !(c instanceof MvpView)) {
                return;
            }
            if (!(c instanceof BaseMvpActivity)) {
                return;
            }

            if (!DeviceUtils.isNetWorkConnected(c)) {
                //没网提示下
                ToastUtil.showToast(c, c.getString(R.string.a_0210));
                return;
            }

            if (!UserSession.getInstance().isLoggedIn()) {
                Navigator.openLoginWithPoint(c, loginPoint);
                return;
            }
            if (StringUtils.isEmptyOrNullStr(commentId)) {
                return;
            }
            // Support vote for the reply: true as the vote flag, then false, in the same argument
            // order as the appraise binder.
            AppraiseRepository.getInstance().voteAppraise(c instanceof LifecycleProvider ? (LifecycleProvider) c : null, gameId, commentId,
                    true, false, from, loginPoint, new SimpleObserver<>((MvpView) c, data -> {
                        if (((MvpView) c).isAlived()) {
                            if (data != null) {
                                // With no listener, the Reply item and the three views are the
                                // only places the result is stored.
                                item.setDisplayUp(data.getDisplayUp());
                                item.setUpAndDown(data.getUpAndDown());
                                supportCount.setText(data.getDisplayUp());
                                updateVoteViews(data.getUpAndDown(), supportCount, support, oppose);
                            }
                        }
                    }, err -> {
                        if (((MvpView) c).isAlived()) {
                            ((BaseMvpActivity) c).simpleLoadingViewDismiss();

                        }
                    }));
        });

        // Oppose listener for replies: same checks, with the vote flag false in the request below.
        oppose.setOnClickListener(v -> {
            if (NoDoubleClickProxy.isFastClick()) {
                return;
            }
            if (c == null || !(c instanceof MvpView)) {
                return;
            }
            if (!(c instanceof BaseMvpActivity)) {
                return;
            }
            if (!DeviceUtils.isNetWorkConnected(c)) {
                //没网提示下
                ToastUtil.showToast(c, c.getString(R.string.a_0210));
                return;
            }
            if (!UserSession.getInstance().isLoggedIn()) {
                Navigator.openLoginWithPoint(c, loginPoint);
                return;
            }
            if (StringUtils.isEmptyOrNullStr(commentId)) {
                return;
            }
            // false marks the oppose vote; the answer is handled the same way as on the support
            // side.
            AppraiseRepository.getInstance().voteAppraise(c instanceof LifecycleProvider ? (LifecycleProvider) c : null, gameId, commentId,
                    false, false, from, loginPoint, new SimpleObserver<>((MvpView) c, data -> {
                        if (((MvpView) c).isAlived()) {
                            if (data != null) {
                                item.setDisplayUp(data.getDisplayUp());
                                item.setUpAndDown(data.getUpAndDown());
                                supportCount.setText(data.getDisplayUp());
                                updateVoteViews(data.getUpAndDown(), supportCount, support, oppose);
                            }
                        }
                    }, err -> {
                        // A failed reply vote only dismisses the loading view and shows no
                        // message.
                        if (((MvpView) c).isAlived()) {
                            ((BaseMvpActivity) c).simpleLoadingViewDismiss();

                        }
                    }));
        });
    }

    /**
     * CommentReply点赞
     *
     * @param c
     * @param item
     * @param supportCount
     * @param commentId
     * @param gameId
     * @param support
     * @param oppose
     * @param from
     * @param loginPoint
     * @param <T>
     */
    public static <T> void bindCommentReplyVote(final Context c, final CommentReply item, final TextView supportCount, String commentId,
                                                final String gameId, final ImageView support, final ImageView oppose,
                                                String from, String loginPoint) {
        // CommentReply variant: same checks, but the request goes to
        // CommentRequest.loadCommentList. The vote flag and ids are in the same positions as in
        // voteAppraise.
        support.setOnClickListener(v -> {
            if (NoDoubleClickProxy.isFastClick()) {
                return;
            }
            if (c == null || !(c instanceof MvpView)) {
                return;
            }
            if (!(c instanceof BaseMvpActivity)) {
                return;
            }

            if (!DeviceUtils.isNetWorkConnected(c)) {
                //没网提示下
                ToastUtil.showToast(c, c.getString(R.string.a_0210));
                return;
            }

            if (!UserSession.getInstance().isLoggedIn()) {
                Navigator.openLoginWithPoint(c, loginPoint);
                return;
            }
            if (StringUtils.isEmptyOrNullStr(commentId)) {
                return;
            }
            // Its answer offers the same getDisplayUp and getUpAndDown pair, so the success path
            // updates a CommentReply exactly as the Reply variant updates a Reply.
            CommentRequest.getInstance().loadCommentList(c instanceof LifecycleProvider ? (LifecycleProvider) c : null, gameId, commentId,
                    true, false, from, loginPoint, new SimpleObserver<>((MvpView) c, data -> {
                        if (((MvpView) c).isAlived()) {
                            if (data != null) {
                                item.setDisplayUp(data.getDisplayUp());
                                item.setUpAndDown(data.getUpAndDown());
                                supportCount.setText(data.getDisplayUp());
                                updateVoteViews(data.getUpAndDown(), supportCount, support, oppose);
                            }
                        }
                    }, err -> {
                        if (((MvpView) c).isAlived()) {
                            ((BaseMvpActivity) c).simpleLoadingViewDismiss();

                        }
                    }));
        });

        // Oppose side of the comment-reply vote. It has no listener, like bindReplyVote.
        oppose.setOnClickListener(v -> {
            if (NoDoubleClickProxy.isFastClick()) {
                return;
            }
            if (c == null || !(c instanceof MvpView)) {
                return;
            }
            if (!(c instanceof BaseMvpActivity)) {
                return;
            }
            if (!DeviceUtils.isNetWorkConnected(c)) {
                //没网提示下
                ToastUtil.showToast(c, c.getString(R.string.a_0210));
                return;
            }
            if (!UserSession.getInstance().isLoggedIn()) {
                Navigator.openLoginWithPoint(c, loginPoint);
                return;
            }
            if (StringUtils.isEmptyOrNullStr(commentId)) {
                return;
            }
            // false marks the oppose vote; everything else matches the support call above.
            CommentRequest.getInstance().loadCommentList(c instanceof LifecycleProvider ? (LifecycleProvider) c : null, gameId, commentId,
                    false, false, from, loginPoint, new SimpleObserver<>((MvpView) c, data -> {
                        if (((MvpView) c).isAlived()) {
                            if (data != null) {
                                item.setDisplayUp(data.getDisplayUp());
                                item.setUpAndDown(data.getUpAndDown());
                                supportCount.setText(data.getDisplayUp());
                                updateVoteViews(data.getUpAndDown(), supportCount, support, oppose);
                            }
                        }
                    }, err -> {
                        if (((MvpView) c).isAlived()) {
                            ((BaseMvpActivity) c).simpleLoadingViewDismiss();

                        }
                    }));
        });
    }


    /**
     * 统一点赞
     */
    public static <T> void bindCommentVote(final Context c, final Comment item, final TextView supportCount, String commentId,
                                           final String gameId, final ImageView support, final ImageView oppose,
                                           String from, String loginPoint, final VoteListener listener) {
        // Comment variant with a VoteListener. It makes the same CommentRequest call as the
        // comment-reply binder and notifies the listener before the item and the views change.
        support.setOnClickListener(v -> {
            if (NoDoubleClickProxy.isFastClick()) {
                return;
            }
            if (c == null || !(c instanceof MvpView)) {
                return;
            }
            if (!(c instanceof BaseMvpActivity)) {
                return;
            }

            if (!DeviceUtils.isNetWorkConnected(c)) {
                //没网提示下
                ToastUtil.showToast(c, c.getString(R.string.a_0210));
                return;
            }

            if (!UserSession.getInstance().isLoggedIn()) {
                Navigator.openLoginWithPoint(c, loginPoint);
                return;
            }
            if (StringUtils.isEmptyOrNullStr(commentId)) {
                return;
            }
            // Support vote: the vote flag is true, followed by false.
            CommentRequest.getInstance().loadCommentList(c instanceof LifecycleProvider ? (LifecycleProvider) c : null, gameId, commentId,
                    true, false, from, loginPoint, new SimpleObserver<>((MvpView) c, data -> {
                        if (((MvpView) c).isAlived()) {
                            if (data != null) {
                                // listener may be null; then only the Comment item and the views
                                // are updated.
                                if (listener != null) {
                                    listener.onVoteResult(true, data.getDisplayUp(), data.getUpAndDown());
                                }
                                item.setDisplayUp(data.getDisplayUp());
                                item.setUpAndDown(data.getUpAndDown());
                                supportCount.setText(data.getDisplayUp());
                                updateVoteViews(data.getUpAndDown(), supportCount, support, oppose);
                            }
                        }
                    }, err -> {
                        if (((MvpView) c).isAlived()) {
                            ((BaseMvpActivity) c).simpleLoadingViewDismiss();

                        }
                    }));
        });

        // Oppose listener for a Comment, with the same checks as its support listener.
        oppose.setOnClickListener(v -> {
            if (NoDoubleClickProxy.isFastClick()) {
                return;
            }
            if (c == null || !(c instanceof MvpView)) {
                return;
            }
            if (!(c instanceof BaseMvpActivity)) {
                return;
            }
            if (!DeviceUtils.isNetWorkConnected(c)) {
                //没网提示下
                ToastUtil.showToast(c, c.getString(R.string.a_0210));
                return;
            }
            if (!UserSession.getInstance().isLoggedIn()) {
                Navigator.openLoginWithPoint(c, loginPoint);
                return;
            }
            if (StringUtils.isEmptyOrNullStr(commentId)) {
                return;
            }
            // Vote flag false; the answer is handled exactly as on the support side, listener
            // included.
            CommentRequest.getInstance().loadCommentList(c instanceof LifecycleProvider ? (LifecycleProvider) c : null, gameId, commentId,
                    false, false, from, loginPoint, new SimpleObserver<>((MvpView) c, data -> {
                        if (((MvpView) c).isAlived()) {
                            if (data != null) {
                                if (listener != null) {
                                    // The listener gets the same literal true as the support side.
                                    listener.onVoteResult(true, data.getDisplayUp(), data.getUpAndDown());
                                }
                                item.setDisplayUp(data.getDisplayUp());
                                item.setUpAndDown(data.getUpAndDown());
                                supportCount.setText(data.getDisplayUp());
                                updateVoteViews(data.getUpAndDown(), supportCount, support, oppose);
                            }
                        }
                    }, err -> {
                        if (((MvpView) c).isAlived()) {
                            ((BaseMvpActivity) c).simpleLoadingViewDismiss();

                        }
                    }));
        });
    }

    /**
     * 统一点赞，带入口参数
     */
    public static <T> void bindCommentVoteWithEntrance(final Context c, final Comment item, final TextView supportCount, String commentId,
                                                       final String gameId, final ImageView support, final ImageView oppose,
                                                       String from, String loginPoint, String entrance, final VoteListener listener) {
        // Entrance variant: like bindCommentVote, but it calls loadCommentListFiltered and passes
        // the extra entrance string just before the observer.
        support.setOnClickListener(v -> {
            if (NoDoubleClickProxy.isFastClick()) {
                return;
            }
            if (c == null || !(c instanceof MvpView)) {
                return;
            }
            if (!(c instanceof BaseMvpActivity)) {
                return;
            }

            if (!DeviceUtils.isNetWorkConnected(c)) {
                //没网提示下
                ToastUtil.showToast(c, c.getString(R.string.a_0210));
                return;
            }

            if (!UserSession.getInstance().isLoggedIn()) {
                Navigator.openLoginWithPoint(c, loginPoint);
                return;
            }
            if (StringUtils.isEmptyOrNullStr(commentId)) {
                return;
            }
            // Support vote with entrance. The vote flag is true, and entrance is passed through as
            // given.
            CommentRequest.getInstance().loadCommentListFiltered(c instanceof LifecycleProvider ? (LifecycleProvider) c : null, gameId, commentId,
                    true, false, from, loginPoint, entrance, new SimpleObserver<>((MvpView) c, data -> {
                        if (((MvpView) c).isAlived()) {
                            if (data != null) {
                                if (listener != null) {
                                    listener.onVoteResult(true, data.getDisplayUp(), data.getUpAndDown());
                                }
                                item.setDisplayUp(data.getDisplayUp());
                                item.setUpAndDown(data.getUpAndDown());
                                supportCount.setText(data.getDisplayUp());
                                updateVoteViews(data.getUpAndDown(), supportCount, support, oppose);

                            }
                        }
                    }, err -> {
                        if (((MvpView) c).isAlived()) {
                            ((BaseMvpActivity) c).simpleLoadingViewDismiss();
                            // After dismissing the loading view, this support listener toasts the
                            // server's error message. Its oppose counterpart below and the other
                            // binders show nothing on failure.
                            ToastUtil.showToast(c, err.getErrorMsg());
                        }
                    }));
        });

        // Oppose side of the entrance variant, with the same checks as the support side.
        oppose.setOnClickListener(v -> {
            if (NoDoubleClickProxy.isFastClick()) {
                return;
            }
            if (c == null || !(c instanceof MvpView)) {
                return;
            }
            if (!(c instanceof BaseMvpActivity)) {
                return;
            }
            if (!DeviceUtils.isNetWorkConnected(c)) {
                //没网提示下
                ToastUtil.showToast(c, c.getString(R.string.a_0210));
                return;
            }
            if (!UserSession.getInstance().isLoggedIn()) {
                Navigator.openLoginWithPoint(c, loginPoint);
                return;
            }
            if (StringUtils.isEmptyOrNullStr(commentId)) {
                return;
            }
            // false marks the oppose vote; entrance is passed the same way as on the support side.
            CommentRequest.getInstance().loadCommentListFiltered(c instanceof LifecycleProvider ? (LifecycleProvider) c : null, gameId, commentId,
                    false, false, from, loginPoint, entrance, new SimpleObserver<>((MvpView) c, data -> {
                        if (((MvpView) c).isAlived()) {
                            if (data != null) {
                                if (listener != null) {
                                    listener.onVoteResult(true, data.getDisplayUp(), data.getUpAndDown());
                                }
                                item.setDisplayUp(data.getDisplayUp());
                                item.setUpAndDown(data.getUpAndDown());
                                supportCount.setText(data.getDisplayUp());
                                updateVoteViews(data.getUpAndDown(), supportCount, support, oppose);
                            }
                        }
                    }, err -> {
                        // Unlike the support side, this only dismisses the loading view and shows
                        // no error toast.
                        if (((MvpView) c).isAlived()) {
                            ((BaseMvpActivity) c).simpleLoadingViewDismiss();

                        }
                    }));
        });
    }

    /**
     * 更新顶踩统一UI下方
     */
    public static void updateVoteViews(int state, TextView supportCount, ImageView support, ImageView oppose) {
        // Maps an upAndDown state to both icons and the count color. The count text itself is set
        // by the caller before this call.
        switch (state) {
            // State 0: neither button is selected, and the count uses the neutral color.
            case 0://没有操作
                support.setImageResource(R.drawable.icon_moment_up_noselect);
                oppose.setImageResource(R.drawable.icon_moment_down_noselect);
                supportCount.setTextColor(ResUtil.getColor(R.color.black3));
                break;
            // State 1: support is selected and the count takes the primary color.
            case 1://顶
                support.setImageResource(R.drawable.icon_moment_up_select);
                oppose.setImageResource(R.drawable.icon_moment_down_noselect);
                supportCount.setTextColor(ResUtil.getColor(R.color.style_primary_color2));
                break;
            // State 2: oppose is selected and the count takes the secondary color.
            case 2://踩
                support.setImageResource(R.drawable.icon_moment_up_noselect);
                oppose.setImageResource(R.drawable.icon_moment_down_select);
                supportCount.setTextColor(ResUtil.getColor(R.color.style_secondary_color2));
                // Any value other than 0, 1 or 2 matches no case and leaves the icons and color as
                // they were.
                break;
        }
    }
}
