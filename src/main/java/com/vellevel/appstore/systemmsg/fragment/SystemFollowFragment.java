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
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.refresh.lib.api.RefreshLayout;
import com.evmebex.refresh.lib.layout.EvmeBexRefreshLayout;
import com.evmebex.refresh.lib.listener.OnLoadMoreListener;
import com.vellevel.appstore.R;
import com.vellevel.appstore.systemmsg.adapter.SystemFollowAdapter;
import com.vellevel.appstore.systemmsg.bean.SystemBean;
import com.vellevel.appstore.systemmsg.contract.SystemMessageContract;
import com.vellevel.appstore.systemmsg.presenter.SystemMessagePresenter;
import com.vellevel.appstore.systemmsg.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注消息列表
 */

public class SystemFollowFragment extends BaseMvpFragment<SystemMessageContract.SystemMessageView, SystemMessageContract.SystemMessagePresenter> implements OnLoadMoreListener, SystemMessageContract.SystemMessageView {

    private SystemFollowAdapter mAdapter;
    private EvmeBexRefreshLayout xrefreshLayout;
    private MyRecyclerView mMgsRecyclerView;
    private List<SystemBean> object;
    private View emptyView;
    private int page = 1;
    boolean isVisible = false;

    @Override
    public int getResourceId() {
        return R.layout.fragment_sys_follow;
    }

    public static SystemFollowFragment newInstance() {
        Bundle args = new Bundle();
        SystemFollowFragment fragment = new SystemFollowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public SystemMessagePresenter createPresenter() {
        return new SystemMessagePresenter();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        object = new ArrayList<>();
        emptyView = findViewById(R.id.msg_empty_view);
        mMgsRecyclerView = (MyRecyclerView) findViewById(R.id.msg_follow_view);
        xrefreshLayout = (EvmeBexRefreshLayout) findViewById(R.id.refresh_content);
        xrefreshLayout.setOnLoadMoreListener(this);
        mAdapter = new SystemFollowAdapter(getActivity(), object);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMgsRecyclerView.setLayoutManager(linearLayoutManager);
        mMgsRecyclerView.setEmptyView(emptyView);
        mMgsRecyclerView.setxRefreshLayout(xrefreshLayout);
        mMgsRecyclerView.setAdapter(mAdapter);
        xrefreshLayout.setEnableRefresh(true);
        xrefreshLayout.autoRefresh();
        // Retries only with network; the empty view is hidden before the reload starts.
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
        // Load-more stays off until a non-empty page comes back and getSystemMessageSuc reopens
        // it.
        closeLoadMore();
        if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
            ToastUtil.showToast(AppMaster.getInstance().getAppContext(), ResUtil.getString(R.string.a_0210));
        } else {
            page = 1;
            if (mPresenter != null) {
                // 4 is the showType this list requests; page is reset first so the reply replaces
                // old items.
                mPresenter.loadMessages(4, page);
            }
        }
    }

    @Override
    public boolean isAlived() {
        return isAdded();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Unlike SystemFabulousFragment, page is not advanced here; getSystemMessageSuc advances
        // it after each reply. Example: first load asks page 1, the reply moves page to 2, the
        // next load-more asks for 2.
        mPresenter.loadMessages(4, page);
    }

    public <T> void notifyData(List<T> list) {
        mAdapter.setData(list);
    }

    /**
     * 加载完成
     */
    public void completeLoadMore() {
        // mMgsRecyclerView is set with xrefreshLayout in initWidgets, so this check skips calls
        // made before the views exist.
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
        // use notifyAdapter.
        xrefreshLayout.setEnableRefresh(false);
        xrefreshLayout.finishRefresh();

        if (result != null && !result.isEmpty()) {
            openLoadMore();
            // page still holds the number that was requested, because the increment comes only at
            // the end of this method.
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
        // Runs after empty replies too; a failed request leaves page unchanged, so the next
        // load-more asks for the same page again.
        page++;
    }


    @Override
    public void getSystemMessageFail() {
        xrefreshLayout.setEnableRefresh(false);
        xrefreshLayout.finishRefresh();
        completeLoadMore();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The clear broadcast is sent only if the tab was ever shown; the action string must match
        // the receiver's exactly.
        if (isVisible) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("clear_follow_num;"));
        }
    }

    /**
     * Only delegates to the parent implementation.
     */
    @Override
    public BaseMvpActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    public void goScrollToTopInterfaceAnimation() {
        if (mMgsRecyclerView != null &&  mAdapter != null && !mAdapter.getData().isEmpty()) {
            goScrollToTopInterfaceAnimation(mMgsRecyclerView, 0);
        }
    }
}
