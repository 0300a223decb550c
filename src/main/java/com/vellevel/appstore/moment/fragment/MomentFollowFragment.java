/*
 * Shows a paged, pull-to-refresh list of moments that the presenter loads one page at a time, and
 * reacts to the presenter's callbacks by filling the list, showing an empty view or rolling the
 * page number back. The page counter and the isLoading flag work together: a load-more request
 * goes out only after the previous response has set isLoading to true, and then clears it. Row and
 * child clicks open the detail page, an image viewer, a delete/report menu or community pages, or
 * send up/down votes. Each vote and delete result is applied to the shared data list through a
 * remembered row index or bean. A ScrollCalculator is fed scroll events to drive video playback,
 * and image loading is paused while the list moves.
 */
package com.vellevel.appstore.moment.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.NoDoubleClickProxy;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.callback.ListDialogHelper;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.image.ImageLoaderHelper;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.img.activity.ShowSwitchBigImage;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.fragment.MomentFragment;
import com.vellevel.appstore.moment.contract.MomentListContract;
import com.vellevel.appstore.moment.adapter.MomentListAdapter;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.moment.beans.MomentCommentInfoBean;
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

public class MomentFollowFragment extends BaseMvpFragment<MomentListContract.MomentListView, MomentListContract.MomentListPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, MomentListContract.MomentListView {

    /**
     * Bundle key constant; nothing shown here reads or writes it.
     */
    private static final String KEY_TYPE = "key_rf";

    /**
     * Type codes passed to setViewEmpty; KEY_GOTO and KEY_NO_LOGIN get an empty view with a
     * button, and the other codes get a plain retry view.
     */
    private static final int KEY_NO_DATA = 1;

    private static final int KEY_NO_NETWORK = 2;

    private static final int KEY_GOTO =3;

    private static final int KEY_NO_LOGIN = 4;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;

    private MomentListAdapter momentListAdapter;

    /**
     * One-based page number. Refresh resets it to 1, load-more increments it, and getFail and
     * loadMoreEnd step it back, but never below 1.
     */
    private int page = 1;

    /**
     * Time value handed back with the last successful page; it is only stored here.
     */
    private String time = null;
    /**
     * Empty view currently attached to the adapter, or null before any has been set; getDataList
     * hides it once data arrives.
     */
    private View mView = null;
    /**
     * Source label passed to login checks and vote requests; it starts empty and is set on every
     * child click.
     */
    private String mFormStr = "";
    /**
     * Backing list shared with the adapter, which is built on this same instance, so index changes
     * here line up with adapter rows apart from headers.
     */
    private List<MomentBean> data;
    private int positionRemove;
    private MomentBean beanRemove;
    /**
     * True once the last request has answered, successfully or not, and false while a request is
     * outstanding; onLoadMoreRequested only requests the next page when it is true.
     */
    private boolean isLoading;
    private ScrollCalculator scrollCalculatorHelper;
    private int mScrollState;
    private WrapContentLinearLayoutManager linearLayoutManager;

    /**
     * The argument bundle is always empty.
     */
    public static MomentFollowFragment newInstance() {
        MomentFollowFragment fragment = new MomentFollowFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragmen_recommend_follow;
    }

