/*
 * Shows a paged list of users for the user id in the fragment arguments, with pull-to-refresh,
 * load-more and a follow button on each row. A refresh resets page to 1 and calls loadData, which
 * calls requestFollowers on the presenter when index is 0 and requestFollowing otherwise. The
 * presenter answers through the ...Suc or ...Fail callbacks. Each callback stops the spinner and
 * re-arms isLoadMore, and the success callbacks pass the rows to setData, where page advances.
 * Follow clicks go through requestFollow to the presenter, and sendFollowSuc or onActivityResult
 * then rewrites the affected row in place.
 */
package com.vellevel.appstore.me.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.LinearLayoutSpacingItemDecoration;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.me.adapter.FansFollowListAdapter;
import com.vellevel.appstore.me.contract.ProfileContract;
import com.vellevel.appstore.me.presenter.FollowListPresenter;
import com.vellevel.appstore.utils.EmptyViewFactory;

import java.util.List;

public class FollowListFragment extends BaseMvpFragment<ProfileContract.FollowView, ProfileContract.FollowPresenter> implements BaseQuickAdapter.RequestLoadMoreListener,
        ProfileContract.FollowView, FansFollowListAdapter.OnFollowClickListener {

    private RecyclerView rvList;
    private EvmeBexSwipeRefreshLayout lrRefresh;
    private FansFollowListAdapter adapter;

    /**
     * Number of the next page to request: starts at 1, is reset by onRefreshing and is advanced
     * only in setData after a non-empty result.
     */
    private int page = 1;

    /**
     * Gate for load-more: cleared before each request and set again only in refreshView once a
     * response or the offline path arrives, so a second request cannot start while one is pending.
     */
    private boolean isLoadMore;
    /**
     * Set after any follow change succeeds and exposed through getClickFollow; nothing here resets
     * it.
     */
    private boolean isClickFollow;

    private String userId;
    private int index;

    /**
     * Operate values handed to the presenter's sendFollow; requestFollow passes the literal "1",
     * which equals FOLLOW.
     */
    public static final String UNFOLLOW = "2";
    public static final String FOLLOW = "1";

    private static final String USER_ID = "user_id";
    private static final String INDEX = "index";

    public static final int POSITION = 100;
    private View mView = null;

    @Override
    public int getResourceId() {
        return R.layout.fragment_user_info_follow;
    }

    /**
     * The id and list choice go into the arguments Bundle, which Android keeps when it recreates
     * the fragment, instead of into fields.
     */
    public static FollowListFragment newInstance(String userId,int index) {
        Bundle bundle = new Bundle();
        FollowListFragment fragment = new FollowListFragment();
        bundle.putString(USER_ID, userId);
        bundle.putInt(INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            userId = bundle.getString(USER_ID);
            index = bundle.getInt(INDEX);
        }

        // Without a user id there is nothing to load, so the host activity is closed and the rest
        // of the setup is skipped.
        if (StringUtils.isEmpty(userId)) {
            getActivity().finish();
            return;
        }

        rvList = findViewById(R.id.rv_list);
        lrRefresh = findViewById(R.id.lr_refresh);
        // The spinner starts at once because the first load begins in onFirstLoaded; refreshView
        // turns it off when the answer comes.
        lrRefresh.setRefreshing(true);
        adapter = new FansFollowListAdapter(this, false);
        adapter.setFollowListener(this);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        rvList.addItemDecoration(new LinearLayoutSpacingItemDecoration(DeviceUtils.dip2px(getContext(), 15)));
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, rvList);
        // The refresh listener posts onRefreshing to the layout's queue, so it runs on a later
        // pass of the UI thread and not inside the listener callback.
        lrRefresh.setOnRefreshListener(() -> lrRefresh.post(() -> onRefreshing()));

    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public ProfileContract.FollowPresenter createPresenter() {
        return new FollowListPresenter();
    }

    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        onRefreshing();
    }

    private void loadData(int page) {

        // Offline path: stops the spinner and re-arms loading through refreshView, marks load-more
        // as failed, and shows the empty view only if no rows are loaded yet.
        if (!DeviceUtils.isNetWorkConnected(AppStoreApplication.getInstance())) {
            ToastUtil.s(getContext(), getString(R.string.a_0210));
            refreshView();

            if (adapter != null) {
                adapter.loadMoreFail();
            }

            if (adapter != null && adapter.getData().isEmpty()) {
                showEmpty();
            }
            return;
        }

        if (mPresenter != null) {
            if (index == 0) {
                // The page is sent as text, so page 3 becomes "3".
                mPresenter.requestFollowers(userId, page + "");
            } else {
                mPresenter.requestFollowing(userId, page + "");
            }
        }
    }

    /**
     * Success for either list is handled the same way, so it does not matter which list the
     * presenter reports.
     */
    @Override
    public void getFollowListSuc(List<UserInfoBean> data) {

        refreshView();

        setData(data);
    }

    @Override
    public void getFollowListFail() {
        refreshView();
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void getFansListSuc(List<UserInfoBean> data) {
        refreshView();

        setData(data);
    }

    @Override
    public void getFansListFail() {
        refreshView();
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void sendFollowSuc(UserInfoBean data, int position) {
        isClickFollow = true;
        // Replaces the row with the bean the server returned, so the button shows the new follow
        // state.
        adapter.setData(position, data);
    }

    /**
     * Example: page 1 with 20 users replaces all rows and page becomes 2; page 2 with an empty or
     * null list leaves the rows alone and calls loadMoreEnd, which stops further load-more; an
     * empty page 1 also shows the empty view.
     */
    private void setData(List<UserInfoBean> data) {

        if (data != null && !data.isEmpty()) {
            if (page == 1) {
                adapter.setNewData(data);
            } else {
                adapter.addData(data);
            }
            page++;
            adapter.loadMoreComplete();
        } else {
            if(page == 1) showEmpty();
            adapter.loadMoreEnd();
        }
    }

    private void showEmpty() {
        // mView is assigned before the click can happen, so the lambda reads the finished view,
        // hides it and restarts from page 1.
        mView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8031),R.drawable.icon_nodata,v ->  {

            mView.setVisibility(View.GONE);
            onRefreshing();

        });
        adapter.setEmptyView(mView);
    }

    public void onRefreshing() {
        page = 1;
        // Clearing the gate here stops a load-more from running while the refresh is pending.
        isLoadMore = false;
        loadData(page);
    }

    private void refreshView() {
        if (lrRefresh != null) {
            lrRefresh.setRefreshing(false);
        }
        isLoadMore = true;
    }

    @Override
    public void onLoadMoreRequested() {

        // Load-more triggers that arrive while a request is pending are ignored, and page is not
        // changed.
        if (isLoadMore) {
            isLoadMore = false;
            loadData(page);
        }
    }

    @Override
    public void onAdapterFollow(UserInfoBean userInfoBean, int position) {
        requestFollow(userInfoBean, position);
    }

    private void requestFollow(UserInfoBean userInfoBean, int position) {

        int follow = userInfoBean.getBothStatus();
        if (mPresenter != null) {

            // A bothStatus of 2 or 3 needs confirmation before UNFOLLOW is sent. Any other value
            // sends "1" at once. Nothing is sent while there is no presenter.
            if (2 == follow
                    || 3 == follow) {
                showUnFollowDialog(userInfoBean, position);
            } else {
                mPresenter.sendFollow(userInfoBean, "1", position);
            }
        }
    }

    private void showUnFollowDialog(UserInfoBean userInfoBean, int position) {
        // The second button does nothing. Touching outside does not close the dialog, so the user
        // must pick a button.
        DialogFactory.createDualButtonDialog(getContext(),
                R.string.a_3108,
                R.string.a_3110,
                R.string.a_3109,
                (dialog, which) -> mPresenter.sendFollow(userInfoBean, UNFOLLOW, position),
                (dialog, which) -> {
                }).setCanceledOnTouchOutside(false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The returning screen reports a position and a follow_state, both defaulting to 0. The
        // state is written into that row and the row is redrawn, so the list matches what that
        // screen changed.
        if (Activity.RESULT_OK == resultCode && data != null) {
            int position = data.getIntExtra("position", 0);
            int follow = data.getIntExtra("follow_state", 0);
            UserInfoBean userInfoBean = adapter.getData().get(position);
            if (userInfoBean != null) {
                userInfoBean.setBothStatus(follow);
                adapter.setData(position, userInfoBean);
            }

        }
    }

    public boolean getClickFollow() {
        return isClickFollow;
    }
    /**
     * Scrolls only when the list, the adapter and at least one row exist, and passes position 0 to
     * the inherited overload.
     */
    public void goScrollToTopInterfaceAnimation(){
        if (null!=rvList){
            if (null!=adapter){
                List<UserInfoBean>data=adapter.getData();
               if (null!=data&&!data.isEmpty()){
                   goScrollToTopInterfaceAnimation(rvList, 0);
               }
            }
        }
    }
}
