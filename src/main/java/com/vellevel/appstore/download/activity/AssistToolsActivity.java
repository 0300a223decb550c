/*
 * Shows a paged list of downloadable tool entries with pull-to-refresh and load-more, and keeps
 * each row's download state current from local download broadcasts. initWidgets builds the list
 * and requests page 1 through the presenter, which answers through getToolsList, getNullData or
 * getFail; each of these stops the refresh spinner and then replaces or appends rows, shows an
 * empty view, or ends load-more. The page counter mPage is shared by all these paths: refresh sets
 * it to 1, load-more raises it before the request, and an empty or failed reply lowers it again
 * when it is above 1. A receiver registered in onCreate and removed in onDestroy rewrites single
 * rows in place when progress or update-count broadcasts arrive.
 */
package com.vellevel.appstore.download.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.download.adapter.AssistToolAdapter;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.DownloadButtonBinder;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.download.contract.AssistToolsContract;
import com.vellevel.appstore.download.listener.BooleanCallback;
import com.vellevel.appstore.download.listener.DownloadFileBroadcastReceiver;
import com.vellevel.appstore.download.listener.GameItemListener;
import com.vellevel.appstore.download.presenter.ToolsPresenter;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.widgets.ComEmptyViewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 辅助工具
 */
public class AssistToolsActivity extends BaseMvpActivity<AssistToolsContract.AssistToolsView, AssistToolsContract.AssistToolsPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, AssistToolsContract.AssistToolsView {

