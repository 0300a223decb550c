/*
 * Shows the user's often-played games, read as JSON from a key-value cache, and lets the user opt
 * into sending per-app usage time along with the installed-app list. A switch backed by the
 * "app_usagestats_manager" preference decides whether a refresh syncs installed apps alone
 * (loadData) or apps plus usage stats (loadTimeAndData). Turning the switch on without usage
 * access opens the system settings, and onActivityResult checks access again when the user
 * returns. Syncs go through OftenPlaySync, but the list is refilled only by readCacheData, which
 * runs on first load, on pull-to-refresh and on each OFTEN_PLAY_UPDATE local broadcast. Download
 * broadcasts update rows in place by matching them against gameEntities.
 */
package com.vellevel.appstore.me.fragment;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evmebex.android.lib.utils.AppInfo;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.download.DownloadButtonBinder;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.download.UsageStatsHelper;
import com.vellevel.appstore.download.repository.DownloadApi;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.bean.GameToServerBean;
import com.vellevel.appstore.download.bean.PackageAndTimeBean;
import com.vellevel.appstore.download.listener.BooleanCallback;
import com.vellevel.appstore.download.listener.DownloadFileBroadcastReceiver;
import com.vellevel.appstore.download.listener.GameItemListener;
import com.vellevel.appstore.download.session.OftenPlaySync;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.greendao.cache.CommonKeyValueCache;
import com.vellevel.appstore.greendao.model.val.CommonKeyValue;
import com.vellevel.appstore.me.contract.UserListContract;
import com.vellevel.appstore.me.adapter.OftenPlayGameAdapter;
import com.vellevel.appstore.me.presenter.AppraisePresenter;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.widgets.CustomMaterialDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称: 最近常玩的游戏
 */
