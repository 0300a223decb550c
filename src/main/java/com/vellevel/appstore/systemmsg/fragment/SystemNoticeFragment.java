/*
 * Shows one page-by-page list of messages that SystemMessagePresenter fetches with first argument
 * 2. A reload or a tap on the empty view restarts at page 1, and each load-more request moves to
 * the next page. The presenter answers through getSystemMessageSuc or getSystemMessageFail, which
 * replace or extend the messages list the adapter shows and turn load-more on or off. When its
 * view is destroyed, the fragment sends a local broadcast if it was ever shown to the user.
 */
package com.vellevel.appstore.systemmsg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.refresh.lib.api.RefreshLayout;
import com.evmebex.refresh.lib.layout.EvmeBexRefreshLayout;
import com.evmebex.refresh.lib.listener.OnLoadMoreListener;
import com.vellevel.appstore.R;
import com.vellevel.appstore.systemmsg.adapter.SystemNoticeAdapter;
import com.vellevel.appstore.systemmsg.bean.SystemBean;
import com.vellevel.appstore.systemmsg.contract.SystemMessageContract;
import com.vellevel.appstore.systemmsg.presenter.SystemMessagePresenter;
import com.vellevel.appstore.systemmsg.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package: com.vellevel.appstore.systemmsg.fragment
 * @ClassName: SystemNoticeFragment
 */

public class SystemNoticeFragment extends BaseMvpFragment<SystemMessageContract.SystemMessageView, SystemMessageContract.SystemMessagePresenter>
        implements OnLoadMoreListener, SystemMessageContract.SystemMessageView {

    private MyRecyclerView mMgsRecyclerView;
    private SystemNoticeAdapter mAdapter;
    private EvmeBexRefreshLayout xrefreshLayout;
    /**
     * Page counter starting at 1. notifyAdapter resets it to 1, onLoadMore raises it before each
     * request, and getSystemMessageFail lowers it again.
     */
    private int page = 1;
    /**
     * The same list instance is handed to the adapter at construction and again on every setData
     * call. Clearing or appending to it changes what the list displays.
     */
    private List<SystemBean> messages;
    private View emptyView;

    @Override
    public int getResourceId() {
        return R.layout.fragment_sys_notice;
    }

    public static SystemNoticeFragment newInstance() {
        Bundle bundle = new Bundle();
        SystemNoticeFragment fragment = new SystemNoticeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public SystemMessageContract.SystemMessagePresenter createPresenter() {
        return new SystemMessagePresenter();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        emptyView = findViewById(R.id.msg_empty_view);
        messages = new ArrayList<>();
        mMgsRecyclerView = (MyRecyclerView) findViewById(R.id.msg_notice_view);
        xrefreshLayout = (EvmeBexRefreshLayout) findViewById(R.id.refresh_content);
        xrefreshLayout.setOnLoadMoreListener(this);
        mAdapter = new SystemNoticeAdapter(getActivity(), messages);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        mMgsRecyclerView.setLayoutManager(manager);
        // The recycler view is given both the empty view and the refresh layout before the adapter
        // is attached.
        mMgsRecyclerView.setEmptyView(emptyView);
        mMgsRecyclerView.setxRefreshLayout(xrefreshLayout);
        mMgsRecyclerView.setAdapter(mAdapter);
        xrefreshLayout.setEnableRefresh(true);
        xrefreshLayout.autoRefresh();
        // A tap with no network only shows a toast. With a connection, it hides the empty view and
        // reloads from page 1.
        emptyView.setOnClickListener(view -> {
            if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
                ToastUtil.showToast(AppMaster.getInstance().getAppContext(), ResUtil.getString(R.string.a_0210));
            } else {
                emptyView.setVisibility(View.GONE);
                notifyAdapter();
            }
        });
    }

    @Override
    public void onFirstLoaded() {
        notifyAdapter();
    }

    @Override
    public boolean isAlived() {
        return isAdded();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request is sent. On failure, getSystemMessageFail lowers
        // it again, so after page 3 fails the next scroll asks for page 3 again.
        page++;
        mPresenter.loadMessages(2, page);
    }

    public <T> void notifyData(List<T> data) {
        mAdapter.setData(data);
    }


    /**
     * Every reload starts from page 1, so the next success replaces the list instead of appending
     * to it. No request is made if there is no network or the presenter is null.
     */
    public void notifyAdapter() {
        if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
            ToastUtil.showToast(AppMaster.getInstance().getAppContext(), ResUtil.getString(R.string.a_0210));
        } else {
            page = 1;
            if (mPresenter != null) {
                mPresenter.loadMessages(2, page);
            }
        }
    }

    /**
     * Set to true the first time the fragment becomes visible and never set back to false. It
     * decides whether onDestroyView broadcasts.
     */
    boolean isVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//可见
            isVisible = true;
        }
    }

    public void completeLoadMore() {
        // A null recycler view means initWidgets has not run, so the refresh layout is not
        // touched.
        if (mMgsRecyclerView == null) return;
        xrefreshLayout.finishLoadMore();
    }

    public void closeLoadMore() {
        if (mMgsRecyclerView == null) return;
        xrefreshLayout.setEnableLoadMore(false);
    }

    public void openLoadMore() {
        if (mMgsRecyclerView == null) return;
        xrefreshLayout.setEnableLoadMore(true);
    }

    /********************************************************************************
     * 获取系统通知
     ********************************************************************************/

    @Override
    public void getSystemMessageSuc(List<SystemBean> systemBeans) {
        // Both result callbacks turn refresh off. The refresh enabled in initWidgets therefore
        // lasts only until the first answer arrives.
        xrefreshLayout.setEnableRefresh(false);
        xrefreshLayout.finishRefresh();
        // An empty or null result clears the list and shows the empty view only on page 1. On a
        // later page, for example page 4, pages 1 to 3 stay visible and only load-more is
        // disabled.
        if (systemBeans == null || systemBeans.isEmpty()) {
            if (page == 1) {
                messages.clear();
                mAdapter.setData(messages);
                emptyView.setVisibility(View.VISIBLE);
            }
            closeLoadMore();
        } else {
            openLoadMore();
            // Page 1 replaces the old rows, and any later page is appended after them.
            if (page == 1) {
                messages.clear();
            }
            messages.addAll(systemBeans);
            mAdapter.setData(messages);
        }
        completeLoadMore();
    }

    @Override
    public void getSystemMessageFail() {
        xrefreshLayout.setEnableRefresh(false);
        xrefreshLayout.finishRefresh();
        // The page is never lowered below 1, so a failed first load leaves the page at 1.
        if (page > 1) {
            page--;
        }
        completeLoadMore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //销毁后清楚通知数量
        if (isVisible) {
            // The broadcast is sent only if the fragment was visible at some point during its
            // life.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("clear_notice_num_num;"));
        }
    }

    @Override
    public BaseMvpActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    public void goScrollToTopInterfaceAnimation(){
        // Skips the scroll when the views are not set up or the adapter holds no rows.
        if (mMgsRecyclerView == null || mAdapter == null || mAdapter.getData().isEmpty()) return;
        goScrollToTopInterfaceAnimation(mMgsRecyclerView,0);
    }
}
