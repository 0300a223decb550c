/*
 * Declares the MVP contract between the comment screen and its presenter. The presenter is bound
 * to a CommentView through MvpPresenter and takes load, reply, vote and delete requests. Each
 * request carries a LifecycleProvider so the work can be tied to the caller's lifecycle. Results
 * come back through the view's paired success and failure callbacks.
 */
package com.vellevel.appstore.comment.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.widgets.rich.RichEditData;
import com.vellevel.appstore.comment.bean.Comment;
import com.vellevel.appstore.comment.bean.CommentReply;
import com.trello.rxlifecycle2.LifecycleProvider;

public class CommentContract {
    public interface CommentPresenter extends MvpPresenter<CommentView> {
        /**
         * sort is a boolean order switch and pindex is an int page number.
         */
        void loadCommentList(LifecycleProvider rxLifecycle, String subjectType, String subjectId, boolean sort, int pindex);

        void loadCommentPage(LifecycleProvider rxLifecycle, String subjectType, String subjectId, boolean sort, int pindex);

        void loadCommentPageOrdered(LifecycleProvider rxLifecycle, String subjectType, String subjectId, boolean sort, int pindex);

        void sendReply(LifecycleProvider rxLifecycle, String subjectType, String subjectId, String targetId, RichEditData editData);

        void sendReplyToReply(LifecycleProvider rxLifecycle, String subjectType, String subjectId, String targetId, String commentId, RichEditData editData);

        void updateReply(LifecycleProvider rxLifecycle, String subjectType, String subjectId, String targetId, RichEditData editData);

        void upvoteComment(LifecycleProvider rxLifecycle, String subjectType, String subjectId);

        void loadCommentsOrdered(LifecycleProvider rxLifecycle, String subjectType, String subjectId, String gameId, boolean sort, int pindex);

        void loadCommentsDesc(LifecycleProvider rxLifecycle, String subjectType, String subjectId, String gameId, boolean sort, int pindex);

        void deleteComment(LifecycleProvider rxLifecycle, String subjectType, String subjectId);

        void downvoteComment(LifecycleProvider rxLifecycle, String subjectType, String subjectId);

        void loadHotComments(LifecycleProvider rxLifecycle, String subjectType, String subjectId, boolean sort, int pindex);
    }

    /**
     * Each outcome arrives through a pair of methods: on success one receives the Comment or
     * CommentReply, and on failure the other is called with no argument.
     */
    public interface CommentView extends MvpView {
        void getCommentDetailSucc(Comment comment);

        void getCommentDetailFail();

        void deleteCommentSucc();

        void deleteCommentFail();

        void replySucc(CommentReply reply);

        void replyFail();

        void loadMoreSucc(Comment comment);

        void loadMoreFail();
    }
}
