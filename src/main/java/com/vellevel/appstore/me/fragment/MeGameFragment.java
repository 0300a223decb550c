/*
 * Shows the signed-in user's game summary: download and reservation icon heads, counts for the
 * comment, played and dynamic items, and short lists of created and collected game lists. Reloads
 * come from onFirstLoaded, swipe refresh, the empty-view retry and two local broadcasts, and all
 * of them go through loadData. loadData either asks the presenter or, when logged out, calls
 * getMyGameFail directly. The presenter answers through getMyGameSucc or getMyGameFail, which stop
 * the spinner and rebuild llGameList. The receiver lives from onCreate to onDestroy, so both
 * callbacks check mSwipeRefresh before touching views, since it stays null until initWidgets runs.
 */
package com.vellevel.appstore.me.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.download.activity.MineGameActivity;
import com.vellevel.appstore.download.bean.MineGame;
import com.vellevel.appstore.download.bean.MineGameCount;
import com.vellevel.appstore.me.contract.MyGameContract;
import com.vellevel.appstore.me.presenter.MyGamePresenter;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.widgets.MineGameItemLayout;
import com.vellevel.appstore.widgets.MineGameOverlapHead;

import java.util.List;

/**
 * @describe 我玩的游戏&创建的游戏列表
 */
public class MeGameFragment extends BaseMvpFragment<MyGameContract.MyGameView, MyGameContract.MyGamePresenter> implements MyGameContract.MyGameView {

