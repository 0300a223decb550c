/*
 * Shows one user's game lists in a RecyclerView by flattening the created and collected lists of a
 * single UserInfoGameListBean into typed rows (section header, game, "more") for
 * UserInfoGameListAdapter. onRefreshData either shows a no-network empty view or asks the
 * presenter for the user's lists, and the success callback hands the result to setData, which
 * rebuilds the gameEntities list shared with the adapter. A local broadcast receiver lives from
 * onCreate to onDestroy and reruns onRefreshData when either of two game-list actions arrives.
 * Every empty view carries a click handler that retries the same refresh.
 */
package com.vellevel.appstore.me.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.widgets.LinearLayoutSpacingItemDecoration;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.me.activity.UserInfoActivity;
import com.vellevel.appstore.me.adapter.UserInfoGameListAdapter;
import com.vellevel.appstore.me.bean.UserInfoGameListBean;
import com.vellevel.appstore.me.contract.ProfileContract;
import com.vellevel.appstore.me.presenter.UserInfoGamesPresenter;
import com.vellevel.appstore.utils.EmptyViewFactory;

import java.util.ArrayList;
import java.util.List;

public class UserInfoGameListFragment extends BaseMvpFragment<ProfileContract.UserGameListView, ProfileContract.UserGameListPresenter> implements ProfileContract.UserGameListView {
    public static final String TO_USER_ID = "to_user_id";
    /**
     * Written by newInstance together with the user id, but initWidgets here reads back only
     * TO_USER_ID.
     */
    public static final String PLATFORM_ID = "platformId";
    /**
     * Read from the arguments in initWidgets and passed unchanged to the presenter; stays null
     * when the fragment has no arguments.
     */
    private String userId;
    /**
     * Flattened row list: the same instance is given to the adapter at construction and again in
     * setNewData, and it is cleared at the start of every setData.
     */
    private List<UserInfoGameListBean> gameEntities;
    private WrapContentLinearLayoutManager manager;
    private UserInfoGameListAdapter adapter;
    private RecyclerView rvList;

    @Override
    public int getResourceId() {
        return R.layout.fragment_user_info_comment;
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * Stores both ids in the argument bundle rather than in fields, so they are still available
     * when the system re-creates the fragment and initWidgets reads them back.
     */
    public static UserInfoGameListFragment newInstance(int platformId, String userId) {
        Bundle args = new Bundle();
        args.putInt(PLATFORM_ID, platformId);
        args.putString(TO_USER_ID, userId);
        UserInfoGameListFragment fragment = new UserInfoGameListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString(TO_USER_ID);
        }
        // The list must exist before the adapter is built on it a few lines below.
        gameEntities = new ArrayList<>();
        rvList = findViewById(R.id.rv_list);
        manager = new WrapContentLinearLayoutManager(getContext());
        // Spacing of 24dp between rows, converted to pixels for the current screen density.
        rvList.addItemDecoration(new LinearLayoutSpacingItemDecoration(DeviceUtils.dip2px(getContext(), 24)));
        manager.setOrientation(RecyclerView.VERTICAL);
        rvList.setLayoutManager(manager);
        adapter = new UserInfoGameListAdapter(getContext(), gameEntities);
        rvList.setAdapter(adapter);
    }

    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        onRefreshData();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public ProfileContract.UserGameListPresenter createPresenter() {
        return new UserInfoGamesPresenter();
    }

    public void onRefreshData() {
        // When offline no request is sent; the empty view's click handler calls this method again,
        // so the user can retry once the network is back.
        if (!DeviceUtils.isNetWorkConnected(AppStoreApplication.getInstance())) {
            setViewEmpty(getString(R.string.a_8032), R.drawable.icon_notnetwork);
        } else {
            // Without a presenter the request is skipped silently and the list keeps whatever it
            // showed before.
            if (mPresenter != null)
                mPresenter.requestUserGameList(userId);
        }
    }

