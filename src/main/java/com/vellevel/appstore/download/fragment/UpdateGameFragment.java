/*
 * Lists the games the presenter returns for the apps installed on the device, sending it the name,
 * package and version of each app. On creation it caches the installed app list and registers a
 * local broadcast receiver for download progress. loadData builds the request and the result
 * returns through getMyUpdateGameListSucc or getMyUpdateGameListFail. Progress broadcasts are
 * matched to rows by game id and redrawn in place, but only while the list is not scrolling.
 * onDestroy unregisters the receiver and releases the progress tracker.
 */
package com.vellevel.appstore.download.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.evmebex.android.lib.utils.AppInfo;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.FragmentCache;
import com.vellevel.appstore.download.AppInstallManager;
import com.vellevel.appstore.download.DownloadButtonBinder;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.download.adapter.UpdateGameAdapter;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.bean.GameToServerBean;
import com.vellevel.appstore.download.contract.UpdateGameListContract;
import com.vellevel.appstore.download.listener.BooleanCallback;
import com.vellevel.appstore.download.listener.DownloadFileBroadcastReceiver;
import com.vellevel.appstore.download.listener.GameItemListener;
import com.vellevel.appstore.download.presenter.UpdateGamePresenter;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理->更新
 */
public class UpdateGameFragment extends BaseMvpFragment<UpdateGameListContract.UpdateGameListView, UpdateGameListContract.UpdateGameListPresenter> implements UpdateGameListContract.UpdateGameListView {

    public static final String TAG = UpdateGameFragment.class.getSimpleName();

    /**
     * Backing list shared with mAdapter. getMyUpdateGameListSucc clears and refills this same
     * instance, and getPosition and the progress callback index into it.
     */
    private List<GameEntity> gameEntities;

    private UpdateGameAdapter mAdapter;

    private RecyclerView recyclerViewGame;
    /**
     * Cached installed apps. When it is empty, loadData rescans on an IO thread, and
     * pull-to-refresh clears it to force that rescan.
     */
    private List<AppInfo> appInfoList;

    LocalBroadcastManager localBroadcastManager;
    private DownloadFileBroadcastReceiver receiver;

    /**
     * True while the user drags or the list settles. Progress broadcasts received during that time
     * do not update rows.
     */
    private boolean recyclerViewScrolled = false;
    private View mView = null;
    private EvmeBexSwipeRefreshLayout mSwipeRefresh;

