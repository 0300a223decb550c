/*
 * Runs the app store's recommendation home screen: a refreshable, paged list of recommendation
 * cards, with video autoplay tied to scrolling, plus header buttons for scroll-to-top, search and
 * system messages. Page requests go through the presenter with the current mPage, and the view
 * callbacks getDataList, getNullData and getFail update mPage, isLoading and the adapter. At
 * startup a cached list is read on an IO thread and shown only if no network data has filled
 * mRecommendList yet. changeData converts each incoming card's mode into the adapter's item type
 * before it joins the shared list. onResume, onHiddenChanged and onClick hand a join point to
 * analytics aspects in a finally block, so the aspect runs even when the body throws.
 */
package com.vellevel.appstore.recommend.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.MsgDotView;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.CardTracker;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.appraise.TodayHotAppraiseActivity;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.FragmentCache;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.greendao.cache.CommonKeyValueCache;
import com.vellevel.appstore.recommend.adapter.RecommendAdapter;
import com.vellevel.appstore.recommend.bean.RecommendVideoBean;
import com.vellevel.appstore.recommend.bean.TodayRecommendbean;
import com.vellevel.appstore.recommend.mvp.TodayRecommendContract;
import com.vellevel.appstore.recommend.presenter.TodayRecommendPresenter;
import com.vellevel.appstore.search.activity.SearchActivity;
import com.vellevel.appstore.systemmsg.activity.SystemMessageActivity;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.video.helper.ScrollCalculator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

//推荐首页
public class RecommendFragment extends BaseMvpFragment<TodayRecommendContract.TodayRecommendView, TodayRecommendContract.TodayRecommendPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, TodayRecommendContract.TodayRecommendView {

    public static final String TAG;

    /**
     * Set from onHiddenChanged; true while the fragment is hidden.
     */
    boolean isHiddenChanged;
    private SwipeRefreshLayout mRecommendRefresh;
    private RecyclerView mRecommendRecyclerview;
    /**
     * Backing list owned by the fragment and given to the adapter; changeData appends to it, and
     * page 1 responses clear it first.
     */
    private List<TodayRecommendbean> mRecommendList;
    /**
     * 1-based page number sent to the presenter; raised before each load-more and lowered again
     * when that page fails or comes back empty.
     */
    private int mPage = 1;
    private RecommendAdapter mRecommendAdapter;
    /**
     * Despite the name, true means a response has arrived and another page may be requested; it is
     * cleared when a request starts, so load-more cannot fire twice before the presenter answers.
     */
    private boolean isLoading;
    private MsgDotView rtvMsgTip;

