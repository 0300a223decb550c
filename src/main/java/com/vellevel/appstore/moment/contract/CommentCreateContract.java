/*
 * Defines both sides of comment creation: the view learns the outcome of uploads and posts, and
 * the presenter offers an image upload plus three post variants that the caller chooses between.
 */
package com.vellevel.appstore.moment.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.widgets.rich.RichEditData;
import com.vellevel.appstore.comment.bean.Comment;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public interface CommentCreateContract {

    interface CommentCreateView extends MvpView {

        void commentSucc(Comment comment);
        void commentFail();

        void upLoadPicSuc(List<RichEditData> dataList);
        void upLoadPicFail();
    }

    interface CommentCreatePresenter extends MvpPresenter<CommentCreateView> {

        /**
         * CommentCreateActivity calls this for type 2 and submitMomentComment for type 1, always
         * with an empty comment string.
         */
        void submitComment(LifecycleProvider lifecycle, String momentId, String userId, String comment, List<RichEditData> replyModels);

        void submitMomentComment(LifecycleProvider lifecycle, String momentId, String userId, String comment, List<RichEditData> replyModels);

        void submitCommentWithoutType(LifecycleProvider lifecycle, String gameId, String commentId, List<RichEditData> replyModels);

        void uploadCommentPics(List<RichEditData> data, List<String> localPaths);
    }
}
