/*
 * Shows the reply list, loaded one page at a time through SystemMessagePresenter with first
 * argument 1. Reloads and taps on the empty view restart at page 1, and load-more moves to the
 * next page. The presenter's success and failure callbacks update the shared messages list and
 * turn load-more on or off. When its view is destroyed, the fragment sends a local broadcast if it
 * was ever shown.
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
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.refresh.lib.api.RefreshLayout;
import com.evmebex.refresh.lib.layout.EvmeBexRefreshLayout;
import com.evmebex.refresh.lib.listener.OnLoadMoreListener;
import com.vellevel.appstore.R;
import com.vellevel.appstore.systemmsg.adapter.SystemReplyAdapter;
import com.vellevel.appstore.systemmsg.bean.SystemBean;
import com.vellevel.appstore.systemmsg.contract.SystemMessageContract;
import com.vellevel.appstore.systemmsg.presenter.SystemMessagePresenter;
import com.vellevel.appstore.systemmsg.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package: com.vellevel.appstore.systemmsg.fragment
 * @ClassName: SystemReplyFragment
 */

public class SystemReplyFragment extends BaseMvpFragment<SystemMessageContract.SystemMessageView, SystemMessageContract.SystemMessagePresenter>
        implements OnLoadMoreListener, SystemMessageContract.SystemMessageView {
    private SystemReplyAdapter mAdapter;
    private MyRecyclerView mMgsRecyclerView;
    private EvmeBexRefreshLayout xrefreshLayout;
    /**
     * Page counter starting at 1. It is reset by notifyAdapter, raised by onLoadMore and rolled
     * back by getSystemMessageFail.
     */
    private int page = 1;
    /**
     * The adapter holds this same list instance. The callbacks change it in place and then pass it
     * back through setData.
     */
    private List<SystemBean> messages;
    private View emptyView;


    @Override
    public int getResourceId() {
        return R.layout.fragment_sys_reply;
    }

    public static SystemReplyFragment newInstance() {
        Bundle bundle = new Bundle();
        SystemReplyFragment fragment = new SystemReplyFragment();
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
        messages = new ArrayList<>();
        emptyView = findViewById(R.id.msg_empty_view);
        mMgsRecyclerView = (MyRecyclerView) findViewById(R.id.msg_reply_view);
        xrefreshLayout = (EvmeBexRefreshLayout) findViewById(R.id.refresh_content);
        xrefreshLayout.setOnLoadMoreListener(this);
        xrefreshLayout.setEnableRefresh(true);
        // Refresh is enabled and started here before the adapter is attached. Unlike the notice
        // list, the recycler view is not given the refresh layout.
        xrefreshLayout.autoRefresh();
        mAdapter = new SystemReplyAdapter<>(getActivity(), messages);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        mMgsRecyclerView.setLayoutManager(manager);
        mMgsRecyclerView.setEmptyView(emptyView);
        mMgsRecyclerView.setAdapter(mAdapter);
        // With no network a tap only shows a toast. Otherwise it hides the empty view and requests
        // page 1 again.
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
        // The base class runs first, then the list loads from page 1.
        super.onFirstLoaded();
        notifyAdapter();
    }

    public <T> void notifyData(List<T> data) {
        mAdapter.setData(data);
    }

    /**
     * Resets the page to 1 so the following success replaces the list. No request is made while
     * offline or without a presenter.
     */
    public void notifyAdapter() {
        if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
            ToastUtil.showToast(AppMaster.getInstance().getAppContext(), ResUtil.getString(R.string.a_0210));
        } else {
            page = 1;
            if (mPresenter != null) {
                mPresenter.loadMessages(1, page);
            }
        }
    }

    /**
     * Stays true once the fragment has been visible. onDestroyView uses it to decide whether to
     * broadcast.
     */
    boolean isVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//可见
            isVisible = true;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reply count broadcast is sent only if the user saw this list at some point.
        if (isVisible) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("clear_reply_num;"));
        }
    }

    public void completeLoadMore() {
        // A null recycler view means the widgets were never set up, so the refresh layout is left
        // alone.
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

    /****************************************************************************************
     * 我的回复消息
     ****************************************************************************************/

    @Override
    public void getSystemMessageSuc(List<SystemBean> systemBeans) {
        // Refresh is disabled on the first answer, whether it succeeds or fails.
        xrefreshLayout.setEnableRefresh(false);
        xrefreshLayout.finishRefresh();
        // An empty result on page 1 clears the list and shows the empty view. On a later page, the
        // rows already loaded are kept and load-more is switched off.
        if (systemBeans == null || systemBeans.isEmpty()) {
            if (page == 1) {
                messages.clear();
                mAdapter.setData(messages);
                emptyView.setVisibility(View.VISIBLE);
            }
            closeLoadMore();
        } else {
            openLoadMore();
            // Only page 1 replaces the existing rows, and later pages are appended.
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
        // Lowering the page only above 1 keeps it from going below 1. A failed page 2 sets it back
        // to 1, so the next scroll retries page 2.
        if (page > 1) {
            page--;
        }
        completeLoadMore();
    }

    @Override
    public boolean isAlived() {
        return isAdded();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request, and a failure rolls it back.
        page++;
        mPresenter.loadMessages(1, page);
    }

    public void goScrollToTopInterfaceAnimation(){
        // Does nothing if the views are not set up or the list is empty.
        if (mMgsRecyclerView == null || mAdapter == null || mAdapter.getData().isEmpty()) return;
        goScrollToTopInterfaceAnimation(mMgsRecyclerView,0);
    }
}
