/*
 * Shows the user's followed games as a paged list (presenter list type 2), with pull-to-refresh
 * and an unfollow action on each row. loadData starts a page-1 request, and the presenter answers
 * through returnGameList, getNullData or loadDataFail. mLoad holds back load-more until a reply
 * has arrived, and mPage is stepped back when a page comes back empty or fails. An unfollow
 * removes the row recorded in followPosition and sets the refresh_follow_resort preference flag.
 */
package com.vellevel.appstore.community.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.LinearLayoutSpacingItemDecoration;
import com.vellevel.appstore.R;
import com.vellevel.appstore.games.contract.GameFollowContract;
import com.vellevel.appstore.games.presenter.GameListPresenter;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.moment.adapter.GameListAdapter;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.utils.EmptyViewFactory;

import java.util.ArrayList;
import java.util.List;

public class MyFollowGameListFragment extends BaseMvpFragment<GameFollowContract.GameFollowView, GameFollowContract.GameFollowPresenter>
        implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, GameFollowContract.GameFollowView {

    private RecyclerView mRvList;
    private GameListAdapter mAdapter;
    private EvmeBexSwipeRefreshLayout mSwipeRefresh;
    private int mPage = 1;
    private List<GameEntity> mList;
    private int mParentId;
    private static final String KEY_PARENT_ID = "parent_id";
    private int followPosition;
    /**
     * True once a reply to the last list request has arrived. Load-more runs only while it is true
     * and clears it, so a further load-more waits for the next reply.
     */
    private boolean mLoad;

    public static MyFollowGameListFragment newInstance(int parentId) {
        MyFollowGameListFragment fragment = new MyFollowGameListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PARENT_ID, parentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        if (getArguments() != null) {
            mParentId = getArguments().getInt(KEY_PARENT_ID);
        }
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefresh = (EvmeBexSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mList = new ArrayList<>();
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mRvList.addItemDecoration(new LinearLayoutSpacingItemDecoration(DeviceUtils.dip2px(getContext(), 15)));
        mRvList.setLayoutManager(linearLayoutManager);
        mAdapter = new GameListAdapter(mList, mParentId, "我的关注");
        mRvList.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRvList);
        mAdapter.setOnItemChildClickListener(this);
        // Pull-to-refresh reloads from page 1.
        mSwipeRefresh.setOnRefreshListener(() -> loadData());
    }

    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        loadData();
    }

    /**
     * True for list loads, so the loading overlay appears only after a follow tap has cleared it.
     */
    private boolean isHideLoading;

    @Override
    public void showLoading() {
        if (!isHideLoading) {
            super.showLoading();
        }
    }

    /**
     * Shared by empty and failed replies. Page 1 empties the list, and if nothing remains, the
     * empty view uses the no-network text and icon when offline, or the no-data ones otherwise;
     * its retry hides it and reloads.
     */
    private void showNullData() {
        boolean isNetConnected = DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext());
        if (mPage == 1) {
            mList.clear();
        }
        if (mList.size() == 0) {
            String content = !isNetConnected ? getString(R.string.a_8032) : getString(R.string.a_8031);
            int resId = !isNetConnected ? R.drawable.icon_notnetwork : R.drawable.icon_nodata;
            View emptyView = EmptyViewFactory.createEmptyView(getContext(), content, resId, view -> {
                view.setVisibility(View.GONE);
                loadData();
            });
            mAdapter.setEmptyView(emptyView);
        }
    }

    private void loadData() {
        mPage = 1;
        isHideLoading = true;
        // Shows the refresh spinner itself, so a reload from the empty view or from first load
        // looks like a pull.
        mSwipeRefresh.setRefreshing(true);
        mPresenter.loadGameList(mParentId, 2, mPage);
        mLoad = false;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_game_list;
    }

    @Override
    public GameListPresenter createPresenter() {
        return new GameListPresenter();
    }

    @Override
    public void onLoadMoreRequested() {
        isHideLoading = true;
        // mLoad is tested inside a post, on a later turn of the main loop; if a reply is still
        // pending, the request is dropped rather than queued.
        mRvList.post(() -> {
            if (mLoad) {
                mRvList.post(() -> loadMoreData());
                mLoad = false;
            }
        });
    }

    private void loadMoreEnd() {
        // Offline, the adapter shows a load-more failure; online, load-more is ended.
        // Either way the page is stepped back.
        if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
            if (mPage > 1) {
                mPage--;
            }
            mAdapter.loadMoreFail();
        } else {
            if (mPage > 1) {
                mPage--;
            }
            mAdapter.loadMoreEnd();
        }
    }

    private void loadMoreData() {
        mPage++;
        mPresenter.loadGameList(mParentId, 2, mPage);
    }

    @Override
    public void returnGameList(List<GameEntity> list) {
        hideSwipeRefresh();
        // Any reply, whether rows, empty or failed, opens load-more again.
        mLoad = true;
        if (mPage == 1) {
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.setNewData(mList);
    }

    @Override
    public void returnFollowResult() {
        if (mList != null && mList.size() > 0) {
            // The row is removed rather than flipped, and the removal is animated at the same
            // index.
            mList.remove(followPosition);
            mAdapter.notifyItemRemoved(followPosition);
            //关注游戏数量发生改变 重新排序
            PreferenceHelper.saveBoolean(getContext(), "refresh_follow_resort", true);
            // When the last row is gone, the no-data view appears with a retry that reloads page
            // 1.
            if (mList.size() == 0) {
                View emptyView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8031), R.drawable.icon_nodata, view -> {
                    view.setVisibility(View.GONE);
                    loadData();
                });
                mAdapter.setEmptyView(emptyView);
            }
        }
    }

    @Override
    public void getNullData() {
        mLoad = true;
        showNullData();
        hideSwipeRefresh();
        loadMoreEnd();
    }

    @Override
    public void loadDataFail() {
        mLoad = true;
        showNullData();
        hideSwipeRefresh();
        loadMoreEnd();
    }

    private void hideSwipeRefresh() {
        if (mSwipeRefresh != null) {
            this.mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tvb_follow:
                StartupHelper.checkLogin(getActivity(), b -> {
                    // Rebinds mList to the adapter data, so the removal in returnFollowResult acts
                    // on the list that is shown.
                    mList = adapter.getData();
                    if (mList == null || mList.size() <= 0) {
                        return;
                    }
                    GameEntity entity = mList.get(position);
                    if (entity == null) {
                        return;
                    }
                    isHideLoading = false;
                    // Only unfollowing asks for confirmation. The flag sent is the current state:
                    // 1 when followed, 0 otherwise.
                    if (entity.getFollow() == 1) {
                        //关注状态 取消
                        DialogFactory.createDualButtonDialog(getContext(), R.string.a_3219, R.string.a_3221, R.string.a_3220, (dialog, which) -> {
                            showLoading();
                            mPresenter.followGame(entity.getId(), entity.getFollow() != 1 ? 0 : 1);
                        }, null);
                    } else {
                        showLoading();
                        mPresenter.followGame(entity.getId(), entity.getFollow() != 1 ? 0 : 1);
                    }
                    // Stored for returnFollowResult, which removes this row.
                    followPosition = position;
                });
                break;
            default:
                break;
        }
    }

    /**
     * Scrolls to row 0 through the base overload; skipped before the views exist or when the list
     * is empty.
     */
    public void goScrollToTopInterfaceAnimation() {
        if (mRvList == null || null == mAdapter || mAdapter.getData().isEmpty()) {
            return;
        }
        goScrollToTopInterfaceAnimation(mRvList, 0);
    }
}
