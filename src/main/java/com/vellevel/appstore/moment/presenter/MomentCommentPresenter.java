/*
 * Submits a user's comment or reply through one of three request variants and uploads the
 * comment's local images beforehand, reporting each outcome to the attached comment-create view.
 * Each submit wraps a success and a failure lambda in a LoadingObserver built from the current
 * view, and both lambdas check isViewAttached before calling commentSucc or commentFail. The image
 * upload keeps at most one OssAsyncService in a field. Starting a new upload, either upload
 * callback, or cancelRequestOnDestroy cancels that service and clears the field. After a complete
 * upload, the returned URLs are written into the image entries of the rich data, which is then
 * passed back to the view.
 */
package com.vellevel.appstore.moment.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.LoadingObserver;
import com.evmebex.oss.http.IOSSCompletedCallback;
import com.evmebex.oss.http.OssAsyncService;
import com.evmebex.widgets.rich.RichEditData;
import com.vellevel.appstore.comment.bean.Comment;
import com.vellevel.appstore.comment.request.CommentRequest;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.moment.contract.CommentCreateContract;
import com.vellevel.appstore.moment.utils.RichDataUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户评论发贴(发帖评论、帖子评论、回复)
 */
public class MomentCommentPresenter extends MvpBasePresenter implements CommentCreateContract.CommentCreatePresenter {


    /**
     * The cast means the view must implement CommentCreateView; any other MvpView throws
     * ClassCastException here instead of being attached.
     */
    @Override
    public void attachView(MvpView view) {
        bindView((CommentCreateContract.CommentCreateView) view);
    }

    /**
     * The upload in progress, or null when no upload is running; the upload callbacks and
     * cancelRequestOnDestroy reset it to null.
     */
    private OssAsyncService uploadService;

    @Override
    public void cancelRequestOnDestroy() {
        if (uploadService != null) {
            uploadService.cancle();
            // Clearing the field after cancelling keeps a later cleanup path from cancelling the
            // same service again.
            uploadService = null;
        }
    }

    public void bindView(CommentCreateContract.CommentCreateView view) {
        super.attachView(view);
    }


    @Override
    public void submitCommentWithoutType(LifecycleProvider provider, String bizId, String bizType, List<RichEditData> data) {
        // Plain comment with no reply target; the LoadingObserver receives the view captured at
        // call time.
        CommentRequest.getInstance().sendComment(provider, bizId, bizType, data, new LoadingObserver<Comment>(getMvpView(), comment -> {
            // The response can arrive after the screen detached, so the view is touched only while
            // it is still attached.
            if (isViewAttached()) {
                ((CommentCreateContract.CommentCreateView) getMvpView()).commentSucc(comment);
            }
        }, apiException -> {
            if (isViewAttached()) {
                ((CommentCreateContract.CommentCreateView) getMvpView()).commentFail();
            }
        }));
    }

    @Override
    public void submitComment(LifecycleProvider provider, String bizId, String bizType, String replyId, List<RichEditData> data) {
        // Same flow as submitCommentWithoutType, but replyId is also passed so the server can
        // attach the comment as a reply.
        CommentRequest.getInstance().sendCommentTo(provider, bizId, bizType, replyId, data, new LoadingObserver<Comment>(getMvpView(), comment -> {
            if (isViewAttached()) {
                ((CommentCreateContract.CommentCreateView) getMvpView()).commentSucc(comment);
            }
        }, apiException -> {
            if (isViewAttached()) {
                ((CommentCreateContract.CommentCreateView) getMvpView()).commentFail();
            }
        }));
    }

    @Override
    public void submitMomentComment(LifecycleProvider provider, String bizId, String bizType, String userId, List<RichEditData> data) {
        // Third variant, sending userId through updateComment; success and failure reach the view
        // exactly as in the other two submits.
        CommentRequest.getInstance().updateComment(provider, bizId, bizType, userId, data, new LoadingObserver<Comment>(getMvpView(), comment -> {
            if (isViewAttached()) {
                ((CommentCreateContract.CommentCreateView) getMvpView()).commentSucc(comment);
            }
        }, apiException -> {
            if (isViewAttached()) {
                ((CommentCreateContract.CommentCreateView) getMvpView()).commentFail();
            }
        }));

    }


    @Override
    public void uploadCommentPics(List<RichEditData> richData, List<String> picPaths) {
        // The path count is captured before the upload so the callback can check that one URL came
        // back per path.
        final int count = picPaths.size();
        // A new upload replaces any running one, so only the latest picture set's service stays
        // referenced.
        if (uploadService != null) {
            uploadService.cancle();
            uploadService = null;
        }
        // The service is built from the view's context, so a view must be attached when this is
        // called.
        uploadService = new OssAsyncService(((CommentCreateContract.CommentCreateView) getMvpView()).getContext());
        uploadService.setUploadManger(AppStoreApplication.getInstance().getOssUploadManager());
        // The uploaded files go into the fixed bucket and folder named here, and every entry of
        // picPaths is uploaded.
        uploadService.setParams("gamemall-avatars", "app_dynamic_comment", picPaths);
        uploadService.setCompletedCallback(new IOSSCompletedCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onSuccess(ArrayList<String> result) {
                // A late result after the view detached is dropped, and the service field stays as
                // it is until cancelRequestOnDestroy.
                if (!isViewAttached()) {
                    return;
                }
                if (uploadService != null) {
                    uploadService.cancle();
                    uploadService = null;
                }
                // A partial result is treated as a failure, so with 3 paths but 2 returned URLs
                // the view gets upLoadPicFail and no entry is updated.
                if (result == null || result.isEmpty() || count != result.size()) {
                    ((CommentCreateContract.CommentCreateView) getMvpView()).upLoadPicFail();
                } else {
                    // uploaded urls are handed out in order to the image entries
                    for (RichEditData data : richData) {
                        // Each image entry takes the head of the result list, so entries [text,
                        // img, img] with URLs [u1, u2] give the first img u1 and the second u2;
                        // result is used up and richData is changed in place.
                        if (RichDataUtil.RichInputType.fromValue(data.getType()) == RichDataUtil.RichInputType.img) {
                            data.setUrl(result.get(0));
                            result.remove(0);
                        }
                    }
                    ((CommentCreateContract.CommentCreateView) getMvpView()).upLoadPicSuc(richData);
                }
            }

            @Override
            public void onFailure(String bucketName, String objectKey, String uploadPath) {
                // The failed object's bucket, key and path are ignored; the view only learns that
                // the upload failed.
                if (!isViewAttached()) {
                    return;
                }
                if (uploadService != null) {
                    uploadService.cancle();
                    uploadService = null;
                }
                ((CommentCreateContract.CommentCreateView) getMvpView()).upLoadPicFail();
            }
        });
        // The callback is registered before start, so no completion can fire without a handler.
        uploadService.start();
    }
}
