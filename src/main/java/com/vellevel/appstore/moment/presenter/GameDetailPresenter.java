/*
 * Drives the game detail screen through a GameCommentView. bindView builds one reusable observer
 * per server call, and each public request method cancels what is pending on its observer before
 * handing that observer to a request singleton. The observers send results to private callback
 * classes, and each callback does nothing unless a view is still attached. Failures on the delete,
 * report, no-op, follow and config observers all share ShowErrorCallback, which shows the server
 * message. cancelRequestOnDestroy stops every observer; observers exist only after bindView, so
 * each field may still be null and is checked first.
 */
package com.vellevel.appstore.moment.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.R;
import com.vellevel.appstore.moment.contract.GameCommentContract;
import com.vellevel.appstore.moment.beans.GameCommentBean;
import com.vellevel.appstore.moment.entity.GameDetailsData;
import com.vellevel.appstore.moment.network.MomentRequest;
import com.vellevel.appstore.settings.bean.AppConfigBean;
import com.vellevel.appstore.settings.remote.SettingsRepository;
import com.vellevel.appstore.utils.AppConfigStorage;

import java.util.List;

/**
 *
 * 描述	      游戏详情界面的presenter
 *
 */
public class GameDetailPresenter extends MvpBasePresenter implements GameCommentContract.GameCommentPresenter {

    /**
     * Observers are created in bindView and reused for every request of their kind; they stay null
     * until a view is bound.
     */
    private SimpleObserver<GameDetailsData> gameDetailCall;
    private BaseObserver<List<GameCommentBean>> commentListCall;
    private BaseObserver<Object> deleteCommentCall;
    private BaseObserver<Object> reportCall;
    private BaseObserver<Object> noopCall;
    private BaseObserver<Object> followCall;
    private SimpleObserver<AppConfigBean> configCall;

    /**
     * The cast means a view that is not a GameCommentView fails with ClassCastException before
     * anything is bound.
     */
    @Override
    public void attachView(MvpView view) {
        bindView((GameCommentContract.GameCommentView) view);
    }

    public void bindView(GameCommentContract.GameCommentView view) {
        super.attachView(view);
        // The view must be attached first, since each observer is built with the current
        // getMvpView().
        this.gameDetailCall = new SimpleObserver<>(getMvpView(),new GameDetailCallback(),new GameDetailErrorCallback());
        this.commentListCall = new BaseObserver<>(getMvpView(),new CommentListCallback(),new CommentListErrorCallback());
        this.deleteCommentCall = new BaseObserver<>(getMvpView(),new DeleteCommentCallback(),new ShowErrorCallback());
        // reportCall reports success only by a toast; see ErrorToastCallback.
        this.reportCall = new BaseObserver<>(getMvpView(),new ErrorToastCallback(),new ShowErrorCallback());
        this.noopCall = new BaseObserver<>(getMvpView(),new NoopCallback(),new ShowErrorCallback());
        this.followCall = new BaseObserver<>(getMvpView(),new FollowCallback(),new ShowErrorCallback());
        this.configCall = new SimpleObserver<>(getMvpView(),new AppConfigCallback(),new ShowErrorCallback());
    }

    @Override
    public void cancelRequestOnDestroy() {
        // The null checks cover a destroy that happens before bindView has created the observers.
        if (this.gameDetailCall != null) {
            this.gameDetailCall.cancel();
        }
        if (this.commentListCall != null) {
            this.commentListCall.cancel();
        }
        if (this.deleteCommentCall != null) {
            this.deleteCommentCall.cancel();
        }
        if (this.reportCall != null) {
            this.reportCall.cancel();
        }
        if (this.noopCall != null) {
            this.noopCall.cancel();
        }
        if (this.followCall != null) {
            this.followCall.cancel();
        }
        if (this.configCall != null) {
            this.configCall.cancel();
        }
    }

    @Override
    public void loadGameDetail() {
        // Cancelling first stops an earlier config request still pending on the same observer
        // before it is reused.
        if (this.configCall != null) {
            this.configCall.cancel();
        }
        // The result lands in AppConfigCallback, which stores the config and may show the download
        // entry.
        SettingsRepository.getInstance().getAppConfig(this.getActivity(),this.configCall);
    }

    @Override
    public void followGame(String gameId, String userId) {
        // Cancels the pending details request on gameDetailCall, then asks MomentRequest for the
        // details of gameId with userId. The response reaches GameDetailCallback or
        // GameDetailErrorCallback.
        if (gameDetailCall != null) {
            gameDetailCall.cancel();
        }
        MomentRequest.getInstance().loadGameDetails(this.getActivity(),gameId,userId,gameDetailCall);
    }

