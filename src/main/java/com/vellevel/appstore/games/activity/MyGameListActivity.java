/*
 * Shows the signed-in user's game list in one of two modes, chosen by the "my_game_type" Intent
 * extra, with pull-to-refresh and paged loading. Mode 1 asks the presenter for games by tag for
 * the current user id, and mode 2 asks for the plain game list; any other value sends no request.
 * The page counter and the isLoadMore flag are shared by the initial load, refresh and load-more,
 * and getGameListSucc or getGameListFail settle each request. A local broadcast receiver,
 * registered during setup and removed in onDestroy, refreshes the list whenever a game list update
 * or favourite action is announced.
 */
package com.vellevel.appstore.games.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.widgets.LinearLayoutSpacingItemDecoration;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.games.contract.GameListContract;
import com.vellevel.appstore.games.adapter.MyGameListAdapter;
import com.vellevel.appstore.games.presenter.GameListPresenter2;
import com.vellevel.appstore.utils.EmptyViewFactory;

import java.util.List;

public class MyGameListActivity extends BaseMvpActivity<GameListContract.GameListView, GameListContract.GameListPresenter> implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, GameListContract.GameListView {
    private MyGameListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * This flag is true while a page request is pending, and onLoadMoreRequested skips its request
     * then so the same page is not fetched twice.
     */
    private boolean isLoadMore;
    private int type = 1;  //列表类型，取自 my_game_type，1 或 2
    /**
     * The page number the next request will ask for; it advances only when a page comes back
     * non-empty.
     */
    private int page = 1;

    private TitleBarWhite mTitleBar;
    private View mEmptyView;

    @Override
    public int getResourceId() {
        return R.layout.activity_my_game_list;
    }

    @Override
    public GameListPresenter2 createPresenter() {
        return new GameListPresenter2();
    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        registerBroadcast();
        mTitleBar = findViewById(R.id.title_bar_white);
        // The title and the first request use type as it stands here, which is the value read from
        // the Intent in initData.
        mTitleBar.setTitleBarWithLeftImage(type == 1 ? getString(R.string.a_5139) : getString(R.string.a_5140));
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new LinearLayoutSpacingItemDecoration(DeviceUtils.dip2px(getContext(), 20)));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyGameListAdapter(R.layout.item_my_game_list_layout);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        swipeRefreshLayout.setOnRefreshListener(this);
        isLoadMore = true;
        if (type == 1) {
            getPresenter().loadGameListByTag(UserSession.getInstance().getUserId(), page);
        } else if (type == 2) {
            getPresenter().loadGameList(page);
        }
        mTitleBar.getTitleTV().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goScrollToTopInterfaceAnimation();
            }
        });
    }

    /**
     * Resets to page 1; the success callback then clears the old rows before adding the new ones.
     */
    @Override
    public void onRefresh() {
        page = 1;
        isLoadMore = true;
        if (getPresenter() != null) {
            if (type == 1) {
                getPresenter().loadGameListByTag(UserSession.getInstance().getUserId(), page);
            } else if (type == 2) {
                getPresenter().loadGameList(page);
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("my_game_type", 1);
        }
    }

    @Override
    public void getGameListSucc(List<GameListBean> datas) {
        if (adapter != null) {
            isLoadMore = false;
            // The first page replaces the whole list and stops the pull-to-refresh spinner.
            if (page == 1) {
                adapter.setNewData(null);
                swipeRefreshLayout.setRefreshing(false);
            }
            if (datas != null && !datas.isEmpty()) {
                // For example, a first load that returns rows moves page to 2, so the next
                // load-more asks for page 2.
                page++;
                adapter.addData(datas);
                adapter.loadMoreComplete();
            } else {
                // An empty first page shows the no-data view; an empty later page only ends
                // load-more.
                if (page == 1) {
                    //显示无数据提示
                    setEmptyView();
                    adapter.setEmptyView(mEmptyView);
                }
                adapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void getGameListFail() {
        // The page is not advanced on failure, so the next load-more retries the same page.
        isLoadMore = false;
        swipeRefreshLayout.setRefreshing(false);
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (!isLoadMore) {
            isLoadMore = true;
            if (type == 1) {
                getPresenter().loadGameListByTag(UserSession.getInstance().getUserId(), page);
            } else if (type == 2) {
                getPresenter().loadGameList(page);
            }
        }
    }

    /**
     * The empty view is built once and reused. Its retry click hides it, shows the refresh spinner
     * and reloads from page 1.
     */
    private void setEmptyView() {
        if (mEmptyView == null) {
            mEmptyView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8031), R.drawable.icon_nodata, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEmptyView.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });
        }
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private class GameListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action reloads the list from the first page.
            if ("game_list_update".equals(intent.getAction()) ||
                    "game_list_favorite".equals(intent.getAction())) {
                onRefresh();
            }
        }
    }


    private MyGameListActivity.GameListReceiver broadcastReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same receiver instance that registerBroadcast stored is the one removed here.
        unregisterBroadcast();
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("game_list_update");
        intentFilter.addAction("game_list_favorite");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastReceiver = new MyGameListActivity.GameListReceiver();
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    public void goScrollToTopInterfaceAnimation() {
        // Scrolls only when the list is on screen and holds at least one game, and it is triggered
        // by tapping the title.
        if (recyclerView != null && adapter != null && !adapter.getData().isEmpty()) {
            goScrollToTopInterfaceAnimation(recyclerView, 0);
        }
    }
}
