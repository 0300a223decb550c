/*
 * Sends a search feedback request and tells the feedback view when it has finished. A single
 * observer is created at attach time and reused for every submission.
 */
package com.vellevel.appstore.search.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.search.api.SearchApi;
import com.vellevel.appstore.search.contract.SearchContract;

import java.util.HashMap;

public class FeedbackPresenterImpl extends MvpBasePresenter implements SearchContract.FeedbackPresenter {

    private SimpleObserver feedbackObserver;

    @Override
    public void attachView(MvpView view) {
        attachFeedbackView((SearchContract.FeedbackView) view);
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (feedbackObserver != null)
            feedbackObserver.dispose();
    }

    /**
     * Both the success and the error callbacks call searchFeedbackSuc, so the view sees completion
     * the same way whether or not the request succeeded.
     */
    public void attachFeedbackView(SearchContract.FeedbackView view) {
        super.attachView(view);
        feedbackObserver = new SimpleObserver<Object>(getMvpView(), r -> {
            if (isViewAttached())
                ((SearchContract.FeedbackView) getMvpView()).searchFeedbackSuc();
        }, e -> {
            if (isViewAttached())
                ((SearchContract.FeedbackView) getMvpView()).searchFeedbackSuc();
        });
    }

    @Override
    public void submitFeedback(String query, HashMap<String, String> params) {
        if (feedbackObserver != null)
            feedbackObserver.dispose();
        SearchApi.getInstance().searchWithParams(getActivity(), query, params, feedbackObserver);
    }
}
