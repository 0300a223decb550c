/*
 * Shows the user results of a search in a paged list and lets the user follow or unfollow each
 * one. The fragment never fetches results itself: loadData asks the PagingAcceptor set through
 * setSearchBridgeMaster for a page with type code 3. The bridge answers through setDataToAcceptor
 * or onAcceptorGetDataFail, which merge items into userInfoBeans, adjust page and show the empty
 * view or the feedback tip. Follow actions go through the presenter, and its sendFollowSuc
 * rewrites the affected row. No request goes out until setSearchBridgeMaster has been called.
 */
package com.vellevel.appstore.search.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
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
import com.vellevel.appstore.search.contract.DataAcceptor;
import com.vellevel.appstore.search.contract.PagingAcceptor;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FollowSearchListFragment extends BaseMvpFragment<ProfileContract.FollowView, ProfileContract.FollowPresenter> implements
        BaseQuickAdapter.RequestLoadMoreListener, ProfileContract.FollowView, FansFollowListAdapter.OnFollowClickListener, DataAcceptor {

    /**
     * Action codes passed to the presenter's sendFollow: FOLLOW for a direct follow, UNFOLLOW once
     * the user confirms in the dialog.
     */
    public final static String FOLLOW = "1";
    public final static String UNFOLLOW = "2";

    private EvmeBexSwipeRefreshLayout lrRefresh;
    private RecyclerView rvList;
    private FansFollowListAdapter adapter;
    private List<UserInfoBean> userInfoBeans;
    private TextView tvTips;


    /**
     * Page last requested; starts at 1, is advanced by onLoadMoreRequested and is stepped back
     * when a later page comes back empty or fails.
     */
    private int page = 1;
    /**
     * Set only by refreshView when an answer arrives and cleared by each request, so at most one
     * load-more request is outstanding.
     */
    private boolean isLoadMore;
    private View mView = null;

    private PagingAcceptor mSearchBridgeMaster;
    /**
     * Last keyword received from the bridge; the empty view and the tip use it to open search
     * feedback.
     */
    private String keyword;


    public FollowSearchListFragment() {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_user_info_follow;
    }

    public static FollowSearchListFragment newInstance() {
        return new FollowSearchListFragment();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        userInfoBeans = new ArrayList<>();
        rvList = findViewById(R.id.rv_list);
        lrRefresh = findViewById(R.id.lr_refresh);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        adapter = new FansFollowListAdapter(this, true);
        adapter.setFollowListener(this);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        rvList.addItemDecoration(new LinearLayoutSpacingItemDecoration(DeviceUtils.dip2px(getContext(),15)));
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, rvList);
        // Swipe refresh is disabled; new results arrive through the bridge callbacks instead.
        lrRefresh.setEnabled(false);
        // Requests the first page at once; if no bridge has been set yet, loadData sends nothing.
        onRefreshing();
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
    }


    /**
     * Type code 3 is what this list passes to the bridge; the game list passes 1 or 2.
     */
    private void loadData(int page) {
        if (mSearchBridgeMaster != null) {
            mSearchBridgeMaster.getDataFromMaster(3, page);
        }
    }




    /**
     * The follow-view list callbacks stay empty because results arrive through setDataToAcceptor
     * instead.
     */
    @Override
    public void getFollowListSuc(List<UserInfoBean> userInfoBeans) {

    }

    @Override
    public void getFollowListFail() {

    }

    @Override
    public void getFansListSuc(List<UserInfoBean> userInfoBeans) {

    }

    @Override
    public void getFansListFail() {

    }


    /**
     * Replaces the row at position with the updated user returned by the presenter.
     */
    @Override
    public void sendFollowSuc(UserInfoBean userInfoBean, int position) {
        adapter.setData(position, userInfoBean);
    }

    /**
     * Formats the empty message with the current keyword; its button opens search feedback with
     * the keyword held at the moment of the click.
     */
    private void showEmpty() {
        mView = EmptyViewFactory.createEmptyView(getContext(), String.format(getString(R.string.a_4092), keyword), R.drawable.icon_nodata, getString(R.string.a_4091), v -> {
            Navigator.openSearchFeedback(getContext(),keyword);
        });
        adapter.setEmptyView(mView);
    }


    public void onRefreshing() {
        page = 1;
        // With an empty list and no network it shows the empty view without asking the bridge;
        // otherwise it blocks load-more and requests page 1.
        if (adapter != null && adapter.getData().isEmpty() && !DeviceUtils
                .isNetWorkConnected(AppStoreApplication.getInstance())) {
            showEmpty();
        } else {
            isLoadMore = false;
            loadData(page);
        }
    }

    /**
     * Called from both bridge callbacks: stops the spinner and re-allows load-more now that the
     * request has been answered.
     */
    private void refreshView() {
        if (lrRefresh != null) {
            lrRefresh.setRefreshing(false);
        }
        isLoadMore = true;
    }


    @Override
    public void onLoadMoreRequested() {
        // Ignored while a request is in flight; for example, after page 1 arrives the flag is
        // true, so this asks for page 2 and clears the flag until that answer comes.
        if (isLoadMore) {
            isLoadMore = false;
            page++;
            loadData(page);
        }
    }


    @Override
    public void onAdapterFollow(UserInfoBean userInfoBean, int position) {
        requestFollow(userInfoBean, position);
    }


    /**
     * Nothing happens while the presenter is absent.
     */
    private void requestFollow(UserInfoBean userInfoBean, int position) {
        int bothStatus = userInfoBean.getBothStatus();
        if (mPresenter != null) {
            /** 状态为2或3时先确认取消关注，否则直接关注 */
            if (2 == bothStatus || 3 == bothStatus) {
                showUnFollowDialog(userInfoBean, position);
            } else {
                mPresenter.sendFollow(userInfoBean, FOLLOW, position);
            }
        }
    }


    /**
     * 显示取消关注确认框
     *
     * @param userInfoBean
     * @param position
     */
    private void showUnFollowDialog(UserInfoBean userInfoBean, int position) {
        // Confirming sends UNFOLLOW for the row, the other button does nothing, and a touch
        // outside does not dismiss the dialog.
        DialogFactory.createDualButtonDialog(getContext(), R.string.a_3108, R.string.a_3110, R.string.a_3109,
                (dialog, which) -> mPresenter.sendFollow(userInfoBean, UNFOLLOW, position),
                (dialog, which) -> { })
                .setCanceledOnTouchOutside(false);

    }


    public void setSearchBridgeMaster(PagingAcceptor searchBridgeMaster) {
        mSearchBridgeMaster = searchBridgeMaster;
    }


    @Override
    public <T> void setDataToAcceptor(boolean isRefresh, List<T> data,String keyword) {
        this.keyword = keyword;
        // Runs first, so load-more is re-enabled whatever data arrived.
        refreshView();
        if(isRefresh){
            page = 1;
            tvTips.setVisibility(View.GONE);
        }
        // On page 1 the old items are dropped; when page 1 is empty the adapter gets the emptied
        // list and the empty view appears.
        if (page == 1) {
            if (data != null && !data.isEmpty()) {
                userInfoBeans.clear();
            } else {
                userInfoBeans.clear();
                adapter.setNewData(userInfoBeans);
                showEmpty();

            }
        }
        // The feedback tip appears once the second page answers, even if that page is empty.
        if (page == 2) {
            showTips();
        }

        if (data != null && data.size() > 0) {
            // Unchecked cast: the bridge must deliver UserInfoBean items to this acceptor.
            userInfoBeans.addAll((Collection<? extends UserInfoBean>) data);
            adapter.setNewData(userInfoBeans);
        } else {
            // An empty later page steps page back, so an empty page 3 leaves page at 2, and the
            // adapter is told there is nothing more.
            if (page > 1) {
                page--;
            }
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onAcceptorGetDataFail(boolean isRefresh,String keyword) {
        this.keyword = keyword;
        // Only a refresh failure hides the tip, drops the previous items and shows the empty view;
        // a failed later page keeps the items already shown.
        if(isRefresh){
            page = 1;
            tvTips.setVisibility(View.GONE);
            userInfoBeans.clear();
            adapter.setNewData(userInfoBeans);
            showEmpty();
        } else {
            if (page > 1) {
                page--;
            }
            adapter.loadMoreFail();
        }
        refreshView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // position and follow_state default to 0 when absent; the returned follow_state becomes
        // the row's bothStatus and the row is redrawn.
        if(Activity.RESULT_OK == resultCode && data != null){
            int position = data.getIntExtra("position",0);
            int follow_state = data.getIntExtra("follow_state",0);
            UserInfoBean userInfoBean = adapter.getData().get(position);
            if(userInfoBean != null){
                userInfoBean.setBothStatus(follow_state);
                adapter.setData(position,userInfoBean);
            }


        }
    }


    /**
     * Shows the feedback prompt with its second part in blue; tapping it opens search feedback for
     * the current keyword.
     */
    private void showTips() {
        String unfound_default = ResUtil.getString(R.string.a_4095);
        String feed_back_tips = getString(R.string.a_4096);
        tvTips.setVisibility(View.VISIBLE);
        tvTips.setText(Html.fromHtml(unfound_default + "<font color='#4697FA'>" + feed_back_tips + "</font>" ));

        tvTips.setOnClickListener(v->{
            Navigator.openSearchFeedback(getContext(),keyword);
        });
    }
}
