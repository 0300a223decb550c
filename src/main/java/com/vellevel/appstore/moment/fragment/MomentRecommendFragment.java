/*
 * Shows a feed of recommended moments in a vertical RecyclerView, topped by a horizontal strip of
 * recommended heads. The list is the view side of MomentListPresenter: requests go out through
 * mPresenter, and results come back through the contract callbacks (getDataList, getDataListHead,
 * getNullData, getFail, removeDynamicSuccessful, upDownSuccessful). Those callbacks mutate the
 * shared data list that backs the adapter. On first load, network requests and key-value cache
 * reads run side by side, and a cached list is shown only while nothing has filled the list yet.
 * The page, time and isLoading fields tie each load-more request to the response it waits for.
 * Video autoplay and image-request pausing are driven from the list's scroll events.
 */
package com.vellevel.appstore.moment.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupMenu;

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
import com.evmebex.widgets.viewpages.LinearLayoutHorizontalItemDecoration;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.img.activity.ShowSwitchBigImage;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.greendao.cache.CommonKeyValueCache;
import com.vellevel.appstore.moment.contract.MomentListContract;
import com.vellevel.appstore.moment.adapter.MomentListAdapter;
import com.vellevel.appstore.moment.adapter.RecommendHeadAdapter;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.moment.beans.MomentCommentInfoBean;
import com.vellevel.appstore.moment.beans.MomentFeedInfoBean;
import com.vellevel.appstore.moment.beans.MomentUpDownBean;
import com.vellevel.appstore.moment.entity.RecommendHead;
import com.vellevel.appstore.moment.presenter.MomentListPresenter;
import com.vellevel.appstore.moment.utils.MomentPreferenceUtil;
import com.vellevel.appstore.moment.utils.MomentsListUtils;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.video.helper.ScrollCalculator;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the presenter's view and the adapter's load-more listener, so list paging and
 * presenter responses meet in this one object.
 */