    private class GameDetailErrorCallback implements BaseObserver.Options2 {
        @Override
        public void onError(ApiException error) {
            // Both branches show the server message; code 3052 also switches the view to its
            // empty-game state first.
            if (isViewAttached()) {
                // 3052: 游戏不存在
                if (3052 == error.getErrorCode()) {
                    ((GameCommentContract.GameCommentView) getMvpView()).getNullGame();
                    ((GameCommentContract.GameCommentView) getMvpView()).showError(error.getErrorMsg());
                } else {
                    ((GameCommentContract.GameCommentView) getMvpView()).showError(error.getErrorMsg());
                }
            }
        }
    }

    private class GameDetailCallback implements BaseObserver.Callback<GameDetailsData> {
        @Override
        public void onSuccess(GameDetailsData gameDetailsData) {
            // Passes the details object to the view unchanged, without a null check.
            if (isViewAttached()) {
                ((GameCommentContract.GameCommentView) getMvpView()).returnGameDetailInfo(gameDetailsData);
            }
        }
    }

    private class CommentListErrorCallback implements BaseObserver.Options2 {
        @Override
        public void onError(ApiException error) {
            // Any comment list failure goes to a single view callback, and the error message is
            // not shown.
            if (isViewAttached()) {
                ((GameCommentContract.GameCommentView) getMvpView()).returnGameCommentListFail();
            }
        }
    }

    private class CommentListCallback implements BaseObserver.Callback<List<GameCommentBean>> {
        @Override
        public void onSuccess(List<GameCommentBean> list) {
            if (isViewAttached()) {
                // A null or zero-length list is treated as no data, so the view gets getNullData
                // rather than an empty list.
                if (list == null || list.size() <= 0) {
                    ((GameCommentContract.GameCommentView) getMvpView()).getNullData();
                } else {
                    ((GameCommentContract.GameCommentView) getMvpView()).returnGameCommentList(list);
                }
            }
        }
    }

    private class DeleteCommentCallback implements BaseObserver.Callback<Object> {
        @Override
        public void onSuccess(Object o) {
            if (isViewAttached()) {
                ((GameCommentContract.GameCommentView) getMvpView()).returnDeleteCommentResult();
                // The toast text comes from the comment_delete_success string resource, using the
                // view's context, after the view has handled the deletion.
                ToastUtil.showToast(((GameCommentContract.GameCommentView) getMvpView()).getContext(), ResUtil.getString(((GameCommentContract.GameCommentView) getMvpView()).getContext(), R.string.comment_delete_success));
            }
        }
    }

    /**
     * Shared failure handler for five observers: it shows the server error message if a view is
     * attached.
     */
    private class ShowErrorCallback implements BaseObserver.Options2 {
        @Override
        public void onError(ApiException error) {
            if (isViewAttached()) {
                ((GameCommentContract.GameCommentView) getMvpView()).showError(error.getErrorMsg());
            }
        }
    }

    /**
     * Runs when reportCall succeeds and shows the report_success string as a toast; failures on
     * that observer go to ShowErrorCallback.
     */
    private class ErrorToastCallback implements BaseObserver.Callback<Object> {
        @Override
        public void onSuccess(Object o) {
            if (isViewAttached()) {
                ToastUtil.showToast(((GameCommentContract.GameCommentView) getMvpView()).getContext(),ResUtil.getString(((GameCommentContract.GameCommentView) getMvpView()).getContext(), R.string.report_success));
            }
        }
    }

    /**
     * Success needs no view update, so only a failure, through ShowErrorCallback, reaches the
     * user.
     */
    private class NoopCallback implements BaseObserver.Callback<Object> {
        @Override
        public void onSuccess(Object o) {
            if (isViewAttached()) {
            }
        }
    }

    private class FollowCallback implements BaseObserver.Callback<Object> {
        @Override
        public void onSuccess(Object o) {
            if (isViewAttached()) {
                ((GameCommentContract.GameCommentView) getMvpView()).returnFollowResult();
            }
        }
    }

    private class AppConfigCallback implements BaseObserver.Callback<AppConfigBean> {
        @Override
        public void onSuccess(AppConfigBean appConfigBean) {
            // A null config is ignored entirely: nothing is saved and no view method runs.
            if (isViewAttached() && appConfigBean != null) {
                AppConfigStorage.saveAppConfig(((GameCommentContract.GameCommentView) getMvpView()).getContext(),appConfigBean);
                // Only the value 1 shows the download entry; any other value leaves the view as it
                // is, and nothing here hides the entry again.
                if (1 == appConfigBean.getIsShowDownload()) {
                    ((GameCommentContract.GameCommentView) getMvpView()).showDownLoad();
                }
            }
        }
    }
}
