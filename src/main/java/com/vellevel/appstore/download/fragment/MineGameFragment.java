/*
 * Shows a paged, pull-to-refresh list of the user's games, fetched through GameListPresenter in
 * one of two modes chosen by the TYPE argument. Type 1 loads pages with loadGameList, while any
 * other type uses loadMoreGameList. Both modes first require a login and show an empty view with a
 * login action when the user is signed out. Results come back through getGameListSucc or
 * getGameListFail. mPage tracks the page requested, and mLoad lets only one load-more request be
 * pending at a time.
 */
package com.vellevel.appstore.download.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.FragmentCache;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.download.adapter.MineGameAdapter;
import com.vellevel.appstore.download.contract.GameListContract;
import com.vellevel.appstore.download.presenter.GameListPresenter;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.utils.EmptyViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的游戏 列表 fragment
 */

public class MineGameFragment extends BaseMvpFragment<GameListContract.GameListView, GameListContract.GameListPresenter>
        implements BaseQuickAdapter.RequestLoadMoreListener, GameListContract.GameListView {

    public static final String TAG = MineGameFragment.class.getSimpleName();
    private int type = 0;//1= 已预约  0=已下载

    private RecyclerView recyclerViewGame;
    private MineGameAdapter gameAdapter;
    /**
     * The page number of the latest request. loadMoreEnd steps it back when a later page comes
     * back empty or fails.
     */
    private int mPage = 1;
    /**
     * Set when a response or empty result arrives, and cleared when a load-more request is sent or
     * a reload starts.
     */
    private boolean mLoad;
    private List<GameEntity> mList = new ArrayList<>();
    private View mView = null;

    private EvmeBexSwipeRefreshLayout mSwipeRefresh;
    private boolean isShowLoading;

    public static MineGameFragment newInstance(int type) {
        MineGameFragment fragment = new MineGameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        // Stored under "TYPE", which initWidgets reads back with a default of 0.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("TYPE", 0);
        }
        recyclerViewGame = (RecyclerView) findViewById(R.id.recyclerViewGame);
        mSwipeRefresh = (EvmeBexSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        gameAdapter = new MineGameAdapter(getActivity(), mList, type);
        recyclerViewGame.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewGame.setAdapter(gameAdapter);
        gameAdapter.setOnLoadMoreListener(this, recyclerViewGame);
        // Shows the spinner before the first load. Pull-to-refresh calls loadData, which restarts
        // from page 1.
        mSwipeRefresh.setRefreshing(true);
        isShowLoading = true;
        mSwipeRefresh.setOnRefreshListener(() -> loadData());
    }


    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        loadData();
    }

    private void loadData() {
        // Resetting to page 1 and clearing mLoad makes the next response replace the list and
        // blocks load-more until it arrives.
        mPage = 1;
        mLoad = false;
        isShowLoading = false;
        // 已预约
        if (type == 1) {
            // 1.判断用户是否已登录
            if (!UserSession.getInstance().isLoggedIn()) {
                //未登陆
                mSwipeRefresh.setRefreshing(false);
                // The empty view's button starts the login check, passing a screen label that the
                // other mode leaves empty.
                mView = EmptyViewFactory.createEmptyViewWithAction(getContext(), getString(R.string.a_8028), R.drawable.icon_nologin, getString(R.string.a_3028), view -> {
                    StartupHelper.checkLogin(getBaseActivity(), null, "我的预约");
                });
                gameAdapter.setEmptyView(mView);
            } else {
                // 已登陆
                mPresenter.loadGameList(this, mPage);
            }
        } else {
            // Same login gate as the reservation branch, but it uses its own empty-state text and
            // the other presenter call.
            if (!UserSession.getInstance().isLoggedIn()) {
                //未登陆
                mSwipeRefresh.setRefreshing(false);
                mView = EmptyViewFactory.createEmptyViewWithAction(getContext(), getString(R.string.a_8036), R.drawable.icon_nologin, getString(R.string.a_3028), view -> {
                    StartupHelper.checkLogin(getBaseActivity(), null, "");
                });
                gameAdapter.setEmptyView(mView);
            } else {
                // 已登陆
                mPresenter.loadMoreGameList(this, mPage);
            }
        }
    }

    @Override
    public void getGameListSucc(List<GameEntity> gameEntities) {
        mLoad = true;
        if (mPage == 1) {
            mList.clear();
        }

        if (gameEntities == null || gameEntities.size() <= 0) {
            getNullData();
        } else {
            mList.addAll(gameEntities);
            gameAdapter.setNewData(mList);
        }
        hideSwipeRefresh();
    }

    @Override
    public void getGameListFail() {
        // Treats a failure like an empty result, so a failed later page also steps mPage back
        // through getNullData.
        mLoad = true;
        isShowLoading = false;
        getNullData();
        hideSwipeRefresh();
        if (gameAdapter != null) {
            gameAdapter.loadMoreEnd();
        }
    }

    public void getNullData() {
        mLoad = true;
        // For page 1, the list is cleared and the empty view is chosen by connectivity: the
        // no-data text and icon when online, or the no-network ones when offline. For later pages,
        // the rows are kept and only load-more ends.
        if (mPage == 1) {
            String emptyTitle;
            boolean isNetWorkConnected = DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext());
            mList.clear();
            gameAdapter.setNewData(mList);
            if (isNetWorkConnected) {
                emptyTitle = getString(R.string.a_8031);
            } else {
                emptyTitle = getString(R.string.a_8032);
            }
            mView = EmptyViewFactory.createEmptyView(getContext(), emptyTitle, isNetWorkConnected ? R.drawable.icon_nodata : R.drawable.icon_notnetwork, v -> {
                // The retry view hides itself and reloads from page 1.
                mView.setVisibility(View.GONE);
                loadData();
            });
            gameAdapter.setEmptyView(mView);
        }
        hideSwipeRefresh();
        loadMoreEnd();
    }

    private void hideSwipeRefresh() {
        if (mSwipeRefresh != null)
            mSwipeRefresh.setRefreshing(false);
    }

    /**
     * 结束加载更多
     */
    private void loadMoreEnd() {
        // Steps back so the next load-more asks for the same page again. For example, an empty
        // page 3 leaves mPage at 2, while page 1 stays at 1.
        if (mPage > 1) {
            mPage--;
        }

        if (gameAdapter != null) {
            gameAdapter.loadMoreEnd();
        }
    }

    private void loadMoreData() {
        // Uses the same type split as loadData, so load-more pages come from the same endpoint as
        // the first page.
        mPage++;
        isShowLoading = false;
        if (type == 1) {
            mPresenter.loadGameList(this, mPage);
        } else {
            mPresenter.loadMoreGameList(this, mPage);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Both posts run later on the RecyclerView's message queue, outside the adapter's
        // callback. Clearing mLoad drops repeat requests until a response sets it again.
        recyclerViewGame.post(() -> {
            if (mLoad) {
                recyclerViewGame.post(() -> loadMoreData());
                mLoad = false;
            }
        });
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_download_game;
    }

    @Override
    public GameListContract.GameListPresenter createPresenter() {
        return new GameListPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentCache.getInstance().removeFragment(this);
    }

    public void goScrollToTopInterfaceAnimation() {
        // Scrolls only when the adapter has rows.
        if (recyclerViewGame != null && gameAdapter != null && !gameAdapter.getData().isEmpty()) {
            goScrollToTopInterfaceAnimation(recyclerViewGame, 0);
        }
    }
}
