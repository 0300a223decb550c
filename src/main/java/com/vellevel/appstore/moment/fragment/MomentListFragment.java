/*
 * Shows a paged, filterable list of moments for one game, read from the fragment arguments, and
 * plays videos inside the list as it scrolls. The presenter loads pages through getNetWorkData
 * using the shared page, switchType and switchTime fields. It answers through view callbacks such
 * as getDataList, getNullData and getFail, which fill or trim the one data list the adapter also
 * shows. Two copies of the all/elite/time switch bar, one in the layout and one added as the
 * adapter header, send clicks to onClick, which resets to page 1 and reloads. Tapping an item
 * opens a detail screen for result with request code 200, and child taps like, dislike, delete or
 * report through the presenter after a login check.
 */
package com.vellevel.appstore.moment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.NoDoubleClickProxy;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.callback.ListDialogHelper;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.project.preferences.PreferenceHelper;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.moment.contract.MomentListContract;
import com.vellevel.appstore.moment.adapter.MomentListAdapter;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.moment.beans.MomentFeedInfoBean;
import com.vellevel.appstore.moment.beans.MomentUpDownBean;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.vellevel.appstore.moment.entity.RecommendHead;
import com.vellevel.appstore.moment.presenter.MomentListPresenter;
import com.vellevel.appstore.moment.utils.MomentPreferenceUtil;
import com.vellevel.appstore.moment.utils.MomentsListUtils;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.video.helper.ScrollCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏主页的动态tab
 */
public class MomentListFragment extends BaseMvpFragment<MomentListContract.MomentListView, MomentListContract.MomentListPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, MomentListContract.MomentListView {

