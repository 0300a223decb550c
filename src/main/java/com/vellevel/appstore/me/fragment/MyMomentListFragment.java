/*
 * Shows one user's moments as a paged list with load-more, video scroll tracking and per-row
 * actions, acting as the MVP view that the presenter answers through the contract callbacks. The
 * user id comes from the arguments; onFirstLoaded runs onRefreshing, which asks the presenter for
 * page 1, and onLoadMoreRequested asks for the next page. Replies land in getDataList, getNullData
 * or getFail, which reset or extend the shared data list and move page. Child clicks record
 * positionRemove, and a confirmed delete records beanRemove, so later vote and delete replies act
 * on those rows. closeRefresh stops the host's pull-to-refresh only when the host is
 * UserInfoActivity.
 */
package com.vellevel.appstore.me.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.NoDoubleClickProxy;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.callback.ListDialogHelper;
import com.evmebex.dialog.DialogFactory;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.me.activity.UserInfoActivity;
import com.vellevel.appstore.moment.contract.MomentListContract;
import com.vellevel.appstore.moment.adapter.MomentListAdapter;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.moment.beans.MomentFeedInfoBean;
import com.vellevel.appstore.moment.beans.MomentUpDownBean;
import com.vellevel.appstore.moment.presenter.MomentListPresenter;
import com.vellevel.appstore.moment.entity.RecommendHead;
import com.vellevel.appstore.moment.utils.MomentPreferenceUtil;
import com.vellevel.appstore.moment.utils.MomentsListUtils;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.video.helper.ScrollCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * 包名： com.vellevel.appstore.me.fragment
 * 描述:我的动态
 */
