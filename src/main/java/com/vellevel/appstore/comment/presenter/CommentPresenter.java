/*
 * Connects the comment view to the CommentRequest singleton. Each method forwards its arguments,
 * adds DateUtil.getCurrentTime() as a timestamp (two methods also pass a fixed 10L), and supplies
 * an observer built from the current view with a success lambda and a failure lambda. Those
 * lambdas cast the emitted result to Comment or CommentReply and call the matching view callback.
 * Several methods make the same request and differ only in the observer type, LoadingObserver or
 * SimpleObserver, and in whether results go to the detail callbacks or the load-more callbacks.
 * The presenter holds no state of its own; the view is read through getMvpView each time.
 */
package com.vellevel.appstore.comment.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.utils.DateUtil;
import com.evmebex.base.observer.LoadingObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.evmebex.widgets.rich.RichEditData;
import com.vellevel.appstore.comment.bean.Comment;
import com.vellevel.appstore.comment.bean.CommentReply;
import com.vellevel.appstore.comment.contract.CommentContract;
import com.vellevel.appstore.comment.request.CommentRequest;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * The generic view type comes from MvpBasePresenter, so getMvpView() returns a
 * CommentContract.CommentView and its callbacks can be called without a cast.
 */
public class CommentPresenter extends MvpBasePresenter<CommentContract.CommentView>
        implements CommentContract.CommentPresenter {
    @Override
    public void loadCommentsOrdered(LifecycleProvider lifecycleProvider, String gameId, String subjectId, String commentId, boolean isDependLastTime, int page) {
        // This request is identical to the one in loadCommentsDesc, including the fixed 10L
        // argument. Only the observer type and the view callbacks differ, so the name does not
        // change what is sent to the server.
        CommentRequest.getInstance().loadComments(lifecycleProvider, gameId, subjectId,
                commentId, page, isDependLastTime, 10L, DateUtil.getCurrentTime(),
                new LoadingObserver(getMvpView(), res -> {
                    // A response can arrive after the screen has detached its view. Every callback
                    // in this class checks isViewAttached first so that it never calls into a view
                    // that is gone.
                    if (isViewAttached()) {
                        // The cast assumes that CommentRequest.loadComments emits a Comment. If it
                        // emitted any other type, this line would throw ClassCastException inside
                        // the observer.
                        getMvpView().getCommentDetailSucc((Comment) res);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().getCommentDetailFail();
                    }
                }));
    }

    @Override
    public void loadCommentsDesc(LifecycleProvider lifecycleProvider, String gameId, String subjectId, String commentId, boolean isDependLastTime, int page) {
        // This call passes SimpleObserver, where loadCommentsOrdered passes LoadingObserver, and
        // sends the result to loadMoreSucc and loadMoreFail.
        CommentRequest.getInstance().loadComments(lifecycleProvider, gameId, subjectId,
                commentId, page, isDependLastTime, 10L, DateUtil.getCurrentTime(),
                new SimpleObserver(getMvpView(), res -> {
                    if (isViewAttached()) {
                        getMvpView().loadMoreSucc((Comment) res);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().loadMoreFail();
                    }
                }));
    }

    @Override
    public void upvoteComment(LifecycleProvider lifecycleProvider, String gameId, String commentId) {
        CommentRequest.getInstance().upvoteComment(lifecycleProvider, gameId, commentId,
                new LoadingObserver(getMvpView(), res -> {
                    if (isViewAttached()) {
                        getMvpView().deleteCommentSucc();
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().deleteCommentFail();
                    }
                }));
    }

    @Override
    public void downvoteComment(LifecycleProvider lifecycleProvider, String gameId, String commentId) {
        CommentRequest.getInstance().downvoteComment(lifecycleProvider, gameId, commentId,
                new LoadingObserver<>(getMvpView(), res -> {
                    if (isViewAttached()) {
                        getMvpView().deleteCommentSucc();
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().deleteCommentFail();
                    }
                }));
    }

    /**
     * topId and commentId are forwarded to CommentRequest.sendReply together with the rich-text
     * content. The result is cast to CommentReply and handed to replySucc.
     */
    @Override
    public void sendReplyToReply(LifecycleProvider lifecycleProvider, String gameId, String subjectId, String topId, String commentId, RichEditData richEditData) {
        CommentRequest.getInstance().sendReply(lifecycleProvider, gameId, subjectId, topId,
                commentId, richEditData, new LoadingObserver(getMvpView(), res -> {
                    if (isViewAttached()) {
                        getMvpView().replySucc((CommentReply) res);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().replyFail();
                    }
                }));
    }

    @Override
    public void cancelRequestOnDestroy() {

    }

    /**
     * No commentId is sent here. This call uses loadCommentPage with SimpleObserver and delivers
     * results through loadMoreSucc, so the view receives them on its load-more path.
     */
    @Override
    public void loadHotComments(LifecycleProvider lifecycleProvider, String gameId, String subjectId, boolean isDependLastTime, int page) {
        CommentRequest.getInstance().loadCommentPage(lifecycleProvider, gameId, subjectId,
                page, isDependLastTime, DateUtil.getCurrentTime(), new SimpleObserver(getMvpView(), res -> {
                    if (isViewAttached()) {
                        getMvpView().loadMoreSucc((Comment) res);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().loadMoreFail();
                    }
                }));
    }

    @Override
    public void loadCommentList(LifecycleProvider lifecycleProvider, String gameId, String subjectId, boolean isDependLastTime, int page) {
        // This call uses the ordered page request, but it reports to the same load-more callbacks
        // as loadHotComments; only the observer type is different.
        CommentRequest.getInstance().loadCommentPageOrdered(lifecycleProvider, gameId, subjectId,
                page, isDependLastTime, DateUtil.getCurrentTime(), new LoadingObserver(getMvpView(), res -> {
                    if (isViewAttached()) {
                        getMvpView().loadMoreSucc((Comment) res);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().loadMoreFail();
                    }
                }));
    }

    @Override
    public void loadCommentPage(LifecycleProvider lifecycleProvider, String gameId, String subjectId, boolean isDependLastTime, int page) {
        // The request matches loadHotComments. Here the result goes to getCommentDetailSucc and
        // getCommentDetailFail instead of the load-more callbacks, and LoadingObserver is used.
        CommentRequest.getInstance().loadCommentPage(lifecycleProvider, gameId, subjectId,
                page, isDependLastTime, DateUtil.getCurrentTime(), new LoadingObserver(getMvpView(), res -> {
                    if (isViewAttached()) {
                        getMvpView().getCommentDetailSucc((Comment) res);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().getCommentDetailFail();
                    }
                }));
    }

    @Override
    public void loadCommentPageOrdered(LifecycleProvider lifecycleProvider, String subjectId, String gameId, boolean isDependLastTime, int page) {
        CommentRequest.getInstance().loadCommentPageOrdered(lifecycleProvider, subjectId, gameId,
                page, isDependLastTime, DateUtil.getCurrentTime(), new LoadingObserver(getMvpView(), res -> {
                    if (isViewAttached()) {
                        getMvpView().getCommentDetailSucc((Comment) res);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().getCommentDetailFail();
                    }
                }));
    }

    @Override
    public void deleteComment(LifecycleProvider lifecycleProvider, String gameId, String commentId) {
        // The success lambda ignores the result; the view learns only that the delete succeeded.
        CommentRequest.getInstance().deleteComment(lifecycleProvider, gameId, commentId,
                new LoadingObserver(getMvpView(), res -> {
                    if (isViewAttached()) {
                        getMvpView().deleteCommentSucc();
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().deleteCommentFail();
                    }
                }));
    }

    @Override
    public void sendReply(LifecycleProvider lifecycleProvider, String gameId, String subjectId, String commentId, RichEditData richEditData) {
        // commentId and the rich text are forwarded to CommentRequest.sendReplyToReply, and no
        // topId is sent.
        CommentRequest.getInstance().sendReplyToReply(lifecycleProvider, gameId, subjectId, commentId,
                richEditData, new LoadingObserver(getMvpView(), res -> {
                    if (isViewAttached()) {
                        getMvpView().replySucc((CommentReply) res);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().replyFail();
                    }
                }));
    }

    @Override
    public void updateReply(LifecycleProvider lifecycleProvider, String gameId, String subjectId, String commentId, RichEditData richEditData) {
        // Updates report through the same replySucc and replyFail callbacks as new replies. The
        // view therefore cannot tell an edit from a new reply from the callback alone.
        CommentRequest.getInstance().updateReply(lifecycleProvider, gameId, subjectId, commentId,
                richEditData, new LoadingObserver(getMvpView(), res -> {
                    if (isViewAttached()) {
                        getMvpView().replySucc((CommentReply) res);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().replyFail();
                    }
                }));
    }
}