    public static final String TAG = MomentListFragment.class.getSimpleName();
    /**
     * Page number sent with each load. It starts at 1 and is raised by onLoadMoreRequested, then
     * lowered again by getFail and loadMoreEnd, which never take it below 1.
     */
    private int page = 1;
    private RecyclerView mRecyclerView;
    private MomentListAdapter momentListAdapter;
    private WrapContentLinearLayoutManager linearLayoutManager;
    /**
     * The same list instance is handed to the adapter and passed to setNewData, so edits here are
     * what the adapter shows after a notify call.
     */
    private List<MomentBean> data;
    private ScrollCalculator scrollCalculatorHelper;
    private View mView = null;
    /**
     * Source label passed to presenter calls and login checks; it is set in initWidgets.
     */
    private String mFormStr = "";
    /**
     * Data index of the last child-clicked item, read by upDownSuccessful when the like or dislike
     * result arrives.
     */
    private int positionRemove;
    /**
     * Item picked for deletion. removeDynamicSuccessful finds it by equality, not by position.
     */
    private MomentBean beanRemove;
    private FloatingActionButton mIvInputComment;
    private TextView tvAll;
    private TextView tvElite;
    private TextView tvTime;
    /**
     * 1 after the release-time menu item is chosen, 2 after the report-time item. It starts at 2
     * to match the initial selectItem.
     */
    private int switchTime = 2;
    /**
     * 1 for the all tab, 2 for the elite tab.
     */
    private int switchType = 1;
    /**
     * Menu item id shown as checked when the time popup opens.
     */
    private int selectItem;
    private GameDetail gameDetail;
    /**
     * Last value from onHiddenChanged, so onResume does not restart video while the fragment is
     * hidden.
     */
    private boolean isHiddenChanged;
    private String mGameId;
    private TextView tvHeaderAll;
    private TextView tvHeaderElite;
    private TextView tvHeaderTime;
    private RelativeLayout momentlistSwitchHeader;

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
        return R.layout.fragment_momentlist;
    }

    /**
     * Stores the game under the key "gameDetail", which initWidgets reads back. Setup needs a game
     * with a non-empty id.
     */
    public static MomentListFragment newInstance(GameDetail gameDetail) {
        MomentListFragment fragment = new MomentListFragment();
        Bundle args = new Bundle();
        args.putParcelable("gameDetail", gameDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // A missing game or an empty game id finishes the host activity and stops setup before any
        // view lookup. When there are no arguments at all, this block is skipped and setup goes
        // on.
        if (getArguments() != null) {
            gameDetail = getArguments().getParcelable("gameDetail");
            if (gameDetail == null) {
                getActivity().finish();
                return;
            }
            mGameId = gameDetail.getGameId();
            if (TextUtils.isEmpty(mGameId)) {
                getActivity().finish();
                return;
            }
        }
        // Created before setAdapter, which hands this list to the adapter.
        data = new ArrayList<>();
        PreferenceHelper.saveBoolean(getContext(), "refresh_forum_resort", true);
        mRecyclerView = (RecyclerView) findViewById(R.id.monment_RecyclerView);
        tvAll = (TextView) findViewById(R.id.tv_all);
        tvElite = (TextView) findViewById(R.id.tv_elite);
        tvTime = (TextView) findViewById(R.id.tv_time);
        momentlistSwitchHeader = (RelativeLayout) findViewById(R.id.momentlist_switch_header);
        // Must run before setAddOnScrollListener and addHeader, since both use momentListAdapter,
        // and the scroll listener also uses linearLayoutManager.
        setAdapter();
        setAddOnScrollListener();
        // Bounds the middle half of the screen height for the scroll calculator. For a 1920 px
        // screen, height is 960, firstTopMargin is (1920-960)/2 = 480 and lastTopMargin is
        // (960+1920)/2 = 1440.
        int height = CommonUtil.getScreenHeight(AppStoreApplication.getInstance()) / 2;
        int firstTopMargin = (CommonUtil.getScreenHeight(AppStoreApplication.getInstance()) - height) / 2;
        int lastTopMargin = (height + CommonUtil.getScreenHeight(AppStoreApplication.getInstance())) / 2;
        scrollCalculatorHelper = new ScrollCalculator(R.id.sampler_video_player, firstTopMargin, lastTopMargin);
        addHeader();
        mFormStr = "游戏详情的动态tab";
        // Called after addHeader because selectTab returns early while the header text views are
        // still null.
        selectTab();
        selectItem = R.id.menu_report_time;
        // The header copies got their listeners in addHeader; these are the copies in the fragment
        // layout.
        setOnClickListener(tvAll, tvElite, tvTime);
    }

    /**
     * Shows the in-layout switch bar with 12 dp top padding. hideHeaderView sets the same padding
     * before hiding it.
     */
    public void showHeaderView() {
        if (momentlistSwitchHeader != null) {
            momentlistSwitchHeader.setPadding(0, DeviceUtils.dip2px(getContext(), 12), 0, 0);
            momentlistSwitchHeader.setVisibility(View.VISIBLE);
        }
    }

    public void hideHeaderView() {
        if (momentlistSwitchHeader != null) {
            momentlistSwitchHeader.setPadding(0, DeviceUtils.dip2px(getContext(), 12), 0, 0);
            momentlistSwitchHeader.setVisibility(View.GONE);
        }
    }

    private void setAddOnScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisiblePosition;
            int firstVisiblePosition;

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll state goes to the video scroll calculator first, then sets image loading:
                // requests are paused while the list moves and resumed once it is idle.
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //空闲状态, 停止滑动.
                        ImageLoaderHelper.getInstance().resumeImageRequests(getContext());
                        break;
                    default:
                        ImageLoaderHelper.getInstance().pauseImageRequests(getContext());
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The visible range and footer count reach the calculator on every scroll step.
                // The floating button hides on downward scroll (dy > 0) and comes back on upward
                // scroll; this is skipped if setInputComment was never called.
                firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                scrollCalculatorHelper.onScroll(firstVisiblePosition, lastVisiblePosition, lastVisiblePosition - firstVisiblePosition, momentListAdapter.getFooterLayoutCount());
                if (mIvInputComment != null) {
                    if (dy > 0 && mIvInputComment.getVisibility() == View.VISIBLE) {
                        mIvInputComment.hide();
                    } else if (dy < 0 && mIvInputComment.getVisibility() != View.VISIBLE) {
                        mIvInputComment.show();
                    }
                }
            }
        });
    }

    private void addHeader() {
        // The header layout reuses the ids tv_all, tv_elite and tv_time, so its clicks reach the
        // same onClick cases as the in-layout bar.
        View headerView = LayoutInflater.from(AppStoreApplication.appContext).inflate(R.layout.fragment_momentlist_switch_header, null);
        headerView.setPadding(0, DeviceUtils.dip2px(getContext(), 12), 0, 0);
        momentListAdapter.addHeaderView(headerView);
        tvHeaderAll = (TextView) headerView.findViewById(R.id.tv_all);
        tvHeaderElite = (TextView) headerView.findViewById(R.id.tv_elite);
        tvHeaderTime = (TextView) headerView.findViewById(R.id.tv_time);
        setOnClickListener(tvHeaderAll, tvHeaderElite, tvHeaderTime);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both switch bars share these ids, so one case handles either copy. A tab change resets
        // page to 1 before reloading, and getDataList then clears the old items. The time label
        // only opens the popup; the reload happens when a menu item is picked.
        switch (v.getId()) {
            case R.id.tv_all:
                switchType = 1;
                page = 1;
                selectTab();
                getNetWorkData();
                break;
            case R.id.tv_elite:
                switchType = 2;
                page = 1;
                selectTab();
                getNetWorkData();
                break;
            case R.id.tv_time:
                showSwitchTime(v);
                break;
        }
    }

    /**
     * Colors both bars the same way: the active tab gets color_4697FA and the other gets color_7c.
     * Nothing is colored until the header views exist.
     */
    private void selectTab() {
        if (tvHeaderAll == null || tvHeaderElite == null) {
            return;
        }
        if (switchType == 1) {
            tvHeaderAll.setTextColor(ResUtil.getColor(getContext(), R.color.color_4697FA));
            tvHeaderElite.setTextColor(ResUtil.getColor(getContext(), R.color.color_7c));

            tvAll.setTextColor(ResUtil.getColor(getContext(), R.color.color_4697FA));
            tvElite.setTextColor(ResUtil.getColor(getContext(), R.color.color_7c));
        } else {
            tvHeaderElite.setTextColor(ResUtil.getColor(getContext(), R.color.color_4697FA));
            tvHeaderAll.setTextColor(ResUtil.getColor(getContext(), R.color.color_7c));

            tvElite.setTextColor(ResUtil.getColor(getContext(), R.color.color_4697FA));
            tvAll.setTextColor(ResUtil.getColor(getContext(), R.color.color_7c));
        }
    }

    private void showSwitchTime(View v) {
        // The arrow points up while the popup is open, and the dismiss listener sets it back down.
        setTvTimeDrawable(false);
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.popup_menu_style);
        PopupMenu popupMenu = new PopupMenu(ctw, v);
        popupMenu.inflate(R.menu.menu_moment_time);
        // Checks the item from the previous choice, which is report time until the user picks
        // otherwise.
        popupMenu.getMenu().findItem(selectItem).setChecked(true);
        // Either choice updates both time labels, the filter value and the checked item, then
        // reloads from page 1. Returning false reports the click as not consumed.
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_release_time:
                    tvHeaderTime.setText(R.string.a_4112);
                    tvTime.setText(R.string.a_4112);
                    switchTime = 1;
                    selectItem = R.id.menu_release_time;
                    break;
                case R.id.menu_report_time:
                    switchTime = 2;
                    tvHeaderTime.setText(R.string.a_4111);
                    tvTime.setText(R.string.a_4111);
                    selectItem = R.id.menu_report_time;
                    break;
            }
            page = 1;
            getNetWorkData();
            return false;
        });
        popupMenu.setOnDismissListener(menu -> setTvTimeDrawable(true));
        popupMenu.show();
    }

    /**
     * Only the header copy of the time label gets the arrow drawable. It does nothing before
     * addHeader has run.
     */
    private void setTvTimeDrawable(boolean down) {
        if (tvHeaderTime == null) {
            return;
        }
        Drawable headerDrawable;
        if (down) {
            headerDrawable = ResUtil.getDrawable(AppStoreApplication.appContext, R.drawable.moment_header_down_icon);
        } else {
            headerDrawable = ResUtil.getDrawable(AppStoreApplication.appContext, R.drawable.moment_header_up_icon);
        }
        tvHeaderTime.setCompoundDrawablesWithIntrinsicBounds(null, null, headerDrawable, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared video player whenever the fragment pauses.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden; in that case onHiddenChanged(false) resumes playback instead.
        if (!isHiddenChanged) {
            GSYVideoManager.onResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Stored before the super call so that onResume sees the current hidden state.
        this.isHiddenChanged = hidden;
        super.onHiddenChanged(hidden);
        if (hidden) {
            GSYVideoManager.onPause();
        } else {
            GSYVideoManager.onResume();
        }
    }

    /**
     * 删除成功之后回传
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used when an item opens the detail screen. RESULT_OK removes the
        // item at the returned position. Result code 100 copies the returned like or dislike
        // status and display value into the item and redraws it.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                final int position = data.getIntExtra("position", -1);
                momentListAdapter.remove(position);
            } else if (resultCode == 100) { //详情支持点踩回传信息
                final int position = data.getIntExtra("position", -1);
                final int mUpAndDown = data.getIntExtra("mUpAndDown", -1);
                final String displayUp = data.getStringExtra("displayUp");
                final MomentBean momentBean = this.data.get(position);
                final MomentFeedInfoBean momentFeedInfoBean = momentBean.getFeedinfo();
                momentFeedInfoBean.getExtraInfo().setStatus(mUpAndDown);
                momentFeedInfoBean.getExtraInfo().setDisplayUp(displayUp);
                // The returned position is a data index, so the header count is added to get the
                // adapter position. With one header, data item 4 is redrawn at adapter position 5.
                momentListAdapter.notifyItemChanged(position + momentListAdapter.getHeaderLayoutCount(), momentBean);
            }
        }
    }

    private void setAdapter() {
        linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        momentListAdapter = new MomentListAdapter(data);
        mRecyclerView.setAdapter(momentListAdapter);
        momentListAdapter.setItemWidth(1);
        momentListAdapter.setItemHeight(5);
        // Keeps the header visible while the empty view is shown.
        momentListAdapter.setHeaderAndEmpty(true);
        momentListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View view, int position) {
                // This listener's position is a data index. It is sent to the detail screen and
                // comes back in onActivityResult.
                MomentBean momentBean = (MomentBean) adapter.getItem(position);
                Navigator.openMomentDetailForResult(MomentListFragment.this, momentBean.getFeedinfo().getId(), position, 200, MomentPreferenceUtil.getPageName(5));
                MomentPreferenceUtil.trackContentClick(momentBean, "文字");
            }
        });
        momentListAdapter.setEnableLoadMore(true);
        // Load-more calls onLoadMoreRequested as the list nears its end.
        momentListAdapter.setOnLoadMoreListener(this, mRecyclerView);
        momentListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Repeated fast taps are dropped before any state changes.
                if (NoDoubleClickProxy.isFastClick()) {
                    return;
                }
                // This is a data index, not an adapter position. upDownSuccessful reads it later,
                // and the header count is added back when the adapter is notified.
                positionRemove = position;
                final MomentBean momentBean = (MomentBean) adapter.getItem(position);
                switch (view.getId()) {
                    // Like and dislike differ only in the boolean passed to the presenter: true
                    // for comment_Thetop, false for comment_Stepon. Each action, including the
                    // delete/report menu, runs only after the login check lets it through.
                    case R.id.comment_Stepon: //点踩
                        StartupHelper.checkLogin(getActivity(), ignored ->
                                mPresenter.upOrDownMomentItem(momentBean.getFeedinfo().getId(), momentBean.getFeedinfo().getId(), "3", false, false, "动态主楼", mFormStr), mFormStr);
                        break;
                    case R.id.comment_Thetop: //点赞
                        StartupHelper.checkLogin(getActivity(), ignored ->
                                mPresenter.upOrDownMomentItem(momentBean.getFeedinfo().getId(), momentBean.getFeedinfo().getId(), "3", true, false, "动态主楼", mFormStr), mFormStr);
                        break;
                    case R.id.mom_set: //删除举报
                        StartupHelper.checkLogin(getActivity(), ignored -> showDeleteAndReport(momentBean, view), mFormStr);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Floating button that the scroll listener hides and shows. It stays null unless the host
     * passes one.
     */
    public void setInputComment(FloatingActionButton ivInputComment) {
        mIvInputComment = ivInputComment;
    }

    /**
     * 删除和举报
     */
    private void showDeleteAndReport(final MomentBean momentBean, View view) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.inflate(R.menu.menu_moment);
        String userId = UserSession.getInstance().getUserId();
        // The poster sees only delete. Anyone else, including a user with no id, sees only report.
        if (!TextUtils.isEmpty(userId) && userId.equals(momentBean.getUserinfo().getUserId())) {
            popupMenu.getMenu().removeItem(R.id.menu_report);
        } else {
            popupMenu.getMenu().removeItem(R.id.menu_delete);
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    // Deletion waits for confirmation in the dialog. beanRemove is set just before
                    // the presenter call so that removeDynamicSuccessful can find the item.
                    DialogFactory.createDualButtonDialog(getContext(), R.string.a_8035, R.string.a_0016, R.string.a_0027, (mMaterialDialog, dialogAction) -> {
                        beanRemove = momentBean;
                        mPresenter.deleteMomentItem(momentBean.getFeedinfo().getId());
                    }, (mMaterialDialog, dialogAction) -> {
                    });
                    return true;
                case R.id.menu_report:
                    // 弹出举报弹层
                    final String[] reportList = getResources().getStringArray(R.array.momentReportList);
                    // The chosen reason string from the momentReportList array is sent with the
                    // moment id.
                    ListDialogHelper.showListDialog(getContext(), reportList, (dialog, itemView, which, text) ->
                            mPresenter.reportMomentItem(reportList[which], momentBean.getFeedinfo().getId()));
                    return true;
            }
            return false;
        });
        popupMenu.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load happens here when the network is up. Without a network, an empty view
        // with a retry tap is shown and a toast is posted.
        if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
            setViewEmpty(getString(R.string.a_8032), R.drawable.icon_notnetwork);
            ToastUtil.s(getContext(), getString(R.string.a_0210));
        } else {
            getNetWorkData();
        }
    }

    /**
     * 设置无网默认状态
     */
    private void setViewEmpty(String notNetWork, int iconNotNet) {
        // Retry reloads from page 1 only if the network is back; otherwise the tap has no effect
        // and the view stays.
        mView = EmptyViewFactory.getEmptyView(getContext(), notNetWork, iconNotNet, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
                    mView.setVisibility(View.GONE);
                    page = 1;
                    getNetWorkData();
                }
            }
        });
        momentListAdapter.setEmptyView(mView);
    }

    @Override
    public boolean isAlived() {
        return isAdded();
    }

    /**
     * Public refresh: reloads from page 1, or only shows a toast when offline.
     */
    public void onRefreshData() {
        if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
            ToastUtil.s(getContext(), getString(R.string.a_0210));
        } else {
            page = 1;
            getNetWorkData();
        }
    }

    /**
     * Each load sends the game id with the current page and both filters, so callers set page
     * first.
     */
    public void getNetWorkData() {
        mPresenter.loadMomentPageByFilter(mGameId, page, switchType, switchTime);
    }

    @Override
    public void getDataList(ArrayList<MomentBean> list, String formStr) {
        // Page 1 replaces the list and later pages append to it. Items pass through
        // assignMomentTypes before they are added.
        if (page == 1) {
            data.clear();
        }
        data.addAll(MomentsListUtils.assignMomentTypes(list));
        // The same list instance is passed back, so the adapter keeps sharing this fragment's
        // list.
        momentListAdapter.setNewData(data);
    }

    @Override
    public void getDataListHead(List<RecommendHead> list) {

    }

    @Override
    public void getNullHead() {

    }

    @Override
    public void getNullData() {
        // On page 1, an empty result clears the list and shows a no-data view whose tap reloads
        // page 1 without checking the network. On any page, loadMoreEnd then stops further
        // load-more and steps page back.
        if (page == 1) {
            data.clear();
            momentListAdapter.setNewData(data);
            mView = EmptyViewFactory.getEmptyView(getContext(), getString(R.string.a_8031), R.drawable.icon_nodata, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.setVisibility(View.GONE);
                    page = 1;
                    getNetWorkData();
                }
            });
            momentListAdapter.setEmptyView(mView);
        }
        loadMoreEnd();
    }

    @Override
    public void getFail() {
        // Steps page back so the next load-more asks for the same page again, then lets the
        // adapter show its failure state.
        if (page > 1) {
            page--;
        }
        momentListAdapter.loadMoreFail();
    }

    /**
     * 回退页码并结束加载更多
     */
    private void loadMoreEnd() {
        // Undoes the increment made in onLoadMoreRequested, so the next load-more asks for the
        // same page again. For example, an empty page 3 sets page back to 2, and the next
        // request is for 3. Page never drops below 1.
        if (page > 1) {
            page--;
        }
        momentListAdapter.loadMoreEnd();
    }

    @Override
    public void removeDynamicSuccessful() {
        // The deleted item is found by equality with beanRemove. If it is not found, only a full
        // redraw happens. The local broadcast "UPDATE_MINE_GAME" is sent whether or not the list
        // was empty.
        if (data != null && data.size() > 0) {
            int index = data.indexOf(beanRemove);
            if (index >= 0) {
                data.remove(index);
            }
            momentListAdapter.notifyDataSetChanged();
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("UPDATE_MINE_GAME"));
    }

    @Override
    public void removeDynamicFail() {

    }

    @Override
    public void upDownSuccessful(MomentUpDownBean bean) {
        if (data != null) {
            // Updates the item at positionRemove in place and sets its refresh flag. It then
            // redraws the item with the payload "MomentListFragment", adding the header count to
            // get the adapter position.
            MomentFeedInfoBean momentFeedInfoBean = data.get(positionRemove).getFeedinfo();
            momentFeedInfoBean.getExtraInfo().setStatus(bean.getUpAndDown());
            momentFeedInfoBean.getExtraInfo().setDisplayUp(bean.getDisplayUp());
            momentFeedInfoBean.setRefresh(true);
            momentListAdapter.notifyItemChanged(positionRemove + momentListAdapter.getHeaderLayoutCount(), "MomentListFragment");
        }
    }

    @Override
    public void upDownDynamicFail() {

    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request; it is lowered again if the page is empty or the
        // request fails.
        page++;
        getNetWorkData();
    }

    public void goScrollToTopInterface() {
        // Scrolls to top only when the adapter has items; both variants pass 0 as the target.
        if (mRecyclerView != null && momentListAdapter != null && !momentListAdapter.getData().isEmpty()) {
            super.goScrollToTopInterface(mRecyclerView, 0);
        }
    }

    public void goScrollToTopInterfaceAnimation() {
        if (mRecyclerView != null && momentListAdapter != null && !momentListAdapter.getData().isEmpty()) {
            super.goScrollToTopInterfaceAnimation(mRecyclerView, 0);
        }
    }

    public void onClickMoment() {
        // Does nothing without a game. Otherwise it opens the create screen for that game's entity
        // once the login check passes.
        if (gameDetail != null)
            StartupHelper.checkLogin(getActivity(), ignored -> Navigator.openMomentCreate(getContext(), gameDetail.getGameEntity()), "游戏动态页");
    }
}