    @Override
    public void onFirstLoaded() {
        // The refresh spinner is shown here; it is cleared later by hideLoading, which the
        // presenter callbacks and the no-login path call.
        super.onFirstLoaded();
        mSwipeRefreshLayout.setRefreshing(true);
        getLoadData();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        data = new ArrayList<>();
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.monment_RecyclerView);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Pull to refresh only reloads when the device is online; otherwise it shows a toast and
        // stops the spinner. On reload it restarts from page 1 and marks a request as in flight.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
                ToastUtil.showShortToastWithContext(getContext(), getString(R.string.a_0210));
                hideLoading();
            } else {
                page = 1;
                mPresenter.loadMomentPage(page);
                isLoading = false;
            }
        });
        setAdapter();
        setAddOnScrollListener();
        // With a screen height of 1920, playTop is 960, playBottom is (1920 - 960) / 2 = 480 and
        // videoTop is (960 + 1920) / 2 = 1440; the last two are passed to the ScrollCalculator.
        int playTop = CommonUtil.getScreenHeight(AppStoreApplication.getInstance()) / 2;
        int playBottom = (CommonUtil.getScreenHeight(AppStoreApplication.getInstance()) - playTop) / 2;
        int videoTop = (playTop + CommonUtil.getScreenHeight(AppStoreApplication.getInstance())) / 2;
        scrollCalculatorHelper = new ScrollCalculator(R.id.sampler_video_player, playBottom, videoTop);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Videos are released whenever the fragment becomes hidden, for example when another pager
        // tab is selected.
        if(!isVisibleToUser){
            GSYVideoManager.releaseAllVideos();
        }
    }

    /**
     * recyclerview滚动监听
     */
    private void setAddOnScrollListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            int firstVisiblePosition, lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The video helper sees every state change before image loading is toggled. Image
                // requests resume only when the list is idle and are paused in every other state.
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://停止滚动
                        //启动图片的加载
                        ImageLoaderHelper.getInstance().resumeImageRequests(getContext());
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING://滚动中
                        //停止图片的加载
                        ImageLoaderHelper.getInstance().pauseImageRequests(getContext());
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING://惯性滑动
                        //停止图片的加载
                        ImageLoaderHelper.getInstance().pauseImageRequests(getContext());
                        break;

                    default:
                        //停止图片的加载
                        ImageLoaderHelper.getInstance().pauseImageRequests(getContext());
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses linearLayoutManager, which setAdapter creates before this listener is
                // installed. The visible count is passed as last minus first, together with the
                // footer count.
                firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                scrollCalculatorHelper.onScroll(firstVisiblePosition, lastVisiblePosition, lastVisiblePosition - firstVisiblePosition, momentListAdapter.getFooterLayoutCount());
            }
        });
    }

    /**
     * 删除和举报
     */
    private void showDeleteAndReport(final MomentBean momentBean, final View view) {
        final PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.inflate(R.menu.menu_moment);
        final String userId = UserSession.getInstance().getUserId();
        // The owner of the moment keeps only the delete item, and anyone else keeps only report. A
        // null or empty user id counts as not the owner.
        if (!TextUtils.isEmpty(userId) && userId.equals(momentBean.getUserinfo().getUserId())) {
            popupMenu.getMenu().removeItem(R.id.menu_report);
        } else {
            popupMenu.getMenu().removeItem(R.id.menu_delete);
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            // Every menu action first runs through the login check, and the chosen item is handled
            // in its callback.
            StartupHelper.checkLogin(getActivity(), loginRet -> {
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        DialogFactory.createDualButtonDialog(getContext(), R.string.a_8035, R.string.a_0016, R.string.a_0027, (v, which) -> {
                            // The bean is remembered before the request is sent so that
                            // removeDynamicSuccessful can find and drop the same row.
                            beanRemove = momentBean;
                            mPresenter.deleteMomentItem(momentBean.getFeedinfo().getId());
                        }, (dialog, which) -> {

                        });
                        break;
                    case R.id.menu_report:
                        String[] stringArray = getResources().getStringArray(R.array.momentReportList);//举报列表
                        ListDialogHelper.showListDialog(getContext(), stringArray, (dialog, itemView, position, text) -> {
                            // The reason sent to the server is the text of the chosen entry in the
                            // report string array.
                            mPresenter.reportMomentItem(stringArray[position], momentBean.getFeedinfo().getId());
                        });
                        break;
                }
            }, mFormStr);
            // Returning false leaves the menu item event unconsumed.
            return false;
        });
        popupMenu.show();
    }

    private void getLoadData() {
        // A logged-out user gets the no-login empty view with pull-to-refresh disabled;
        // getDataList re-enables it once page 1 arrives.
        if (!UserSession.getInstance().isLoggedIn()) {//没有登录
            //显示没有登录的空界面
            hideLoading();
            mSwipeRefreshLayout.setEnabled(false);
            setViewEmpty(getString(R.string.a_8023), R.drawable.icon_nologin, getString(R.string.a_3028), KEY_NO_LOGIN);//没有登录的空界面
        } else {
            // The request is sent even when offline; the no-network view and toast are shown on
            // top of it.
            mPresenter.loadMomentPage(page);
            if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
                setViewEmpty(getString(R.string.a_8032), R.drawable.icon_notnetwork, "", KEY_NO_NETWORK);//设置无网页面
                ToastUtil.showShortToastWithContext(getContext(), getString(R.string.a_0210));
            }
        }
    }

    /**
     * 删除评论，点赞踩评论和删除动态
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 matches the one passed to openMomentDetailForResult in the row click
        // handler, and the returned position is the adapter position sent there.
        if (requestCode == 200) {
            // RESULT_OK means the moment was deleted in the detail page, so its row is removed by
            // position.
            if (resultCode == Activity.RESULT_OK) {//删除某条动态
                int position = data.getIntExtra("position", -1);
                momentListAdapter.remove(position);
            } else if (resultCode == 100) {//点赞点踩
                int position = data.getIntExtra("position", -1);
                int upAndDown = data.getIntExtra("mUpAndDown", -1);
                String displayUp = data.getStringExtra("displayUp");
                // this.data is needed because the parameter named data shadows the field.
                MomentBean momentBean = this.data.get(position);
                MomentFeedInfoBean feedinfo = momentBean.getFeedinfo();
                feedinfo.getExtraInfo().setStatus(upAndDown);
                feedinfo.getExtraInfo().setDisplayUp(displayUp);
                int headerLayoutCount = momentListAdapter.getHeaderLayoutCount();
                momentListAdapter.notifyItemChanged(position + headerLayoutCount, momentBean);
            }
        }
    }

    private void setAdapter() {
        linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        momentListAdapter = new MomentListAdapter(data);
        mRecyclerView.setAdapter(momentListAdapter);
        // The list has no headers, so the header-count offsets used elsewhere are normally zero.
        momentListAdapter.removeAllHeaderView();
        momentListAdapter.setItemHeight(2);
        momentListAdapter.setOnItemClickListener((adapter, view, position) -> {//跳转到动态详情页
            MomentBean momentBean = (MomentBean) adapter.getItem(position);
            // The clicked position and request code 200 are handed to the detail page and come
            // back in onActivityResult.
            Navigator.openMomentDetailForResult(MomentFollowFragment.this, momentBean.getFeedinfo().getId(), position, 200, MomentPreferenceUtil.getPageName(2));//进入详情
            MomentPreferenceUtil.trackContentClick(momentBean, "文字");
        });
        momentListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (NoDoubleClickProxy.isFastClick()) return;
            // positionRemove records the row of the last child click. upDownSuccessful later acts
            // on this index, so it must still point at the same item when the server answers.
            positionRemove = position;
            final MomentBean momentBean = (MomentBean) adapter.getItem(position);
            mFormStr = "社区关注屏";
            switch (view.getId()) {
                case R.id.mom_comments_image:
                    // Opens the image viewer at index 0 of the moment's image comments.
                    setImagesOnClickListener(getActivity(), momentBean, 0);
                    break;
                case R.id.mom_set:
                    showDeleteAndReport(momentBean, view);
                    break;
                case R.id.comment_Thetop:
                    StartupHelper.checkLogin(getActivity(), loginRet -> {
                        // Item types 6 and 4 vote on the reply, using its replyId and type "2",
                        // and only when a replyId exists. All other types vote on the moment
                        // itself with type "3". The boolean is true for up and false for down.
                        if (momentBean.getItemType() == 6 || momentBean.getItemType() == 4) {
                            if (!TextUtils.isEmpty(momentBean.getFeedinfo().getReplyId())) {
                                mPresenter.upOrDownMomentItem(momentBean.getFeedinfo().getReplyId(), momentBean.getFeedinfo().getId(), "2", true, false, "动态评论", mFormStr);
                            }
                        } else {
                            mPresenter.upOrDownMomentItem(momentBean.getFeedinfo().getId(), momentBean.getFeedinfo().getId(), "3", true, false, "动态主楼", mFormStr);
                        }
                    }, mFormStr);
                    break;
                case R.id.comment_Stepon:
                    StartupHelper.checkLogin(getActivity(), loginRet -> {
                        if (momentBean.getItemType() == 6 || momentBean.getItemType() == 4) {
                            if (!TextUtils.isEmpty(momentBean.getFeedinfo().getReplyId())) {
                                mPresenter.upOrDownMomentItem(momentBean.getFeedinfo().getReplyId(), momentBean.getFeedinfo().getId(), "2", false, false, "动态评论", mFormStr);
                            }
                        } else {
                            mPresenter.upOrDownMomentItem(momentBean.getFeedinfo().getId(), momentBean.getFeedinfo().getId(), "3", false, false, "动态主楼", mFormStr);
                        }
                    }, mFormStr);
                    break;
                case R.id.comment_from:

                    // A moment without feed info ignores this click.
                    MomentFeedInfoBean feedInfo = momentBean.getFeedinfo();
                    if(feedInfo==null){
                        return;
                    }

                    String parentId = feedInfo.getParentId();
                    // A parentId of "3" opens the community moment page; any other value opens the
                    // game detail page for the same community id.
                    if(!TextUtils.isEmpty(parentId) && "3".equals(parentId)){
                        Navigator.openCommunityMoment(getActivity(),momentBean.getFeedinfo().getCommunityId());
                    }else{
                        Navigator.openGameDetail(getActivity(), momentBean.getFeedinfo().getCommunityId(), momentBean.getFeedinfo().getCommunityName(), "社区关注-小尾巴", 2);
                    }
                    break;
            }
        });
        momentListAdapter.setEnableLoadMore(true);
        momentListAdapter.setOnLoadMoreListener(this, mRecyclerView);

    }

    /**
     * 查看图片
     */
    private void setImagesOnClickListener(Context context, MomentBean momentBean, int position) {
        // Collects the URLs of comment entries whose type is "img", in order, and starts the
        // viewer only if at least one was found; a null comment list does nothing.
        ArrayList<MomentCommentInfoBean> commentInfo = momentBean.getCommentInfo();
        if (commentInfo != null) {
            ArrayList list = new ArrayList<String>();
            for (MomentCommentInfoBean bean : commentInfo) {
                String commenttype = bean.getCommenttype();
                if (!TextUtils.isEmpty(commenttype)) {
                    if (commenttype.equals("img")) {
                        list.add(bean.getUrl());
                    }
                }
            }
            if (list != null && list.size() > 0) {
                Intent intent = new Intent(context, ShowSwitchBigImage.class);
                intent.putExtra("position", position);
                intent.putExtra("messageurls", list);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public MomentListPresenter createPresenter() {
        return new MomentListPresenter();
    }

    @Override
    public void getDataList(ArrayList<MomentBean> reData, String time) {
        // The page has answered, so load-more may fire again.
        isLoading = true;
        hideLoading();
        if (mView != null)
            mView.setVisibility(View.GONE);
        this.time = time;
        // Page 1 replaces the list and re-enables pull-to-refresh; later pages append to it.
        if (page == 1) {
            mSwipeRefreshLayout.setEnabled(true);
            data.clear();
        }
        // Incoming beans pass through assignMomentTypes before they are appended, then the adapter
        // is given the same list instance.
        List<MomentBean> beanList = MomentsListUtils.assignMomentTypes(reData);
        data.addAll(beanList);
        momentListAdapter.setNewData(data);
    }

    @Override
    public void getDataListHead(List<RecommendHead> reDataHead) {

    }

    @Override
    public void getNullHead() {

    }

    @Override
    public void getNullData() {
        isLoading = true;
        // An empty first page clears the list and shows the no-data view, whose button switches
        // the parent pager to tab 0. An empty later page only ends load-more.
        if (page == 1) {
            data.clear();
            momentListAdapter.notifyDataSetChanged();
            setViewEmpty(getString(R.string.a_8022), R.drawable.icon_nodata, getString(R.string.a_8034), KEY_GOTO);
        }
        hideLoading();
        loadMoreEnd();
    }

    private void setViewEmpty(String message, int iconRes, String buttonText, int type) {
        // Both button variants capture the type, so the same click handler either starts a login
        // or jumps the parent MomentFragment to tab 0.
        if (type == KEY_GOTO || type == KEY_NO_LOGIN) {
            mView = EmptyViewFactory.getEmptyViewWithButton(getContext(), message, iconRes, buttonText, v -> {
                if (type == KEY_NO_LOGIN) {
                    StartupHelper.checkLogin(getBaseActivity(), null, "社区关注屏");
                } else {
                    MomentFragment pagerFragment = (MomentFragment) getParentFragment();
                    if (pagerFragment != null) {
                        pagerFragment.setCurrentItem(0);
                    }
                }
            });
        } else {
            mView = EmptyViewFactory.getEmptyView(getContext(), message, iconRes, v -> {
                // The plain view's click retries page 1 only when online; otherwise it just shows
                // the toast.
                if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
                    ToastUtil.showShortToastWithContext(getContext(), getString(R.string.a_0210));
                } else {
                    mView.setVisibility(View.GONE);
                    page = 1;
                    mPresenter.loadMomentPage(page);
                }
            });
        }

        momentListAdapter.setEmptyView(mView);
    }

    @Override
    public void getFail() {
        isLoading = true;
        // Stepping back means the next load-more asks for the failed page again. For example, if
        // page 3 fails, page goes back to 2 and the next load-more asks for 3 again.
        if (page > 1) {
            page--;
        }
        momentListAdapter.loadMoreFail();
        hideLoading();
    }

    /**
     * On an empty load-more, page is stepped back so the next load-more asks for the
     * same page again. Page 1 is never decremented.
     */
    private void loadMoreEnd() {
        if (page > 1)
            page--;

        momentListAdapter.loadMoreEnd();
    }

    @Override
    public void removeDynamicSuccessful() {
        // Removes the row recorded in beanRemove, then broadcasts UPDATE_MINE_GAME locally so
        // other screens listening for it can refresh.
        if (data != null && data.size() > 0) {
            // The row is found by the remembered bean rather than by position, so rows that
            // shifted since the delete was requested are still handled; a bean that is no longer
            // present only triggers a full refresh.
            int index = data.indexOf(beanRemove);
            if (index >= 0) {
                data.remove(index);
            }
            momentListAdapter.notifyDataSetChanged();
        }
        Intent intent = new Intent("UPDATE_MINE_GAME");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

    }

    @Override
    public void removeDynamicFail() {

    }

    @Override
    public void upDownSuccessful(MomentUpDownBean momentUpDownBean) {
        if (data != null) {
            // positionRemove indexes the data list directly, and the header count is added only
            // for the adapter notification. The "pay" payload together with setRefresh(true) marks
            // this as a partial update of the row.
            MomentBean momentBean = data.get(positionRemove);
            MomentFeedInfoBean feedinfo = momentBean.getFeedinfo();
            feedinfo.getExtraInfo().setStatus(momentUpDownBean.getUpAndDown());
            feedinfo.getExtraInfo().setDisplayUp(momentUpDownBean.getDisplayUp());
            feedinfo.setRefresh(true);
            int headerLayoutCount = momentListAdapter.getHeaderLayoutCount();
            momentListAdapter.notifyItemChanged(headerLayoutCount + positionRemove, "pay");
        }
    }

    @Override
    public void upDownDynamicFail() {

    }

    @Override
    protected SwipeRefreshLayout getSimpleLoadingView() {
        return mSwipeRefreshLayout;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    private void hideLoading(){
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // A request is only sent when the previous one has answered; the flag is cleared right
        // after sending so repeated scroll triggers do not skip pages.
        if (isLoading) {
            page++;
            mPresenter.loadMomentPage(page);
            isLoading = false;
        }
    }

    /**
     * 滑动至顶部
     */
    public void goScrollToTopInterface() {
        // Does nothing before the views exist or while the list is empty.
        if (mRecyclerView == null || momentListAdapter == null || momentListAdapter.getData().isEmpty()) {
            return;
        }
        goScrollToTopInterfaceAnimation(mRecyclerView, 0);
    }
}
