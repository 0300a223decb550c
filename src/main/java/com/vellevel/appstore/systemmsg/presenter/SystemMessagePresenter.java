package com.vellevel.appstore.systemmsg.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.BadgeCounts;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.systemmsg.activity.SystemMessageActivity;
import com.vellevel.appstore.systemmsg.bean.SystemBeanWithCount;
import com.vellevel.appstore.systemmsg.contract.SystemMessageContract;
import com.vellevel.appstore.systemmsg.fragment.SystemFabulousFragment;
import com.vellevel.appstore.systemmsg.fragment.SystemFollowFragment;
import com.vellevel.appstore.systemmsg.fragment.SystemNoticeFragment;
import com.vellevel.appstore.systemmsg.fragment.SystemReplyFragment;
import com.vellevel.appstore.systemmsg.repository.MessageRepository;

public class SystemMessagePresenter extends MvpBasePresenter implements SystemMessageContract.SystemMessagePresenter {

    private SimpleObserver unreadObserver;

    /**
     * Casts to SystemMessageView, so any other view type throws ClassCastException here.
     */
    @Override
    public void attachView(MvpView view) {
        this.bindView((SystemMessageContract.SystemMessageView) view);
    }

    public void bindView(SystemMessageContract.SystemMessageView view) {
        super.attachView(view);
        // One observer is built per bind and passed to every loadMessages call; it reports to
        // whichever fragment is attached.
        unreadObserver = new SimpleObserver<SystemBeanWithCount>(getMvpView(), result -> {
            if (isViewAttached()) {
                if (result != null) {
                    ((SystemMessageContract.SystemMessageView) getMvpView()).getSystemMessageSuc(result.getList());
                    // The unread count goes to the BadgeCounts field matching the fragment type,
                    // and only when that fragment sits in SystemMessageActivity; every successful
                    // page overwrites it.
                    if (getMvpView() != null && getMvpView() instanceof SystemReplyFragment) {
                        if (((SystemReplyFragment) getMvpView()).getActivity() != null && (((SystemReplyFragment) getMvpView()).getActivity() instanceof SystemMessageActivity)) {
                            SystemMessageActivity activity = (SystemMessageActivity) ((SystemReplyFragment) getMvpView()).getActivity();
                            if (activity != null) {
                                BadgeCounts.getInstance().setReplyCount(result.getUnreadNum());
                                activity.notifyMsgCountChanged();
                            }
                        }
                    } else if (getMvpView() != null && getMvpView() instanceof SystemNoticeFragment) {
                        if (((SystemNoticeFragment) getMvpView()).getActivity() != null && (((SystemNoticeFragment) getMvpView()).getActivity() instanceof SystemMessageActivity)) {
                            SystemMessageActivity activity = (SystemMessageActivity) ((SystemNoticeFragment) getMvpView()).getActivity();
                            if (activity != null) {
                                BadgeCounts.getInstance().setNotifyCount(result.getUnreadNum());
                                activity.notifyMsgCountChanged();
                            }
                        }

                    } else if (getMvpView() != null && getMvpView() instanceof SystemFabulousFragment) {
                        if (((SystemFabulousFragment) getMvpView()).getActivity() != null && (((SystemFabulousFragment) getMvpView()).getActivity() instanceof SystemMessageActivity)) {
                            SystemMessageActivity activity = (SystemMessageActivity) ((SystemFabulousFragment) getMvpView()).getActivity();
                            if (activity != null) {
                                BadgeCounts.getInstance().setAppraiseCount(result.getUnreadNum());
                                activity.notifyMsgCountChanged();
                            }
                        }
                    } else if (getMvpView() != null && getMvpView() instanceof SystemFollowFragment) {
                        if (((SystemFollowFragment) getMvpView()).getActivity() != null && (((SystemFollowFragment) getMvpView()).getActivity() instanceof SystemMessageActivity)) {
                            SystemMessageActivity activity = (SystemMessageActivity) ((SystemFollowFragment) getMvpView()).getActivity();
                            if (activity != null) {
                                BadgeCounts.getInstance().setFollowCount(result.getUnreadNum());
                                activity.notifyMsgCountChanged();
                            }
                        }
                    }
                } else {
                    // A null payload goes to the error branch, so the view gets
                    // getSystemMessageFail instead of an empty list.
                    unreadObserver.onError(null);
                }
            }
        }, error -> {
            // Errors that arrive after the view has detached are dropped.
            if (isViewAttached()) {
                ((SystemMessageContract.SystemMessageView) getMvpView()).getSystemMessageFail();
            }
        });
    }

    @Override
    public void loadMessages(int showType, int pageNum) {
        // Disposes any request still running before starting a new one, so a slower earlier page
        // cannot arrive after a newer one.
        if (unreadObserver != null) {
            unreadObserver.dispose();
        }
        MessageRepository.getInstance().loadMessages(getActivity(), showType, pageNum, unreadObserver);
    }


    @Override
    public void cancelRequestOnDestroy() {
        // Stops any pending request so no callback reaches a destroyed view.
        if (unreadObserver != null) {
            unreadObserver.dispose();
        }
    }
}