    /**
     * Row types are 0 and 3 for the created and collected headers, 1 and 4 for games, 2 and 5 for
     * "more" rows; e.g. 2 created games with the more flag set plus 1 collected game without it
     * give rows 0,1,1,2,3,4, six in all.
     */
    private void setData(UserInfoGameListBean data) {
        // Clearing first keeps repeated refreshes from stacking duplicate rows onto the previous
        // result.
        gameEntities.clear();
        if (data == null) {
            setViewEmpty(getString(R.string.a_8031), R.drawable.icon_nodata);
        } else {
            List<GameListBean> createList = data.getCreate();
            List<GameListBean> collectList = data.getCollect();
            // Only when both lists are null or empty does the code fall through to the no-data
            // empty view below.
            if ((createList != null && !createList.isEmpty()) || (collectList != null && !collectList.isEmpty())) {
                if (createList != null && !createList.isEmpty()) {
                    //加头部
                    UserInfoGameListBean bean = new UserInfoGameListBean();
                    bean.setType(0);
                    gameEntities.add(bean);
                    for (GameListBean b : createList) {
                        UserInfoGameListBean listBean = new UserInfoGameListBean();
                        listBean.setType(1);
                        listBean.setGameListBean(b);
                        gameEntities.add(listBean);
                    }
                    //添加更多
                    if (data.getCreateIsMore()) {
                        UserInfoGameListBean listMore = new UserInfoGameListBean();
                        listMore.setType(2);
                        listMore.setCollectIsMore(data.getCreateIsMore());
                        gameEntities.add(listMore);
                    }
                }
                if (collectList != null && !collectList.isEmpty()) {
                    // The collected section is built the same way as the created one, so either
                    // section can appear alone when the other list is empty.
                    UserInfoGameListBean collect = new UserInfoGameListBean();
                    collect.setType(3);
                    gameEntities.add(collect);
                    for (GameListBean b : collectList) {
                        UserInfoGameListBean collectListBean = new UserInfoGameListBean();
                        collectListBean.setType(4);
                        collectListBean.setGameListBean(b);
                        gameEntities.add(collectListBean);
                    }
                    if (data.getCollectIsMore()) {
                        UserInfoGameListBean collectMore = new UserInfoGameListBean();
                        collectMore.setType(5);
                        collectMore.setCollectIsMore(data.getCollectIsMore());
                        gameEntities.add(collectMore);
                    }
                }
                // The adapter is told about the rebuilt rows only on this path; the empty-view
                // paths just install an empty view.
                adapter.setNewData(gameEntities);
            } else {
                setViewEmpty(getString(R.string.a_8031), R.drawable.icon_nodata);
            }
        }
    }

    /**
     * The empty view comes from EmptyViewFactory with a click listener that reruns onRefreshData,
     * and it becomes the adapter's empty view.
     */
    private void setViewEmpty(String content, int imgDrawable) {
        View v = EmptyViewFactory.createEmptyView(getContext(), content, imgDrawable, view -> onRefreshData());
        adapter.setEmptyView(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stops the pull-to-refresh indicator only when the host is a UserInfoActivity; any other host
     * is left alone.
     */
    private void closeRefresh() {
        if (getActivity() instanceof UserInfoActivity) {
            ((UserInfoActivity) getActivity()).closeRefreshing();
        }
    }

    /*******************************  接口回调  *******************************/
    @Override
    public void getUserInfoGameListsSuc(UserInfoGameListBean data) {
        setData(data);
    }

    @Override
    public void getUserInfoGameListsFail() {
        // On failure the existing rows stay as they are; only the host's refresh indicator is
        // stopped.
        closeRefresh();
    }

    /*******************************  接口回调结束  *******************************/
    //游戏单收藏变更  收到广播 刷新数据
    private GameListReceiver broadcastReceiver;

    /**
     * Registering here and unregistering in onDestroy ties the receiver to the fragment's whole
     * lifetime, so list changes are still received while the view is being torn down and rebuilt.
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
     * 注册广播
     */
    private void registerBroadcast() {
        // Only these two local actions reach the receiver; both lead to the same refresh.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("game_list_favorite");
        intentFilter.addAction("game_list_update");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver = new GameListReceiver();
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 注销广播
     */
    private void unregisterBroadcast() {
        // Removes the same receiver instance that registerBroadcast stored in broadcastReceiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Both actions trigger a full reload of the lists rather than a change to a single row.
     */
    private class GameListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if ("game_list_update".equals(data.getAction())) {
                onRefreshData();
            } else if ("game_list_favorite".equals(data.getAction())) {
                onRefreshData();
            }
        }
    }

    public void goScrollToTopInterface() {
        // The guards cover calls made before initWidgets has run and lists with no rows, where
        // there is nothing to scroll.
        if (rvList != null && adapter != null && !adapter.getData().isEmpty()) {
            // Delegates to the two-argument overload with index 0, the first row.
            goScrollToTopInterface(rvList, 0);
        }
    }

    public void goScrollToTopInterfaceAnimation() {
        // Same guards as the non-animated version; only the overload called differs.
        if (rvList != null && adapter != null && !adapter.getData().isEmpty()) {
            goScrollToTopInterfaceAnimation(rvList, 0);
        }
    }
}