public class MeOftenPlayFragment extends BaseMvpFragment<UserListContract.UserListView, UserListContract.UserListPresenter>
        implements UserListContract.UserListView {
    public static final String TAG = MeOftenPlayFragment.class.getSimpleName();
    /**
     * Request code for the usage-access settings screen opened from showTimeDialog;
     * onActivityResult acts only on this code.
     */
    public static final int REQUEST_CODE = 100;

    LocalBroadcastManager localBroadcastManager;
    private DownloadFileBroadcastReceiver receiver;
    /**
     * True while the list is being dragged or is settling after a fling; download progress updates
     * skip redrawing rows while it is set.
     */
    private boolean recyclerViewScrolled;

    /**
     * Rows the download receivers search and update by index; readCacheData clears and refills it
     * with the same GameEntity objects it hands to the adapter.
     */
    private List<GameEntity> gameEntities;

    private RecyclerView rvOftenPlayGame;
    private OftenPlayGameAdapter mAdapter;
    private EvmeBexSwipeRefreshLayout mSwipeRefresh;
    private TextView tvOftenPlay;
    private SwitchCompat scSwitch;
    /**
     * Mirrors the usage-time switch; setSwitch writes it back to the "app_usagestats_manager"
     * preference, and getAPPUsagestats overwrites it without saving.
     */
    private boolean mAppUsageStats = false;
    private OftenPlayReceiver mOftenPlayReceiver;
    private TextView tvGameCount;
    private boolean isFirstTime = true;
    /**
     * Empty-state view built by readCacheData when the cache holds no games; its retry click hides
     * it and reads the cache again.
     */
    private View mView = null;

    /**
     * The arguments bundle is empty; the fragment reads its state from preferences and the cache
     * instead.
     */
    public static MeOftenPlayFragment newInstance() {
        MeOftenPlayFragment mineListFragment = new MeOftenPlayFragment();
        Bundle bundle = new Bundle();
        mineListFragment.setArguments(bundle);
        return mineListFragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_mine_often_play;
    }

    @Override
    public UserListContract.UserListPresenter createPresenter() {
        return new AppraisePresenter();
    }

    /**
     * Needs gameEntities and mAppUsageStats, which initdata sets from onCreate, because the
     * adapter and the switch state are built from them here.
     */
    @Override
    protected void initWidgets() {
        super.initWidgets();
        tvGameCount = (TextView) findViewById(R.id.tvGameCount);
        rvOftenPlayGame = (RecyclerView) findViewById(R.id.rvOftenPlayGame);
        mSwipeRefresh = (EvmeBexSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        scSwitch = (SwitchCompat) findViewById(R.id.sc_switch);
        tvOftenPlay = (TextView) findViewById(R.id.tv_often_play);
        setSwitchColor();
        mAdapter = new OftenPlayGameAdapter(getActivity(), gameEntities, new GameItemListener() {
            @Override
            public void onItemClick(GameEntity gameEntity, int position) {
                // The escaped string literal is passed to the detail screen as its source label.
                Navigator.openGameDetail(getActivity(), gameEntity.getId(), gameEntity.getName(), "\u6211\u5c4f\u5e38\u73a9\u7684\u6e38\u620f", 0);
            }

            @Override
            public void onItemDownload(GameEntity gameEntity, int position, BooleanCallback booleanCallback) {
                DownloadManager.getInstance().startGameDownload(gameEntity, getActivity(), booleanCallback, "");
            }

            @Override
            public void onItemLongClick(GameEntity gameEntity, int position) {
                // The dialog opens only after the login check calls back, and only when the game
                // has a non-empty id.
                StartupHelper.checkLogin(getActivity(), isLogin -> {
                    if (gameEntity != null && !StringUtils.isEmptyOrNullStr(gameEntity.getId())) {
                        showOrderDialog(gameEntity.getId());
                    }
                }, "\u6211\u5c4f");
            }

        });
        rvOftenPlayGame.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvOftenPlayGame.setAdapter(mAdapter);
        // The switch, the saved preference and the adapter's duration column all start from the
        // same mAppUsageStats value.
        scSwitch.setChecked(mAppUsageStats);
        setSwitch(mAppUsageStats);
        mAdapter.setShowDuration(mAppUsageStats);

        // Starts a sync that matches the switch, then shows the spinner and re-reads the cache
        // right away; the onComplete or onError handler of readCacheData stops the spinner.
        mSwipeRefresh.setOnRefreshListener(() -> {
            if (mAppUsageStats) {
                loadTimeAndData();
            } else {
                loadData();
            }
            mSwipeRefresh.setRefreshing(true);
            readCacheData();
        });

        scSwitch.setOnClickListener(v -> {
            // Usage stats exist only from Lollipop on; on older devices the branch at the end
            // resets the switch and shows a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // mAppUsageStats still holds the value from before this click, so false here means
                // the user is turning the switch on.
                if (!mAppUsageStats) {
                    // With usage access already granted the switch turns on at once and sends
                    // value 1 to requestUserList; without it the preference is saved as on first
                    // and the explanation dialog decides the outcome.
                    if (getAPPUsagestats()) {
                        loadTimeAndData();
                        setSwitch(true);
                        if (mAdapter != null) {
                            mAdapter.setShowDuration(true);
                        }
                        new SensorsTracker().isCurrentUser("lengthSwitch").addProperty("switchok", true).isLoggedIn();
                        mPresenter.requestUserList(this, 1);
                    } else {
                        setSwitch(true);
                        showTimeDialog();
                    }
                } else {
                    // Turning off clears the duration column and redraws every row, then sends
                    // value 2 to requestUserList.
                    setSwitch(false);
                    if (mAdapter != null) {
                        mAdapter.setShowDuration(false);
                        mAdapter.notifyDataSetChanged();
                    }
                    new SensorsTracker().isCurrentUser("lengthSwitch").addProperty("switchok", false).isLoggedIn();
                    mPresenter.requestUserList(this, 2);
                }
            } else {
                // Resets the switch and the preference to off after 200 ms.
                scSwitch.postDelayed(() -> {
                scSwitch.setChecked(false);
                setSwitch(false);
                }, 200);
                ToastUtil.s(getActivity(), R.string.a_5014);
            }
        });
        rvOftenPlayGame.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // IDLE clears the flag; DRAGGING and SETTLING set it, so progress redraws are held
                // back until the list stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        recyclerViewScrolled = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //手指做了拖的动作
                        recyclerViewScrolled = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //手指滑过一段距离后，放开手，然后屏幕自动滚动为止
                        recyclerViewScrolled = true;
                        break;
                }
            }
        });
        tvOftenPlay.setOnClickListener(v -> {
            goScrollToTopInterfaceAnimation();
        });

    }

    /**
     * Runs from onCreate before register, which needs receiver, mOftenPlayReceiver and
     * localBroadcastManager to be non-null.
     */
    private void initdata() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        receiver = new DownloadFileBroadcastReceiver();
        gameEntities = new ArrayList<>();
        mAppUsageStats = PreferenceHelper.getBoolean(getActivity(), "app_usagestats_manager", false);
        // When the saved preference says on, usage access is checked again here; if access has
        // been revoked, mAppUsageStats becomes false, though the preference itself is not
        // rewritten.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mAppUsageStats) {
            getAPPUsagestats();
        }
        mOftenPlayReceiver = new OftenPlayReceiver();
    }

    /**
     * Single place that keeps the field and the stored preference equal.
     */
    private void setSwitch(Boolean cheked) {
        mAppUsageStats = cheked;
        PreferenceHelper.saveBoolean(getActivity(), "app_usagestats_manager", cheked);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean getAPPUsagestats() {
        // Assigns the permission result to mAppUsageStats and returns it, so callers read the
        // fresh state of both.
        return mAppUsageStats = UsageStatsHelper.getInstance().hasUsageStats(getActivity());
    }

    private void setSwitchColor() {
        // ColorStateList uses the first matching state set: checked rows take the first color, and
        // the empty set matches every other state.
        DrawableCompat.setTintList(scSwitch.getThumbDrawable(),
                new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked},
                        new int[]{}},
                        new int[]{ResUtil.getColor(R.color.style_primary_color2),
                                ResUtil.getColor(R.color.color_f2)}));

        DrawableCompat.setTintList(scSwitch.getTrackDrawable(),
                new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked},
                        new int[]{}},
                        new int[]{0x4d4697fa, ResUtil.getColor(R.color.black5)}));


    }

    //游戏时间说明
    private void showTimeDialog() {
        // Positive button opens the usage-access settings for a result; negative button reverts
        // the switch and preference to off after 200 ms. Tapping outside does not close the
        // dialog, so one of the two buttons always decides the state.
        View view = View.inflate(getActivity(), R.layout.game_time_dialog, null);
        DialogFactory.createCustomViewDialogWithTitle(getActivity(), R.string.a_5104, view, R.string.a_5095, R.string.a_5096,

                (dialog1, which) -> {
                    dialog1.dismiss();
                    // The result comes back through onActivityResult with REQUEST_CODE.
                    startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_CODE);

                },

                (dialog1, which) -> {
                    dialog1.dismiss();
                    scSwitch.postDelayed(() -> {
                        setSwitch(false);
                        scSwitch.setChecked(false);
                    }, 200);
                }).setCanceledOnTouchOutside(false);
    }

    //展示预约游戏dialog
    private void showOrderDialog(String gid) {
        // The submit listener receives the phone number typed into the dialog.
        CustomMaterialDialog customMaterialDialog = new CustomMaterialDialog(
                new MaterialDialog.Builder(getContext())
                        .customView(R.layout.dialog_ordered_view, false)
                        .positiveColor(ResUtil.getColor(getContext(), R.color.style_primary_color2)));
        customMaterialDialog.setSubmitListener(phone -> {
            StartupHelper.checkLogin(getActivity(), isLogin -> {
                // On success, UPDATE_MINE_GAME is broadcast locally and a toast is shown; on
                // failure, the error message from the exception is shown. Either callback ignores
                // a null argument.
                BaseObserver baseObserver = new BaseObserver(getMvpView(),
                    objectBaseResponse -> {
                        if (objectBaseResponse != null) {
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent().setAction("UPDATE_MINE_GAME")
                                );
                            ToastUtil.s(getContext(), ResUtil.getString(R.string.a_3513));
                        }
                    }, apiException -> {
                        if (apiException != null) {
                            ToastUtil.s(getContext(), apiException.getErrorMsg());
                        }
                    });
                // Reports the game id and phone through DownloadApi, bound to this fragment, with
                // the observer built above.
                DownloadApi.getInstance().reportDownload(this, gid, phone, baseObserver);
            }, "\u6211\u5c4f");

        });
        customMaterialDialog.show();
    }

    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();

        // The "first_in_often_play" flag is false only on the very first visit; on that visit on
        // Lollipop or later the switch is shown on, and without usage access the preference is set
        // on and the explanation dialog opens.
        boolean firstIn = PreferenceHelper.getBoolean(getActivity(), "first_in_often_play", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !firstIn) {
            scSwitch.setChecked(true);
            if (!mAppUsageStats) {
                setSwitch(true);
                showTimeDialog();
            }
        }
        // Saved after the check, so the first-visit prompt appears at most once.
        PreferenceHelper.saveBoolean(getActivity(), "first_in_often_play", true);
        mSwipeRefresh.setRefreshing(true);
        readCacheData();

    }

    //获取缓存
    public void readCacheData() {
        // Reads the "me_often_key" entry on the IO scheduler and delivers it on the main thread. A
        // missing entry, an empty string or a null Gson result all give an empty list, never null.
        Observable.create((ObservableEmitter<List<GameEntity>> subscriber) -> {
            CommonKeyValue keyValue = CommonKeyValueCache.getInstance().findByKeyGlobal("me_often_key");
            List<GameEntity> entities = new ArrayList<>();
            if (keyValue != null) {
                String jsonData = keyValue.getValue();
                if (!StringUtils.isEmptyOrNullStr(jsonData)) {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic List<GameEntity> type so Gson builds
                    // GameEntity objects rather than maps.
                    List<GameEntity> values = gson.fromJson(jsonData, new TypeToken<List<GameEntity>>() {
                    }.getType());
                    if (values != null) {
                        entities.addAll(values);
                    }
                }
            }
            subscriber.onNext(entities);
            subscriber.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GameEntity>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(List<GameEntity> gameEntitys) {
                        // Cleared first so stale rows never remain, whichever branch follows.
                        gameEntities.clear();
                        if (gameEntitys != null && gameEntitys.size() > 0) {
                            tvGameCount.setVisibility(View.VISIBLE);
                            // Example: a cached list of 3 games fills the count format with "3".
                            String gameCountStr = String.format(getString(R.string.a_5003), gameEntitys.size() + "");
                            tvGameCount.setText(gameCountStr);
                            tvGameCount.setVisibility(View.VISIBLE);
                            // The adapter gets the emitted list while gameEntities gets the same
                            // elements, so receivers that change an entity through gameEntities
                            // change the row the adapter shows.
                            mAdapter.setNewData(gameEntitys);
                            gameEntities.addAll(gameEntitys);
                        } else {
                            mView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8025),
                                    R.drawable.icon_nodata, v -> {
                                        mView.setVisibility(View.GONE);
                                        readCacheData();
                                    });
                            mView.setBackgroundResource(R.drawable.round_corner_white_15px);
                            tvGameCount.setVisibility(View.INVISIBLE);
                            // The adapter gets the now-empty gameEntities, so the empty view is
                            // shown.
                            mAdapter.setNewData(gameEntities);
                            mAdapter.setEmptyView(mView);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.d(TAG, "readCacheData error: " + throwable);
                        mSwipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        // The refresh spinner stops here, or in onError when reading fails.
                        mSwipeRefresh.setRefreshing(false);
                    }
                });
    }

    /**
     * Syncs the installed-app list without usage times; used when the switch is off.
     */
    private void loadData() {
        RxUtils.io(this, new RxUtils.RxSimpleTask<List<AppInfo>>() {
            @Override
            public List<AppInfo> doSth(Object... objects) {
                List<AppInfo> appInfoList = AppInfoUtil.getInstance(getActivity()).getInstalledApps();
                // A null app list becomes the empty list from getDefault, so onNext never loops
                // over null.
                return appInfoList == null ? super.getDefault() : appInfoList;
            }

            @Override
            public List<AppInfo> getDefault() {
                return new ArrayList<>();
            }

            @Override
            public void onNext(List<AppInfo> appInfoList) {
                super.onNext(appInfoList);
                List<GameToServerBean> gmaeToServerList = new ArrayList<>();
                for (AppInfo appInfo : appInfoList) {
                    // The version code is sent as a string, so version code 42 is sent as "42".
                    gmaeToServerList.add(new GameToServerBean(appInfo.getAppName(), appInfo.getPackageName(), appInfo.getVersionName(), appInfo.getVersionCode() + ""));
                }
                if (mPresenter != null) {
                    // The time list is null here because usage times are not collected when the
                    // switch is off.
                    OftenPlaySync.syncOftenPlayed(gmaeToServerList, null);
                }
            }
        });


    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not read; usage access is queried directly, since the settings screen is
        // where the user grants or refuses it.
        if (REQUEST_CODE == requestCode) {
            // Value passed to requestUserList: 1 when access is now granted, 2 when it is not.
            int usage = 2;
            if (UsageStatsHelper.getInstance().hasUsageStats(getActivity())) {
                // 可用
                loadTimeAndData();
                setSwitch(true);
                if (mAdapter != null) {
                    mAdapter.setShowDuration(true);
                }
                new SensorsTracker().isCurrentUser("lengthSwitch").addProperty("switchok", true).isLoggedIn();
                usage = 1;
            } else {
                // The visual reset waits 200 ms while the preference and adapter are set off at
                // once.
                scSwitch.postDelayed(() -> scSwitch.setChecked(false), 200);
                setSwitch(false);
                if (mAdapter != null) {
                    mAdapter.setShowDuration(false);
                }
            }
            mPresenter.requestUserList(this, usage);
        }
    }

    /**
     * 同步游戏列表及时长
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void loadTimeAndData() {
        // Collects installed apps and usage stats off the main thread, then syncs both lists
        // through OftenPlaySync.
        RxUtils.io(null, new RxUtils.RxSimpleTask<PackageAndTimeBean>() {
            @Override
            public PackageAndTimeBean doSth(Object... objects) {
                PackageAndTimeBean packageAndTimeBean = new PackageAndTimeBean();
                List<AppInfo> appInfoList = AppInfoUtil.getInstance(getActivity()).getInstalledApps();
                List<UsageStats> usageStatsList = UsageStatsHelper.getInstance().getUsageStats(getActivity());
                packageAndTimeBean.setAppInfoList(appInfoList);
                // A null usage-stats result is not stored on the bean, which keeps whatever
                // default the bean has.
                if (usageStatsList != null) {
                    packageAndTimeBean.setUsageStatsList(usageStatsList);
                }
                return packageAndTimeBean;
            }

            @Override
            public void onNext(PackageAndTimeBean packageAndTimeBean) {
                super.onNext(packageAndTimeBean);
                OftenPlaySync.syncOftenPlayed(packageAndTimeBean.getGameToServerBeanList(), packageAndTimeBean.getTimeToServerBeanList());
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initdata must come before register, which sets the listener on receiver and registers
        // both receivers.
        initdata();
        register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers so broadcasts stop reaching this fragment after it is
        // destroyed.
        unregister();
    }

    private void register() {
        receiver.setListener(new DownloadFileBroadcastReceiver.FileDownloadCallback() {
            @Override
            public void onProgress(DownloadGameBean bean) {

                LogUtils.d(TAG, "progress taskid=" + bean.getDownloadStatus() + "-----" + bean.getDownloadId() + "   " +
                        "soFarBytes = " + bean.getSoFarBytes() + "----totalBytes" + bean.getTotalSize());
                // indexOfGame returns -1 when the download belongs to a game not in this list;
                // such events are ignored.
                int index = DownloadManager.getInstance().indexOfGame(bean, gameEntities);
                if (index != -1 && !recyclerViewScrolled) {
                    LogUtils.d(TAG, "adapter 刷新中");
                    // Copies the progress into the row's entity, then redraws that row with a
                    // non-null payload so the adapter can do a partial update.
                    DownloadButtonBinder.syncEntityFromBean(bean, gameEntities.get(index), getActivity());
                    mAdapter.notifyItemChanged(index, "");
                }
            }

            @Override
            public void onUpdateCount(String pkg) {
                // Looks up the row by package name, refreshes its status in place and redraws it.
                int index = DownloadManager.getInstance().indexOfPackage(pkg, gameEntities);
                if (index != -1) {
                    GameEntity gameEntity = gameEntities.get(index);
                    DownloadManager.getInstance().refreshGameStatus(gameEntity);
                    gameEntities.set(index, gameEntity);
                    mAdapter.notifyItemChanged(index, "");
                }

            }

            @Override
            public void onCdnUpdate(DownloadGameBean bean) {
                int index = DownloadManager.getInstance().indexOfGame(bean, gameEntities);
                if (index != -1) {
                    // Only the stored download URL changes, so no redraw is needed.
                    gameEntities.get(index).setLastDownloadUrl(bean.getUrl());
                }
            }
        });
        // The three download actions all reach the same receiver, which dispatches them to the
        // callbacks above.
        IntentFilter downloadProgressFilter = new IntentFilter();
        downloadProgressFilter.addAction("ACTION_FILE_DOWNLOAD_PROGRESS");
        downloadProgressFilter.addAction("DOWNLOAD_FILE_UPDATE_CDN");
        downloadProgressFilter.addAction("DOWNLOAD_FILE_UPDATE_NUM");
        localBroadcastManager.registerReceiver(receiver, downloadProgressFilter);

        IntentFilter oftenPlayUpdateFilter = new IntentFilter();
        oftenPlayUpdateFilter.addAction("OFTEN_PLAY_UPDATE");
        localBroadcastManager.registerReceiver(mOftenPlayReceiver, oftenPlayUpdateFilter);
    }

    private void unregister() {
        // The null check covers the case where initdata has not created the broadcast manager.
        if (localBroadcastManager != null) {
            // The download receiver's listener is released before the receiver is unregistered.
            receiver.release();
            localBroadcastManager.unregisterReceiver(receiver);
            localBroadcastManager.unregisterReceiver(mOftenPlayReceiver);
        }
    }


    public void goScrollToTopInterfaceAnimation() {
        if (rvOftenPlayGame != null) {
            // Scrolls to position 0 only when the adapter holds rows; an empty list is left alone.
            if (mAdapter != null && !mAdapter.getData().isEmpty()) {
                goScrollToTopInterfaceAnimation(rvOftenPlayGame, 0);
            }

        }
    }


    /**
     * Any OFTEN_PLAY_UPDATE broadcast reloads the list from the cache; the intent's contents are
     * not read.
     */
    class OftenPlayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            readCacheData();
        }
    }
}