    public static final String TAG = MeGameFragment.class.getSimpleName();
    /**
     * The first head is filled from the download counts and opens MineGameActivity with TYPE 0;
     * the second is filled from the order counts and opens it with TYPE 1.
     */
    private MineGameOverlapHead mineGamelapHead, mineGamelapHeadReservation;
    private LinearLayout llMineGamelapHead, llMineGamelapHeadReservation;
    private EvmeBexSwipeRefreshLayout mSwipeRefresh;
    /**
     * Each item shows a number from the result and, when clicked, opens the user info page at a
     * tab index chosen in onClick.
     */
    private MineGameItemLayout mineGameItemLayoutComment, mineGameItemLayoutPlayed, mineGameItemLayoutDynamic;
    private TextView tvGameDownloadCount, tvGameReservationCount;
    /**
     * llGameList is cleared and refilled on every result, so rows added here never outlive one
     * load.
     */
    private LinearLayout llCreatGameList, llGameList;
    private NestedScrollView nslMyGame;
    private TextView tvMyGame;
    /**
     * Kept in a field so unregisterBroadcast can pass the same instance that registerBroadcast
     * registered.
     */
    private GameListReceiver broadcastReceiver;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_mine_game_play;
    }

    @Override
    public MyGameContract.MyGamePresenter createPresenter() {
        return new MyGamePresenter();
    }

    /**
     * Attaches an empty arguments bundle, so the fragment is created with no parameters.
     */
    public static MeGameFragment newInstance() {
        MeGameFragment fragment = new MeGameFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mineGamelapHead = findViewById(R.id.mineGamelapHead);
        mineGamelapHeadReservation = findViewById(R.id.mineGamelapHeadReservation);
        llMineGamelapHead = findViewById(R.id.llMineGamelapHead);
        llMineGamelapHeadReservation = findViewById(R.id.llMineGamelapHeadReservation);
        mSwipeRefresh = findViewById(R.id.swipe_refresh);
        mineGameItemLayoutComment = findViewById(R.id.mineGameItemLayoutComment);
        mineGameItemLayoutPlayed = findViewById(R.id.mineGameItemLayoutPlayed);
        mineGameItemLayoutDynamic = findViewById(R.id.mineGameItemLayoutDynamic);
        tvGameDownloadCount = findViewById(R.id.tvGameDownloadCount);
        tvGameReservationCount = findViewById(R.id.tvGameReservationCount);
        llCreatGameList = findViewById(R.id.llCreatGameList);
        llGameList = findViewById(R.id.ll_game_list);
        nslMyGame = findViewById(R.id.nsl_my_game);
        tvMyGame = findViewById(R.id.tv_my_game);
        // The two count labels get fixed resource texts here; the data callbacks change only the
        // head icons, never these labels.
        tvGameReservationCount.setText(R.string.a_5013);
        tvGameDownloadCount.setText(R.string.a_5012);
        // Both heads start the same activity, and only the TYPE extra differs between them.
        llMineGamelapHead.setOnClickListener(getView -> {
            IntentManager.get().setClass(getActivity(), MineGameActivity.class).put("TYPE", 0).startActivity(getActivity());
        });
        llMineGamelapHeadReservation.setOnClickListener(getView -> {
            IntentManager.get().setClass(getActivity(), MineGameActivity.class).put("TYPE", 1).startActivity(getActivity());
        });
        // Creating a game list needs a session; when logged out, the login screen is opened with
        // the application context rather than the hosting activity.
        llCreatGameList.setOnClickListener(getView -> {
            if (UserSession.getInstance().isLoggedIn()) {
                Navigator.openCreateGameListChooseType(getActivity());
            } else {
                Navigator.openLogin(AppStoreApplication.appContext);
            }
        });
        // Tapping the title scrolls the page back to the top.
        tvMyGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goScrollToTopInterfaceAnimation();
            }
        });

        // The spinner is switched on before any request is made, and only getMyGameSucc or
        // getMyGameFail switch it off.
        mSwipeRefresh.setRefreshing(true);
        mSwipeRefresh.setOnRefreshListener(() -> {
            loadData();
        });
        // Registered through the base class; these clicks reach onClick below, which tells them
        // apart by view id.
        setOnClickListener(mineGameItemLayoutComment, mineGameItemLayoutPlayed, mineGameItemLayoutDynamic);
    }

    @Override
    public void onClick(View view) {
        // The login check runs before the switch, so all three items are gated in the same way.
        if (!UserSession.getInstance().isLoggedIn()) {
            StartupHelper.checkLogin(getBaseActivity(), null, "我屏");
            return;
        }
        // The tab indices are 0 for comments, 1 for dynamics and 2 for played games, so the cases
        // are not listed in index order.
        switch (view.getId()) {
            case R.id.mineGameItemLayoutComment://0评价，1游戏动态，2玩过的游戏
                Navigator.openUserInfoWithIndex(getActivity(), UserSession.getInstance().getUserId(), 0);
                break;
            case R.id.mineGameItemLayoutDynamic:
                Navigator.openUserInfoWithIndex(getActivity(), UserSession.getInstance().getUserId(), 1);
                break;
            case R.id.mineGameItemLayoutPlayed:
                Navigator.openUserInfoWithIndex(getActivity(), UserSession.getInstance().getUserId(), 2);
                break;
        }
    }

    @Override
    public void showLoading() {
    }

    /**
     * Fills the summary views from a successful result and rebuilds the game-list section.
     */
    @Override
    public void getMyGameSucc(MineGame mineGame) {
        // A result that arrives before initWidgets, or after the view is gone, is ignored.
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
            // A null result only stops the spinner, so the counts and list from the previous load
            // stay on screen.
            if (null != mineGame) {
                MineGameCount download = mineGame.getDownload();
                MineGameCount order = mineGame.getOrder();
                MineGameCount count = mineGame.getAppraise();//评价
                MineGameCount count2 = mineGame.getPlayed();//玩过的游戏
                MineGameCount count3 = mineGame.getRelease();//游戏动态
                // Each section is null-checked on its own, so a missing section keeps whatever
                // value it showed before.
                if (null != download) {
                    mineGamelapHead.setIvGameIcon(download.getGame());
                }
                if (null != order) {
                    mineGamelapHeadReservation.setIvGameIcon(order.getGame());
                }
                if (null != count) {
                    mineGameItemLayoutComment.setItemContent(count.getNumber());
                }
                if (null != count2) {
                    mineGameItemLayoutPlayed.setItemContent(count2.getNumber());
                }
                if (null != count3) {
                    mineGameItemLayoutDynamic.setItemContent(count3.getNumber());
                }
                // The container is cleared before anything is appended, so repeated loads don't
                // stack duplicate rows. The created section is always added before the collected
                // one.
                llGameList.removeAllViews();

                // The collected list is passed in as well, so the empty view appears only when
                // both lists are empty. Example: 0 created and 2 collected gives no empty view,
                // only the collected title and 2 rows.
                addCreateGameList(mineGame.getGameSubjectMore(), mineGame.getGameSubject(), mineGame.getCollectGameSubject());
                addCollectGameList(mineGame.getCollectGameSubjectMore(), mineGame.getCollectGameSubject());
            }
        }
    }

    @Override
    public void getMyGameFail() {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
            mineGameItemLayoutComment.setItemContent(0);
            mineGameItemLayoutPlayed.setItemContent(0);
            mineGameItemLayoutDynamic.setItemContent(0);

            View emptyView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8040), R.drawable.icon_nodata, v ->
                    loadData());
            llGameList.removeAllViews();
            llGameList.addView(emptyView);
        }
    }

    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        loadData();
    }

    /**
     * A logged-out user never reaches the presenter and sees the failure state of zeros plus the
     * empty view. If the user is logged in but mPresenter is null, nothing is requested and the
     * spinner keeps running.
     */
    public void loadData() {
        if (UserSession.getInstance().isLoggedIn()) {
            if (null != mPresenter) {
                mPresenter.requestMyGame(this);
            }
        } else {
            getMyGameFail();
        }
    }

    /**
     * isMore must equal 1 for the "more" row to be added. That row opens the user's game lists
     * with argument 2, while the collected section uses 1.
     */
    private void addCreateGameList(int isMore, List<GameListBean> gameListBeanCreateList, List<GameListBean> gameListBeanCollectList) {
        if (gameListBeanCreateList != null && !gameListBeanCreateList.isEmpty()) {
            addGameList(gameListBeanCreateList, "我屏-我的游戏-创建的游戏单");
            if (isMore == 1) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_game_list_more_layout, null);
                TextView tvGameMore = view.findViewById(R.id.tv_game_more);
                tvGameMore.setText(R.string.a_3607);
                tvGameMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openMyGameList(getContext(), 2);
                    }
                });
                llGameList.addView(view);
            }
        } else {
            // The empty view is added only when the created list and the collected list are both
            // null or empty.
            if (gameListBeanCollectList == null || gameListBeanCollectList.isEmpty()) {
                View emptyView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8040), R.drawable.icon_nodata, v ->
                        loadData());
                llGameList.addView(emptyView);
            }
        }
    }

    /**
     * The title row is added only when there is at least one collected entry, so an empty
     * collection leaves no header behind.
     */
    private void addCollectGameList(int isMore, List<GameListBean> gameListBeanCollectList) {
        if (gameListBeanCollectList != null && !gameListBeanCollectList.isEmpty()) {
            View viewTitle = LayoutInflater.from(getContext()).inflate(R.layout.item_game_list_title_layout, null);
            TextView tvGameTitle = viewTitle.findViewById(R.id.tv_game_title);
            tvGameTitle.setText(R.string.a_3610);
            llGameList.addView(viewTitle);

            addGameList(gameListBeanCollectList, "我屏-我的游戏-收藏的游戏单");
            if (isMore == 1) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_game_list_more_layout, null);
                TextView tvGameMore = view.findViewById(R.id.tv_game_more);
                tvGameMore.setText(R.string.a_3608);
                tvGameMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openMyGameList(getContext(), 1);
                    }
                });
                llGameList.addView(view);
            }
        }
    }

    /**
     * Adds up to three rows for the list. A list of 5 yields rows for indices 0 to 2. A null entry
     * is skipped and not replaced, so 3 entries with one null give 2 rows.
     */
    private void addGameList(List<GameListBean> gameListBeanList, String name) {
        if (gameListBeanList != null && !gameListBeanList.isEmpty()) {
            int size = gameListBeanList.size();
            if (size > 3) {
                size = 3;
            }
            for (int i = 0; i < size; i++) {
                GameListBean gameListBean = gameListBeanList.get(i);
                if (gameListBean != null) {
                    View viewItem = LayoutInflater.from(getContext()).inflate(R.layout.item_game_list_layout, null);
                    TextView tvGameTitle = viewItem.findViewById(R.id.tv_game_name);
                    TextView tvGameSize = viewItem.findViewById(R.id.tv_game_size);
                    CircleImageView ivGameIcon = viewItem.findViewById(R.id.cv_game_list_icon);
                    RelativeLayout rlGameList = viewItem.findViewById(R.id.rl_game_list);
                    // Each row gets a 16dp top margin, converted to pixels for the current device.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, DeviceUtils.dip2px(getContext(), 16), 0, 0);
                    rlGameList.setLayoutParams(layoutParams);
                    ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(gameListBean.getCover(), ivGameIcon);
                    tvGameTitle.setText(gameListBean.getGameSubjectName());
                    // The format string receives the platform and the game count, the count turned
                    // into a String by concatenation.
                    tvGameSize.setText(String.format(ResUtil.getString(getContext(), R.string.a_3606), gameListBean.getPlatform(), gameListBean.getGameCount() + ""));
                    // The name string is passed along with the list id when the detail screen
                    // opens, and it tells apart rows from the created section and rows from the
                    // collected section.
                    viewItem.setOnClickListener(v -> Navigator.openGameListDetail(getContext(), gameListBean.getGameSubjectId(), name));
                    llGameList.addView(viewItem);
                }
            }
        }
    }

    /**
     * The receiver is registered in onCreate, before the view exists, so a broadcast can call
     * loadData early; the mSwipeRefresh checks in the callbacks cover that case.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBroadcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
    }

    /**
     * Listens for the two local actions that onReceive treats as reasons to reload.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("game_list_update");
        intentFilter.addAction("game_list_favorite");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver = new GameListReceiver();
        lbm.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Removes the receiver registered in onCreate, so no reload can be triggered after the
     * fragment is destroyed.
     */
    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    private class GameListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "game_list_update" and "game_list_favorite" actions trigger a reload.
            if ("game_list_update".equals(intent.getAction()) || "game_list_favorite".equals(intent.getAction())) {
                loadData();
            }
        }
    }

    /*
    * 点击myGame跳转动画
    * */
    public void goScrollToTopInterfaceAnimation() {
        // The field is null until initWidgets runs, so an early call does nothing. A zero-velocity
        // fling is issued first, and then the view smooth-scrolls to the top.
        if (null != nslMyGame) {
            nslMyGame.fling(0);
            nslMyGame.smoothScrollTo(0, 0);
        }
    }
}
