/*
 * Pages through one user's played games on one platform, with the user id and platform id taken
 * from the fragment arguments. onRefreshData resets page to 1 and asks the presenter for that
 * page, and the adapter's load-more hook asks for the current page again. setData replaces the
 * rows for page 1 or appends them for later pages, advancing page only after a non-empty result.
 * isLoadMore is cleared whenever a request goes out and set again in closeRefresh on each
 * played-list response, so a load-more request waits for the previous answer.
 */
package com.vellevel.appstore.me.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.widgets.LinearLayoutSpacingItemDecoration;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.me.activity.UserInfoActivity;
import com.vellevel.appstore.me.adapter.UserInfoPlayGamesAdapter;
import com.vellevel.appstore.me.contract.ProfileContract;
import com.vellevel.appstore.me.presenter.UserGamesPresenter;
import com.vellevel.appstore.utils.EmptyViewFactory;

import java.util.ArrayList;
import java.util.List;

public class UserInfoPlayGamesFragment extends BaseMvpFragment<ProfileContract.PlayedGameView, ProfileContract.PlayedGamePresenter> implements BaseQuickAdapter.RequestLoadMoreListener,ProfileContract.PlayedGameView {
    public static final String TO_USER_ID = "to_user_id";
    public static final String PLATFORM_ID = "platformId";
    private String userId;
    private int platformId;
    private List<GameEntity> gameEntities;
    private WrapContentLinearLayoutManager manager;
    private UserInfoPlayGamesAdapter adapter;
    private RecyclerView rvList;
    /**
     * Next page to request: starts at 1, is reset by onRefreshData and is advanced only after a
     * non-empty result.
     */
    private int page=1;
    /**
     * Load-more gate: false while a request is pending, true again once a response has gone
     * through closeRefresh.
     */
    private boolean isLoadMore;

    @Override
    public int getResourceId() {
        return R.layout.fragment_play_games_steam;
    }


    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    public static UserInfoPlayGamesFragment newInstance(int platformId, String userId) {
        Bundle args = new Bundle();
        args.putInt(PLATFORM_ID, platformId);
        args.putString(TO_USER_ID, userId);
        UserInfoPlayGamesFragment fragment = new UserInfoPlayGamesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString(TO_USER_ID);
            // getInt returns 0 when the key is missing, so a bundle without a platform id requests
            // platform 0.
            platformId = bundle.getInt(PLATFORM_ID);
        }
        gameEntities = new ArrayList<>();
        rvList = findViewById(R.id.rv_list);
        manager = new WrapContentLinearLayoutManager(getContext());
        rvList.addItemDecoration(new LinearLayoutSpacingItemDecoration(DeviceUtils.dip2px(getContext(),24)));
        manager.setOrientation(RecyclerView.VERTICAL);
        rvList.setLayoutManager(manager);
        adapter = new UserInfoPlayGamesAdapter(getContext(), gameEntities);
        rvList.setAdapter(adapter);
        // Registers this fragment as the load-more listener, so scrolling to the end calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, rvList);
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
    public ProfileContract.PlayedGamePresenter createPresenter() {
        return new UserGamesPresenter();
    }

    public void onRefreshData() {
        // The page is reset even when offline, so the next successful response is treated as a
        // first page.
        page=1;
        if (!DeviceUtils.isNetWorkConnected(AppStoreApplication.getInstance())){
            setViewEmpty(getString(R.string.a_8032),R.drawable.icon_notnetwork);
        }else {
            // Closing the gate here keeps load-more from sending a second request before this one
            // answers.
            isLoadMore=false;
            // The platform id is sent as text, e.g. 3 becomes "3".
            if (mPresenter != null)
                mPresenter.requestTypeList(userId, ""+platformId,page);
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // Example: page 2 has been appended and page is now 3; the next load-more asks for page 3
        // only if the page 2 response has already reopened the gate.
        if (isLoadMore){
            isLoadMore=false;
            if (mPresenter != null)
                mPresenter.requestTypeList(userId, ""+platformId,page);
        }
    }
    @Override
    public void getTypeListSuc(List<GamePlatform> data) {

    }

    @Override
    public void getTypeListFail() {

    }

    @Override
    public void getPlayedListSuc(List<GameEntity> data) {
        setData(data);
    }

    /**
     * Trace: page 1 with 20 games calls setNewData and moves page to 2; an empty answer for page 2
     * calls loadMoreEnd and shows no empty view, and page stays 2.
     */
    private void setData(List<GameEntity> data){
        // Called first so the gate reopens for both the non-empty and the empty result.
        closeRefresh();
        if (data != null && !data.isEmpty()) {
            if (page==1){
                adapter.setNewData(data);
            }else {
                adapter.addData(data);
            }
            page++;
            adapter.loadMoreComplete();
        } else {
            if (page==1){
                // An empty first page means the user has no games here, so the no-data view with a
                // retry click is shown.
                setViewEmpty(getString(R.string.a_8031),R.drawable.icon_nodata);
            }
            adapter.loadMoreEnd();
        }
    }


    private void setViewEmpty(String content,int imgDrawable){
        View v= EmptyViewFactory.createEmptyView(getContext(),content,imgDrawable,view -> onRefreshData());
        adapter.setEmptyView(v);
    }

    @Override
    public void getPlayedListFail() {
        // Failure re-enables load-more, so a tap on the failed load-more row retries the same page.
        closeRefresh();
        adapter.loadMoreFail();
    }

    private void closeRefresh(){
        // Reopens the gate that onRefreshData and onLoadMoreRequested close before each request.
        isLoadMore=true;
        if (getActivity() instanceof UserInfoActivity) {
            ((UserInfoActivity) getActivity()).closeRefreshing();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void goScrollToTopInterface() {
        if (rvList != null && adapter != null && !adapter.getData().isEmpty()) {
            goScrollToTopInterface(rvList, 0);
        }
    }

    public void goScrollToTopInterfaceAnimation() {
        if (rvList != null && adapter != null && !adapter.getData().isEmpty()) {
            goScrollToTopInterfaceAnimation(rvList, 0);
        }
    }
}