    private ImageView mIvPhoto;
    private RelativeLayout rlRemind;
    private ScrollCalculator scrollCalculatorHelper;
    private ImageView mIvSearch;

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mRecommendList = new ArrayList<>();
        rtvMsgTip = findViewById(R.id.rtv_msg_tip);
        mRecommendRefresh = findViewById(R.id.recommend_refresh);
        mRecommendRecyclerview = findViewById(R.id.recommend_recyclerview);
        mIvPhoto = findViewById(R.id.iv_photo);
        mIvPhoto.setImageResource(R.drawable.icon_cat_recommend);
        rlRemind = findViewById(R.id.rl_remind);
        mIvSearch = findViewById(R.id.iv_search);
        // The three header views route taps to onClick through the base fragment.
        setOnClickListener(mIvPhoto);
        setOnClickListener(rlRemind);
        setOnClickListener(mIvSearch);
        mRecommendRefresh.setOnRefreshListener(() -> {
            // Offline refresh only shows a toast and stops the spinner, so mPage and the list stay
            // as they were.
            if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
                ToastUtil.showShortToastWithContext(getContext(), getString(R.string.a_0210));
                hideLoading();
            } else {
                mPage = 1;
                getNetData();
                // Blocks load-more until this page 1 request answers through one of the view
                // callbacks.
                isLoading = false;
            }
        });
        // Must run after mRecommendList is created, because the adapter is built on that same list
        // instance.
        setRecommendAdapter();
        // The count is stored per user under the user id followed by "tab_total_num;"; a missing
        // value reads as 0 and hides the dot.
        setRemindRed(PreferenceHelper.getInt(getActivity(), UserSession.getInstance().getUserId() + "tab_total_num;", 0));
        int screenHeight = CommonUtil.getScreenHeight(AppStoreApplication.getInstance());
        // The video trigger band comes from the screen height: for 1920 pixels, hintHeight is 320
        // and listMaxHeight is 1600.
        int hintHeight = screenHeight / 6;
        int listMaxHeight = screenHeight - hintHeight;
        scrollCalculatorHelper = new ScrollCalculator(R.id.sampler_video_player, hintHeight, listMaxHeight);
    }


    /**
     * 数量为0时隐藏红点，否则显示
     */
    public void setRemindRed(int redNum) {
        if (redNum == 0) {
            rtvMsgTip.setVisibility(View.GONE);
        } else if (redNum == -1) {
            rtvMsgTip.show(redNum);
        } else {
            rtvMsgTip.show(redNum);
        }
    }


    /**
     * Appends every card to mRecommendList, setting the adapter type on the way: card modes with a
     * video URL get type 1 and those without get type 3. hotComments gets type 2, and cards with
     * an empty or other mode keep their type. For example, a "recommend" card whose video URL is
     * empty becomes type 3.
     */
    private void changeData(ArrayList<TodayRecommendbean> todayRecommendListBeanList2) {
        for (TodayRecommendbean todayRecommendbean : todayRecommendListBeanList2) {
            if (!TextUtils.isEmpty(todayRecommendbean.getMode())) {
                if (todayRecommendbean.getMode().equals("gameRecommend") || todayRecommendbean.getMode().equals("subjectRecommend") || todayRecommendbean.getMode().equals("dynamicRecommend") || todayRecommendbean.getMode().equals("recommend") || todayRecommendbean.getMode().equals("subjectRecommend") || todayRecommendbean.getMode().equals("evaluationRecommend")) {
                    String url = todayRecommendbean.getData().getVideo();
                    if (!TextUtils.isEmpty(url)) {
                        todayRecommendbean.setType(1);
                    } else {
                        todayRecommendbean.setType(3);
                    }
                } else if (todayRecommendbean.getMode().equals("hotComments")) {
                    todayRecommendbean.setType(2);
                }
            }
            mRecommendList.add(todayRecommendbean);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the spinner at once; it is stopped by hideLoading when the presenter answers.
        if (mRecommendRefresh != null) {
            mRecommendRefresh.setRefreshing(true);
        }
        mPage = 1;
        // The network request and the cache read start together; the cache result is dropped if
        // network data has already filled the list.
        getNetData();
        getRecommendListDb();

        new SensorsTracker()
                .isCurrentUser("recommend")
                .addProperty("recommendPage", "推荐页")
                .isLoggedIn();
    }

    @Override
    public void onResume() {
        try {
            // Builds the join point before running the body, so the aspect in the finally block
            // gets it whether or not super.onResume throws.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            try {
                super.onResume();
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses shared video playback when the fragment leaves the foreground.
        GSYVideoManager.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, Conversions.booleanObject(hidden));
            try {
                isHiddenChanged = hidden;
                super.onHiddenChanged(hidden);
                if (hidden) {
                    // Hiding the tab releases every player held by the shared video manager, not
                    // just pausing it.
                    GSYVideoManager.releaseAllVideos();
                }
            } finally {
                FragmentAspectj.aspectOf().onHiddenChangedMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // 不调用super，不保存实例状态
    }

    /**
     * Created in setRecommendAdapter and read by the scroll listener to find the visible
     * positions.
     */
    private WrapContentLinearLayoutManager linearLayoutManager;

    private void setRecommendAdapter() {
        linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecommendRecyclerview.setLayoutManager(linearLayoutManager);
        mRecommendAdapter = new RecommendAdapter(mRecommendList);
        mRecommendRecyclerview.setAdapter(mRecommendAdapter);
        // Load-more calls come back to onLoadMoreRequested because the fragment implements the
        // listener.
        mRecommendAdapter.setEnableLoadMore(true);
        mRecommendAdapter.setOnLoadMoreListener(this, mRecommendRecyclerview);
        mRecommendAdapter.setOnItemClickListener((adapter, view, position) -> {
            TodayRecommendbean item = (TodayRecommendbean) adapter.getItem(position);
            // A card counts as an ad when getAd returns 1; the flag goes with the navigation and
            // tracking calls below.
            boolean ad = item.getAd() == 1;
            if (!AppStoreApplication.getInstance().isLoggedIn() && ad) {
                AppStoreApplication.getInstance().setLoggedIn(ad);
            }
            int site = item.getSite();
            // Card modes that carry a data object are routed by mode; a card with no data ignores
            // the tap.
            if (item.getMode().equals("gameRecommend") || item.getMode().equals("subjectRecommend") || item.getMode().equals("dynamicRecommend") || item.getMode().equals("recommend") || item.getMode().equals("evaluationRecommend")) {
                if(item.getData() == null)
                    return;

                if (item.getMode().equals("subjectRecommend")) {
                    // The subject id is parsed from the card URL. Picture cards (item type 3) that
                    // have an iv_photo view open with a shared-element transition named
                    // "image_view" on Lollipop and later; every other case opens the plain detail
                    // page.
                    String aid = VideoUtils.parseSubjectId(item.getData().getUrl());
                    ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
                    if (item.getItemType() == 3 && iv_photo != null) {
                        iv_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            iv_photo.setTransitionName("image_view");
                            Navigator.openSpecialDetailWithTransition(getActivity(), iv_photo, aid, item.getData().getImg());
                        } else {
                            Navigator.openSpecialDetail(getActivity(), aid);
                        }
                        CardTracker.trackCard("专题", site, ad, item.getData().getUrl(), aid, item.getData().getId(), item.getData().getTitle(),"图片");
                        new SensorsTracker()
                                .isCurrentUser("special")
                                .addProperty("specialID", aid)
                                .isLoggedIn();
                    } else {
                        Navigator.openSpecialDetail(getActivity(), aid);
                        CardTracker.trackCard("专题", site, ad, item.getData().getUrl(), aid, item.getData().getId(), item.getData().getTitle(),"视频");
                        new SensorsTracker()
                                .isCurrentUser("special")
                                .addProperty("specialID", aid)
                                .isLoggedIn();
                    }
                } else if(item.getMode().equals("evaluationRecommend")){
                    // Evaluation cards follow the same picture-or-plain choice as subject cards,
                    // but also pass the source page name and the ad flag to the detail screen.
                    String aid = VideoUtils.parseEvaluationId(item.getData().getUrl());
                    ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
                    if (item.getItemType() == 3 && iv_photo != null) {
                        iv_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            iv_photo.setTransitionName("image_view");
                            Navigator.openEvaluationWithTransition(getActivity(), iv_photo, aid, item.getData().getImg(),"推荐首页",ad);
                        } else {
                            Navigator.openEvaluationWithAd(getActivity(),aid,"推荐首页",ad);
                        }
                    } else {
                        Navigator.openEvaluationWithAd(getActivity(),aid,"推荐首页",ad);
                    }
                } else {
                    // Other video card modes go through the generic link handler, which also
                    // receives the position, ad flag, id and title for statistics.
                    VideoUtils.handleLinkWithStat(getContext(), item.getData().getUrl(),"推荐首页",site,ad ,item.getData().getId(), item.getData().getTitle());
                }
                // Evaluation taps are tracked after navigation, labelled as a picture card for
                // item type 3 and as a video card otherwise.
                if (item.getMode().equals("evaluationRecommend")) {
                    RecommendVideoBean data = item.getData();
                    String url  = VideoUtils.parseEvaluationId(data.getUrl());
                    String type;
                    if(item.getItemType()==3){
                        type="图片";
                    }else{
                        type="视频";
                    }
                    CardTracker.trackCard("评测",site,ad,data.getTitle(),url,data.getId(),data.getTitle(),type);
                }
            } else if (item.getMode().equals("hotComments")) {
                IntentManager.get()
                        .setClass(getContext(), TodayHotAppraiseActivity.class)
                        .startActivity(getContext());
                CardTracker.trackCard("今日热评",site,ad,"今日热评","","","","");
            }
        });
        setAddOnScrollListener();
    }

    /**
     * 视频播放，监听器
     */
    private void setAddOnScrollListener() {
        mRecommendRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisiblePosition, lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll state goes to the video helper first, which uses it to decide playback
                // once scrolling stops.
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: // 空闲
                        // Image loading is paused during every non-idle state and resumed only
                        // when scrolling stops, which keeps network and decode work off the
                        // scrolling frames.
                        ImageLoaderHelper.getInstance().resumeImageRequests(getContext());
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: // 拖动
                        ImageLoaderHelper.getInstance().pauseImageRequests(getContext());
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING: // 惯性滑动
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
                // The difference between the last and first visible positions, passed along with
                // the footer count so the helper can tell footer rows from cards.
                int visibleItemCount = lastVisiblePosition - firstVisiblePosition;

                scrollCalculatorHelper.onScroll(firstVisiblePosition, lastVisiblePosition, visibleItemCount, mRecommendAdapter.getFooterLayoutCount());
            }
        });
    }

    private void getNetData() {
        // The page number is sent as a string together with the source page name; the presenter's
        // answer arrives at getDataList, getNullData or getFail.
        mPresenter.requestRecommendByTag(String.valueOf(mPage), "推荐首页");
    }

    // AspectJ 织入的连接点
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Static join point descriptions for onHiddenChanged and onClick, filled in by ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        // Runs before TAG is set, so the join point descriptions exist before any instance method
        // can build a join point from them.
        ajc$preClinit();
        TAG = RecommendFragment.class.getSimpleName();
    }

    private static void ajc$preClinit() {
        // Each static part records the signature of the intercepted method: modifier, name,
        // declaring class, parameter types and names, and return type.
        Factory factory = new Factory("RecommendFragment.java", RecommendFragment.class);
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onResume", "com.vellevel.appstore.recommend.fragment.RecommendFragment", "", "", "", "void"), 220);
        ajc$tjp_1 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onHiddenChanged", "com.vellevel.appstore.recommend.fragment.RecommendFragment", "boolean", "hidden", "", "void"), 236);
        ajc$tjp_2 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.vellevel.appstore.recommend.fragment.RecommendFragment", "android.view.View", "view", "", "void"), 461);
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, view);
            try {
                // The base fragment handles the tap first; a null view or one without an id stops
                // here, though the aspect still runs in finally.
                super.onClick(view);
                if (view == null || view.getId() == 0) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.iv_photo:
                        //滑动到首页
                        goScrollToTopInterface();
                        break;
                    case R.id.iv_search:// 搜索
                        IntentManager
                                .get()
                                .setClass(getContext(), SearchActivity.class)
                                .startActivity(getContext());
                        new SensorsTracker()
                                .isCurrentUser("searchClick")
                                .addProperty("searchPage", "推荐首页屏")
                                .isLoggedIn();
                        break;
                    case R.id.rl_remind:// 小红点消息通知入口
                        // Opens system messages only once the login check calls back with a
                        // logged-in state.
                        StartupHelper.checkLogin(getActivity(), activity -> startActivity(new Intent(getActivity(), SystemMessageActivity.class)));
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public TodayRecommendContract.TodayRecommendPresenter createPresenter() {
        return new TodayRecommendPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the app-wide fragment cache singleton, which affects more than this fragment.
        FragmentCache.getInstance().clear();
    }

    @Override
    public void getDataList(List<TodayRecommendbean> todayRecommendListBeanList) {
        // Every response re-enables load-more; this runs before the page check so later pages also
        // unblock.
        isLoading = true;
        hideLoading();
        if (mPage == 1 && mRecommendList != null) {
            mRecommendList.clear();
            // A fresh first page replaces the list and goes to the presenter under
            // "recommend_new", the same key getRecommendListDb reads from the cache.
            mPresenter.requestRecommend("recommend_new", todayRecommendListBeanList);
        }
        // The cast assumes the presenter delivers an ArrayList; changeData then appends the typed
        // cards to the cleared or existing list.
        changeData((ArrayList<TodayRecommendbean>) todayRecommendListBeanList);
        // 加载服务器数据
        mRecommendAdapter.setNewData(mRecommendList);
    }

    /**
     * 接口返回空数据
     */
    @Override
    public void getNullData() {
        isLoading = true;
        hideLoading();
        // Ends load-more and rolls back the page: page 3 coming back empty leaves mPage at 2, so
        // the next load-more asks for page 3 again.
        loadMoreEnd();
        if (mPage == 1) {
            // An empty first page shows the no-data view and passes null under the cache key.
            setViewEmpty(getString(R.string.a_8031), R.drawable.icon_nodata);
            mPresenter.requestRecommend("recommend_new", null);
        }
    }

    private void setViewEmpty(String tips, int drawableRight) {
        // The empty view's retry action restarts from page 1 using the same request path as
        // pull-to-refresh.
        View viewEmpty = EmptyViewFactory.createEmptyView(
                getContext(),
                tips,
                drawableRight,
                view -> {
                    mPage = 1;
                    getNetData();
                });
        mRecommendAdapter.setEmptyView(viewEmpty);
    }

    private void loadMoreEnd() {
        // Page 1 is never lowered, so mPage stays at least 1.
        if (mPage > 1) {
            mPage--;
        }
        mRecommendAdapter.loadMoreEnd();
    }

    @Override
    public void getFail() {
        isLoading = true;
        hideLoading();
        // A failed later page steps mPage back and marks load-more as failed, so the adapter can
        // retry that page; a failed first page just ends load-more with mPage still 1.
        if (mPage > 1) {
            mPage--;
            mRecommendAdapter.loadMoreFail();
        } else {
            loadMoreEnd();
        }
    }

    private void hideLoading() {
        mRecommendRefresh.setRefreshing(false);
    }

    /**
     * 上拉加载更多时调用
     */
    @Override
    public void onLoadMoreRequested() {
        // Runs only after the previous request has answered; mPage is raised before the request,
        // and the result or failure callbacks roll it back if needed.
        if (isLoading) {
            mPage++;
            getNetData();
            isLoading = false;
        }
    }

    public void getRecommendListDb() {

        Observable.create(new ObservableOnSubscribe<List<TodayRecommendbean>>() {
            public void subscribe(ObservableEmitter<List<TodayRecommendbean>> e) throws Exception {
                // Runs on an IO thread; a non-empty cached list is emitted to the main thread.
                List<TodayRecommendbean> recommendListHttpCacheRecommendBeen = CommonKeyValueCache.getInstance().getTodayRecommendList("recommend_new");
                if (recommendListHttpCacheRecommendBeen != null && recommendListHttpCacheRecommendBeen.size() > 0) {
                    e.onNext(recommendListHttpCacheRecommendBeen);
                } else if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        setViewEmpty(getString(R.string.a_8032), R.drawable.icon_notnetwork);
                        ToastUtil.showShortToastWithContext(getContext(), getString(R.string.a_0210));
                    });
                    return;
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<TodayRecommendbean>>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(List<TodayRecommendbean> recommendListHttpCacheRecommendBeen) {
                // Cached cards are used only while the list is still empty, so a network answer
                // that arrived first is never mixed with cache data.
                if (recommendListHttpCacheRecommendBeen != null && mRecommendList.isEmpty()) {
                    changeData((ArrayList<TodayRecommendbean>) recommendListHttpCacheRecommendBeen);
                    mRecommendAdapter.setNewData(mRecommendList);
                }
            }

            public void onError(Throwable e) {
            }

            public void onComplete() {
            }
        });
    }

    @Override
    protected SwipeRefreshLayout getSimpleLoadingView() {
        // Gives the base fragment the refresh layout to use as its loading indicator.
        return mRecommendRefresh;
    }

    /**
     * 滑动到当前界面的第一个itemposition
     */
    public void goScrollToTopInterface() {
        // Scrolls the list back to position 0 through the base fragment's animated scroll helper.
        goScrollToTopInterfaceAnimation(mRecommendRecyclerview, 0);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Exposes the refresh layout to outside callers; it is null until initWidgets has run.
        return mRecommendRefresh;
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic type erasure makes the cast unchecked, so the original throwable is rethrown
        // unchanged without a throws clause; the RuntimeException return type only lets callers
        // write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

}
