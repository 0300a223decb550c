package com.vellevel.appstore.systemmsg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.vellevel.appstore.systemmsg.adapter.SystemFabulousAdapter;
import com.vellevel.appstore.systemmsg.bean.SystemBean;
import com.vellevel.appstore.systemmsg.contract.SystemMessageContract;
import com.vellevel.appstore.systemmsg.presenter.SystemMessagePresenter;
import com.vellevel.appstore.systemmsg.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的赞
 */

public class SystemFabulousFragment extends BaseMvpFragment<SystemMessageContract.SystemMessageView, SystemMessageContract.SystemMessagePresenter> implements OnLoadMoreListener, SystemMessageContract.SystemMessageView {


    private EvmeBexRefreshLayout xrefreshLayout;
    private SystemFabulousAdapter mAdapter;
    private MyRecyclerView mMgsRecyclerView;
    private List<SystemBean> object;
    private View emptyView;
    /**
     * Page numbers start at 1; a response for page 1 replaces the list, and later pages append.
     */
    private int page = 1;
    boolean isVisible = false;

    @Override
    public int getResourceId() {
        return R.layout.fragment_sys_fabulous;
    }

    public static SystemFabulousFragment newInstance() {
        Bundle args = new Bundle();
        SystemFabulousFragment fragment = new SystemFabulousFragment();
        fragment.setArguments(args);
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
        object = new ArrayList<>();
        emptyView = findViewById(R.id.msg_empty_view);
        mMgsRecyclerView = (MyRecyclerView) findViewById(R.id.msg_fabulous_view);
        xrefreshLayout = (EvmeBexRefreshLayout) findViewById(R.id.refresh_content);
        xrefreshLayout.setOnLoadMoreListener(this);
        xrefreshLayout.setEnableRefresh(true);
        xrefreshLayout.autoRefresh();
        mAdapter = new SystemFabulousAdapter(getActivity(), object);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMgsRecyclerView.setLayoutManager(linearLayoutManager);
        mMgsRecyclerView.setEmptyView(emptyView);
        mMgsRecyclerView.setxRefreshLayout(xrefreshLayout);
        mMgsRecyclerView.setAdapter(mAdapter);

        // Retries only with network; hiding the empty view first keeps it from covering the list
        // while the reload runs.
        emptyView.setOnClickListener(v -> {
            if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
                ToastUtil.showToast(AppMaster.getInstance().getAppContext(), ResUtil.getString(R.string.a_0210));
                return;
            }
            emptyView.setVisibility(View.GONE);
            notifyAdapter();
        });

    }

    @Override
    public void onFirstLoaded() {
        notifyAdapter();
    }

    public void notifyAdapter() {
        if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
            ToastUtil.showToast(AppMaster.getInstance().getAppContext(), ResUtil.getString(R.string.a_0210));
        } else {
            page = 1;
            if (mPresenter != null) {
                // 3 is the showType this list requests; page was reset first so the reply clears
                // old items.
                mPresenter.loadMessages(3, page);
            }
        }
    }

    @Override
    public boolean isAlived() {
        return isAdded();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Page is advanced before the request, so getSystemMessageSuc sees the page number just
        // asked for.
        page = page + 1;
        mPresenter.loadMessages(3, page);
    }

    public <T> void notifyData(List<T> list) {
        mAdapter.setData(list);
    }

    /**
     * 加载完成
     */
    public void completeLoadMore() {
        // mMgsRecyclerView is set in initWidgets together with xrefreshLayout, so this check skips
        // calls made before the views exist.
        if (mMgsRecyclerView != null) {
            xrefreshLayout.finishLoadMore();
        }
    }

    /**
     * 加载更多达到最大值
     */
    public void closeLoadMore() {
        if (mMgsRecyclerView != null) {
            xrefreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * 可以加载更多
     */
    public void openLoadMore() {
        if (mMgsRecyclerView != null) {
            xrefreshLayout.setEnableLoadMore(true);
        }
    }

    @Override
    public void getSystemMessageSuc(List<SystemBean> result) {
        // Pull-to-refresh is turned off after the first reply, success or failure; later reloads
        // go through notifyAdapter.
        xrefreshLayout.setEnableRefresh(false);
        xrefreshLayout.finishRefresh();

        // A non-empty page reopens load-more; an empty one closes it, and on page 1 it also shows
        // the empty view.
        if (result != null && !result.isEmpty()) {
            openLoadMore();
            if (page == 1) {
                object.clear();
            }
            object.addAll(result);
            mAdapter.setData(object);
        } else {
            if (page == 1) {
                object.clear();
                mAdapter.setData(object);
                emptyView.setVisibility(View.VISIBLE);
            }
            closeLoadMore();
        }
        completeLoadMore();
    }


    @Override
    public void getSystemMessageFail() {
        xrefreshLayout.setEnableRefresh(false);
        xrefreshLayout.finishRefresh();
        if (page > 1) {
            page = page - 1;
        }
        completeLoadMore();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag latches: once the tab has been shown it stays true until the fragment is gone.
        if (isVisibleToUser) {
            isVisible = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a tab the user has seen sends the clear broadcast; the action string must match the
        // receiver's exactly.
        if (isVisible) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("clear__fabulous__num;"));
        }
    }

    public void goScrollToTopInterfaceAnimation() {
        // Skips scrolling when the list is empty.
        if (mMgsRecyclerView != null &&  mAdapter != null && !mAdapter.getData().isEmpty()) {
            goScrollToTopInterfaceAnimation(mMgsRecyclerView,0);
        }
    }
}
