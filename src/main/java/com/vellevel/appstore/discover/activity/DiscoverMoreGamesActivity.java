/*
 * Shows a paged list of games for one tag and platform, both read from the launching intent, and
 * keeps each row's download state in step with local broadcasts. initWidgets checks the extras,
 * builds the adapter and starts the first load. loadData resets to page 1 and loadMoreData
 * advances mPage; both call the presenter, which answers through returnGameList, getNullData or
 * showError. mGames is the list the adapter shows, and the broadcast callbacks patch it in place
 * by position. The receiver is registered only when platformId is not 2, and onDestroy applies the
 * same test before unregistering.
 */
package com.vellevel.appstore.discover.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.LinearLayoutSpacingItemDecoration;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.discover.adapter.DiscoverMoreGameAdapter;
import com.vellevel.appstore.discover.bean.MoreGameListBean;
import com.vellevel.appstore.discover.contract.MoreGameListContract;
import com.vellevel.appstore.discover.presenter.MoreGameListPresenterImpl;
import com.vellevel.appstore.download.DownloadButtonBinder;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.download.repository.DownloadApi;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.listener.BooleanCallback;
import com.vellevel.appstore.download.listener.DownloadFileBroadcastReceiver;
import com.vellevel.appstore.download.listener.GameItemListener;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.widgets.CustomMaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class DiscoverMoreGamesActivity extends BaseMvpActivity<MoreGameListContract.MoreGameListView, MoreGameListContract.MoreGameListPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, MoreGameListContract.MoreGameListView{

    /**
     * 游戏标签名和内页id
     */
    public static final String GAME_TAG_NAME = "game_tag_name";
    public static final String GAME_TAG_PAGE = "game_tag_page";
    /**
     * Read with a default of -1. A value of -1, or an empty tag name, finishes the activity at
     * once.
     */
    public static final String KEY_PLATFORM_ID = "platform_id";
    private ImageView mTitleBarBack;
    private DiscoverMoreGameAdapter mAdapter;
    private EvmeBexSwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRvList;
    private List<GameEntity> mGames;
    private String gameTagName;
    /**
     * Values 1 and 2 pick the type label. Value 1 picks the row layout. Value 2 turns off the
     * download broadcast receiver.
     */
    private int platformId;
    private String tagPage;
    /**
     * Page of the last request. Page 1 means the result replaces mGames instead of being appended
     * to it.
     */
    private int mPage = 1;
    /**
     * Last isIsMore value from the server. False ends load-more.
     */
    private boolean isMore;
    private boolean isShowLoading;
    private TextView tvTitle;
    private TextView tvType;
    private View mEmptyView;
    private LocalBroadcastManager localBroadcastManager;
    private DownloadFileBroadcastReceiver receiver;
    private static String TAG = DiscoverMoreGamesActivity.class.getSimpleName();
    /**
     * True while the list is being dragged or is settling. Progress broadcasts skip row updates
     * during that time.
     */
    private boolean recyclerViewScrolled=false;

    @Override
    public boolean isImmersive() {
        return true;
    }


    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, ResUtil.getColor(this, R.color.colorPrimary), ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    protected void initData() {
        // register and unregister both rely on this manager and receiver.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new DownloadFileBroadcastReceiver();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mGames = new ArrayList<>();
        mSwipeRefresh = findViewById(R.id.swipe_refresh);
        tvTitle = findViewById(R.id.tv_title);
        tvType = findViewById(R.id.tv_type);
        gameTagName = getIntent().getStringExtra(GAME_TAG_NAME);
        platformId = getIntent().getIntExtra(KEY_PLATFORM_ID,-1);
        tagPage = getIntent().getStringExtra(GAME_TAG_PAGE);
        // Both extras are required. The return stops the rest of the screen from being built once
        // finish has been requested.
        if (TextUtils.isEmpty(gameTagName) || platformId==-1){
            finish();
            return;
        }
        tvTitle.setText(gameTagName);
        // Any other platform id leaves tvType with its layout text.
        if (platformId==1){
            tvType.setText(R.string.a_5063);
        }else if (platformId==2){
            tvType.setText(R.string.a_5064);
        }
        mTitleBarBack = findViewById(R.id.title_bar_title_left_IV);
        mRvList = findViewById(R.id.rv_list);
        setOnClickListener(mTitleBarBack);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        mRvList.addItemDecoration(new LinearLayoutSpacingItemDecoration(50));
        mRvList.setLayoutManager(layoutManager);
        // Platform 1 has its own row layout, and every other id uses the second layout. The
        // listener routes clicks, download presses and long presses from the rows.
        mAdapter = new DiscoverMoreGameAdapter(platformId==1?R.layout.discover_more_game_item:R.layout.discover_more_steam_game_item, mGames, platformId,new GameItemListener() {
            @Override
            public void onItemClick(GameEntity entity, int position) {
                // Passes the same source label string that the download and login calls on this
                // screen use.
                Navigator.openGameDetail(DiscoverMoreGamesActivity.this, entity.getId(), entity.getName(),"标签内页", 2);
            }

            @Override
            public void onItemDownload(GameEntity entity, int position, BooleanCallback callback) {
                DownloadManager.getInstance().startGameDownload(entity,DiscoverMoreGamesActivity.this,callback,"标签内页");
            }

            @Override
            public void onItemLongClick(GameEntity entity, int position) {
                // Login is checked first, and the dialog opens only for a game with a non-empty
                // id.
                StartupHelper.checkLogin(DiscoverMoreGamesActivity.this,o -> {
                    if (entity!=null && !StringUtils.isEmptyOrNullStr(entity.getId()))
                        showOrderDialog(entity.getId());
                },"标签内页");
            }
        });
        mRvList.setAdapter(mAdapter);
        // The swipe spinner acts as the first-page loader. hideSwipeRefresh clears it on every
        // result path.
        mSwipeRefresh.setRefreshing(true);
        isShowLoading = true;
        loadData();
        // Load-more is attached after the first request is sent, so the first page always comes
        // from loadData.
        mAdapter.setOnLoadMoreListener(this, mRvList);
        // Pull-to-refresh restarts from page 1.
        mSwipeRefresh.setOnRefreshListener(() -> loadData());
        if (platformId!=2){
            register();
        }
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Idle clears the flag. Dragging and settling set it.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        recyclerViewScrolled = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        recyclerViewScrolled = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        recyclerViewScrolled = true;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Routes title taps to onClick, which scrolls the list to the top.
        tvTitle.setOnClickListener(this::onClick);
    }

    /**
     * On submit, login is checked and the entered text is reported for this game id. On success a
     * toast is shown and a local UPDATE_MINE_GAME broadcast is sent. An error shows the server's
     * message.
     */
    private void showOrderDialog(String id) {
        CustomMaterialDialog materialDialog = new CustomMaterialDialog(new MaterialDialog.Builder(getContext())
                .customView(R.layout.dialog_ordered_view, false)
                .positiveColor(ResUtil.getColor(getContext(), R.color.style_primary_color2)));
        materialDialog.setSubmitListener(s -> StartupHelper.checkLogin(this, aBoolean -> {
            DownloadApi.getInstance().reportDownload(this, id, s, new BaseObserver<>(getMvpView(), data -> {
                if (data != null) {
                    ToastUtil.showShortToastWithContext(getContext(), ResUtil.getString(R.string.a_3513));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction("UPDATE_MINE_GAME"));
                }
            }, error -> {
                if (error != null)
                    ToastUtil.showShortToastWithContext(getContext(), error.getErrorMsg());
            }));
        },"标签内页"));
        materialDialog.show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.title_bar_title_left_IV:
                finish();
                break;
            case R.id.tv_title:
                //点击标题滚动到顶部
                goScrollToTopInterface();
                break;
            default:
                break;
        }
    }

    private void goScrollToTopInterface() {
        goScrollToTopInterfaceAnimation(mRvList, 0);
    }

    @Override
    public boolean isAlived() {
        // Reports the screen as alive until finish has been called.
        return !isFinishing();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_discover_more_games;
    }

    @Override
    public MoreGameListContract.MoreGameListPresenter createPresenter() {
        return new MoreGameListPresenterImpl();
    }

    @Override
    public void showError(String errorMsg) {
        // Also runs getNullData, which shows the empty view only on page 1, and marks load-more as
        // failed.
        super.showError(errorMsg);
        isShowLoading = false;
        getNullData();
        hideSwipeRefresh();
        loadMoreFail();
        // A failed later page steps mPage back, so the next load-more asks for that page again.
        if (mPage > 1) {
            mPage--;
        }
    }

    @Override
    public void getNullData() {
        // Only a first-page failure replaces the list with an empty view. After a later page
        // fails, the rows already loaded stay on screen.
        if (mPage == 1) {
            boolean isConnect = DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext());
            // The message and icon depend on whether the device reports a network connection.
            String tip = isConnect? getString(R.string.a_8031): getString(R.string.a_8032);
            mGames.clear();
            mAdapter.setNewData(mGames);
            mEmptyView = EmptyViewFactory.createEmptyView(
                    getContext(), tip, isConnect ? R.drawable.icon_nodata : R.drawable.icon_notnetwork,
                    v -> {
                        // Retry hides the empty view and reloads from page 1.
                        mEmptyView.setVisibility(View.GONE);
                        loadData();
                    });

            mAdapter.setEmptyView(mEmptyView);
        }
        hideSwipeRefresh();
        loadMoreFail();
    }


    @Override
    public void showLoading() {
        // Page 1 never shows the base loading indicator, because the swipe spinner already covers
        // it.
        if (mPage != 1 && isShowLoading)
            super.showLoading();
    }

    private void hideSwipeRefresh(){
        if(mSwipeRefresh != null){
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void returnGameList(MoreGameListBean bean) {

        hideSwipeRefresh();
        isMore = bean.isIsMore();
        // Page 1 replaces the data, and later pages append to it. For example, 20 rows plus a
        // 20-row page 2 gives 40 rows.
        if (mPage == 1) {
            mAdapter.setNewData(new ArrayList<>());
            mGames.clear();
        }
        for(GameEntity curGame:bean.getList()){
            // Each incoming game is brought up to date with the local download state before it is
            // shown.
            DownloadManager.getInstance().refreshGameStatus(curGame);
            mGames.add(curGame);
        }
        // The adapter is handed mGames itself, so later in-place edits from the broadcast
        // callbacks act on the list on screen.
        mAdapter.setNewData(mGames);
        // When no more pages exist, load-more is ended. Otherwise the adapter is told this page is
        // done so that it can ask for the next one.
        if (!isMore) {
            loadMoreEnd();
        } else {
            if (mAdapter != null)
                mAdapter.loadMoreComplete();
        }
    }
    private void loadMoreEnd(){
        if (mAdapter != null)
            mAdapter.loadMoreEnd();
    }
    private void loadMoreFail(){
        if (mAdapter != null)
            mAdapter.loadMoreFail();
    }

    private void loadMoreData(){
        // mPage is advanced before the request; showError steps it back if the request fails.
        mPage++;
        isShowLoading = false;
        mPresenter.loadMoreGames(gameTagName,tagPage,platformId,mPage);
    }
    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Posting runs the page increment and the request on a later pass of the view's message
        // queue, not inside the adapter callback.
        mRvList.post(() -> loadMoreData());
    }

    private void loadData(){
        // Starting again at page 1 makes returnGameList replace the list instead of appending to
        // it.
        mPage = 1;
        isShowLoading = false;
        mPresenter.loadMoreGames(gameTagName,tagPage,platformId,mPage);
    }

    @Override
    protected void onDestroy() {
        // Matches the test in initWidgets, which registers only when platformId is not 2.
        if (platformId!=2)
            unregister();
        super.onDestroy();
    }

    private void register() {
        //注册广播
        receiver.setListener(new DownloadFileBroadcastReceiver.FileDownloadCallback() {
            @Override
            public void onProgress(DownloadGameBean downloadGameBean) {
                LogUtils.e(TAG,"progress taskid="+downloadGameBean.getDownloadId()+"   soFarBytes = "+ downloadGameBean.getSoFarBytes()+"----totalBytes"+ downloadGameBean.getTotalSize());
                // indexOfGame gives -1 when the download is not in this list. Updates are also
                // dropped while the list is scrolling.
                int position = DownloadManager.getInstance().indexOfGame(downloadGameBean, mGames);
                if(position!=-1 && !recyclerViewScrolled){
                    GameEntity gameEntity = mGames.get(position);
                    // Copies progress from the broadcast bean into the row entity, then redraws
                    // that row with a payload.
                    DownloadButtonBinder.syncEntityFromBean(downloadGameBean,gameEntity,DiscoverMoreGamesActivity.this);
                    mGames.set(position,gameEntity);
                    mAdapter.notifyItemChanged(position,"");
                }
            }

            @Override
            public void onUpdateCount(String packageName) {
                // Finds the row by package name and recomputes its status from DownloadManager.
                int position = DownloadManager.getInstance().indexOfPackage(packageName, mGames);
                if(position!=-1){
                    GameEntity gameEntity = mGames.get(position);
                    DownloadManager.getInstance().refreshGameStatus(gameEntity);
                    mGames.set(position,gameEntity);
                    mAdapter.notifyItemChanged(position,"");
                }
            }

            @Override
            public void onCdnUpdate(DownloadGameBean downloadGameBean) {
                int position = DownloadManager.getInstance().indexOfGame(downloadGameBean, mGames);
                if(position!=-1){
                    // Stores only the new download URL. The row is not redrawn.
                    mGames.get(position).setLastDownloadUrl(downloadGameBean.getUrl());
                }

            }
        });
        // The three actions correspond to the three callbacks set above.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_FILE_DOWNLOAD_PROGRESS");
        intentFilter.addAction("DOWNLOAD_FILE_UPDATE_NUM");
        intentFilter.addAction("DOWNLOAD_FILE_UPDATE_CDN");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    private void unregister() {
        // Skipped when no manager was created.
        if (localBroadcastManager!=null) {
            receiver.release();
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }
}
