/*
 * Shows a special topic's games in a panel that slides in from the right, using the list, title,
 * count and platform id passed through newInstance. initWidgets parses the arguments, builds the
 * header, list and adapter, then registers a local download receiver; the views need the parsed
 * data and the receiver callbacks need the adapter, so that order must hold. Platform 2 gets an
 * adapter with no item listener, while other platforms get rows that open details, start downloads
 * or open an order dialog. Download broadcasts update gameEntityList in place and redraw the
 * matching row.
 */
package com.vellevel.appstore.recommend.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.NoDoubleClickProxy;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.base.observer.BaseObserver;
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
import com.vellevel.appstore.moment.adapter.MaybeLikeGameListAdapter;
import com.vellevel.appstore.moment.adapter.MaybeLikeGameSteamAdapter;
import com.vellevel.appstore.recommend.activity.RecSpecialDetailActivity;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.widgets.CustomMaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class RecSpecialDetailRightDialogFragment extends BaseMvpFragment {

    /**
     * Header with the title and count views, inflated without a parent so the adapter can take it;
     * it sits at adapter position 0, which is why list indexes shift by one below.
     */
    private View header;
    private RecyclerView rvGame;
    /**
     * Games from the arguments; receiver callbacks look entries up and change them here, and the
     * download-aware adapter's list holds these same entity objects.
     */
    private ArrayList<GameEntity> gameEntityList;
    private LocalBroadcastManager localBroadcastManager;
    private DownloadFileBroadcastReceiver receiver;
    private String title;
    private int num;//专题游戏数量
    private TextView tvTitle;
    private TextView tvGameNum;
    private View vBar;
    /**
     * Platform id from the arguments: 2 selects the adapter without item callbacks, any other
     * value the download-aware adapter.
     */
    private int gameType = 0;
    private View rightView;

    private int statusbarheight;
    /**
     * Adapter row of the game touched by the last download callback, list index plus one; a game
     * not found gives -1 plus one, so 0.
     */
    private int index;//view 索引

    private MaybeLikeGameListAdapter gameListAdapter = null;
    private MaybeLikeGameSteamAdapter gameSteamAdapter = null;//Steam游戏暂不支持下载

    /**
     * Packs the inputs under fixed argument keys that initData reads back; num is only shown as
     * text and is never compared with the list size.
     */
    public static RecSpecialDetailRightDialogFragment newInstance(ArrayList<GameEntity> list, String title, int num, int gameType) {
        RecSpecialDetailRightDialogFragment fragment = new RecSpecialDetailRightDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("game_list_data", list);
        bundle.putString("rec_special_title", title);
        bundle.putInt("rec_special_num", num);
        bundle.putInt("platform_id", gameType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // initView needs the parsed list, title and count, and register needs the receiver and
        // broadcast manager made in initData, so these three calls must stay in this order.
        initData();
        initView();
        register();
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            gameEntityList = new ArrayList<>();
            localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            receiver = new DownloadFileBroadcastReceiver();
            gameEntityList = bundle.getParcelableArrayList("game_list_data");
            title = bundle.getString("rec_special_title");
            num = bundle.getInt("rec_special_num", 0);
            gameType = bundle.getInt("platform_id", 0);
            statusbarheight = DeviceUtils.getStatusBarHeight(getContext());
        }

    }

    private void initView() {
        header = LayoutInflater.from(getContext()).inflate(R.layout.rec_special_right_header, null);
        vBar = findViewById(R.id.v_bar);
        rvGame = (RecyclerView) findViewById(R.id.rv_game);
        rightView = findViewById(R.id.right_view);
        tvTitle = header.findViewById(R.id.tv_title);
        tvGameNum = header.findViewById(R.id.tv_game_num);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            vBar.setVisibility(View.VISIBLE);
        } else {
            vBar.setVisibility(View.GONE);
        }
        tvTitle.setText(title);
        // The count is wrapped in three nested big tags so it renders larger than the string
        // resource text after it; for num 5 only the 5 is enlarged.
        tvGameNum.setText(Html.fromHtml("<font> <big><big><big>" + num + "</big></big></big> </font>" + ResUtil.getString(R.string.a_4082)));
        rvGame.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        // For platform 2 gameListAdapter stays null, so the progress and count callbacks below
        // skip their row updates and no row can start a download or open the order dialog.
        if (gameType == 2) {
            gameSteamAdapter = new MaybeLikeGameSteamAdapter(gameEntityList);
            gameSteamAdapter.setSource("\u4e13\u9898\u5185\u9875\u53f3\u4fa7\u6d6e\u5c42-\u8be6\u60c5\u6309\u94ae");
            rvGame.setAdapter(gameSteamAdapter);
            gameSteamAdapter.addHeaderView(header);
        } else {
            // This local shadows the field: it is the list built by setGameDownLoadType, holding
            // the same entity objects with refreshed status.
            List<GameEntity> gameEntityList = setGameDownLoadType();
            gameListAdapter = new MaybeLikeGameListAdapter(gameEntityList, new GameItemListener() {
                @Override
                public void onItemClick(GameEntity entity, int position) {
                    Navigator.openGameDetail(getContext(), entity.getId(), entity.getName(), "\u4e13\u9898\u5185\u9875\u53f3\u4fa7\u6d6e\u5c42-\u8be6\u60c5\u6309\u94ae", 0);
                }

                @Override
                public void onItemDownload(GameEntity entity, int position, BooleanCallback callback) {
                    DownloadManager.getInstance().startGameDownload(entity, getActivity(), callback, "\u4e13\u9898\u5185\u9875\u53f3\u4fa7\u6d6e\u5c42-\u8be6\u60c5\u6309\u94ae");
                }

                @Override
                public void onItemLongClick(GameEntity entity, int position) {
                    // The guard runs inside the login callback and drops null entities, entities
                    // without an id and taps that come too fast after the previous one.
                    StartupHelper.checkLogin(getActivity(), userInfo -> {
                        if (entity == null || StringUtils.isEmptyOrNullStr(entity.getId()) || NoDoubleClickProxy.isFastClick()) {
                            return;
                        }
                        showOrderDialog(entity, position);
                    });
                }
            }, "\u4e13\u9898\u5185\u9875\u53f3\u4fa7\u6d6e\u5c42-\u8be6\u60c5\u6309\u94ae");
            gameListAdapter.addHeaderView(header);
            rvGame.setAdapter(gameListAdapter);//默认绑定安卓适配器
        }
        // Flags the list as moving while dragging or settling and clears the flag when idle; only
        // onProgress reads it, so progress redraws pause during a scroll but count updates do not.
        rvGame.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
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
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Any touch on the side area pops the top back stack entry immediately and the event is
        // always consumed, so the first touch event, not a full tap, triggers it.
        rightView.setOnTouchListener((v, event) -> {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                LogUtils.d("count:" + getActivity().getSupportFragmentManager().getBackStackEntryCount());
            }
            return true;
        });
    }

    private boolean recyclerViewScrolled = false;

    /**
     * 处理游戏列表  下载状态
     */
    private List<GameEntity> setGameDownLoadType() {
        // Returns null rather than an empty list when no games were passed, and that null goes
        // straight to the adapter.
        if (gameEntityList == null) {
            return null;
        }
        List<GameEntity> _list = new ArrayList<>();
        for (GameEntity entity : gameEntityList) {
            // Each entity's download status is refreshed in place before display, so the returned
            // list shares its objects with gameEntityList.
            DownloadManager.getInstance().refreshGameStatus(entity);
            _list.add(entity);
        }
        return _list;
    }

    private void showOrderDialog(GameEntity entity, int position) {
        // The click position counts the header, so subtracting this count gives the data index;
        // with one header, row 3 is data index 2.
        int headerLayoutCount = gameListAdapter.getHeaderLayoutCount();
        CustomMaterialDialog dialog = new CustomMaterialDialog(new MaterialDialog.Builder(getContext())
                .customView(R.layout.dialog_ordered_view, false)
                .positiveColor(ResUtil.getColor(getContext(), R.color.style_primary_color2)));
        // Submitting checks login again and then reports the entered text with the game id;
        // nothing changes locally until the server responds.
        dialog.setSubmitListener(text -> StartupHelper.checkLogin(getActivity(), userInfo -> {
            DownloadApi.getInstance().reportDownload(this, entity.getId(), text, new BaseObserver(getMvpView(), response -> {
                if (response != null) {
                    // On a non-null response the entity gets status 18, is written back at the
                    // data index, and its row is redrawn at the raw adapter position, which
                    // includes the header.
                    entity.setStatus(18);
                    gameListAdapter.getData().set(position - headerLayoutCount, entity);
                    gameListAdapter.notifyItemChanged(position);
                    // Listeners for this action are asked to refresh, then the host is updated
                    // with the data index; the cast requires the host to be
                    // RecSpecialDetailActivity.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent().setAction("UPDATE_MINE_GAME"));
                    ToastUtil.showShortToastWithContext(getContext(), ResUtil.getString(R.string.a_3513));
                    ((RecSpecialDetailActivity) getActivity()).updateData(entity, position - headerLayoutCount);
                }
            }, e -> {
                if (e != null) {
                    ToastUtil.showShortToastWithContext(getContext(), e.getErrorMsg());
                }
            }));
        }));
        dialog.show();
    }


    private void register() {
        // Progress and count callbacks redraw one row; the CDN callback only records a new URL.
        receiver.setListener(new DownloadFileBroadcastReceiver.FileDownloadCallback() {
            @Override
            public void onProgress(DownloadGameBean bean) {
                LogUtils.d(TAG, "progress taskid=" + bean.getDownloadId() + "   soFarBytes = " + bean.getSoFarBytes() + "----totalBytes" + bean.getTotalSize());
                // For list index 2, index is 3 and adapter row 3 is redrawn; a missing game gives
                // position -1 and no update.
                int position = DownloadManager.getInstance().indexOfGame(bean, gameEntityList);
                index = position + 1;
                // Also skipped while the list scrolls, on platform 2 where gameListAdapter is
                // null, and when index is past the adapter's item count.
                if (position != -1 && !recyclerViewScrolled && gameListAdapter != null && index <= gameListAdapter.getItemCount()) {
                    GameEntity entity = gameEntityList.get(position);
                    // The bean's progress is copied onto the existing entity, and the empty
                    // payload asks for a partial rebind of that row.
                    DownloadButtonBinder.syncEntityFromBean(bean, entity, getContext());
                    gameEntityList.set(position, entity);
                    gameListAdapter.notifyItemChanged(index, "");
                }
            }

            @Override
            public void onUpdateCount(String packageName) {
                // Found by package name rather than by download bean; status is re-read from
                // DownloadManager and the row is redrawn even while the list scrolls.
                int position = DownloadManager.getInstance().indexOfPackage(packageName, gameEntityList);
                index = position + 1;
                if (position != -1 && gameListAdapter != null && index <= gameListAdapter.getItemCount()) {
                    GameEntity entity = gameEntityList.get(position);
                    DownloadManager.getInstance().refreshGameStatus(entity);
                    gameEntityList.set(position, entity);
                    gameListAdapter.notifyItemChanged(index, "");
                }
            }

            @Override
            public void onCdnUpdate(DownloadGameBean bean) {
                // Only stores the new URL on the entity with no adapter check or redraw, so it
                // also runs for platform 2 lists.
                int position = DownloadManager.getInstance().indexOfGame(bean, gameEntityList);
                if (position != -1) {
                    GameEntity entity = gameEntityList.get(position);
                    entity.setLastDownloadUrl(bean.getUrl());
                }
            }


        });
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("ACTION_FILE_DOWNLOAD_PROGRESS");
        iFilter.addAction("DOWNLOAD_FILE_UPDATE_NUM");
        iFilter.addAction("DOWNLOAD_FILE_UPDATE_CDN");
        localBroadcastManager.registerReceiver(receiver, iFilter);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_dialog_rec_spcial_detail;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter,
                                       int nextAnim) {
        // Slides the panel in or out from the right, and when that starts fades the side area with
        // the matching alpha animation.
        Animation animation = null;
        if (enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.sidebar_push_right_in);
        } else {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.sidebar_push_right_out);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (enter) {
                    inAlpha();
                } else {
                    outAlpha();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        return animation;
    }

    private void inAlpha() {
        AlphaAnimation alpha = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.sidebar_push_right_in_alpha);
        rightView.clearAnimation();
        rightView.setAnimation(alpha);
    }

    private void outAlpha() {
        AlphaAnimation alpha = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.sidebar_push_right_out_alpha);
        rightView.clearAnimation();
        rightView.setAnimation(alpha);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregister();
    }

    private void unregister() {
        if (localBroadcastManager != null) {
            receiver.release();
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }
}