public class MyMomentListFragment extends BaseMvpFragment<MomentListContract.MomentListView, MomentListContract.MomentListPresenter>
        implements BaseQuickAdapter.RequestLoadMoreListener, MomentListContract.MomentListView {
    /**
     * Tag returned by getFragmentTag.
     */
    public static final String TAG = MyMomentListFragment.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the user id; initWidgets reads it back into
     * toUserId.
     */
    public static final String KEY_TYPE = "mUserId";
    private String sheetSource;

    /**
     * Page number is 1-based. onRefreshing resets it to 1, onLoadMoreRequested raises it before
     * the request, and it is lowered again when a later page comes back empty or fails.
     */
    private int page = 1;

    private RecyclerView mRecyclerView;
    private MomentListAdapter momentListAdapter;

    /**
     * Backing list for the adapter: getDataList clears it on page 1 and appends later pages, and
     * the click handlers and onActivityResult index into it by adapter position.
     */
    private List<MomentBean> data;


    /**
     * 用户ID
     */
    private String toUserId;

    private WrapContentLinearLayoutManager linearLayoutManager;

    /**
     * Receives scroll events and is given the id of the video player view plus the top and bottom
     * of a screen band; it is built in initWidgets.
     */
    private ScrollCalculator scrollCalculatorHelper;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public MomentListContract.MomentListPresenter createPresenter() {
        return new MomentListPresenter();
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_mymomentlist;
    }

    /**
     * Empty-state view, rebuilt on each showEmptyView call; clicking it hides it and reruns
     * onRefreshing.
     */
    private View mView = null;


    /**
     * Adapter position of the last child click. upDownSuccessful acts on this row, so a newer
     * click before a response arrives moves the update to that newer row.
     */
    private int positionRemove;

    /**
     * Moment whose deletion was last confirmed; removeDynamicSuccessful removes this one.
     */
    private MomentBean beanRemove;

    /**
     * Stores the user id in the arguments bundle under KEY_TYPE, so it is restored along with the
     * fragment's arguments when the fragment is recreated.
     */
    public static MyMomentListFragment newInstance(String type) {
        MyMomentListFragment myFragment = new MyMomentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, type);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        Bundle arguments = getArguments();
        if (arguments != null) {
            toUserId = arguments.getString(KEY_TYPE);
        }
        data = new ArrayList<>();
        mRecyclerView = findViewById(R.id.monment_RecyclerView);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        setAdapter();
        setAddOnScrollListener();
        // The band is the middle half of the screen: with screen height H, height is H/2, top is
        // (H - H/2)/2 and bottom is (H/2 + H)/2. For H = 1920 that gives height 960, top 480 and
        // bottom 1440.
        int height = CommonUtil.getScreenHeight(AppStoreApplication.getInstance()) / 2;
        int top = (CommonUtil.getScreenHeight(AppStoreApplication.getInstance()) - height) / 2;
        int bottom = (height + CommonUtil.getScreenHeight(AppStoreApplication.getInstance())) / 2;
        scrollCalculatorHelper = new ScrollCalculator(R.id.sampler_video_player,
                top, bottom);
    }

    /**
     * Handles the detail screen opened with request code 200 from a row tap or the comment button.
     * RESULT_OK removes the row at the returned position; result code 100 copies the returned vote
     * status and displayUp text into that row's feed info and redraws only that row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                momentListAdapter.remove(data.getIntExtra("position", -1));
            } else if (resultCode == 100) {
                int intExtra = data.getIntExtra("position", -1);
                int anInt = data.getIntExtra("mUpAndDown", -1);
                String displayUp = data.getStringExtra("displayUp");
                MomentBean momentBean = this.data.get(intExtra);
                MomentFeedInfoBean feedinfo = momentBean.getFeedinfo();
                feedinfo.getExtraInfo().setStatus(anInt);
                feedinfo.getExtraInfo().setDisplayUp(displayUp);
                momentListAdapter.notifyItemChanged(intExtra, momentBean);
            }
        }
    }

    /**
     * 视频的滚动
     */
    private void setAddOnScrollListener() {
        // State changes pass straight to scrollCalculatorHelper; each scroll reports the visible
        // range from the layout manager plus the adapter's footer count.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem;
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // itemCount is the difference between the last and first visible positions: rows 3
                // to 6 visible gives 6 - 3 = 3.
                int itemCount = lastVisibleItem - firstVisibleItem;
                scrollCalculatorHelper.onScroll(firstVisibleItem, lastVisibleItem, itemCount, momentListAdapter.getFooterLayoutCount());
            }
        });
    }

    /**
     * 设置adaper
     */
    private void setAdapter() {
        linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is built on the data list; getDataList later hands that same list back
        // through setNewData.
        momentListAdapter = new MomentListAdapter(data);
        mRecyclerView.setAdapter(momentListAdapter);
        momentListAdapter.setItemWidth(2);
        momentListAdapter.setItemHeight(4);

        // A row tap opens the moment detail with request code 200 and the row position, which
        // onActivityResult reads back, then logs a content click.
        momentListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MomentBean bean = (MomentBean) adapter.getItem(position);
                Navigator.openMomentDetailForResult(MyMomentListFragment.this, bean.getFeedinfo().getId(), position, 200,MomentPreferenceUtil.getPageName(4));
                MomentPreferenceUtil.trackContentClick(bean,"文字");

            }

        });
        momentListAdapter.setEnableLoadMore(true);
        // Registers this fragment as the load-more listener, so reaching the end of the list calls
        // onLoadMoreRequested.
        momentListAdapter.setOnLoadMoreListener(this, mRecyclerView);
        momentListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Rapid repeat taps are dropped before positionRemove changes, so a repeated click
                // cannot move a pending vote to another row.
                if (NoDoubleClickProxy.isFastClick()) {
                    return;
                }
                positionRemove = position;
                MomentBean bean = (MomentBean) adapter.getItem(position);
                switch (view.getId()) {
                    // The source tag: a parentId of exactly "3" opens the community moment list;
                    // an empty or any other parentId opens the game detail page with the community
                    // id and name.
                    case R.id.comment_from:

                        MomentFeedInfoBean feedinfo = bean.getFeedinfo();
                        if (feedinfo != null) {
                            String worldId = feedinfo.getParentId();
                            if (TextUtils.isEmpty(worldId) || !"3".equals(worldId)) {
                                Navigator.openGameDetail(getActivity(), bean.getFeedinfo().getCommunityId(), bean.getFeedinfo().getCommunityName(), "个人客态页-动态-小尾巴", 2);
                            } else {
                                Navigator.openCommunityMoment(getActivity(), bean.getFeedinfo().getCommunityId());
                            }
                        }
                        break;
                    // The comment button opens the same detail screen as a row tap, also with
                    // request code 200.
                    case R.id.comment_Comments:
                        Navigator.openMomentDetailForResult(MyMomentListFragment.this, bean.getFeedinfo().getId(), position, 200,MomentPreferenceUtil.getPageName(4));
                        MomentPreferenceUtil.trackContentClick(bean,"文字");
                        break;
                    // The menu and both vote buttons act only once checkLogin passes; each lambda
                    // is what it runs after login.
                    case R.id.mom_set:
                        StartupHelper.checkLogin(
                                getActivity(),
                                result -> MyMomentListFragment.this.showDeleteAndReport(bean, view),
                                "客态页"
                        );
                        break;
                    // Stepon and Thetop send the same request except for the fourth argument,
                    // false here and true below, and both pass the moment id as the first two
                    // arguments. The reply arrives in upDownSuccessful, which updates the row at
                    // positionRemove.
                    case R.id.comment_Stepon:
                        StartupHelper.checkLogin(
                                getActivity(),
                                result -> mPresenter.upOrDownMomentItem(bean.getFeedinfo().getId(), bean.getFeedinfo().getId(), "3", false, false, "动态主楼","个人页主客态的评价tab"),
                                "客态页"
                        );
                        break;
                    case R.id.comment_Thetop:
                        StartupHelper.checkLogin(
                                getActivity(),
                                result -> mPresenter.upOrDownMomentItem(bean.getFeedinfo().getId(), bean.getFeedinfo().getId(), "3", true, false, "动态主楼","个人页主客态的评价tab"),
                                "客态页"
                        );
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Shows the row's popup menu with a single action: delete when the signed-in user id equals
     * the author's id, otherwise report, including when no user id is stored.
     */
    private void showDeleteAndReport(MomentBean bean, View anchorView) {
        PopupMenu popupMenu = new PopupMenu(getContext(), anchorView);
        popupMenu.inflate(R.menu.menu_moment);

        // 如果是自己的动态，显示删除，否则显示举报
        final String meId = UserSession.getInstance().getUserId();
        if (TextUtils.isEmpty(meId) || !meId.equals(bean.getUserinfo().getUserId())) {
            popupMenu.getMenu().removeItem(R.id.menu_delete);
        } else {
            popupMenu.getMenu().removeItem(R.id.menu_report);
        }

        // Delete asks for confirmation first; only the positive button records beanRemove and
        // calls the presenter, so removeDynamicSuccessful later drops that moment. Report shows
        // the reason list and sends the chosen reason text with the moment id.
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    // 删除动态
                    DialogFactory.createDualButtonDialog(
                            getContext(),
                            R.string.a_8035,
                            R.string.a_0016,
                            R.string.a_0027,
                            (dialog, which) -> {
                                beanRemove = bean;
                                mPresenter.deleteMomentItem(bean.getFeedinfo().getId());
                            },
                            (dialog, which) -> {
                            });
                    return true;

                case R.id.menu_report:
                    // 举报动态
                    String[] stringArray = getResources().getStringArray(R.array.momentReportList);
                    ListDialogHelper.showListDialog(
                            getContext(), stringArray, (dialog1, itemView, position, text) -> mPresenter.reportMomentItem(stringArray[position], bean.getFeedinfo().getId())
                    );
                    break;

                default:
            }
            return false;
        });

        popupMenu.show();
    }

    /**
     * The first time the fragment is shown, it loads page 1 through onRefreshing.
     */
    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        onRefreshing();
    }

    /**
     * Any playing video is released once the fragment is no longer visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    /**
     * 刷新
     */

    public void onRefreshing() {
        // Resetting to page 1 first makes the reply replace data in getDataList or getNullData.
        // Without a network, it shows the empty view and stops the host's refresh without calling
        // the presenter.
        page = 1;

        if (!DeviceUtils.isNetWorkConnected(AppStoreApplication.getInstance())) {
            showEmptyView();
            closeRefresh();
        } else {
            getNetWorkData();
        }
    }

    /**
     * 请求当前页的数据
     */
    private void getNetWorkData() {
        // Asks the presenter for the current page of toUserId's moments; the answer comes back
        // through getDataList, getNullData or getFail.
        mPresenter.updateMomentStatus(toUserId, page);
    }

    @Override
    public boolean isAlived() {
        // Reports the view as alive only while the fragment is added to its activity.
        return isAdded();
    }

    /**
     * 获取数据
     *
     * @param list
     */
    @Override
    public void getDataList(ArrayList<MomentBean> list, String userId) {
        // Page 1 replaces the list and any later page appends to it. Items pass through
        // assignMomentTypes before they are added, and setNewData then gives the full list to the
        // adapter.
        if (page == 1) {
            data.clear();
        }
        data.addAll(MomentsListUtils.assignMomentTypes(list));
        momentListAdapter.setNewData(data);
        closeRefresh();
    }

    /**
     * The header callbacks from the shared contract do nothing in this list.
     */
    @Override
    public void getDataListHead(List<RecommendHead> list) {

    }

    @Override
    public void getNullHead() {

    }


    @Override
    public void getNullData() {
        // An empty first page clears the list and shows the empty view. Any empty page then ends
        // load-more, and loadMoreEnd lowers page when it is above 1: page 3 coming back empty
        // leaves page at 2.
        if (page == 1) {
            data.clear();
            momentListAdapter.setNewData(data);
            showEmptyView();
        }
        hideLoading();
        closeRefresh();
        loadMoreEnd();
    }


    @Override
    public void getFail() {
        // A failed first page sets the empty view. A failed later page rolls the page back and
        // marks load-more failed, so a tap on the footer asks for that page again.
        if (page > 1) {
            page--;
            momentListAdapter.loadMoreFail();
        } else {
            showEmptyView();
            hideLoading();
        }
        closeRefresh();
    }

    /**
     * 展示空图
     */
    public void showEmptyView() {
        // A new empty view is built on each call and set on the adapter; tapping it hides it and
        // reloads from page 1.
        mView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8031), R.drawable.icon_nodata, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.setVisibility(View.GONE);
                onRefreshing();
            }
        });
        momentListAdapter.setEmptyView(mView);
    }


    @Override
    public void removeDynamicSuccessful() {
        // Removes the row recorded in beanRemove. The broadcast below is sent even when the
        // list was already empty.
        if (data != null && data.size() > 0) {
            // indexOf matches by MomentBean equality; if no entry matches, index is -1 and data
            // stays unchanged, but the list is still redrawn.
            int index = data.indexOf(beanRemove);
            if (index >= 0) {
                data.remove(index);
            }
            momentListAdapter.notifyDataSetChanged();
        }
        // A local broadcast with action UPDATE_MINE_GAME lets receivers registered in this app
        // react to the deletion.
        Intent intent = new Intent("UPDATE_MINE_GAME");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * 如果加载下一页失败，需要减1
     */
    private void loadMoreEnd() {
        // Undoes the increment made in onLoadMoreRequested; page 1 is never lowered.
        if (page > 1) {
            page--;
        }
        momentListAdapter.loadMoreEnd();
    }


    @Override
    public void removeDynamicFail() {

    }

    @Override
    public void upDownSuccessful(MomentUpDownBean bean) {
        // Copies the server's vote status and displayUp text into the row at positionRemove, marks
        // its feed info for refresh, and notifies only that row with a string payload.
        if (data != null) {
            MomentBean betData = data.get(positionRemove);
            MomentFeedInfoBean feedinfo = betData.getFeedinfo();
            feedinfo.getExtraInfo().setStatus(bean.getUpAndDown());
            feedinfo.getExtraInfo().setDisplayUp(bean.getDisplayUp());
            feedinfo.setRefresh(true);
            momentListAdapter.notifyItemChanged(positionRemove, "MyMomentListFragment");
        }
    }

    @Override
    public void upDownDynamicFail() {

    }

    /**
     * 隐藏加载更多
     */
    private void hideLoading() {
        // Puts the adapter's load-more footer into its end state; getNullData and a failed first
        // page call it.
        momentListAdapter.loadMoreEnd();
    }

    private void closeRefresh() {
        // Only a UserInfoActivity host has its refresh indicator stopped; any other host is left
        // unchanged.
        if (getActivity() instanceof UserInfoActivity) {
            ((UserInfoActivity) getActivity()).closeRefreshing();
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Raised before the request. An empty or failed reply undoes it.
        page++;
        getNetWorkData();
    }

    /**
     * Jumps to position 0 through the base class helper; skipped before the views exist or when
     * the list is empty.
     */
    public void goScrollToTopInterface() {
        if (mRecyclerView != null && momentListAdapter != null) {
            if (!momentListAdapter.getData().isEmpty()) {
                goScrollToTopInterface(mRecyclerView, 0);
            }
        }
    }

    /**
     * Same guards as goScrollToTopInterface, but calls the base class's animation variant.
     */
    public void goScrollToTopInterfaceAnimation() {
        if (mRecyclerView != null && momentListAdapter != null) {
            if (!momentListAdapter.getData().isEmpty()) {
                goScrollToTopInterfaceAnimation(mRecyclerView, 0);
            }
        }
    }
}
