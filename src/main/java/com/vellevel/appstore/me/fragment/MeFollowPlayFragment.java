/*
 * Shows the signed-in user's followed games in a vertical list, backed by a locally cached copy.
 * onCreate creates the backing list, initWidgets binds that list to the adapter, and onFirstLoaded
 * first shows whatever is cached and then asks the presenter for fresh data. The presenter answers
 * through getMeFollowPlayGameSucc or getMeFollowPlayGameFail, which update the cache, the adapter
 * and its empty view. When a response status calls for the cache to be restored, mRefresh is
 * raised so that a later refresh() from the hosting pager fetches again. A logged-out user sees a
 * login prompt instead of data.
 */
package com.vellevel.appstore.me.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.greendao.cache.CommonKeyValueCache;
import com.vellevel.appstore.greendao.model.val.CommonKeyValue;
import com.vellevel.appstore.me.adapter.FollowPlayGameAdapter;
import com.vellevel.appstore.me.bean.FollowUserGame;
import com.vellevel.appstore.me.contract.MeFollowPlayGameContract;
import com.vellevel.appstore.me.presenter.FollowPlayGamePresenter;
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

/**
 * 我屏 (关注游戏) Fragment
 */
public class MeFollowPlayFragment extends BaseMvpFragment<MeFollowPlayGameContract.MeFollowPlayGameView,
        MeFollowPlayGameContract.MeFollowPlayGamePresenter> implements MeFollowPlayGameContract.MeFollowPlayGameView {

    public static final String TAG = MeFollowPlayFragment.class.getSimpleName();

    /**
     * Cache key for the last followed-game list; the success callback writes it and readCacheData
     * reads it back.
     */
    private static final String OFTEN_FOLLOW_PLAY_KEY = "me_follow_play_key";

    private RecyclerView rvOftenPlayGame;

    private TextView tv_follow_play;
    private FollowPlayGameAdapter mAdapter;
    /**
     * Created in onCreate by initdata(). The success callback replaces it with a fresh list for
     * each response.
     */
    private List<GameEntity> gameEntities;

    /**
     * Becomes true only after a response whose status is not 0, 2 or 3. refresh() refetches only
     * while it is true, so after a normal status 0 answer, switching pages does not send a new
     * request.
     */
    private boolean mRefresh = false;

    /**
     * Holds the empty view last handed to the adapter. The retry lambdas read this field to hide
     * their own view before reloading.
     */
    private View mView = null;

    /**
     * The arguments bundle is left empty because the fragment takes no parameters.
     */
    public static MeFollowPlayFragment newInstance() {
        MeFollowPlayFragment fragment = new MeFollowPlayFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Handles the presenter's answer by status. 0 means data; 2 or 3 means the server reports
     * nothing to show; any other value falls back to the cache. A null answer is treated like a
     * failure and gets a retry view. Example: status 0 with three games caches those three and
     * shows them, while status 0 with an empty list leaves the screen and cache unchanged.
     */
    @Override
    public void getMeFollowPlayGameSucc(FollowUserGame entity) {
        // A fresh list is taken first so each response replaces the previous one. For status 2
        // and 3, this empty list is what reaches the adapter.
        gameEntities = new ArrayList<>();
        if (entity != null) {
            if (entity.getStatus() == 0) {
                mRefresh = false;
                if (entity.getList() != null && !entity.getList().isEmpty()) {
                    gameEntities.addAll(entity.getList());
                    // Only non-empty lists are cached, so an empty status 0 answer keeps the last
                    // good list stored.
                    CommonKeyValueCache.getInstance().put(OFTEN_FOLLOW_PLAY_KEY, gameEntities);//本地缓存
                    mAdapter.setNewData(gameEntities);//展示数据
                }
            } else if (entity.getStatus() == 2 || entity.getStatus() == 3) {
                //缓存游戏删除
                CommonKeyValueCache.getInstance().put(OFTEN_FOLLOW_PLAY_KEY, null);
                mRefresh = false;
                // The server's message becomes the empty-view text, and the click listener does
                // nothing, so this view offers no retry.
                mView = EmptyViewFactory.createEmptyView(getContext(), entity.getMsg(), R.drawable.icon_nodata, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                mView.setBackgroundResource(R.drawable.round_corner_white_15px);
                // Passing the fresh empty list clears any rows shown earlier, so the empty view
                // appears in their place.
                mAdapter.setNewData(gameEntities);
                mAdapter.setEmptyView(mView);
            } else {//缓存游戏还原
                // Example: status 1 sets mRefresh and shows the cached list again; the next
                // refresh() from the pager then sends a new request.
                mRefresh = true;
                readCacheData();
            }
        } else {
            // Clicking this retry view hides it and calls loadData, which checks the login again
            // before asking the presenter.
            mView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8031), R.drawable.icon_nodata, view -> {
                mView.setVisibility(View.GONE);
                //再次请求
                loadData();
            });
            mAdapter.setEmptyView(mView);
        }
    }

    /**
     * A failed request gets the same retry view as a null answer, here with the rounded white
     * background; rows already in the adapter are not cleared.
     */
    @Override
    public void getMeFollowPlayGameFail() {
        mView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8031), R.drawable.icon_nodata, view -> {
            mView.setVisibility(View.GONE);
            //再次请求
            loadData();
        });
        mView.setBackgroundResource(R.drawable.round_corner_white_15px);
        mAdapter.setEmptyView(mView);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_mine_follow_play;
    }

    @Override
    public MeFollowPlayGameContract.MeFollowPlayGamePresenter createPresenter() {
        return new FollowPlayGamePresenter();
    }

    /**
     * Runs after onCreate, so gameEntities is already a non-null list when the adapter is built
     * around it.
     */
    @Override
    protected void initWidgets() {
        super.initWidgets();
        rvOftenPlayGame = (RecyclerView) findViewById(R.id.rvOftenPlayGame);

        tv_follow_play = (TextView) findViewById(R.id.tv_follow_play);

        mAdapter = new FollowPlayGameAdapter(getActivity(), gameEntities);
        rvOftenPlayGame.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvOftenPlayGame.setAdapter(mAdapter);
        rvOftenPlayGame.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Tapping the header text scrolls the list back to the top.
        tv_follow_play.setOnClickListener(v -> goScrollToTopInterfaceAnimation());
    }

    private void initdata() {
        gameEntities = new ArrayList<>();


    }

    /**
     * Cache first, then network: the cached list appears at once, and the response replaces it
     * when it arrives.
     */
    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();

        //读缓存
        readCacheData();
        //请求数据
        loadData();
    }

    /**
     * 读取缓存数据
     */
    private void readCacheData() {
        // A logged-out user gets a login prompt whose button hands off to
        // StartupHelper.checkLogin, and no cache is read.
        if (!UserSession.getInstance().isLoggedIn()) {//没有登录
            mView = EmptyViewFactory.createEmptyViewWithButton(getContext(), getString(R.string.a_8039),
                    R.drawable.icon_nologin, getString(R.string.a_3028),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StartupHelper.checkLogin(getBaseActivity(), null);
                        }
                    });
            mView.setBackgroundResource(R.drawable.round_corner_white_15px);
            mAdapter.setEmptyView(mView);
        } else {
            // The cache lookup and the Gson parse run on the io scheduler. The result is delivered
            // on the main thread, where the adapter can be updated.
            Observable.create(new ObservableOnSubscribe<List<GameEntity>>() {
                @Override
                public void subscribe(ObservableEmitter<List<GameEntity>> e) throws Exception {
                    CommonKeyValue commonKeyValue = CommonKeyValueCache.getInstance().findByKey(OFTEN_FOLLOW_PLAY_KEY);
                    if (null != commonKeyValue) {
                        String value = commonKeyValue.getValue();
                        // Nothing is emitted for a missing key, an empty value or a null parse, so
                        // the screen keeps whatever it shows; onComplete ends the stream in every
                        // case that reaches it.
                        if (!StringUtils.isEmptyOrNullStr(value)) {
                            List<GameEntity> list = new Gson().fromJson(value, new TypeToken<List<GameEntity>>() {
                            }.getType());
                            if (list != null) {
                                e.onNext(list);
                            }
                        }
                    }

                    e.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<GameEntity>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<GameEntity> gameEntities) {
                            showGames(gameEntities);
                        }

                        // A database or JSON error ends the stream here and leaves the list on
                        // screen unchanged.
                        @Override
                        public void onError(Throwable t) {
                        }

                        @Override
                        public void onComplete() {
                        }

                        public void showGames(List<GameEntity> gameEntities) {
                            // An empty cached list is not shown, so it never replaces rows already
                            // on screen.
                            if (null != gameEntities && gameEntities.size() > 0) {
                                mAdapter.setNewData(gameEntities);
                            }
                        }
                    });
        }
    }


    /**
     * 刷新已关注游戏页面
     */
    public void refresh() {
        // MeFragment calls this when the page is selected. It requests data only after a
        // fallback-to-cache status has set mRefresh.
        if (mRefresh) {
            loadData();
        }
    }

    /**
     * Uses the same login check as readCacheData. When the user is logged in, the presenter is
     * asked for data and answers through the two callbacks above; with a null presenter, no
     * request is sent.
     */
    private void loadData() {
        if (!UserSession.getInstance().isLoggedIn()) {//没有登录
            mView = EmptyViewFactory.createEmptyViewWithButton(getContext(), getString(R.string.a_8039),
                    R.drawable.icon_nologin, getString(R.string.a_3028),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StartupHelper.checkLogin(getBaseActivity(), null);
                        }
                    });
            mView.setBackgroundResource(R.drawable.round_corner_white_15px);
            mAdapter.setEmptyView(mView);
        } else {
            if (mPresenter != null) {
                mPresenter.requestMeFollowPlayGame(this);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initdata();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void goScrollToTopInterfaceAnimation() {
        // Scrolls only when the adapter holds rows, using the two-argument base-class overload
        // with target position 0.
        if (rvOftenPlayGame != null && mAdapter != null && !mAdapter.getData().isEmpty()) {
            goScrollToTopInterfaceAnimation(rvOftenPlayGame, 0);
        }
    }
}
