/*
 * Shows one ranking tab's game list for a given platform, column and area, loaded page by page
 * through the presenter, with the last saved first page shown while the network request runs.
 * initWidgets reads the arguments, builds the adapter and registers a local broadcast receiver for
 * download events. onActivityCreated and onHiddenChanged reset to page 1, load the cache on an io
 * thread, then request page 1. The presenter answers through getGameRankList, getGameRankListFail
 * or getNullData. mGames is the single list shared by the adapter, the cache loader, those
 * callbacks and the download receiver, which finds rows by index in it.
 */
package com.vellevel.appstore.rank.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.download.DownloadButtonBinder;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.download.repository.DownloadApi;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.listener.BooleanCallback;
import com.vellevel.appstore.download.listener.DownloadFileBroadcastReceiver;
import com.vellevel.appstore.download.listener.GameItemListener;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.greendao.cache.CommonKeyValueCache;
import com.vellevel.appstore.greendao.model.val.CommonKeyValue;
import com.vellevel.appstore.rank.contract.GameRankContract;
import com.vellevel.appstore.rank.adapter.RankGameListAdapter;
import com.vellevel.appstore.rank.adapter.RankGameSteamAdapter;
import com.vellevel.appstore.rank.presenter.RankListPresenter;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.widgets.CustomMaterialDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明: 排行榜主列表页面-游戏列表
 */
public class RankGameListFragment extends BaseMvpFragment<GameRankContract.GameRankView,GameRankContract.GameRankPresenter> implements BaseQuickAdapter.RequestLoadMoreListener,GameRankContract.GameRankView {
    /**
     * Next page to request. Refreshes reset it to 1, and each non-empty page raises it, so after
     * page 1 returns rows the next load-more asks for page 2.
     */
    private int mPage = 1;

    private int columnId;

    /**
     * Value 2 selects the steam adapter and skips per-entity download status refresh, both when
     * building the adapter and when filling the list.
     */
    private int gamePlatformId;

    private int areaId;

    private String platformName;//游戏平台

    private String columnName;//排序

    private String areaName;//地区

    private DownloadFileBroadcastReceiver receiver;

    private LocalBroadcastManager localBroadcastManager;

    private RecyclerView mRvList;

    private EvmeBexSwipeRefreshLayout refreshContent;

    /**
     * Holds either a RankGameSteamAdapter or a RankGameListAdapter, chosen by gamePlatformId in
     * initGameData.
     */
    private BaseQuickAdapter adapter = null;

    /**
     * The same list instance is given to the adapter and to setNewData, so writes to it and
     * adapter.getData() refer to the same rows.
     */
    private List<GameEntity> mGames;

    /**
     * Kept in a field so the retry click in getNullData can hide this same view.
     */
    private View mView;

    public static final String TAG = RankGameListFragment.class.getSimpleName();

    /**
     * True while the list is dragged or settling. Download progress redraws are skipped then and
     * resume with the next broadcast after scrolling stops.
     */
    private boolean recyclerViewScrolled = false;

    /**
     * The argument keys must match the ones read back in initWidgets, or the ids fall back to -1
     * and the names to empty strings.
     */
    public static RankGameListFragment newInstance(int gamePlatformId, int columnId,int areaId, String platformName, String columnName,String areaName) {
        RankGameListFragment fragment = new RankGameListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_game_platform_id", gamePlatformId);
        bundle.putInt("key_column_id", columnId);
        bundle.putInt("key_area_id", areaId);
        bundle.putString("platform_name", platformName);
        bundle.putString("column_name", columnName);
        bundle.putString("area_name", areaName);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cached list only fills mGames when it is still empty, and the page 1 response then
        // replaces it and rewrites the cache.
        mPage = 1;
        readCacheData();
        onRefreshData();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // With no arguments the ids keep their field default of 0 and the names stay null.
        if(getArguments() != null){
            Bundle bundle = getArguments();
            gamePlatformId = bundle.getInt("key_game_platform_id",-1);
            columnId = bundle.getInt("key_column_id",-1);
            areaId = bundle.getInt("key_area_id",-1);
            platformName = bundle.getString("platform_name","");
            columnName = bundle.getString("column_name","");
            areaName = bundle.getString("area_name","");
        }
        mRvList = findViewById(R.id.rv_list);
        refreshContent = findViewById(R.id.refresh_content);
        // initGameData must run before register, because it creates the receiver and the
        // LocalBroadcastManager that register uses.
        initGameData();
        register();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The reload from cache and network runs only when the fragment is shown again.
        if (!hidden) {
            mPage = 1;
            readCacheData();
            onRefreshData();
        }

    }