    private TitleBarWhite mTitleBar;
    private RecyclerView mRecyclerview;
    private EvmeBexSwipeRefreshLayout mSwipeRefresh;
    private AssistToolAdapter mAdapter;
    /**
     * Backing list shared with the adapter, which gets it at construction and again in setNewData;
     * the broadcast callbacks look rows up by index here, so these indices must match adapter
     * positions.
     */
    private List<GameEntity> toolsList;
    private static String TAG = AssistToolsActivity.class.getSimpleName();
    private ComEmptyViewLayout mEmptyView;
    /**
     * Page number used by the next request; starts at 1.
     */
    private int mPage = 1;
    /**
     * Same instance is used to register in onCreate and to unregister in onDestroy.
     */
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
    private DownloadFileBroadcastReceiver receiver = new DownloadFileBroadcastReceiver();
    /**
     * True while the list is being dragged or is settling; progress callbacks skip their row
     * update while it is set.
     */
    private boolean recyclerViewScrolled = false;


    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_assist_tools;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mTitleBar = findViewById(R.id.titlebar);
        mTitleBar.setTitleBarWithLeftImage(getString(R.string.a_4055), () -> {
            finish();
            return true;
        });
        mRecyclerview = findViewById(R.id.tools_recyclerview);
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling both count as scrolling; only the idle state clears the
                // flag, so progress updates resume once the list stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        recyclerViewScrolled = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        recyclerViewScrolled = true;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        recyclerViewScrolled = false;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mSwipeRefresh = findViewById(R.id.tools_refresh);
        mEmptyView = findViewById(R.id.emptyView);
        mSwipeRefresh.setOnRefreshListener(this::onRefreshData);
        // Spinner is shown before the first request and is hidden by whichever presenter callback
        // answers it, through hideSwipeRefresh.
        mSwipeRefresh.setRefreshing(true);
        toolsList = new ArrayList<>();
        mRecyclerview.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Only the download action is handled; click and long click have empty bodies.
        mAdapter = new AssistToolAdapter(R.layout.assist_tools_item, toolsList, new GameItemListener() {

            @Override
            public void onItemClick(GameEntity entity, int position) {

            }

            @Override
            public void onItemDownload(GameEntity entity, int position, BooleanCallback booleanCallback) {
                // The callback goes to DownloadManager so the adapter is told how the start
                // request ends; the screen title string is passed as the last argument.
                DownloadManager.getInstance().startGameDownload(entity, AssistToolsActivity.this, booleanCallback, getString(R.string.a_4055));
            }

            @Override
            public void onItemLongClick(GameEntity entity, int position) {

            }
        });
        mAdapter.setEnableLoadMore(true);
        mRecyclerview.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerview);
        // First request is page 1, so getToolsList clears the list before adding rows.
        mPage = 1;
        loadData();
    }

    @Override
    public ToolsPresenter createPresenter() {
        return new ToolsPresenter();
    }

    @Override
    public void onLoadMoreRequested() {
        // Posting runs loadMoreData on a later pass of the main looper instead of inside the
        // adapter's load-more callback.
        mRecyclerview.post(() -> loadMoreData());
    }

    @Override
    public void getToolsList(List<GameEntity> orders) {
        if (mPage == 1) {
            toolsList.clear();
        }
        mEmptyView.setVisibility(View.GONE);
        hideSwipeRefresh();
        // Each incoming entity gets its status from DownloadManager before display, so its button
        // reflects the local download state rather than the server data alone.
        if (orders != null && !orders.isEmpty()) {
            for (GameEntity game : orders) {
                DownloadManager.getInstance().refreshGameStatus(game);
            }
        }
        toolsList.addAll(orders);
        // The adapter is handed the same list it already holds, so the whole list is redrawn.
        mAdapter.setNewData(toolsList);
    }

    @Override
    public void getNullData() {
        hideSwipeRefresh();
        // The empty view is considered only for page 1; an empty later page just ends load-more.
        if (mEmptyView != null && mPage == 1) {
            mEmptyView.post(() -> {
                boolean showEmpty = true;
                // Rows from an earlier load stay in the list because this path does not clear it,
                // so in that case the empty view stays hidden.
                if (toolsList != null && toolsList.size() != 0) {
                    showEmpty = false;
                }
                mEmptyView.setNoDataAndNetWorkView(getString(R.string.a_8031), R.drawable.icon_nodata,
                        v -> onRefreshData());
                mEmptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
            });
        }
        // Steps the page back and tells the adapter there is nothing more to load.
        loadMoreEnd();
    }

    @Override
    protected View getSimpleLoadingView() {
        return this.mSwipeRefresh;
    }

    public void loadData() {
        // No request is made while the presenter is null; the activity passes itself as the
        // lifecycle provider.
        if (null != mPresenter) {
            mPresenter.loadData(this, mPage);
        }
    }

    /**
     * Undoes the increment from loadMoreData so the next load-more asks for the same page again.
     * For example, an empty reply with mPage 3 sets it to 2, and the next load-more requests 3
     * again; page 1 is never lowered.
     */
    private void loadMoreEnd() {
        if (mPage > 1) {
            mPage--;
        }
        if (null != mAdapter)
            mAdapter.loadMoreEnd();
    }

    public void onRefreshData() {
        mPage = 1;
        loadData();
    }

    private void loadMoreData() {
        // Raising the page before the request is what makes getToolsList append instead of
        // clearing.
        mPage++;
        loadData();
    }

    @Override
    public void getFail() {
        // The no-network view goes on the adapter only when the device is offline and no rows are
        // shown; tapping it hides it and reloads from page 1.
        boolean isNetWork = isNetWork();
        boolean emptyView = false;
        if (toolsList == null || toolsList.size() == 0) {
            emptyView = true;
        }
        if (!isNetWork && emptyView) {
            View nullView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8032), R.drawable.icon_notnetwork, (view) -> {
                view.setVisibility(View.GONE);
                onRefreshData();
            });
            mAdapter.setEmptyView(nullView);
        }
        loadMoreEnd();
        hideSwipeRefresh();
    }

    private void hideSwipeRefresh() {
        if (null != mSwipeRefresh) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate so no broadcast reaches this screen after it
        // is destroyed.
        unregister();
    }

    private void register() {
        receiver.setListener(new DownloadFileBroadcastReceiver.FileDownloadCallback() {
            @Override
            public void onProgress(DownloadGameBean sm) {
                // Bean ids and byte counts are logged at error level on each progress broadcast.
                LogUtils.e(TAG, "progress taskid=" + sm.getDownloadId() + "   soFarBytes = " + sm.getSoFarBytes() + "----totalBytes" + sm.getTotalSize());
                // The row is located by the broadcast bean; -1 means the game is not in this list,
                // and nothing is updated.
                int logPosition = DownloadManager.getInstance().indexOfGame(sm, toolsList);
                if (logPosition != -1) {
                    if (recyclerViewScrolled) {
                        return;
                    }
                    GameEntity g = toolsList.get(logPosition);
                    // Copies progress from the bean into the row's entity, then rebinds only that
                    // row with a non-null payload, which RecyclerView passes on as a partial
                    // update.
                    DownloadButtonBinder.syncEntityFromBean(sm, g, AssistToolsActivity.this);
                    toolsList.set(logPosition, g);
                    mAdapter.notifyItemChanged(logPosition, "");
                }
            }

            @Override
            public void onUpdateCount(String packageName) {
                // Update-count broadcasts carry a package name only, so the row is found by
                // package and its status is read again from DownloadManager.
                int logPosition = DownloadManager.getInstance().indexOfPackage(packageName, toolsList);
                if (logPosition != -1) {
                    GameEntity g = toolsList.get(logPosition);
                    DownloadManager.getInstance().refreshGameStatus(g);
                    toolsList.set(logPosition, g);
                    mAdapter.notifyItemChanged(logPosition, "");
                }
            }

            @Override
            public void onCdnUpdate(DownloadGameBean sm) {
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        // These two action strings must match the senders; DownloadGameActivity sends the second
        // one from onResume.
        intentFilter.addAction("ACTION_FILE_DOWNLOAD_PROGRESS");
        intentFilter.addAction("DOWNLOAD_FILE_UPDATE_NUM");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    private void unregister() {
        if (null != localBroadcastManager) {
            // The receiver's listener is released before the receiver is unregistered.
            receiver.release();
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }
}
