/*
 * Shows a paged list of games for one section id, which is read from the fragment arguments, and
 * lets the user follow or unfollow each game. On first load a copy cached in a key-value store is
 * read on an IO thread and shown at once, then page 1 is requested from the presenter with list
 * type 1. The presenter answers through returnGameList, getNullData, loadDataFail or showError.
 * mPage tracks the last page asked for and is stepped back when a page comes back empty or fails.
 * A follow tap records its row in followPosition, which returnFollowResult later uses to flip that
 * row's state and to tell a parent CommunityFragmentOld to refresh.
 */
package com.vellevel.appstore.community.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.LinearLayoutSpacingItemDecoration;
import com.vellevel.appstore.R;
import com.vellevel.appstore.games.contract.GameFollowContract;
import com.vellevel.appstore.games.presenter.GameListPresenter;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.greendao.cache.CommonKeyValueCache;
import com.vellevel.appstore.greendao.model.val.CommonKeyValue;
import com.vellevel.appstore.moment.adapter.GameListAdapter;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.utils.EmptyViewFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CommunityGameListFragment extends BaseMvpFragment<GameFollowContract.GameFollowView, GameFollowContract.GameFollowPresenter>
        implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, GameFollowContract.GameFollowView {

    private RecyclerView mRvList;
    private GameListAdapter mAdapter;
    private EvmeBexSwipeRefreshLayout mSwipeRefresh;
    /**
     * Page number of the latest list request; 1 means a fresh load that replaces both the shown
     * list and the cached copy.
     */
    private int mPage = 1;
    private List<GameEntity> mList;
    private int mParentId;
    private static final String KEY_PARENT_ID = "parent_id";
    /**
     * The section id is appended to this prefix, so each section has its own cache entry; for
     * example, section 2 uses community_game_list2.
     */
    private static final String COMMUNITY_GAME_LIST_CACHE_KEY = "community_game_list";
    /**
     * Row of the last follow tap, read by returnFollowResult to know which entry to update.
     */
    private int followPosition;

    public static CommunityGameListFragment newInstance(int parentId){
        CommunityGameListFragment fragment = new CommunityGameListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PARENT_ID, parentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        if(getArguments() != null){
            // mParentId must be set here, before getDetailssource and the adapter read it below;
            // with no arguments it stays 0.
            mParentId = getArguments().getInt(KEY_PARENT_ID);
        }
        mList = new ArrayList<>();
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefresh = (EvmeBexSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        // A 15 dp gap between rows, converted to pixels for this device.
        mRvList.addItemDecoration(new LinearLayoutSpacingItemDecoration(DeviceUtils.dip2px(getContext(), 15)));
        mRvList.setLayoutManager(linearLayoutManager);
        mAdapter = new GameListAdapter(mList, mParentId, getDetailssource());
        mRvList.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRvList);
        mAdapter.setOnItemChildClickListener(this);
        // Image requests are paused while the list is dragged or flinging and resumed once it
        // comes to rest.
        mRvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 停止滚动时恢复加载
                        ImageLoaderHelper.getInstance().resumeImageRequests(getContext());
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 拖动开始
                        ImageLoaderHelper.getInstance().pauseImageRequests(getContext());
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 惯性滑动时暂停加载
                        ImageLoaderHelper.getInstance().pauseImageRequests(getContext());
                        break;
                    // Any other state also pauses, so only the idle state lets image requests run.
                    default:
                        ImageLoaderHelper.getInstance().pauseImageRequests(getContext());
                        break;
                }
            }
        });
    }


    /**
     * Builds the source label passed to the adapter: ids 1, 2 and 3 get the section prefix plus a
     * fixed name, and any other id yields an empty string.
     */
    private String getDetailssource() {
        String sourceString = "";
        switch (mParentId) {
            case 1:
                sourceString = "版块下的-";
                sourceString += "手游";
                break;
            case 2:
                sourceString = "版块下的-";
                sourceString += "steam";
                break;
            case 3:
                sourceString = "版块下的-";
                sourceString += "官方";
                break;
            default:
                break;
        }
        return sourceString;
    }

    /**
     * Loads the last saved page 1 for this section off the main thread. A missing entry, an empty
     * string or a null parse result emits nothing and just completes, and a parse exception
     * reaches the empty onError and is dropped.
     */
    private void readCacheData(){
        Observable.create(new ObservableOnSubscribe<List<GameEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GameEntity>> emitter) throws Exception {
                CommonKeyValue commonKeyValue = CommonKeyValueCache.getInstance().findByKey(COMMUNITY_GAME_LIST_CACHE_KEY+mParentId);
                if(commonKeyValue != null){
                    String gameListstr = commonKeyValue.getValue();
                    if(!StringUtils.isEmptyOrNullStr(gameListstr)){
                        List<GameEntity> gameList = new Gson().fromJson(gameListstr, new TypeToken<List<GameEntity>>() {
                        }.getType());
                        if(gameList != null){
                            // Emitted as is; the main thread copies it into mList only while that
                            // list is still empty.
                            emitter.onNext(gameList);
                        }
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GameEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<GameEntity> gameEntities) {
                        // The network reply can land before this cache read finishes; when it
                        // does, the list is no longer empty and the fresher rows are kept.
                        if (mList.isEmpty()) {
                            mList.addAll(gameEntities);
                            mAdapter.setNewData(mList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        //读取本地缓存
        readCacheData();
        // Posted to the refresh layout's queue, so the network request starts on a later turn of
        // the main loop, after the cache read has been started.
        mSwipeRefresh.post(() -> loadData());
    }

    /**
     * False during list loads and set true only by a follow tap, so the loading overlay appears
     * only for follow requests.
     */
    private boolean isShowLoading;

    @Override
    public void showLoading() {
        if (isAdded() && isShowLoading) {
            super.showLoading();
        }
    }

    /**
     * Full reload of page 1, which also asks a parent CommunityFragmentOld to reload its follow
     * data. The swipe layout is kept disabled, so pulling does nothing and reloads come from this
     * call or onRefreshData.
     */
    private void loadData(){
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof CommunityFragmentOld) {
            ((CommunityFragmentOld) fragment).getParentFollowData();
        }
        mPage = 1;
        isShowLoading = false;
        mSwipeRefresh.setEnabled(false);
        mSwipeRefresh.setRefreshing(false);
        mPresenter.loadGameList(mParentId, 1, mPage);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_game_list;
    }

    @Override
    public GameListPresenter createPresenter() {
        return new GameListPresenter();
    }

    @Override
    public void onLoadMoreRequested() {
        // Deferred with post, so the page bump and the request run after the adapter's load-more
        // callback has returned.
        mRvList.post(() -> loadMoreData());
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        ToastUtil.s(getContext(), error);
        // Dismisses only while the fragment is still alive, since the error can arrive after it is
        // gone.
        if(isAlived()){
            dismissLoading();
        }
    }

    private void loadMoreData() {
        // Moves on to the next page; an empty or failed reply later steps it back through
        // loadMoreEnd.
        mPage ++;
        isShowLoading = false;
        mPresenter.loadGameList(mParentId, 1, mPage);
    }

    @Override
    public void returnGameList(List<GameEntity> list) {
        hideSwipeRefresh();
        // Only page 1 is cached, and it replaces the whole list, so a reload drops any pages
        // fetched earlier.
        if(mPage == 1){
            mList.clear();
            CommonKeyValueCache.getInstance().put(COMMUNITY_GAME_LIST_CACHE_KEY+mParentId, list);
        }
        mList.addAll(list);

        mAdapter.setNewData(mList);
    }

    public void onRefreshData(){
        mPage = 1;
        loadData();
    }

    private void hideSwipeRefresh(){
        if(mSwipeRefresh != null){
            mSwipeRefresh.setEnabled(false);
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void returnFollowResult() {
        // Flips the follow flag of the tapped row (1 becomes 0, any other value becomes 1),
        // redraws that row, then has a parent CommunityFragmentOld reload its followed list.
        if(mList != null && mList.size()>0) {
            GameEntity entity = mList.get(followPosition);
            if (entity != null) {
                entity.setFollow(entity.getFollow() == 1 ? 0 : 1);
                mAdapter.notifyItemChanged(followPosition);
                Fragment fragment = getParentFragment();
                if (fragment != null && fragment instanceof CommunityFragmentOld) {
                    ((CommunityFragmentOld) fragment).refreshMyFollowData(true);
                }
            }
        }
    }

    @Override
    public void getNullData() {
        // An empty first page also clears this section's cache entry, so the next start shows no
        // stale list.
        if(mPage == 1){
            CommonKeyValueCache.getInstance().put(COMMUNITY_GAME_LIST_CACHE_KEY+mParentId, null);
            mList.clear();
            mAdapter.setNewData(mList);
            // The retry in the empty view hides the view and reloads from page 1.
            View emptyView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8031), R.drawable.icon_nodata, view -> {
                view.setVisibility(View.GONE);
                loadData();
            });
            mAdapter.setEmptyView(emptyView);
        }
        hideSwipeRefresh();
        loadMoreEnd();
    }

    /**
     * Undoes the page bump of a load-more that brought nothing. With mPage at 3, an empty reply
     * sets it to 2, so a later request asks for page 3 again; page 1 is never lowered.
     */
    private void loadMoreEnd() {
        if (mPage > 1) {
            mPage--;
        }
        if (mAdapter != null) {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadDataFail() {
        // The no-network view is shown only when offline and nothing is listed; otherwise the
        // current rows stay on screen.
        boolean isNetWork = isNetWork();
        boolean isListNull = mList == null || mList.size() == 0;
        if (!isNetWork && isListNull) {
            View emptyView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8032), R.drawable.icon_notnetwork, view -> {
                view.setVisibility(View.GONE);
                loadData();
            });
            mAdapter.setEmptyView(emptyView);
        }
        hideSwipeRefresh();
        loadMoreEnd();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tvb_follow:
                StartupHelper.checkLogin(getActivity(), b -> {
                    // mList is rebound to the adapter's data, so returnFollowResult updates the
                    // same list the adapter shows.
                    mList = adapter.getData();
                    if (mList == null || mList.size() <= 0) {
                        return;
                    }
                    GameEntity entity = mList.get(position);
                    if (entity == null) {
                        return;
                    }
                    isShowLoading = true;
                    // Unfollowing asks for confirmation first, while following is sent at once.
                    // The flag sent is the current state: 1 when followed, 0 otherwise.
                    if (entity.getFollow() == 1) {
                        //关注状态 取消
                        DialogFactory.createDualButtonDialog(getContext(), R.string.a_3219, R.string.a_3221, R.string.a_3220, (dialog, which) -> {
                            showLoading();
                            mPresenter.followGame(entity.getId(), entity.getFollow() != 1 ? 0 : 1);
                        }, null);
                    } else {
                        showLoading();
                        mPresenter.followGame(entity.getId(), entity.getFollow() != 1 ? 0 : 1);
                    }
                    followPosition = position;
                }, "社区版块屏");
                break;
        }
    }

    /**
     * Scrolls to row 0 through the base-class overload; it does nothing before the views exist or
     * while the list is empty.
     */
    public void goScrollToTopInterface() {
        if (mRvList == null || null == mAdapter || mAdapter.getData().isEmpty()) {
            return;
        }
        goScrollToTopInterfaceAnimation(mRvList, 0);
    }

    /**
     * Same checks and the same target row as goScrollToTopInterface.
     */
    public void goScrollToTopInterfaceAnimation() {
        if (mRvList == null || null == mAdapter || mAdapter.getData().isEmpty()) {
            return;
        }
        goScrollToTopInterfaceAnimation(mRvList, 0);
    }
}
