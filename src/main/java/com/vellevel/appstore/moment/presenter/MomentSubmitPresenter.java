/*
 * Publishes a rich-text moment. uploadMomentPics sends the selected local media to object storage,
 * writes the returned URLs back into the rich-edit items and hands them back to the view.
 * buildMomentContent turns items into JSON through RichDataUtil, and submitMoment posts the title,
 * content and game id. bindView sets up the submit and login-check observers. The upload uses one
 * OssAsyncService held in a field, which is cancelled and replaced on each new upload and released
 * on completion, failure or destroy.
 */
package com.vellevel.appstore.moment.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.FileUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.oss.http.IOSSCompletedCallback;
import com.evmebex.oss.http.OssAsyncService;
import com.evmebex.widgets.rich.RichEditData;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.me.repository.MeRepository;
import com.vellevel.appstore.moment.contract.SubmitMomentContract;
import com.vellevel.appstore.moment.network.MomentRequest;
import com.vellevel.appstore.moment.utils.RichDataUtil;

import java.util.ArrayList;
import java.util.List;

public class MomentSubmitPresenter extends MvpBasePresenter implements SubmitMomentContract.SubmitMomentPresenter {

    /**
     * Holds the upload in progress, or null when none is running.
     */
    private OssAsyncService uploadService;
    private BaseObserver<String> submitCall;
    private BaseObserver<Object> checkLoginCall;

    @Override
    public void attachView(MvpView view) {
        bindView((SubmitMomentContract.SubmitMomentView) view);
    }

    @Override
    public void cancelRequestOnDestroy() {
        // Only the upload is stopped here; nulling the field lets a later upload start from
        // scratch.
        if (uploadService != null) {
            uploadService.cancle();
            uploadService = null;
        }
    }

    public void bindView(SubmitMomentContract.SubmitMomentView view) {
        super.attachView(view);
        // On success a toast from a string resource is shown before the result string reaches
        // submitMomentSuc.
        this.submitCall = new BaseObserver<>(getMvpView(),result->{
            if (isViewAttached()) {
                ToastUtil.show(((SubmitMomentContract.SubmitMomentView) this.getMvpView()).getContext(), R.string.moment_submit_success);
                ((SubmitMomentContract.SubmitMomentView) getMvpView()).submitMomentSuc(result);
            }
        },error->{
            if (isViewAttached()) {
                // The message is toasted only when an error object exists, but submitMomentFail
                // runs either way.
                if (error != null) {
                    ToastUtil.showToast(((SubmitMomentContract.SubmitMomentView) this.getMvpView()).getContext(), error.getErrorMsg());
                }
                ((SubmitMomentContract.SubmitMomentView) getMvpView()).submitMomentFail();
            }
        });

        // A successful login check needs no action; only a failure reaches the view, with the
        // ApiException itself.
        this.checkLoginCall = new BaseObserver<>(getMvpView(),result->{},error->{
            if (isViewAttached()) {
                ((SubmitMomentContract.SubmitMomentView) getMvpView()).checkLoginStatusFail(error);
            }
        });
    }

    @Override
    public String buildMomentContent(List<RichEditData> data, boolean generateJson) {
        return RichDataUtil.toJsonString(data, generateJson);
    }

    @Override
    public void submitMoment(String title, String content, String gameId) {
        MomentRequest.getInstance().submitMoment(title,content,gameId,this.submitCall);
    }

    @Override
    public void checkLoginStatus() {
        // Login status is probed by fetching the app config through MeRepository, and a failure of
        // that call counts as the check failing.
        MeRepository.getInstance().getAppConfig(this.checkLoginCall);
    }

    @Override
    public void uploadMomentPics(final String title,
                                 final String content,
                                 final List<RichEditData> data,
                                 List<String> selectedPhotoList) {
        // The requested count is captured now so the callback can compare it with the number of
        // URLs returned.
        final int count = selectedPhotoList.size();
        // An earlier upload that is still running is cancelled and replaced, so only the newest
        // selection reports back.
        if (uploadService != null) {
            uploadService.cancle();
            uploadService = null;
        }
        uploadService = new OssAsyncService(((SubmitMomentContract.SubmitMomentView) getMvpView()).getContext());
        uploadService.setUploadManger(AppStoreApplication.getInstance().getOssUploadManager());
        // The two fixed strings and the selected local paths set where and what to upload.
        uploadService.setParams("gamemall-avatars","app_dynamic",selectedPhotoList);
        uploadService.setCompletedCallback(new IOSSCompletedCallback() {
            @Override
            public void onSuccess(String s) { }

            @Override
            public void onSuccess(ArrayList<String> outputPaths) {
                if (isViewAttached()) {
                    // The service is released as soon as results arrive, so destroy or the next
                    // upload find nothing left to cancel.
                    if (uploadService != null) {
                        uploadService.cancle();
                        uploadService = null;
                    }

                    // Missing results, or a count that differs from the selection (say 3 paths but
                    // 2 URLs), fail the whole upload with an empty message and leave data
                    // unchanged.
                    if (outputPaths == null || outputPaths.isEmpty() || count != outputPaths.size()) {
                        ((SubmitMomentContract.SubmitMomentView) getMvpView()).upLoadPicFail("");
                        return;
                    }
                    // URLs are consumed front to back in data order, so image and video items must
                    // appear in the same order as selectedPhotoList. For data [text, img, video,
                    // img] and URLs [a, b, c], the first image gets a, the video's placeholder
                    // gets b and the last image gets c; text items take none.
                    for (RichEditData richEditData : data) {
                        if (RichDataUtil.RichInputType.fromValue(richEditData.getType()) == RichDataUtil.RichInputType.img) {
                            richEditData.setUrl(outputPaths.get(0));
                            outputPaths.remove(0);
                        } else if (RichDataUtil.RichInputType.fromValue(richEditData.getType()) == RichDataUtil.RichInputType.video) {
                            // If deleting the local video file fails, the error is only printed
                            // and the placeholder URL is still assigned.
                            try {
                                FileUtils.deleteFile(richEditData.getLocalPath());
                            } catch (Exception e) {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                            }
                            richEditData.setPlaceholderUrl(outputPaths.get(0));
                            outputPaths.remove(0);
                        }
                    }
                    ((SubmitMomentContract.SubmitMomentView) getMvpView()).upLoadPicSuc(title,content,data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorName, String errorMessage) {
                // Failures also release the service before the error message is passed to the
                // view.
                if (isViewAttached()) {
                    if (uploadService != null) {
                        uploadService.cancle();
                        uploadService = null;
                    }
                    ((SubmitMomentContract.SubmitMomentView) getMvpView()).upLoadPicFail(errorMessage);
                }
            }
        });
        uploadService.start();
    }
}