    /**
     * Builds the fragment with an empty argument bundle.
     */
    public static UpdateGameFragment newInstance(int type) {
        UpdateGameFragment fragment = new UpdateGameFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private int type = 1;

    @Override
    protected void initWidgets() {
        super.initWidgets();
        recyclerViewGame = (RecyclerView) findViewById(R.id.recyclerViewGame);
        mSwipeRefresh = (EvmeBexSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // A row click opens the game detail only for an entity with a non-empty id. The download
        // action hands the entity and the row's BooleanCallback to DownloadManager.
        mAdapter = new UpdateGameAdapter(getActivity(), gameEntities, new GameItemListener() {
            @Override
            public void onItemClick(GameEntity entity, int position) {
                if (entity != null && !StringUtils.isEmpty(entity.getId())) {
                    Navigator.openGameDetail(getActivity(), entity.getId(), entity.getName(), "下载管理(更新列表)", 0);
                }
            }

            @Override
            public void onItemLongClick(GameEntity entity, int position) {

            }

            @Override
            public void onItemDownload(GameEntity entity, int position, BooleanCallback callback) {
                DownloadManager.getInstance().startGameDownload(entity, getActivity(), callback, "");
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewGame.setLayoutManager(layoutManager);
        recyclerViewGame.setAdapter(mAdapter);
        // Keeps recyclerViewScrolled in step with the scroll state: IDLE sets it false, and
        // DRAGGING and SETTLING set it true.
        recyclerViewGame.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        LogUtils.d(TAG, "recyclerview已经停止滚动");
                        recyclerViewScrolled = false;
                    }
                    break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        LogUtils.d(TAG, "recyclerview正在被拖拽");
                        recyclerViewScrolled = true;
                    }
                    break;
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        recyclerViewScrolled = true;
                        LogUtils.d(TAG, "recyclerview正在依靠惯性滚动");
                    }
                    break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int itempostion = layoutManager.findFirstVisibleItemPosition();
                int lastitem = layoutManager.findLastVisibleItemPosition();
                int totalitemcount = layoutManager.getItemCount();
                LogUtils.d(TAG, "滚动++++" + dy);
            }
        });
        // The spinner shows until getMyUpdateGameListSucc or getMyUpdateGameListFail clears it. A
        // pull clears appInfoList so that loadData rescans the installed apps instead of reusing
        // the cache.
        mSwipeRefresh.setRefreshing(true);
        mSwipeRefresh.setOnRefreshListener(() -> {
            this.appInfoList.clear();
            loadData();
        });

    }

    /**
     * Called from onCreate before register, which uses the receiver and localBroadcastManager
     * created here.
     */
    private void initdata() {
        this.appInfoList = AppInstallManager.getInstance().getInstalledApps();
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        receiver = new DownloadFileBroadcastReceiver();
        gameEntities = new ArrayList<>();
    }

    @Override
    public void onFirstLoaded() {
        loadData();
    }

    private void loadData() {
        // An empty cache means a fresh query of installed apps off the main thread.
        if (appInfoList.size() == 0) {
            RxUtils.io(this, new RxUtils.RxSimpleTask<List<AppInfo>>() {
                @Override
                public List<AppInfo> doSth(Object[] params) {
                    List<AppInfo> installedApps = AppInfoUtil.getInstance(getActivity()).getInstalledApps();
                    // A null result is replaced by the base task's default value.
                    if (installedApps == null) {
                        return super.getDefault();
                    }
                    return installedApps;
                }

                @Override
                public List<AppInfo> getDefault() {
                    return new ArrayList<>();
                }


                @Override
                public void onNext(List<AppInfo> list) {
                    super.onNext(list);
                    // Refills the cache and builds the request in one pass. Each app becomes a
                    // GameToServerBean of name, package, version name and version code as text;
                    // versionCode 42, for example, is sent as "42".
                    appInfoList.clear();
                    List<GameToServerBean> apps = new ArrayList<>();
                    for (AppInfo installedApp : list) {
                        appInfoList.add(installedApp);
                        apps.add(new GameToServerBean(installedApp.getAppName(), installedApp.getPackageName(), installedApp.getVersionName(), installedApp.getVersionCode() + ""));
                    }
                    // The request is skipped when no presenter is attached.
                    if (mPresenter != null) {
                        mPresenter.loadUpdateGameList(UpdateGameFragment.this, apps);
                    }

                }
            });
        } else {
            // Cached apps are converted the same way, without rescanning.
            List<GameToServerBean> apps = new ArrayList<>();
            for (AppInfo appInfo : appInfoList) {
                apps.add(new GameToServerBean(appInfo.getAppName(), appInfo.getPackageName(), appInfo.getVersionName(), appInfo.getVersionCode() + ""));
            }
            if (mPresenter != null) {
                mPresenter.loadUpdateGameList(UpdateGameFragment.this, apps);
            }
        }
    }

    @Override
    public void getMyUpdateGameListSucc(List<GameEntity> entityList) {
        // Clearing before refilling makes a reload replace the rows rather than append to them.
        gameEntities.clear();
        if (entityList != null && entityList.size() > 0) {
            for (int i = 0; i < entityList.size(); i++) {
                GameEntity entity = entityList.get(i);
                // Each entity passes through DownloadManager.refreshGameStatus before it is added.
                DownloadManager.getInstance().refreshGameStatus(entity);
                gameEntities.add(entity);
            }
            mAdapter.setNewData(gameEntities);
        } else {
            // No results: a new empty view is built each time. Tapping it hides it and calls
            // loadData again, which reuses the cached app list unless that list is empty.
            mView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8031), R.drawable.icon_nodata,
                    view -> {
                        mView.setVisibility(View.GONE);
                        loadData();
                    });
            mAdapter.setNewData(gameEntities);
            mAdapter.setEmptyView(mView);
        }
        // Stops the refresh spinner on both branches.
        mSwipeRefresh.setRefreshing(false);

    }

    public void goScrollToTopInterfaceAnimation() {
        // Scrolls only when there is at least one row.
        if (recyclerViewGame != null && mAdapter != null && !mAdapter.getData().isEmpty()) {
            super.goScrollToTopInterfaceAnimation(recyclerViewGame, 0);
        }
    }

    @Override
    public void getMyUpdateGameListFail() {
        // Failure only stops the spinner, and the current rows stay as they were.
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_download_game;
    }

    @Override
    public UpdateGameListContract.UpdateGameListPresenter createPresenter() {
        return new UpdateGamePresenter();
    }

    /**
     * Linear search of gameEntities by game id. It returns -1 for a null bean or when no row has
     * that id, as with a download for a game not in this list.
     */
    private int getPosition(DownloadGameBean fileBean) {
        for (int i = 0; i < gameEntities.size(); i++) {
            if (fileBean != null && gameEntities.get(i).getId().equals(fileBean.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initdata must run before register, which uses the receiver and broadcast manager that
        // initdata creates.
        initdata();
        register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the fragment from FragmentCache, then unregisters the receiver and releases the
        // tracker acquired in register.
        FragmentCache.getInstance().removeFragment(this);
        unregister();
    }

    private void register() {
        // setListener also acquires the DownloadProgressTracker, and unregister's release is its
        // pair.
        receiver.setListener(new DownloadFileBroadcastReceiver.FileDownloadCallback() {
            @Override
            public void onProgress(DownloadGameBean fileBean) {
                Log.e(TAG, "progress taskid=" + fileBean.getDownloadId() + "   soFarBytes = " + fileBean.getSoFarBytes() + "----totalBytes" + fileBean.getTotalSize());
                // Broadcasts for games that are not in the list are ignored.
                int position = getPosition(fileBean);
                if (position != -1) {
                    // While the list is scrolling the update is dropped, not queued. The row
                    // catches up on the first progress broadcast after scrolling stops.
                    if (!recyclerViewScrolled) {
                        LogUtils.d(TAG, "adapter 刷新中");
                        // 用下载进度同步条目数据
                        GameEntity newGameEntity = gameEntities.get(position);
                        // Copies progress from the bean into the row's entity in place, so set()
                        // stores the same object back.
                        DownloadButtonBinder.syncEntityFromBean(fileBean, newGameEntity, getActivity());
                        gameEntities.set(position, newGameEntity);
                        // A non-null payload makes RecyclerView pass it to the adapter's
                        // payload-aware bind for this row, which allows a partial update.
                        mAdapter.notifyItemChanged(position, "");
                    }
                }
            }

            @Override
            public void onUpdateCount(String packageName) {

            }

            @Override
            public void onCdnUpdate(DownloadGameBean fileBean) {

            }
        });
        IntentFilter homePageIntentFilter = new IntentFilter();
        // Only the progress action is registered, so onUpdateCount and onCdnUpdate are not reached
        // through this registration.
        homePageIntentFilter.addAction("ACTION_FILE_DOWNLOAD_PROGRESS");
        localBroadcastManager.registerReceiver(receiver, homePageIntentFilter);
    }

    private void unregister() {
        // Guarded on localBroadcastManager, which initdata sets. release balances the acquire made
        // in setListener.
        if (localBroadcastManager != null) {
            receiver.release();
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }
}
