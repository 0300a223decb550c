/*
 * Shows a paged discover list of game groups for one parent category id, with a horizontal row of
 * tag labels as the list header. On first load it fills the list from a per-category JSON cache on
 * an IO thread while the presenter fetches page 1 from the network. A non-empty network page 1
 * replaces that data and is written back to the cache. Later pages arrive through the adapter's
 * load-more callback. All request paths share the fields page and isLoadMore: page is the next
 * page to ask for, and isLoadMore marks a request in flight.
 */
package com.vellevel.appstore.discover.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.vellevel.appstore.R;
import com.vellevel.appstore.discover.adapter.DiscoverGameListAdapter;
import com.vellevel.appstore.discover.adapter.DiscoverLabelAdapter;
import com.vellevel.appstore.discover.bean.DiscoverGameListBean;
import com.vellevel.appstore.discover.bean.GameTag;
import com.vellevel.appstore.discover.bean.TagListBean;
import com.vellevel.appstore.discover.contract.DiscoverGameListContract;
import com.vellevel.appstore.discover.presenter.DiscoverGameListPresenterImpl;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.greendao.cache.CommonKeyValueCache;
import com.vellevel.appstore.greendao.model.val.CommonKeyValue;
import com.vellevel.appstore.utils.EmptyViewFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DiscoverGameListFragment extends BaseMvpFragment<DiscoverGameListContract.DiscoverGameListView, DiscoverGameListContract.DiscoverGameListPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, DiscoverGameListContract.DiscoverGameListView {

    public static final String TAG = DiscoverGameListFragment.class.getSimpleName();

    private static final String KEY_PARENT_ID = "parent_id";
    private static final String KEY_PARENT_NAME = "parent_name";
    /**
     * The key is suffixed with mParentId, so each category has its own cached list; for parent id
     * 2 the key becomes discover_game_list_v62.
     */
    private static final String DISCOVER_GAME_LIST_CACHE_KEY = "discover_game_list_v6";
    private RecyclerView mRvList;
    private RecyclerView mRvLabel;
    private EvmeBexSwipeRefreshLayout mRefreshLayout;
    private View mEmptyView;
    private List<DiscoverGameListBean> mGames;
    private DiscoverGameListAdapter mGameAdapter;

    private int mParentId;//1：手游，2：流式
    private String mParentName;

    private DiscoverLabelAdapter mLabelAdapter;
    private TagListBean tagListBean;
    /**
     * Reset to 1 on every fresh load and incremented only when a non-empty page arrives, so it
     * stays 1 after an empty first page.
     */
    private int page = 1;
    /**
     * Every request path sets this before calling the presenter; onLoadMoreRequested skips its
     * request while it is set, and a result or an error clears it.
     */
    private boolean isLoadMore = false;
    /**
     * Set on first load so that later showLoading calls do not show the base class loading
     * indicator.
     */
    private boolean isHideLoading;

    /**
     * initWidgets reads these arguments back; without them the fragment falls back to parent id 1
     * and an empty name.
     */
    public static DiscoverGameListFragment newInstance(int parentId, String parentName) {
        DiscoverGameListFragment f = new DiscoverGameListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PARENT_ID, parentId);
        bundle.putString(KEY_PARENT_NAME, parentName);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        if (getArguments() != null) {
            Bundle args = getArguments();
            mParentId = args.getInt(KEY_PARENT_ID, 1);
            mParentName = args.getString(KEY_PARENT_NAME, "");
        }
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRefreshLayout = (EvmeBexSwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        initGameData();
    }

    private void initGameData() {
        mGames = new ArrayList<>();
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvList.setLayoutManager(layoutManager);
        mGameAdapter = new DiscoverGameListAdapter(mGames, mParentId, mParentName);
        mRvList.setAdapter(mGameAdapter);
        // The tag label row lives in this header, inflated with no parent; addHeaderView places it
        // above the game items.
        View adView = LayoutInflater.from(getContext()).inflate(R.layout.header_label_item, null);
        initHeaderLabel(adView);
        mGameAdapter.addHeaderView(adView);
        mGameAdapter.setOnLoadMoreListener(this, mRvList);
        // Image requests are paused while the list is dragged or settling, and resumed once it
        // goes idle.
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoaderHelper.getInstance().resumeImageRequests(getActivity());
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoaderHelper.getInstance().pauseImageRequests(getActivity());
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoaderHelper.getInstance().pauseImageRequests(getActivity());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });
    }

    /**
     * Reads and parses the cached list off the main thread and delivers it on the main thread. A
     * missing record, an empty string or an empty list emits nothing, so the adapter keeps what it
     * already shows. A parse error reaches onError, which does nothing.
     */
    private void readCacheGameListData() {
        Observable.create((ObservableEmitter<List<DiscoverGameListBean>> e) -> {
            CommonKeyValue commonKeyValue = CommonKeyValueCache.getInstance()
                    .findByKey(DISCOVER_GAME_LIST_CACHE_KEY + mParentId);
            if (commonKeyValue != null) {
                String gson = commonKeyValue.getValue();
                if (!StringUtils.isEmptyOrNullStr(gson)) {
                    List<DiscoverGameListBean> list = new Gson().fromJson(gson, new TypeToken<List<DiscoverGameListBean>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        e.onNext(list);
                    }
                }
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<List<DiscoverGameListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<DiscoverGameListBean> discoverGameListBeans) {
                        onCacheListLoaded(discoverGameListBeans);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    // The cache fills the list only while page is still 1. Once a non-empty
                    // network page 1 has arrived, page is 2, so a late cache read cannot overwrite
                    // fresher data.
                    public void onCacheListLoaded(List<DiscoverGameListBean> list) {
                        if (page != 1) {
                            return;
                        }
                        mGameAdapter.setNewData(list);
                        showNullData();
                    }
                });
    }

    /**
     * Starts the cache read and the network request for page 1 side by side. The request is queued
     * on the UI thread through the refresh layout. When offline, only the empty view is set up,
     * though the cache may still fill the list.
     */
    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        isHideLoading = true;
        readCacheGameListData();
        if (isNetWork()) {
            mRefreshLayout.post(() -> {
                hideSwipeRefresh();
                page = 1;
                isLoadMore = true;
                mPresenter.loadGameList(mParentId, page);
            });
        } else {
            showNullData();
        }
    }

    @Override
    public void showLoading() {
        // Once isHideLoading is set, calls to showLoading do nothing here.
        if (!isHideLoading)
            super.showLoading();
    }

    /**
     * 初始化标签区域
     */
    private void initHeaderLabel(View adView) {
        mRvLabel = (RecyclerView) adView.findViewById(R.id.rv_label);
        readTagData();
    }

    /**
     * Loads both tag lists from the fixed cache key discover_3 on an IO thread and builds the
     * label row on the main thread. Nothing happens when no record exists or the value is empty.
     */
    private void readTagData() {
        Observable.create((ObservableEmitter<TagListBean> e) -> {
            CommonKeyValue commonKeyValue = CommonKeyValueCache.getInstance()
                    .findByKey("discover_3");
            if (commonKeyValue != null) {
                String gson = commonKeyValue.getValue();
                if (!StringUtils.isEmptyOrNullStr(gson)) {
                    TagListBean tagListBean = new Gson().fromJson(gson, new TypeToken<TagListBean>() {
                    }.getType());
                    if (tagListBean != null) {
                        e.onNext(tagListBean);
                    }
                }
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<TagListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TagListBean listBean) {
                        onTagListLoaded(listBean);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onTagListLoaded(TagListBean listBean) {
                        tagListBean = listBean;
                        initLabel();
                    }
                });
    }

    /**
     * Uses the mobile tag list for parent id 1 and the stream list for id 2. Any other id, or a
     * null list, leaves the label row without an adapter.
     */
    private void initLabel() {
        if (tagListBean != null) {
            List<GameTag> tagList = null;
            if (mParentId == 1) {
                tagList = tagListBean.getMobile();
            } else if (mParentId == 2) {
                tagList = tagListBean.getStream();
            }
            if (tagList != null) {
                List<GameTag> interests = tagList;
                // Only the first 12 tags are shown. With 20 tags, subList(0, 12) keeps indices 0
                // to 11 as a view of the original list.
                if (tagList.size() > 12) {
                    interests = tagList.subList(0, 12);
                }
                WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置 recyclerview 布局方式为横向布局
                mRvLabel.setLayoutManager(layoutManager);
                // Nested scrolling is turned off so the horizontal row inside the header takes no
                // part in the outer list's scrolling.
                mRvLabel.setNestedScrollingEnabled(false);
                mLabelAdapter = new DiscoverLabelAdapter(interests);
                mLabelAdapter.setSourceType(mParentId);
                mRvLabel.setAdapter(mLabelAdapter);
            }
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_discover_game_list;
    }

    @Override
    public DiscoverGameListPresenterImpl createPresenter() {
        return new DiscoverGameListPresenterImpl();
    }


    /**
     * The adapter calls this when the end of the list is reached. The last successful result has
     * already advanced page, so this asks for the next one.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!isLoadMore) {
            isLoadMore = true;
            mPresenter.loadGameList(mParentId, page);

        }
    }

    /**
     * Handles every list response. On page 1, a non-empty result replaces the adapter data,
     * advances page to 2 and is cached. On later pages it is appended and the load-more footer is
     * reset. An empty or null result on any page ends load-more and leaves page unchanged.
     */
    @Override
    public void returnDiscoverGameList(List<DiscoverGameListBean> games) {
        hideSwipeRefresh();
        isLoadMore = false;
        mGames = games;
        if (page == 1) {
            List<DiscoverGameListBean> newDatas;
            if (mGames == null || mGames.isEmpty()) {
                mGameAdapter.loadMoreEnd();
            } else {
                page++;
                newDatas = addEntityView(mGames);
                mGameAdapter.setNewData(newDatas);
                // The stored list is the same object that addEntityView changed in place, so the
                // cache holds the flagged entries.
                CommonKeyValueCache.getInstance().put(DISCOVER_GAME_LIST_CACHE_KEY + mParentId, mGames);
            }
            // The adapter shows the empty view whenever its data is empty.
            showNullData();
        } else {
            if (mGames == null || mGames.isEmpty()) {
                mGameAdapter.loadMoreEnd();
            } else {
                page++;
                List<DiscoverGameListBean> oldData = addEntityView(mGames);
                mGameAdapter.addData(oldData);
                mGameAdapter.loadMoreComplete();
            }
        }
    }


    /**
     * Prepares each group for the adapter in place and returns the same list object. Groups with
     * mode 2 are left as they are. For every other group the game list is rebuilt, with a new
     * GameEntity put first when mode is 1, and each entry is flagged. Example: a mode 1 group with
     * three games becomes four entries, the new one at index 0.
     */
    private List<DiscoverGameListBean> addEntityView(List<DiscoverGameListBean> datas) {
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            DiscoverGameListBean discoverGameListBean = datas.get(i);
            if (discoverGameListBean.getMode() != 2) {
                List<GameEntity> gameEntities = new ArrayList<>();
                if (discoverGameListBean.getMode() == 1) {
                    gameEntities.add(new GameEntity());
                }
                gameEntities.addAll(discoverGameListBean.getGameList());
                int len = gameEntities.size();
                if (!gameEntities.isEmpty()) {
                    for (int j = 0; j < len; j++) {
                        GameEntity entity = gameEntities.get(j);
                        // An entry with an empty or null id gets flag 4; any other entry gets the
                        // parent id as its flag.
                        if (StringUtils.isEmptyOrNullStr(entity.getId())) {
                            entity.setFlag(4);
                        } else {
                            entity.setFlag(mParentId);
                        }
                        gameEntities.set(j, entity);
                    }
                }
                discoverGameListBean.setGameList(gameEntities);
                datas.set(i, discoverGameListBean);
            }
        }
        return datas;
    }

    /**
     * Builds the empty view on the first call only, so its message and icon reflect connectivity
     * at that moment and are not updated later. Tapping it requests page 1 again.
     */
    private void showNullData() {
        if (mEmptyView == null) {
            boolean isConnect = isNetWork();
            String message = isConnect ? getString(R.string.a_8031) : getString(R.string.a_8032);
            int res = isConnect ? R.drawable.icon_nodata : R.drawable.icon_notnetwork;
            mEmptyView = EmptyViewFactory.createHeaderEmptyView(getContext(), message, res, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSwipeRefresh();
                    page = 1;
                    isLoadMore = true;
                    mPresenter.loadGameList(mParentId, page);
                }
            });
            // Keeps the tag header visible together with the empty view.
            mGameAdapter.setHeaderAndEmpty(true);
            mGameAdapter.setEmptyView(mEmptyView);
        }
    }

    /**
     * Public reload entry point. It fetches page 1 again and re-reads the tag labels from the
     * cache, but leaves the refresh layout as it is.
     */
    public void onRefreshData() {
        page = 1;
        isLoadMore = true;
        mPresenter.loadGameList(mParentId, page);

        readTagData();
    }

    /**
     * Clears the in-flight flag so that load-more can retry. A page above 1 means the failed
     * request was a load-more, so only then is the footer marked failed.
     */
    @Override
    public void showError(String msg) {
        super.showError(msg);
        hideSwipeRefresh();
        isLoadMore = false;
        if (page > 1) {
            mGameAdapter.loadMoreFail();
        }
    }

    /**
     * Turns pull-to-refresh off as well as stopping the spinner; nothing in this class turns it
     * back on.
     */
    private void hideSwipeRefresh() {
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Scrolls back to the first item with animation, but only when the adapter holds data.
     */
    public void goScrollToTopInterface() {
        if (mRvList != null && mGameAdapter != null && !mGameAdapter.getData().isEmpty()) {
            goScrollToTopInterfaceAnimation(mRvList, 0);
        }
    }

}