public class MomentRecommendFragment extends BaseMvpFragment<MomentListContract.MomentListView, MomentListContract.MomentListPresenter>
        implements BaseQuickAdapter.RequestLoadMoreListener, MomentListContract.MomentListView {
    private MomentListAdapter momentListAdapter;
    private RecommendHeadAdapter mRecommendHeadAdapter;
    /**
     * positionRemove holds the data index of the last child-view click. Vote responses are
     * applied to that index, so a later click before a response arrives redirects the update to
     * the newer item.
     */
    private int page = 1, positionRemove;
    /**
     * Moment whose deletion was last confirmed; removeDynamicSuccessful removes this one.
     */
    private MomentBean beanRemove;
    /**
     * Paging cursor taken from each list response and passed back to loadMomentsByGame. It stays
     * null until the first response, and refreshes reuse the last stored value.
     */
    private String time = null;
    /**
     * The adapter is built on this very list instance and setNewData is given it again. Adding to
     * or removing from it changes what the adapter shows once it is notified.
     */
    private List<MomentBean> data;
    private List<RecommendHead> mRecommendHeads;
    /**
     * Empty view built by setViewEmpty. It stays null until the first empty or offline state, and
     * getDataList hides it when rows arrive.
     */
    private View mView = null;
    /**
     * Inflated once in initHead and kept, so getDataListHead and bindHeads can re-add the same
     * view after removeAllHeaderView.
     */
    private View header = null;

    /**
     * Load-more gate: true once a response or failure has come back, false while a request is
     * outstanding. It starts false, so no load-more is sent before the first list response.
     */
    private boolean isLoading;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView, mRecyclerHeader;
    private static final int KEY_NO_DATA = 1;
    private static final int KEY_NO_NETWORK = 2;
    private static final String KEY_TYPE = "key_rf";
    /**
     * Source label handed to login checks and vote requests. It is empty until the first child
     * click sets it.
     */
    private String mFormStr = "";
    private WrapContentLinearLayoutManager linearLayoutManager;

    private ScrollCalculator scrollCalculatorHelper;

    public static MomentRecommendFragment newInstance() {
        MomentRecommendFragment fragment = new MomentRecommendFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragmen_recommend;
    }

    /**
     * Shows the refresh spinner before requesting. hideLoading in the response callbacks is what
     * clears it.
     */
    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        mSwipeRefreshLayout.setRefreshing(true);
        getLoadData();
    }

    /**
     * Order matters here. The lists are created before setAdapter because the adapter wraps data.
     * setAdapter runs before initHead because the header is added to momentListAdapter. The scroll
     * listener reads linearLayoutManager, which setAdapter creates.
     */
    @Override
    protected void initWidgets() {
        super.initWidgets();

        data = new ArrayList<>();
        mRecommendHeads = new ArrayList<>();
        mSwipeRefreshLayout = findViewById(R.id.refresh_content);
        mRecyclerView = findViewById(R.id.monment_RecyclerView);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Pull-to-refresh. When offline, it only toasts and stops the spinner, and the list is
        // left unchanged. When online, it resets to page 1 and closes the load-more gate until the
        // response arrives.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
                ToastUtil.showShortToastWithContext(getContext(), getString(R.string.a_0210));
                hideLoading();
            } else {
                page = 1;
                mPresenter.refreshMoments();
                mPresenter.loadMomentsByGame(time, page);
                isLoading = false;
            }
        });
        setAdapter();
        setAddOnScrollListener();
        initHead();

        // Worked example for a 1920-pixel screen height: start = 960, bottomMargin = (1920 − 960)
        // / 2 = 480, end = (960 + 1920) / 2 = 1440. The last two values go to ScrollCalculator
        // with the player view id.
        int start = CommonUtil.getScreenHeight(AppStoreApplication.getInstance()) / 2;
        int bottomMargin = (CommonUtil.getScreenHeight(AppStoreApplication.getInstance()) - start) / 2;
        int end = (start + CommonUtil.getScreenHeight(AppStoreApplication.getInstance())) / 2;
        scrollCalculatorHelper = new ScrollCalculator(R.id.sampler_video_player, bottomMargin, end);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Leaving the user's view releases every GSY player, so no video keeps playing on a hidden
        // page.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    private void setAddOnScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The video helper sees every state change first. Image requests resume only when
                // idle and are paused for dragging, settling and any other state.
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // 空闲状态
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoaderHelper.getInstance().resumeImageRequests(getContext());
                        break;
                    // 滚动状态
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoaderHelper.getInstance().pauseImageRequests(getContext());
                        break;
                    // 惯性滑动状态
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
                // These are adapter positions, which count the header row when one is present. The
                // footer count is passed so the helper can account for the load-more row.
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                //这里调用具体的回调,在这里进行视频播放的操作
                scrollCalculatorHelper.onScroll(firstVisibleItem, lastVisibleItem, lastVisibleItem - firstVisibleItem, momentListAdapter.getFooterLayoutCount());
            }
        });
    }

    /**
     * 显示删除和举报对话框
     */

    private void showDeleteAndReport(MomentBean momentBean, View v) {
        // The menu keeps only delete when the logged-in user id equals the moment author's id.
        // Otherwise, including when the user id is empty, it keeps only report. Each action runs
        // only after the login check passes.
        final PopupMenu popup = new PopupMenu(getContext(), v);
        popup.inflate(R.menu.menu_moment);
        String userId = UserSession.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId) && userId.equals(momentBean.getUserinfo().getUserId())) {
            popup.getMenu().removeItem(R.id.menu_report);
        } else {
            popup.getMenu().removeItem(R.id.menu_delete);
        }
        popup.setOnMenuItemClickListener(item -> {
            StartupHelper.checkLogin(getActivity(), result -> {
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        DialogFactory.createDualButtonDialog(getContext(), R.string.a_8035, R.string.a_0016, R.string.a_0027, (dialog, which) -> {
                            // beanRemove is set only on confirmation. removeDynamicSuccessful
                            // later removes this bean, not whatever row is current then.
                            beanRemove = momentBean;
                            mPresenter.deleteMomentItem(momentBean.getFeedinfo().getId());
                        }, (dialog, which) -> {
                        });
                        break;
                    case R.id.menu_report:
                        String[] reportList = getResources().getStringArray(R.array.momentReportList);
                        // The report reason sent is the text at the tapped index of the string
                        // array.
                        ListDialogHelper.showListDialog(getContext(), reportList, (dialog, itemView, position, text) -> mPresenter.reportMomentItem(reportList[position], momentBean.getFeedinfo().getId()));
                        break;
                    default:
                        break;
                }
            }, mFormStr);
            // Returning false does not mark the menu click as consumed.
            return false;
        });
        popup.show();
    }

    /**
     * Network requests and cache reads start together, and the cache results arrive later on the
     * main thread. The offline empty view is only attached here; the adapter shows it while the
     * list has no rows.
     */
    private void getLoadData() {
        mPresenter.refreshMoments();
        mPresenter.loadMomentsByGame(time, page);
        getListHeadDb("dynamicList_Head");
        getListDb("dynamicList_1");
        if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
            setViewEmpty(getString(R.string.a_8032), R.drawable.icon_notnetwork, "", KEY_NO_NETWORK);
            ToastUtil.showShortToastWithContext(getContext(), getString(R.string.a_0210));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code passed to openMomentDetailForResult in the item click listener.
        // The "position" extra is the data index sent there.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                int pos = data.getIntExtra("position", -1);
                momentListAdapter.remove(pos);
            } else if (resultCode == 100) {
                int pos = data.getIntExtra("position", -1);
                int mUpAndDown = data.getIntExtra("mUpAndDown", -1);
                String displayUp = data.getStringExtra("displayUp");
                MomentBean momentBean = this.data.get(pos);
                MomentFeedInfoBean feedinfo = momentBean.getFeedinfo();
                feedinfo.getExtraInfo().setStatus(mUpAndDown);
                feedinfo.getExtraInfo().setDisplayUp(displayUp);
                int headerLayoutCount = momentListAdapter.getHeaderLayoutCount();
                // notifyItemChanged needs an adapter position, which is the data index plus the
                // header count. For example, with the header present, data index 3 is adapter row
                // 4. The bean is passed as the payload.
                momentListAdapter.notifyItemChanged(pos + headerLayoutCount, momentBean);
            }
        }
    }

    private void setAdapter() {
        linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        momentListAdapter = new MomentListAdapter(data);
        // Keeps the header view shown together with the empty view instead of the empty view
        // replacing it.
        momentListAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(momentListAdapter);

        momentListAdapter.setItemHeight(1);


        momentListAdapter.setOnItemClickListener((adapter, view, position) -> {
            MomentBean momentBean = (MomentBean) adapter.getItem(position);
            // The position is forwarded with request code 200 and returns in onActivityResult,
            // where it is used as an index into data.
            Navigator.openMomentDetailForResult(this, momentBean.getFeedinfo().getId(), position, 200, MomentPreferenceUtil.getPageName(1));
            MomentPreferenceUtil.trackContentClick(momentBean, "文字");
        });

        momentListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Fast repeat taps are dropped before positionRemove and mFormStr are overwritten.
            if (NoDoubleClickProxy.isFastClick()) {
                return;
            }
            this.positionRemove = position;
            MomentBean momentBean = (MomentBean) adapter.getItem(position);
            mFormStr = "社区推荐屏";
            switch (view.getId()) {
                //踩
                case R.id.comment_Stepon:
                    StartupHelper.checkLogin(getActivity(), result -> {
                        // Item types 6 and 4 vote on the reply: kind "2" with the replyId, and
                        // nothing is sent when replyId is empty. Every other type votes on the
                        // feed itself with kind "3". The boolean is false for step-on here.
                        if (momentBean.getItemType() == 6 || momentBean.getItemType() == 4) {
                            if (!TextUtils.isEmpty(momentBean.getFeedinfo().getReplyId()))
                                mPresenter.upOrDownMomentItem(momentBean.getFeedinfo().getReplyId(), momentBean.getFeedinfo().getId(), "2", false, false, "动态评论", mFormStr);
                        } else {
                            mPresenter.upOrDownMomentItem(momentBean.getFeedinfo().getId(), momentBean.getFeedinfo().getId(), "3", false, false, "动态主楼", mFormStr);
                        }
                    }, mFormStr);
                    break;
                //顶
                case R.id.comment_Thetop:
                    StartupHelper.checkLogin(getActivity(), result -> {
                        // Same split as step-on, with true marking an upvote.
                        if (momentBean.getItemType() == 6 || momentBean.getItemType() == 4) {
                            if (!TextUtils.isEmpty(momentBean.getFeedinfo().getReplyId()))
                                mPresenter.upOrDownMomentItem(momentBean.getFeedinfo().getReplyId(), momentBean.getFeedinfo().getId(), "2", true, false, "动态评论", mFormStr);
                        } else {
                            mPresenter.upOrDownMomentItem(momentBean.getFeedinfo().getId(), momentBean.getFeedinfo().getId(), "3", true, false, "动态主楼", mFormStr);
                        }
                    }, mFormStr);
                    break;
                //删除和举报
                case R.id.mom_set:
                    showDeleteAndReport(momentBean, view);
                    break;
                case R.id.mom_comments_image:
                    // Opens the image viewer at the first image of this moment.
                    setImagesOnClickListener(getActivity(), momentBean, 0);
                    break;
                case R.id.comment_from:
                    MomentFeedInfoBean mf = momentBean.getFeedinfo();
                    if (null != mf) {
                        //默认跳到圈子
                        String parentId = mf.getParentId();
                        // A parentId of "3" opens the community's moment list. Any other value,
                        // including empty or null, opens the community detail page.
                        if (!TextUtils.isEmpty(parentId) && "3".equals(parentId)) {
                            Navigator.openCommunityMoment(getActivity(), momentBean.getFeedinfo().getCommunityId());
                        } else {
                            Navigator.openCommunityDetail(getActivity(), momentBean.getFeedinfo().getCommunityId(), momentBean.getFeedinfo().getCommunityName(), "社区推荐—小尾巴", 2);
                        }
                    }
                    break;
                default:
                    break;
            }
        });
        // Load-more requests are routed to onLoadMoreRequested on this fragment.
        momentListAdapter.setEnableLoadMore(true);
        momentListAdapter.setOnLoadMoreListener(this, mRecyclerView);
    }

    private void initHead() {
        // Inflated without a parent, so its root layout params come from the adapter's header
        // container.
        header = LayoutInflater.from(getContext()).inflate(R.layout.recommend_tab_header, null);
        mRecyclerHeader = header.findViewById(R.id.rv_recommend);
        mRecyclerHeader.setFocusable(false);
        // Nested scrolling is disabled so the horizontal strip does not take part in the outer
        // list's vertical scroll.
        mRecyclerHeader.setNestedScrollingEnabled(false);
        // Adding the header makes getHeaderLayoutCount 1. That is the offset added to data indexes
        // before notifyItemChanged.
        momentListAdapter.addHeaderView(header);
        mRecommendHeadAdapter = new RecommendHeadAdapter(mRecommendHeads);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerHeader.setLayoutManager(manager);
        mRecyclerHeader.setNestedScrollingEnabled(false);
        mRecyclerHeader.addItemDecoration(new LinearLayoutHorizontalItemDecoration(ResUtil.getDimens(getContext(), R.dimen.dp_20), ResUtil.getDimens(getContext(), R.dimen.dp_20), ResUtil.getDimens(getContext(), R.dimen.lyg_padding_8)));
        mRecyclerHeader.setAdapter(mRecommendHeadAdapter);
    }

    private void setImagesOnClickListener(Context mContext, MomentBean momentBean, int position) {
        ArrayList<MomentCommentInfoBean> commentInfo = momentBean.getCommentInfo();
        List<String> arrlist;
        if (commentInfo != null) {
            arrlist = new ArrayList<>();
            // Only entries whose commenttype is exactly "img" are collected, in list order.
            // Nothing opens when commentInfo is null or holds no images.
            for (MomentCommentInfoBean m : commentInfo) {

                String commenttype = m.getCommenttype();

                if (!TextUtils.isEmpty(commenttype) && commenttype.equals("img")) {
                    arrlist.add(m.getUrl());
                }
            }

            if (arrlist != null && arrlist.size() > 0) {
                Intent i = new Intent(mContext, ShowSwitchBigImage.class);
                i.putExtra("position", position);
                // The ArrayList is sent as a Serializable extra for the viewer to read.
                i.putExtra("messageurls", (Serializable) arrlist);
                mContext.startActivity(i);
            }
        }
    }

    @Override
    public MomentListPresenter createPresenter() {
        return new MomentListPresenter();
    }

    /**
     * 数据
     *
     * @param data
     * @param time
     */
    @Override
    public void getDataList(ArrayList<MomentBean> data, String time) {
        // A response reopens the load-more gate and stops the refresh spinner.
        isLoading = true;
        hideLoading();
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
        this.time = time;
        // Page 1 replaces the list: the raw response is cached under "dynamicList_1" first and
        // then the old rows are cleared. Later pages are appended after the existing rows.
        if (page == 1) {
            mSwipeRefreshLayout.setEnabled(true);
            mPresenter.loadMomentsForUser("dynamicList_1", data);
            this.data.clear();
        }
        // The types are assigned before the rows are added, and the adapter is handed the same
        // list again.
        this.data.addAll(MomentsListUtils.assignMomentTypes(data));
        momentListAdapter.setNewData(this.data);
    }

    /**
     * 顶部推荐数据
     *
     * @param item
     */
    @Override
    public void getDataListHead(List<RecommendHead> item) {
        // Non-empty heads re-add the header if an earlier empty response removed it, and are
        // cached under "dynamicList_Head". A null or empty result removes the header, which shifts
        // every row's adapter position down by one.
        if (item != null && !item.isEmpty()) {
            if (momentListAdapter.getHeaderLayoutCount() <= 0) {
                momentListAdapter.addHeaderView(header);
            }
            mPresenter.loadMomentsForUser("dynamicList_Head", item);
            mRecommendHeadAdapter.setNewData(item);
            momentListAdapter.notifyDataSetChanged();
        } else {
            momentListAdapter.removeAllHeaderView();
        }
    }

    @Override
    public void getNullHead() {
        momentListAdapter.removeAllHeaderView();
    }

    /**
     * 列表数据为空
     */
    @Override
    public void getNullData() {
        // On page 1 the list is cleared, the no-data empty view is attached, and null is stored
        // under the list cache key. On any page, load-more then ends.
        isLoading = true;
        if (page == 1) {
            data.clear();
            setViewEmpty(getString(R.string.a_8031), R.drawable.icon_nodata, getString(R.string.a_8034), KEY_NO_DATA);
            mPresenter.loadMomentsForUser("dynamicList_1", null);
        }
        hideLoading();
        loadMoreEnd();
    }

    private void setViewEmpty(String text, int res, String btnText, int keyType) {
        // A new empty view is built on each call. Its retry action toasts when offline; otherwise
        // it hides itself and reloads page 1 with the current time cursor.
        mView = EmptyViewFactory.getEmptyView(getContext(), text, res, view -> {
            if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
                ToastUtil.showShortToastWithContext(getContext(), getString(R.string.a_0210));
            } else {
                mView.setVisibility(View.GONE);
                page = 1;
                mPresenter.loadMomentsByGame(time, page);
            }
        });
        momentListAdapter.setEmptyView(mView);
    }

    /**
     * 网络失败
     */
    @Override
    public void getFail() {
        isLoading = true;
        // A later page is stepped back so the next load-more asks for it again. For example, page
        // 3 fails, page becomes 2, and the next request raises it to 3 again. A page-1 failure
        // ends load-more instead.
        if (page > 1) {
            page--;
            momentListAdapter.loadMoreFail();
        } else {
            loadMoreEnd();
        }
        hideLoading();
    }

    /**
     * 列表结束
     */
    private void loadMoreEnd() {
        // Undoes the increment made by onLoadMoreRequested for a page that returned nothing, then
        // tells the adapter there are no more pages.
        if (page > 1) page--;
        momentListAdapter.loadMoreEnd();
    }

    /**
     * 删除评论动态,成功
     */
    @Override
    public void removeDynamicSuccessful() {
        // Removes beanRemove, the row whose deletion was confirmed.
        if (data != null && data.size() > 0) {
            // indexOf matches by MomentBean equality. When the bean is not found, no row is
            // removed but the adapter is still notified.
            int index = data.indexOf(beanRemove);
            if (index >= 0) {
                data.remove(index);
            }
            momentListAdapter.notifyDataSetChanged();
        }
        // The local broadcast is sent after every successful delete, whether or not a row was
        // removed.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("UPDATE_MINE_GAME"));
    }

    /**
     * 删除评论动态,失败
     */
    @Override
    public void removeDynamicFail() {
    }

    /**
     * 顶或踩,成功
     */
    @Override
    public void upDownSuccessful(MomentUpDownBean upDownBean) {
        if (data != null) {
            // The row is looked up by positionRemove, the data index of the last child click, not
            // by anything in the response.
            MomentBean momentBean = data.get(positionRemove);
            MomentFeedInfoBean feedinfo = momentBean.getFeedinfo();
            feedinfo.getExtraInfo().setStatus(upDownBean.getUpAndDown());
            feedinfo.getExtraInfo().setDisplayUp(upDownBean.getDisplayUp());
            // Sets the refresh flag on the feed info, then notifies the row with the "pay" payload
            // instead of a full rebind.
            feedinfo.setRefresh(true);
            int headerLayoutCount = momentListAdapter.getHeaderLayoutCount();
            // Converts the data index to an adapter position by adding the current header count.
            momentListAdapter.notifyItemChanged(positionRemove + headerLayoutCount, "pay");
        }
    }

    /**
     * 顶或踩,失败
     */
    @Override
    public void upDownDynamicFail() {

    }

    @Override
    protected SwipeRefreshLayout getSimpleLoadingView() {
        return mSwipeRefreshLayout;
    }

    /**
     * Exposes the refresh layout to callers outside the fragment.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /**
     * 从数据库提取数据
     */
    public void getListDb(String type) {
        // The cache is read on an IO thread and delivered on the main thread. A null cache emits
        // nothing, and errors are dropped by the empty onError.
        Observable.create((ObservableOnSubscribe<List<MomentBean>>) emitter -> {
            List<MomentBean> cacheDatas = CommonKeyValueCache.getInstance().getMomentList(type);
            if (cacheDatas != null) {
                emitter.onNext(cacheDatas);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<MomentBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<MomentBean> cacheDatas) {
                bindMoments(cacheDatas);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void getListHeadDb(String type) {
        // Same pattern as getListDb, for the head strip cache.
        Observable.create((ObservableOnSubscribe<List<RecommendHead>>) emitter -> {
            List<RecommendHead> cacheHeaders = CommonKeyValueCache.getInstance().getRecommendHeadList(type);
            if (cacheHeaders != null) {
                emitter.onNext(cacheHeaders);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<RecommendHead>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<RecommendHead> cacheHeaders) {
                bindHeads(cacheHeaders);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void bindMoments(List<MomentBean> cacheDatas) {
        // The cached list must be an ArrayList for this cast. The cache is skipped when a page-1
        // response has already filled the list.
        if (!data.isEmpty()) {
            return;
        }
        // Cached rows get their types assigned again before display, as network rows do in
        // getDataList.
        data.addAll(MomentsListUtils.assignMomentTypes((ArrayList<MomentBean>) cacheDatas));
        momentListAdapter.setNewData(data);
    }

    private void bindHeads(List<RecommendHead> cacheHeaders) {
        // Unlike getDataListHead, an empty cache leaves the header as it is and nothing is written
        // back to the cache.
        if (cacheHeaders != null && !cacheHeaders.isEmpty()) {
            if (momentListAdapter.getHeaderLayoutCount() <= 0) {
                momentListAdapter.addHeaderView(header);
            }
            mRecommendHeadAdapter.setNewData(cacheHeaders);
            momentListAdapter.notifyDataSetChanged();
        }
    }

    private void hideLoading() {
        // Stops the refresh spinner and nothing else. The adapter's load-more state is handled
        // separately.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // The request goes out only after the previous response has come back. For example, after
        // page 2 arrives, page becomes 3 and the gate closes until a callback reopens it.
        if (isLoading) {
            page++;
            mPresenter.loadMomentsByGame(time, page);
            isLoading = false;
        }
    }

    /**
     * 回到顶部
     */
    public void goScrollToTopInterface() {
        // Does nothing before the views exist or while the list is empty. Otherwise it animates
        // back to position 0 through the base fragment's helper.
        if (null != mRecyclerView && null != momentListAdapter && !momentListAdapter.getData().isEmpty()) {
            goScrollToTopInterfaceAnimation(mRecyclerView, 0);
        }
    }
}
