/*
 * Shows the download tasks kept in the local DownloadGameCache and lets the user start, pause or
 * delete them. onCreate builds the shared state and registers a local broadcast receiver before
 * any view exists. initWidgets then hands mList to the adapter, and onFirstLoaded reads the cache
 * on a background thread and refills mList on the UI side. The adapter's DownloadTaskListener
 * callbacks write status changes back to the cache and control FileDownloader by each bean's
 * stored download id. Broadcasts for progress, count and CDN changes edit mList in place, and
 * onDestroy unregisters the receiver.
 */
package com.vellevel.appstore.download.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.FileUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.dialog.DialogFactory;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.FragmentCache;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.download.adapter.MineGameDownloadAdapter;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.contract.SimpleContract;
import com.vellevel.appstore.download.listener.DownloadFileBroadcastReceiver;
import com.vellevel.appstore.download.listener.DownloadTaskListener;
import com.vellevel.appstore.download.presenter.DownloadStubPresenter;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;
import com.vellevel.appstore.greendao.cache.DownloadGameCache;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

public class DownLoadGameFragment extends BaseMvpFragment<SimpleContract.SimpleView, SimpleContract.SimplePresenter>
        implements BaseQuickAdapter.OnItemClickListener, SimpleContract.SimpleView {
    public static final String TAG = DownLoadGameFragment.class.getSimpleName();
    private MineGameDownloadAdapter mAdapter;
    private RecyclerView recyclerViewGame;

    /**
     * Created in initData during onCreate, so it already exists when initWidgets passes it to the
     * adapter. The loader and the broadcast callbacks change its contents but never replace the
     * list itself.
     */
    private List<DownloadGameBean> mList;
    /**
     * Holds the empty-state view, which is rebuilt on every load that finds no tasks.
     */
    private View mView = null;
    DownloadGameCache downloadGameBeanManager;
    LocalBroadcastManager localBroadcastManager;
    private DownloadFileBroadcastReceiver receiver;
    /**
     * True while the list is being dragged or flung. While it is set, progress broadcasts leave
     * the rows untouched.
     */
    private boolean recyclerViewScrolled = false;


    public static DownLoadGameFragment newInstance(int type) {
        DownLoadGameFragment downloadListFragment = new DownLoadGameFragment();
        Bundle bundle = new Bundle();
        downloadListFragment.setArguments(bundle);
        return downloadListFragment;
    }

    /**
     * Creates the task and stores its id and path on the bean. update then persists the bean, so
     * the cache holds the new values.
     */
    private void startDownloadTask(DownloadGameBean game) {
        // start() returns the id that later pause calls use, and the target path is kept so the
        // completed-task path can find and delete the file.
        final BaseDownloadTask task1 = DownloadManager.getInstance().createTaskFromBean(game);
        game.setDownloadId(task1.start());
        game.setPath(task1.getTargetFilePath());
        // The status code that is saved depends on whether DownloadManager reports more than one
        // download running at once.
        if (DownloadManager.getInstance().hasMultipleDownloading()) {
            game.setDownloadStatus(1);
        } else {
            game.setDownloadStatus(2);
        }
        downloadGameBeanManager.update(game);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        recyclerViewGame = (RecyclerView) findViewById(R.id.rv_list);
        // These callbacks run when the user acts on a row, and they work on the same bean objects
        // held in mList.
        mAdapter = new MineGameDownloadAdapter(getActivity(), mList, new DownloadTaskListener() {

            //恢复下载 开始下载 删除任务
            @Override
            public boolean shouldIntercept(final DownloadGameBean game) {
                // 移动网络下先弹窗确认
                if (DeviceUtils.getNetworkType(AppStoreApplication.appContext) == 2) {
                    // Only the positive button starts the task. The negative button does nothing,
                    // so cancelling leaves the task unstarted.
                    DialogFactory.createDualButtonDialog(getActivity(), R.string.a_5041, R.string.a_5033, R.string.a_0027,
                            (dialog, which) -> startDownloadTask(game),
                            (dialog, which) -> {
                            });
                } else {
                    startDownloadTask(game);
                }
                // Returns true on every path, including when the dialog is shown and the user
                // later cancels.
                return true;
            }

            @Override
            public void onDownloadStarted(DownloadGameBean game) {
                // Despite the callback's name, this path records status 4, saves it, and then
                // pauses the task by its stored download id.
                game.setDownloadStatus(4);
                downloadGameBeanManager.update(game);
                FileDownloader.getImpl().pause(game.getDownloadId());
            }

            @Override
            public void onDownloadCompleted(DownloadGameBean game) {
                // Pausing first stops any writes before both the temporary file that
                // FileDownloader derives from the path and the target file are deleted.
                FileDownloader.getImpl().pause(game.getDownloadId());
                FileUtils.deleteFile(FileDownloadUtils.getTempPath(game.getPath()));
                FileUtils.deleteFile(game.getPath());
                /*神策埋点*/
                (new SensorsTracker()).isCurrentUser("downloadcancel")
                        .addProperty("gameID", game.getId())
                        .addProperty("gameName", game.getGameName())
                        .isLoggedIn();
                // Removes the cached row before the broadcast, so a reload triggered by that
                // broadcast no longer finds this task.
                downloadGameBeanManager.delete(game);
                Intent intent = new Intent("DOWNLOAD_FILE_UPDATE_NUM");
                // This fragment registered for this action in register, so its own receiver reacts
                // to this broadcast as well.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        });
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        recyclerViewGame.setLayoutManager(layoutManager);
        recyclerViewGame.setAdapter(mAdapter);
        recyclerViewGame.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The values 0, 1 and 2 are RecyclerView's idle, dragging and settling states.
                switch (newState) {
                    case 0:
                        // 滑动停止
                        LogUtils.d(TAG, "recyclerview已经停止滚动");
                        // Clearing the flag lets the next progress broadcast refresh rows again.
                        recyclerViewScrolled = false;
                        break;
                    case 1:
                        LogUtils.d(TAG, "recyclerview正在被拖拽");
                        recyclerViewScrolled = true;
                        break;
                    case 2:
                        recyclerViewScrolled = true;
                        LogUtils.d(TAG, "recyclerview正在依靠惯性滚动");
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();

                int totalItemCount = layoutManager.getItemCount();

                LogUtils.d(TAG, "滚动++++" + dy);

            }
        });
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onFirstLoaded() {
        loadData();
    }

    private void loadData() {
        // doSth runs on a worker thread and onNext delivers the result on the UI side. getDefault
        // supplies the same empty list that queryDownloadList returns when the cache gives null.
        RxUtils.io(DownLoadGameFragment.this, new RxUtils.RxSimpleTask() {

            @Override
            public Object doSth(Object[] params) {
                return queryDownloadList(params);
            }

            @Override
            public Object getDefault() {
                return emptyDownloadList();
            }

            @Override
            public void onNext(Object obj) {
                // The value comes from doSth or getDefault, and both produce a list of
                // DownloadGameBean.
                List<DownloadGameBean> info = (List<DownloadGameBean>) obj;
                showDownloadList(info);
            }

            public List<DownloadGameBean> queryDownloadList(Object... params) { //子线程
                List<DownloadGameBean> simpleInfo = downloadGameBeanManager.getDownloadList();
                return simpleInfo == null ? emptyDownloadList() : simpleInfo;

            }

            public List<DownloadGameBean> emptyDownloadList() {
                return new ArrayList<>();
            }

            public void showDownloadList(List<DownloadGameBean> beans) { //显示在界面上
                super.onNext(beans);
                // Clearing before adding makes every load replace the rows instead of appending to
                // them.
                mList.clear();
                // 设置空页面
                if (beans == null || beans.isEmpty()) {
                    String emptyTitle = getString(R.string.a_8031);
                    // Tapping the empty view hides it and calls loadData again, which re-reads the
                    // whole cache.
                    mView = EmptyViewFactory.createEmptyView(getContext(), emptyTitle, R.drawable.icon_nodata, view -> {
                        mView.setVisibility(View.GONE);
                        loadData();
                    });
                    mList.addAll(beans);
                    mAdapter.notifyDataSetChanged();
                    // Registers the empty view with the adapter after it has been notified of the
                    // cleared list.
                    mAdapter.setEmptyView(mView);
                } else {
                    mList.addAll(beans);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_game_list_re;
    }

    @Override
    public SimpleContract.SimplePresenter createPresenter() {
        return new DownloadStubPresenter();
    }

    /**
     * Linear search that compares ids. Returns -1 for a null bean or when no match is found, and
     * expects every listed bean to have a non-null id.
     */
    private int getPosition(DownloadGameBean downloadGame) {
        for (int i = 0; i < mList.size(); i++) {
            if (downloadGame != null && mList.get(i).getId().equals(downloadGame.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Despite the parameter name, the string is compared with each bean's id. A null or empty
     * string always returns -1.
     */
    private int getPosition(String fileUrl) {
        for (int i = 0; i < mList.size(); i++) {
            if (!StringUtils.isEmpty(fileUrl) && mList.get(i).getId().equals(fileUrl)) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because register uses the receiver and broadcast manager it
        // creates.
        initData();
        register();
    }

    private void initData() {
        mList = new ArrayList<>();
        downloadGameBeanManager = DownloadGameCacheHolder.getDownloadGameCache();
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        receiver = new DownloadFileBroadcastReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentCache.getInstance().removeFragment(this);
        // Stops broadcasts from reaching a fragment that has been destroyed.
        unregister();
    }

    private void register() {
        //设置广播监听回调
        receiver.setListener(new DownloadFileBroadcastReceiver.FileDownloadCallback() {
            @Override
            public void onProgress(DownloadGameBean srcGame) {
                Log.e(TAG, "progress taskid=" + srcGame.getDownloadId() + "   soFarBytes = " + srcGame.getSoFarBytes() + "----totalBytes" + srcGame.getTotalSize());
                int position = getPosition(srcGame);
                // While scrolling, the update is dropped rather than queued. For example, a fling
                // that is under way when a task reaches 80% leaves the row showing its older value
                // until a later broadcast arrives after scrolling stops.
                if (position != -1&&!recyclerViewScrolled) {
                    mList.set(position, srcGame);
                    // Passing a payload lets the adapter do a partial bind of just that row.
                    mAdapter.notifyItemChanged(position, "");
                }
            }

            @Override
            public void onUpdateCount(String fileUrl) {

                int needPosition = getPosition(fileUrl);
                if (needPosition != -1) {
                    // Re-reads the bean from the cache so the row shows the saved state instead of
                    // the one carried by the broadcast.
                    DownloadGameBean downloadGameBean = downloadGameBeanManager.findByFileUrl(fileUrl);
                    if (downloadGameBean != null) {
                        mList.set(needPosition, downloadGameBean);
                        mAdapter.notifyItemChanged(needPosition,"");
                    }
                } else {
                   // An entry that is not in the list, such as a newly added task, forces a full
                   // reload from the cache.
                   loadData();
                }
            }

            @Override
            public void onCdnUpdate(DownloadGameBean srcGame) {
                int needUpdatePosition = getPosition(srcGame);
                if (needUpdatePosition != -1) {
                    // Replaces the bean without notifying the adapter, so the row redraws only on
                    // a later notify or bind.
                    mList.set(needUpdatePosition, srcGame);
                }
            }

        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_FILE_DOWNLOAD_PROGRESS");
        intentFilter.addAction("DOWNLOAD_FILE_UPDATE_NUM");
        intentFilter.addAction("DOWNLOAD_FILE_UPDATE_CDN");
        // Listens for all three actions that the receiver's callbacks handle, including the one
        // this fragment sends itself when a task is deleted.
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    private void unregister() {
        if (localBroadcastManager != null) {
            receiver.release();
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the adapter's data. Nothing happens when it is null or empty.
        List<DownloadGameBean> beans = adapter.getData();
        if (beans == null || beans.size() <= 0) {
            return;
        } else {
            DownloadGameBean downloadGameBean = beans.get(position);
            if (!StringUtils.isEmpty(downloadGameBean.getId())) {
                // The literal string is passed to the detail screen as the entry-source label.
                Navigator.openGameDetail(getContext(), downloadGameBean.getId(), downloadGameBean.getGameName(), "下载管理(下载任务)", 0);
            }
        }
    }

    public void goScrollToTopInterfaceAnimation() {
        // Scrolls only when the adapter has rows.
        if (recyclerViewGame != null && mAdapter != null && !mAdapter.getData().isEmpty()) {
            goScrollToTopInterfaceAnimation(recyclerViewGame, 0);
        }
    }
}
