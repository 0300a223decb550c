/*
 * Shows moment search results in a paged list whose rows come from a search owner rather than from
 * its own presenter's list queries. The owner is attached through setSearchBridgeMaster; load-more
 * asks it for the next page, and the answer comes back through setDataToAcceptor or
 * onAcceptorGetDataFail. The data list and the page counter are shared by those paths and must
 * change together with the adapter. The presenter is used only for per-row actions: delete, report
 * and up/down, whose results return through removeDynamicSuccessful and upDownSuccessful. A scroll
 * listener feeds a video-play calculator and pauses image loading while the list moves.
 */
package com.vellevel.appstore.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.NoDoubleClickProxy;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.callback.ListDialogHelper;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.image.ImageLoaderHelper;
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
import com.vellevel.appstore.moment.presenter.MomentListPresenter;
import com.vellevel.appstore.moment.entity.RecommendHead;
import com.vellevel.appstore.moment.utils.MomentPreferenceUtil;
import com.vellevel.appstore.moment.utils.MomentsListUtils;
import com.vellevel.appstore.search.contract.DataAcceptor;
import com.vellevel.appstore.search.contract.PagingAcceptor;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.video.helper.ScrollCalculator;

import java.util.ArrayList;
import java.util.List;

public class SearchMomentListFragment
        extends BaseMvpFragment<MomentListContract.MomentListView, MomentListContract.MomentListPresenter>
        implements BaseQuickAdapter.RequestLoadMoreListener, MomentListContract.MomentListView, DataAcceptor {
    public static final String TAG = SearchMomentListFragment.class.getSimpleName();
    private ScrollCalculator scrollCalculatorHelper;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private MomentListAdapter momentListAdapter;
    /**
     * Backing list held by the adapter, so indexes in it are adapter positions. onActivityResult
     * and upDownSuccessful index it directly, so any change must be followed by setNewData or a
     * notify call.
     */
    private List<MomentBean> data;
    private RecyclerView mRecyclerView;
    private TextView tvTips;
    /**
     * Position of the last child-clicked row. The up/down success callback updates whichever row
     * was tapped most recently.
     */
    private int positionRemove;
    /**
     * Moment whose deletion was last confirmed; removeDynamicSuccessful removes this one.
     */
    private MomentBean beanRemove;
    /**
     * One-based page counter. It is raised before each load-more request and lowered again when
     * that page comes back empty or fails, so the next load-more asks for the same page.
     */
    private int page = 1;
    private View mView = null;
    /**
     * Search owner that performs the requests. While it is null, load-more requests are dropped
     * and the page counter still advances.
     */
    PagingAcceptor mSearchBridgeMaster;
    /**
     * Keyword from the most recent delivery, read later by the feedback tip and empty views.
     */
    private String keyword;

    public void setSearchBridgeMaster(PagingAcceptor mSearchBridgeMaster) {
        this.mSearchBridgeMaster = mSearchBridgeMaster;
    }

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
     * The bundle is empty and no argument is read back; the search owner and data are supplied
     * later through the setter and the acceptor methods.
     */
    public static SearchMomentListFragment newInstance() {
        SearchMomentListFragment fragment = new SearchMomentListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initWidgets() {
        // The RecyclerView must be found before setAdapter, which binds to it. The scroll listener
        // is added last because its callbacks read the layout manager and adapter.
        super.initWidgets();
        data = new ArrayList<MomentBean>();
        mRecyclerView = findViewById(R.id.monment_RecyclerView);
        findViewById(R.id.momentlist_switch_header).setVisibility(View.GONE);
        tvTips = findViewById(R.id.tv_tips);
        setAdapter();
        //总高度-上、下各占总高度的25%
        int screenHeight_bottom = (CommonUtil.getScreenHeight(AppStoreApplication.getInstance()) / 2);
        int top = (CommonUtil.getScreenHeight(AppStoreApplication.getInstance()) - screenHeight_bottom) / 2;
        int bottom = (CommonUtil.getScreenHeight(AppStoreApplication.getInstance()) + screenHeight_bottom) / 2;
        // The calculator receives the player view id and the band limits; rows are checked against
        // this band as the list scrolls.
        scrollCalculatorHelper = new ScrollCalculator(R.id.sampler_video_player, top, bottom);
        setAddOnScrollListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code passed to openMomentDetailForResult in the item click handler.
        if (requestCode == 200) {
            // -1 is Activity.RESULT_OK; in that case the row at the returned position is removed
            // from the adapter.
            if (-1 == resultCode) {
                int mPosition = data.getIntExtra("position", -1);
                momentListAdapter.remove(mPosition);
            } else if (100 == resultCode) {
                int mPosition = data.getIntExtra("position", -1);
                int mUpAndDown = data.getIntExtra("mUpAndDown", -1);
                String displayUp = data.getStringExtra("displayUp");
                MomentBean moment = this.data.get(mPosition);
                MomentFeedInfoBean feedinfo = moment.getFeedinfo();
                feedinfo.getExtraInfo().setStatus(mUpAndDown);
                feedinfo.getExtraInfo().setDisplayUp(displayUp);
                momentListAdapter.notifyItemChanged(mPosition, moment);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every video is released when the fragment stops being visible to the user.
        if (!isVisibleToUser) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    private void setAdapter() {
        // The layout manager is kept in a field because onScrolled reads the visible positions
        // from it.
        linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        momentListAdapter = new MomentListAdapter(data);
        mRecyclerView.setAdapter(momentListAdapter);
        momentListAdapter.setItemHeight(7);
        momentListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MomentBean moment = (MomentBean) adapter.getItem(position);
                // The row position and request code 200 travel with the request so that
                // onActivityResult can find the row again.
                Navigator.openMomentDetailForResult(SearchMomentListFragment.this, moment.getFeedinfo().getId(), position, 200, MomentPreferenceUtil.getPageName(7));
                MomentPreferenceUtil.trackContentClick(moment, "文字");
            }
        });
        momentListAdapter.setEnableLoadMore(true);
        // Load-more is bound to this RecyclerView; when the list nears its end the adapter calls
        // onLoadMoreRequested.
        momentListAdapter.setOnLoadMoreListener(this, mRecyclerView);
        momentListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The fast-click guard returns before positionRemove is written, so a rejected
                // repeat tap leaves the remembered row unchanged.
                if (NoDoubleClickProxy.isFastClick()) {
                    return;
                }
                // Recorded for every child click, including ones that do not use it;
                // upDownSuccessful later reads it.
                positionRemove = position;
                MomentBean moment = (MomentBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.mom_set://删除或举报
                        // The menu is built inside the callback handed to
                        // StartupHelper.checkLogin.
                        StartupHelper.checkLogin(SearchMomentListFragment.this.getActivity(), (nothing) -> showDeleteAndReport(moment, view));
                        break;
                    case R.id.comment_from:
                        MomentFeedInfoBean feedinfo = moment.getFeedinfo();
                        if (feedinfo != null) {
                            String parentId = feedinfo.getParentId();
                            // A parent id of "3" opens the community page; any other value opens
                            // the game detail with the community id and name.
                            if (!TextUtils.isEmpty(parentId) && "3".equals(parentId)) {
                                Navigator.openCommunityMoment(getActivity(), moment.getFeedinfo().getCommunityId());
                            } else {
                                Navigator.openGameDetail(getActivity(), moment.getFeedinfo().getCommunityId(), moment.getFeedinfo().getCommunityName(), "", 2);
                            }
                        }
                        break;
                    case R.id.comment_Stepon:
                        // Step-on and top differ only in the fourth argument, false here and true
                        // below. Both pass the feed id twice with "3" and fixed labels.
                        StartupHelper.checkLogin(SearchMomentListFragment.this.getActivity(), (nothing) -> mPresenter.upOrDownMomentItem(moment.getFeedinfo().getId(), moment.getFeedinfo().getId(), "3", false, false, "动态主楼", "搜索结果"));
                        break;
                    case R.id.comment_Thetop:
                        StartupHelper.checkLogin(SearchMomentListFragment.this.getActivity(), (nothing) -> mPresenter.upOrDownMomentItem(moment.getFeedinfo().getId(), moment.getFeedinfo().getId(), "3", true, false, "动态主楼", "搜索结果"));
                        break;
                }
            }
        });
    }

    private void setAddOnScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Recomputed on each onScrolled call.
            int firstVisiblePosition, lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The video calculator sees every state change first. Image requests resume only
                // when the list is idle and are paused in every other state.
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoaderHelper.getInstance().resumeImageRequests(getContext());
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoaderHelper.getInstance().pauseImageRequests(getContext());
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoaderHelper.getInstance().pauseImageRequests(getContext());
                        break;
                    default:
                        ImageLoaderHelper.getInstance().pauseImageRequests(getContext());
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                // The visible span is computed as last minus first, and the footer count is passed
                // so the calculator can account for the load-more footer.
                scrollCalculatorHelper.onScroll(
                        firstVisiblePosition,
                        lastVisiblePosition,
                        lastVisiblePosition - firstVisiblePosition,
                        momentListAdapter.getFooterLayoutCount());
            }
        });
    }

    private void showDeleteAndReport(MomentBean moment, View view) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.inflate(R.menu.menu_moment);

        String userId = UserSession.getInstance().getUserId();
        // On the user's own moment the report item is dropped and delete kept; otherwise delete is
        // dropped. An empty user id, for example when signed out, always takes the else branch.
        if (!TextUtils.isEmpty(userId) && userId.equals(moment.getUserinfo().getUserId())) {
            popupMenu.getMenu().removeItem(R.id.menu_report);
        } else {
            popupMenu.getMenu().removeItem(R.id.menu_delete);
        }

        popupMenu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            switch (id) {
                case R.id.menu_report://举报
                    String[] momentReportList = getResources().getStringArray(R.array.momentReportList);
                    // The reason text at the chosen position is sent together with the moment's
                    // feed id.
                    ListDialogHelper.showListDialog(getContext(), momentReportList, (dialog, itemView, position, text) -> {
                        mPresenter.reportMomentItem(momentReportList[position], moment.getFeedinfo().getId());
                    });
                    return true;
                case R.id.menu_delete://删除
                    DialogFactory.createDualButtonDialog(getContext(), R.string.a_8035, R.string.a_0016, R.string.a_0027,
                            (dialog, which) -> {
                                // Stored only on confirm, before the request, so
                                // removeDynamicSuccessful looks the row up by object rather than
                                // by a position that may have shifted.
                                beanRemove = moment;
                                mPresenter.deleteMomentItem(moment.getFeedinfo().getId());
                            },
                            (dialog, which) -> {
                            });
                    return true;
                default:
                    // Items not handled above return false so the menu treats them as unconsumed.
                    return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public boolean isAlived() {
        // Reports whether the fragment is still attached to its activity.
        return isAdded();
    }

    /**
     * Left empty because list data reaches this screen through setDataToAcceptor instead.
     */
    @Override
    public void getDataList(ArrayList<MomentBean> momentBeans, String pageSeq) {
    }

    @Override
    public void getDataListHead(List<RecommendHead> recommendHead) {
    }

    @Override
    public void getNullHead() {
    }

    @Override
    public void getNullData() {
        // Acts only on the first page. It clears the rows and installs an empty view, whose click
        // hides the view and resets paging to page 1.
        if (page == 1) {
            tvTips.setVisibility(View.GONE);
            data.clear();
            momentListAdapter.setNewData(data);
            mView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8031), R.drawable.icon_nodata, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.setVisibility(View.GONE);
                    page = 1;
                }
            });
            momentListAdapter.setEmptyView(mView);
        }
    }

    @Override
    public void getFail() {
    }

    @Override
    public void removeDynamicSuccessful() {
        // The size check stops an empty list from throwing. The removed row is the one whose
        // deletion was confirmed.
        if (data != null && data.size() > 0) {
            int index = data.indexOf(beanRemove);
            if (index >= 0) {
                data.remove(index);
            }
            // The whole list is redrawn even when the moment was not found.
            momentListAdapter.notifyDataSetChanged();
        }
        // Sent whenever the delete succeeds, whether or not a row was removed here.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("UPDATE_MINE_GAME"));
    }

    @Override
    public void removeDynamicFail() {
    }

    @Override
    public void upDownSuccessful(MomentUpDownBean momentUpDownBean) {
        if (data != null) {
            // Updates the row last child-clicked and marks its feed info for refresh. The string
            // payload limits the redraw to a partial bind.
            MomentBean momentBean = this.data.get(positionRemove);
            MomentFeedInfoBean feedinfo = momentBean.getFeedinfo();
            feedinfo.getExtraInfo().setStatus(momentUpDownBean.getUpAndDown());
            feedinfo.getExtraInfo().setDisplayUp(momentUpDownBean.getDisplayUp());
            feedinfo.setRefresh(true);
            momentListAdapter.notifyItemChanged(positionRemove, "SearchMomentListFragment");
        }
    }

    @Override
    public void upDownDynamicFail() {
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; the owner receives 4 and the new page number.
        page += 1;

        if (null != mSearchBridgeMaster) {
            mSearchBridgeMaster.getDataFromMaster(4, page);
        }
    }

    @Override
    public <T> void setDataToAcceptor(boolean isRefresh, List<T> list, String keyword) {
        this.keyword = keyword;
        // A refresh restarts paging, so the checks below treat the delivery as page 1.
        if (isRefresh) {
            page = 1;
            tvTips.setVisibility(View.GONE);
        }
        // An empty first page replaces the list with a new one and shows an empty view whose
        // action opens search feedback for the keyword. A non-empty first page clears old rows
        // before new ones are appended.
        if (page == 1 && (list == null || list.isEmpty())) {
            data = new ArrayList<MomentBean>();
            momentListAdapter.setNewData(data);
            mView = EmptyViewFactory.createEmptyViewWithAction(getContext(), String.format(getString(R.string.a_4092), keyword), R.drawable.icon_nodata, getString(R.string.a_4091), view -> Navigator.openSearchFeedback(getContext(), keyword));
            momentListAdapter.setEmptyView(mView);
        } else if (page == 1 && list != null && list.size() > 0) {
            data.clear();
        }

        // The tip appears when page 2 arrives, which is the first load-more. It also appears when
        // page 2 comes back empty, because this check runs before the list is examined.
        if (page == 2) {
            showTips();
        }

        if (null != list && list.size() > 0) {
            // The list is cast to ArrayList<MomentBean>; rows get their types from
            // assignMomentTypes, are appended, and the whole list is handed back to the adapter.
            List<MomentBean> momentList = MomentsListUtils.assignMomentTypes((ArrayList<MomentBean>) list);
            data.addAll(momentList);
            momentListAdapter.setNewData(data);
        } else {
            loadMoreEnd();
        }
    }

    private void loadMoreEnd() {
        // Example: page 3 returns nothing, so page drops to 2 and the next load-more asks for 3
        // again. Page 1 is never lowered.
        if (page > 1) {
            page--;
        }
        momentListAdapter.loadMoreEnd();
    }

    @Override
    public void onAcceptorGetDataFail(boolean isRefresh, String keyword) {
        this.keyword = keyword;
        if (isRefresh) {
            page = 1;
        }
        // A first-page failure clears the rows and shows the feedback empty view. A later page is
        // rolled back, for example 3 to 2, and marked failed so the adapter can offer a retry of
        // the same page.
        if (page == 1) {
            tvTips.setVisibility(View.GONE);
            data.clear();
            momentListAdapter.setNewData(data);
            mView = EmptyViewFactory.createEmptyViewWithAction(getContext(), String.format(getString(R.string.a_4092), keyword), R.drawable.icon_nodata, getString(R.string.a_4091), view -> Navigator.openSearchFeedback(getContext(), keyword));
            momentListAdapter.setEmptyView(mView);
        } else {
            page--;
            momentListAdapter.loadMoreFail();
        }
    }

    private void showTips() {
        tvTips.setVisibility(View.VISIBLE);
        // The second part of the tip is coloured with an HTML font tag. Tapping it opens feedback
        // for the keyword current at the time of the tap.
        tvTips.setText(Html.fromHtml(ResUtil.getString(R.string.a_4095) + "<font color='#4697FA'>" + getString(R.string.a_4096) + "</font>"));
        tvTips.setOnClickListener(view -> Navigator.openSearchFeedback(getContext(), keyword));
    }

}