    private void initGameData(){
        mGames = new ArrayList<>();
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        receiver = new DownloadFileBroadcastReceiver();
        mRvList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // The steam adapter gets no item listener, so its rows have no detail, download or order
        // actions here.
        if(gamePlatformId == 2){
            adapter = new RankGameSteamAdapter(mGames,sourceSplit());
        }else{
            adapter = new RankGameListAdapter(mGames, new GameItemListener() {
                @Override
                public void onItemClick(GameEntity entity, int position) {
                    Navigator.openGameDetail(getContext(), entity.getId(), entity.getName(), sourceSplit(), 2);
                }

                @Override
                public void onItemDownload(GameEntity entity, int position, BooleanCallback callback) {
                    DownloadManager.getInstance().startGameDownload(entity, getActivity(), callback,sourceSplit());
                }

                @Override
                public void onItemLongClick(GameEntity entity, int position) {
                    // A long press first passes the login check. An entity without an id is
                    // ignored, otherwise the order dialog opens for that row.
                    StartupHelper.checkLogin(getActivity(), param -> {
                        if (entity == null || StringUtils.isEmptyOrNullStr(entity.getId())) {
                            return;
                        }
                        showOrderDialog(entity, position);
                    });
                }
            },this,sourceSplit());
        }
        mRvList.setAdapter(adapter);
        // Image loading is paused while the list moves and resumed when it is idle, and the same
        // states set recyclerViewScrolled.
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        recyclerViewScrolled = false;
                        ImageLoaderHelper.getInstance().resumeImageRequests(getContext());
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        recyclerViewScrolled = true;
                        ImageLoaderHelper.getInstance().pauseImageRequests(getContext());
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        recyclerViewScrolled = true;
                        ImageLoaderHelper.getInstance().pauseImageRequests(getContext());
                        break;
                    default:
                        ImageLoaderHelper.getInstance().pauseImageRequests(getContext());
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Reaching the list end calls onLoadMoreRequested on this fragment.
        adapter.setOnLoadMoreListener(this, mRvList);
        // With no network a pull only shows a toast and stops the spinner. Otherwise it reloads
        // from page 1.
        refreshContent.setOnRefreshListener(() -> {
            if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
                ToastUtil.showShortToastWithContext(getContext(), getString(R.string.a_0210));
                hideLoading();
            }else{
                mPage = 1;
                onRefreshData();
            }
        });
        // The spinner stays on until a result, a failure or an empty response calls hideLoading.
        refreshContent.setRefreshing(true);
    }

    /**
     * Builds the source label passed to adapters, the detail page and downloads. For example
     * platform "PC", column "Hot" and area "CN" give "排行榜（PCtab-Hot-CN)", and an empty area drops
     * the "-CN" part.
     */
    private String sourceSplit(){
        StringBuilder sourceStr = new StringBuilder();
        sourceStr.append("排行榜");
        sourceStr.append("（");
        sourceStr.append(platformName);
        sourceStr.append("tab-");
        sourceStr.append(columnName);
        if(!StringUtils.isEmptyOrNullStr(areaName)){
            sourceStr.append("-");
            sourceStr.append(areaName);
        }
        sourceStr.append(")");
        return sourceStr.toString();
    }

    private void hideLoading(){
        refreshContent.setRefreshing(false);
    }

    /**
     * The dialog's submit gives a uid. After a second login check the order is reported for this
     * entity, and a non-null reply sets status 18 in place, redraws the row and broadcasts
     * UPDATE_MINE_GAME so other screens can refresh.
     */
    private void showOrderDialog(GameEntity entity, int position) {
        CustomMaterialDialog customMaterialDialog = new CustomMaterialDialog(
                new MaterialDialog.Builder(getContext())
                        .customView(R.layout.dialog_ordered_view, false)
                        .positiveColor(ResUtil.getColor(getContext(), R.color.style_primary_color2)));
        customMaterialDialog.setSubmitListener(uid ->
                StartupHelper.checkLogin(getActivity(), result -> DownloadApi.getInstance().reportDownload(this, entity.getId(), uid, new BaseObserver(getMvpView(), data -> {
                    if (data != null) {
                        entity.setStatus(18);
                        adapter.getData().set(position, entity);
                        adapter.notifyItemChanged(position);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent().setAction("UPDATE_MINE_GAME"));
                        ToastUtil.showShortToastWithContext(getContext(), ResUtil.getString(R.string.a_3513));
                    }
                }, error -> {
                    // A failed report only shows the error message, and the row keeps its previous
                    // status.
                    if (error != null) {
                        ToastUtil.showShortToastWithContext(getContext(), error.getErrorMsg());
                    }
                }
                ))
        ));
        customMaterialDialog.show();
    }

    /**
     * Each callback maps a broadcast to a row by searching mGames, and does nothing when no row
     * matches (index -1).
     */
    private void register() {
        receiver.setListener(new DownloadFileBroadcastReceiver.FileDownloadCallback() {
            @Override
            public void onProgress(DownloadGameBean bean) {
                LogUtils.e(TAG, "progress taskid=" + bean.getDownloadId() + "   soFarBytes = " + bean.getSoFarBytes() + "----totalBytes" + bean.getTotalSize());
                int index = DownloadManager.getInstance().indexOfGame(bean, mGames);
                if(index != -1 && !recyclerViewScrolled){
                    GameEntity entity = mGames.get(index);
                    DownloadButtonBinder.syncEntityFromBean(bean, entity, getContext());
                    mGames.set(index, entity);
                    // The "" payload asks for a partial rebind of the row instead of a full one.
                    adapter.notifyItemChanged(index,"");
                }
            }

            @Override
            public void onUpdateCount(String packageName) {
                int index = DownloadManager.getInstance().indexOfPackage(packageName, mGames);
                if(index != -1){
                    GameEntity entity = mGames.get(index);
                    DownloadManager.getInstance().refreshGameStatus(entity);
                    mGames.set(index, entity);
                    adapter.notifyItemChanged(index,"");
                }
            }

            @Override
            public void onCdnUpdate(DownloadGameBean bean) {
                int index = DownloadManager.getInstance().indexOfGame(bean, mGames);
                if(index != -1){
                    GameEntity entity = mGames.get(index);
                    // Only the stored URL changes, so no redraw is requested.
                    entity.setLastDownloadUrl(bean.getUrl());
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_FILE_DOWNLOAD_PROGRESS");
        intentFilter.addAction("DOWNLOAD_FILE_UPDATE_NUM");
        intentFilter.addAction("DOWNLOAD_FILE_UPDATE_CDN");
        // The three actions registered here must match those the download side sends, or the
        // callbacks never fire.
        localBroadcastManager.registerReceiver(receiver, intentFilter);

    }

    /**
     * Unregistering only happens if initGameData created the manager. It runs from onDestroyView,
     * pairing with register in initWidgets.
     */
    private void unregister() {
        if (localBroadcastManager != null) {
            receiver.release();
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    private void readCacheData() {
        Observable.create((ObservableOnSubscribe<List<GameEntity>>) e -> {
            // The key joins the three ids directly. Platform 1, column 3 and area 0 give
            // "rank_game_list_v5130", the same key getGameRankList and getNullData write.
            CommonKeyValue keyValue = CommonKeyValueCache.getInstance().findByKey("rank_game_list_v5" + gamePlatformId + columnId + areaId);
            if(keyValue != null){

                String data = keyValue.getValue();
                if (!StringUtils.isEmptyOrNullStr(data)) {
                    List<GameEntity> entities = new Gson().fromJson(data, new TypeToken<List<GameEntity>>() {
                    }.getType());
                    if (entities != null) {
                        // A missing key, an empty value or JSON that parses to null emits nothing,
                        // so the list is left as it is.
                        e.onNext(entities);
                    }
                }
            }

            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GameEntity>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<GameEntity> o) {
                        handleList(o);
                    }

                    // Read or parse errors are swallowed, and the network request still runs
                    // independently.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleList(List<GameEntity> list) {
        // An empty cached list, or rows already shown, are left untouched instead of being replaced.
        if(list == null || list.isEmpty() || !mGames.isEmpty()){
            return;
        }
        // Non-steam entries get their download status refreshed so the buttons reflect local
        // downloads before they are shown.
        mGames.clear();
        if(gamePlatformId == 2){
            mGames.addAll(list);
        }else{
            for (GameEntity entity : list) {
                DownloadManager.getInstance().refreshGameStatus(entity);
                mGames.add(entity);
            }
        }
        adapter.setNewData(mGames);
    }


    @Override
    public int getResourceId() {
        return R.layout.fragment_rank_game_list;
    }

    @Override
    public GameRankContract.GameRankPresenter createPresenter() {
        return  new RankListPresenter();
    }


    @Override
    public void getGameRankList(List<GameEntity> list) {
        // On page 1 the old rows are dropped and the raw response is cached, even when it is
        // empty.
        if (mPage == 1) {
            mGames.clear();
            CommonKeyValueCache.getInstance().put("rank_game_list_v5" + gamePlatformId + columnId + areaId, list);
        }
        // Example: page 1 with 20 rows leaves 20 rows and mPage 2. An empty page 2 then goes to
        // getNullData, which keeps the rows and only ends load-more.
        if (list != null && list.size() > 0) {
            mPage++;
            if(gamePlatformId == 2){
                mGames.addAll(list);
            }else{
                for (GameEntity entity : list) {
                    DownloadManager.getInstance().refreshGameStatus(entity);
                    mGames.add(entity);
                }
            }
            adapter.setNewData(mGames);
            adapter.loadMoreComplete();
        } else {
            getNullData();
        }
        hideLoading();
    }

    @Override
    public void getGameRankListFail() {
        // The spinner stops on any failure, whatever the list state.
        hideLoading();
        boolean netWorkConnected = isNetWork();
        boolean noData = mGames == null || mGames.size() == 0;
        String tips;
        // The no-network view replaces the list only when nothing is shown. Otherwise the existing
        // rows stay and load-more is marked as failed so it can be retried.
        if (!netWorkConnected && noData) {
            tips = getString(R.string.a_8032);
            int imgTip = R.drawable.icon_notnetwork;
            // Retrying hides this view and requests page 1 again.
            View view = EmptyViewFactory.createEmptyView(getContext(), tips, imgTip, v -> {
                refreshContent.setRefreshing(true);
                v.setVisibility(View.GONE);
                onRefreshData();
            });
            adapter.setEmptyView(view);
        }
        // Marking load-more as failed lets the adapter offer a retry at the list end.
        if (adapter != null) adapter.loadMoreFail();
    }

    @Override
    public void getNullData() {
        hideLoading();
        // Only an empty first page clears the list and the cache and shows an empty view. An empty
        // later page just ends load-more.
        if (mPage == 1) {
            boolean netWorkConnected = DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext());
            mGames.clear();
            CommonKeyValueCache.getInstance().put("rank_game_list_v5" + gamePlatformId + columnId + areaId,null);
            adapter.setNewData(mGames);
            // Connectivity picks between the no-data and no-network text and icon.
            String tips = netWorkConnected ? getString(R.string.a_8031) : getString(R.string.a_8032);
            int imgTip = netWorkConnected ? R.drawable.icon_nodata : R.drawable.icon_notnetwork;
            mView = EmptyViewFactory.createEmptyView(getContext(), tips, imgTip, v -> {
                refreshContent.setRefreshing(true);
                mView.setVisibility(View.GONE);
                onRefreshData();
            });
            adapter.setEmptyView(mView);
        }
        // Ends load-more for every page, so no further pages are requested until a refresh.
        loadMoreEnd();
    }

    private void loadMoreEnd(){
        if(adapter == null)return;
        adapter.loadMoreEnd();
    }

    public void onRefreshData() {
        mPage = 1;
        loadMoreData();
    }

    /**
     * Requests the current mPage. If there is no presenter, nothing happens and the spinner keeps
     * running.
     */
    private void loadMoreData() {
        if (getPresenter() != null) {
            getPresenter().requestGameRankList(this,gamePlatformId,columnId,areaId,mPage);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The request is posted to the RecyclerView's queue, not run inside the adapter's
        // load-more callback.
        mRvList.post(() -> {
            loadMoreData();
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregister();
    }

    /**
     * 列表滚动到顶部
     */
    public void goScrollToTopInterface() {
        // An empty or not yet built list is left alone.
        if (mRvList == null || adapter == null || adapter.getData().isEmpty()) {
            return;
        }
        goScrollToTopInterfaceAnimation(mRvList, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with extras is handled, and only for the download-capable adapter.
        // The returned entity is read as a Parcelable under "for_result_key".
        if(1 == resultCode && data != null && data.getExtras() != null){
            if(adapter instanceof RankGameListAdapter){
                GameEntity entity = data.getExtras().getParcelable("for_result_key");
                if(entity != null){
                    // The row is found by package name. A missing match or an index past the
                    // adapter's data ends the update.
                    int position = DownloadManager.getInstance().indexOfPackage(entity.getPackageName(),mGames);
                    if(position < 0 || adapter.getData().size() <= position)
                        return;

                    GameEntity findEntity= (GameEntity) adapter.getData().get(position);
                    // Only the order flag and status are copied onto the shown entity, so the rest
                    // of the row keeps its current data.
                    findEntity.setIsOrder(entity.getIsOrder());
                    findEntity.setStatus(entity.getStatus());
                    adapter.getData().set(position,findEntity);
                    adapter.notifyItemChanged(position);
                }

            }
        }
    }
}
