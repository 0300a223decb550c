/*
 * Drives a moment feed screen: it loads the feed by game, the recommended header, plain pages,
 * filtered or per-topic pages, and handles voting, deleting and reporting items for a
 * MomentListView. bindView builds one observer per operation, and each request method cancels that
 * observer before passing it to MomentRequest again. The filter load and the topic load share
 * momentsPageObserver, so either one cancels the other. Success callbacks dismiss the loading
 * indicator and then forward data, an empty state or a result. Error callbacks show the server
 * message as a toast and call a failure method. A separate method stores one key/value pair in
 * CommonKeyValueCache on a background thread.
 */
package com.vellevel.appstore.moment.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.greendao.cache.CommonKeyValueCache;
import com.vellevel.appstore.moment.contract.MomentListContract;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.moment.beans.MomentInfoBean;
import com.vellevel.appstore.moment.beans.MomentUpDownBean;
import com.vellevel.appstore.moment.entity.RecommendHead;
import com.vellevel.appstore.moment.network.MomentRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MomentListPresenter extends MvpBasePresenter implements MomentListContract.MomentListPresenter {

    /**
     * Each field holds one reusable observer created in bindView; until then every field is null.
     */
    private SimpleObserver momentInfoObserver, recommendHeadObserver, momentsObserver, momentsPageObserver, upDownObserver;
    private BaseObserver removeObserver, reportObserver;

    @Override
    public void attachView(MvpView view) {
        bindView((MomentListContract.MomentListView) view);
    }

    /**
     * Every observer captures the view bound here, so requests made before binding would pass a
     * null observer.
     */
    public void bindView(MomentListContract.MomentListView view) {
        super.attachView(view);
        momentInfoObserver = new SimpleObserver<>(getMvpView(), new BaseObserver.Callback<MomentInfoBean>() {

            @Override
            public void onSuccess(MomentInfoBean result) {
                if (isViewAttached()) {
                    if (getMvpView() != null){
                        ((MomentListContract.MomentListView) getMvpView()).dismissLoading();
                    }
                    // The view gets getDataList only for a non-empty feed list, along with the
                    // result's time value; a null result, null list or empty list all lead to
                    // getNullData.
                    if (result != null && result.getFeedList() != null && result.getFeedList().size() > 0){
                        ((MomentListContract.MomentListView) getMvpView()).getDataList(result.getFeedList(), result.getTime());
                    } else {
                        ((MomentListContract.MomentListView) getMvpView()).getNullData();
                    }
                }
            }
        }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException ex) {
                // The error path shows the server's error message and then tells the view with
                // getFail.
                ToastUtil.showToast(((MomentListContract.MomentListView) getMvpView()).getContext(),ex.getErrorMsg());
                ((MomentListContract.MomentListView) getMvpView()).getFail();
            }
        });

        // The recommended header list is passed to the view as it is, and no empty check is made
        // on it.
        recommendHeadObserver = new SimpleObserver<>(getMvpView(), new BaseObserver.Callback<List<RecommendHead>>() {

            @Override
            public void onSuccess(List<RecommendHead> result) {
                if (isViewAttached()) {
                    if (getMvpView() != null){
                        ((MomentListContract.MomentListView) getMvpView()).dismissLoading();
                    }
                    ((MomentListContract.MomentListView) getMvpView()).getDataListHead(result);
                }
            }
        }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException ex) {
                // If the header fails to load, the view is told with getNullHead and not with
                // getFail.
                ToastUtil.showToast(((MomentListContract.MomentListView) getMvpView()).getContext(),ex.getErrorMsg());
                ((MomentListContract.MomentListView) getMvpView()).getNullHead();
            }
        });

        // Page results have no time value, so getDataList receives an empty string in its place.
        momentsObserver = new SimpleObserver<>(getMvpView(), new BaseObserver.Callback<ArrayList<MomentBean>>(){
            @Override
            public void onSuccess(ArrayList<MomentBean> result) {
                if (isViewAttached()) {
                    if (getMvpView() != null){
                        ((MomentListContract.MomentListView) getMvpView()).dismissLoading();
                    }
                    if (result != null && !result.isEmpty()){
                        ((MomentListContract.MomentListView) getMvpView()).getDataList(result, "");
                    } else {
                        ((MomentListContract.MomentListView) getMvpView()).getNullData();
                    }
                }
            }
        }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException ex) {
                ToastUtil.showToast(((MomentListContract.MomentListView) getMvpView()).getContext(),ex.getErrorMsg());
                ((MomentListContract.MomentListView) getMvpView()).getFail();
            }
        });

        // It handles results exactly like momentsObserver, but as a separate instance, so a
        // filtered or topic load never cancels a plain page load.
        momentsPageObserver = new SimpleObserver<>(getMvpView(), new BaseObserver.Callback<ArrayList<MomentBean>>(){
            @Override
            public void onSuccess(ArrayList<MomentBean> result) {
                if (isViewAttached()) {
                    if (getMvpView() != null){
                        ((MomentListContract.MomentListView) getMvpView()).dismissLoading();
                    }
                    if (result != null && !result.isEmpty()){
                        ((MomentListContract.MomentListView) getMvpView()).getDataList(result, "");
                    } else {
                        ((MomentListContract.MomentListView) getMvpView()).getNullData();
                    }
                }
            }
        }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException ex) {
                ToastUtil.showToast(((MomentListContract.MomentListView) getMvpView()).getContext(),ex.getErrorMsg());
                ((MomentListContract.MomentListView) getMvpView()).getFail();
            }
        });

        upDownObserver = new SimpleObserver<>(getMvpView(), new BaseObserver.Callback<MomentUpDownBean>(){
            @Override
            public void onSuccess(MomentUpDownBean result) {
                if (isViewAttached()) {
                    if (getMvpView() != null){
                        ((MomentListContract.MomentListView) getMvpView()).dismissLoading();
                    }
                    ((MomentListContract.MomentListView) getMvpView()).upDownSuccessful(result);
                }
            }
        }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException ex) {
                ToastUtil.showToast(((MomentListContract.MomentListView) getMvpView()).getContext(),ex.getErrorMsg());
                ((MomentListContract.MomentListView) getMvpView()).upDownDynamicFail();
            }
        });


        removeObserver = new BaseObserver<>(getMvpView(), new BaseObserver.Callback<Object>(){
            @Override
            public void onSuccess(Object result) {
                if (isViewAttached()) {
                    if (getMvpView() != null){
                        ((MomentListContract.MomentListView) getMvpView()).dismissLoading();
                    }
                    ((MomentListContract.MomentListView) getMvpView()).removeDynamicSuccessful();
                    // The success toast shows fixed literal text, not a string resource.
                    ToastUtil.showToast(((MomentListContract.MomentListView) getMvpView()).getContext(),"删除成功！");
                }
            }
        }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException ex) {
                ToastUtil.showToast(((MomentListContract.MomentListView) getMvpView()).getContext(),ex.getErrorMsg());
                ((MomentListContract.MomentListView) getMvpView()).removeDynamicFail();
            }
        });



        // A report success only dismisses loading and shows a toast; there is no view callback for
        // it.
        reportObserver = new BaseObserver<>(getMvpView(), new BaseObserver.Callback<Object>(){
            @Override
            public void onSuccess(Object result) {
                if (isViewAttached()) {
                    if (getMvpView() != null){
                        ((MomentListContract.MomentListView) getMvpView()).dismissLoading();
                    }
                    ToastUtil.showToast(((MomentListContract.MomentListView) getMvpView()).getContext(),"举报成功！");
                }
            }
        }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException ex) {
                // A report failure uses the same getFail callback as a feed load failure.
                ToastUtil.showToast(((MomentListContract.MomentListView) getMvpView()).getContext(),ex.getErrorMsg());
                ((MomentListContract.MomentListView) getMvpView()).getFail();
            }
        });
    }

    /**
     * All seven observers are cancelled, covering every request this presenter can start.
     */
    @Override
    public void cancelRequestOnDestroy() {
        if (momentInfoObserver != null)
            momentInfoObserver.cancel();
        if (recommendHeadObserver != null)
            recommendHeadObserver.cancel();
        if (momentsObserver != null)
            momentsObserver.cancel();
        if (momentsPageObserver != null)
            momentsPageObserver.cancel();
        if (upDownObserver != null)
            upDownObserver.cancel();
        if (removeObserver != null)
            removeObserver.cancel();
        if (reportObserver != null)
            reportObserver.cancel();
    }

    @Override
    public void loadMomentsByGame(String moduleName, int sortType) {
        if (momentInfoObserver != null)
            momentInfoObserver.cancel();
        // sortType is sent as its decimal string, so 2 becomes "2"; getActivity supplies the
        // activity MomentRequest expects.
        MomentRequest.getInstance().loadMomentInfo(getActivity(),moduleName, String.valueOf(sortType), momentInfoObserver);

    }

    @Override
    public void refreshMoments() {
        if (recommendHeadObserver != null)
            recommendHeadObserver.cancel();
        // Repeated calls reuse one observer, so only the latest header request reaches the view.
        MomentRequest.getInstance().loadRecommendHeads(getActivity(), recommendHeadObserver);
    }

    @Override
    public void loadMomentPage(int page) {
        if (momentsObserver != null){
            momentsObserver.cancel();
        }
        // The page number is sent as a string here, while loadMomentsPage takes its numbers as
        // ints.
        MomentRequest.getInstance().loadMoments(getActivity(),String.valueOf(page), momentsObserver);
    }

    @Override
    public void loadMomentPageByFilter(String moduleName, int page, int sort, int filter) {
        if (momentsPageObserver != null){
            momentsPageObserver.cancel();
        }
        // The page, sort and filter ints are passed as they are, and results reach the shared page
        // observer.
        MomentRequest.getInstance().loadMomentsPage(getActivity(),moduleName, page, sort, filter, momentsPageObserver);
    }

    @Override
    public void updateMomentStatus(String topicId, int page) {
        if (momentsPageObserver != null){
            momentsPageObserver.cancel();
        }
        // The topic load cancels any filtered page load still running because both use
        // momentsPageObserver.
        MomentRequest.getInstance().loadMomentsByTopic(getActivity(),topicId, String.valueOf(page),momentsPageObserver);
    }

    @Override
    public void upOrDownMomentItem(String theme_id, String author, String curr_user, boolean is_agree, boolean is_disagree, String action, String from) {
        if (upDownObserver != null){
            upDownObserver.cancel();
        }
        // The vote parameters are forwarded unchanged to voteMoment, and the result comes back
        // through upDownSuccessful.
        MomentRequest.getInstance().voteMoment(theme_id,author,curr_user,is_agree,is_disagree,action,from,upDownObserver);

    }

    @Override
    public void deleteMomentItem(String id) {
        if (removeObserver != null){
            removeObserver.cancel();
        }
        // The item is deleted by id; on success the view gets removeDynamicSuccessful and a fixed
        // toast.
        MomentRequest.getInstance().removeMoment(id,removeObserver);
    }

    @Override
    public void reportMomentItem(String id, String reason) {
        if (reportObserver != null){
            reportObserver.cancel();
        }
        // The constant 3, the id, the reason and an empty string go to sendComment in that order.
        MomentRequest.getInstance().sendComment(3,id, reason, "",reportObserver);
    }

    @Override
    public void loadMomentsForUser(String key, Object value) {
        // write the key/value pair off the main thread
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The put runs on an io scheduler thread, since subscribeOn(Schedulers.io()) comes
                // before subscribe.
                CommonKeyValueCache.getInstance().put(key, value);
                // No onNext is emitted; the stream only completes, and an exception from put goes
                // to onError, which is empty, so the caller never learns of it.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

}
