package com.vellevel.appstore.community.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.LinearLayoutSpacingItemDecoration;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.community.adapter.MoreCommunityAdapter;
import com.vellevel.appstore.community.bean.CommunityGameBean;
import com.vellevel.appstore.community.contract.CommunityContract;
import com.vellevel.appstore.community.presenter.CommunityGameListPresenter;
import com.vellevel.appstore.widgets.ComEmptyViewLayout;

/**
 * List of communities of one type, with pull-to-refresh and paged load-more.
 */
public class MoreCommunityActivity extends BaseMvpActivity<CommunityContract.MoreCommunityView, CommunityContract.MoreCommunityPresenter> implements CommunityContract.MoreCommunityView {
    private RecyclerView rv_more;
    private TitleBarWhite titleBarWhite;

    private int communityType;
    private MoreCommunityAdapter adapter;
    private EvmeBexSwipeRefreshLayout mSwipeRefresh;
    private int page;

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, ResUtil.getColor(this, R.color.colorPrimary), ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initView();
        initDatas();
    }

    private void initView() {
        titleBarWhite = (TitleBarWhite) findViewById(R.id.title_bar_white);
        rv_more = (RecyclerView) findViewById(R.id.rv_more);
        mSwipeRefresh = findViewById(R.id.swipe_refresh);
    }

    private void initDatas() {
        // community_type chooses the title and item layout. Types 1 and 3 use the game item
        // layout, 2 uses the Steam one, and it defaults to 0.
        communityType = getIntent().getIntExtra("community_type", 0);
        rv_more.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        rv_more.addItemDecoration(new LinearLayoutSpacingItemDecoration(DeviceUtils.dip2px(getContext(), 20)));

        // setData must run before setListener, because setListener registers load-more on the
        // adapter created there.
        setData();
        setListener();
        // The spinner is shown by hand because the first load is not started by a swipe.
        mSwipeRefresh.setRefreshing(true);
        refreshDatas();
    }

    private void setData() {
        switch (communityType) {
            case 1:
                titleBarWhite.setUpMainTitle(R.string.a_4107);
                adapter = new MoreCommunityAdapter(null, R.layout.more_community_game_item, communityType);
                break;
            //Steam
            case 2:
                titleBarWhite.setUpMainTitle(R.string.a_4108);
                adapter = new MoreCommunityAdapter(null, R.layout.more_community_steam_item, communityType);
                break;
            case 3:
                titleBarWhite.setUpMainTitle(R.string.a_4106);
                adapter = new MoreCommunityAdapter(null, R.layout.more_community_game_item, communityType);
                break;
            default:
                break;
        }

        rv_more.setAdapter(adapter);
    }

    private void setListener() {
        titleBarWhite.setUpLeftImage(() -> {
            finish();
            return true;
        });
        titleBarWhite.setLineVisibility(View.GONE);
        titleBarWhite.getTitleTV().setOnClickListener(v -> {
            goScrollToTopInterfaceAnimation();
        });
        mSwipeRefresh.setOnRefreshListener(() -> {
            refreshDatas();
        });
        adapter.setOnLoadMoreListener(() -> {
            loadMore();
        }, rv_more);
    }

    private void refreshDatas() {
        // A refresh restarts at page 1, so returnMoreCommunityList replaces the list instead of
        // appending.
        page = 1;
        loadMore();
    }

    /**
     * Requests the current page. page only advances after a non-empty reply, so an empty or failed
     * reply makes the next call ask for the same page.
     */
    private void loadMore() {
        getPresenter().loadList(communityType, page);
    }

    private void goScrollToTopInterfaceAnimation() {
        if (rv_more != null) {
            goScrollToTopInterfaceAnimation(rv_more, 0);
        }
    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_more_community;
    }

    @Override
    public CommunityContract.MoreCommunityPresenter createPresenter() {
        return new CommunityGameListPresenter();
    }

    @Override
    public void returnMoreCommunityList(CommunityGameBean forumListBean) {
        hideSwipeRefresh();

        // A null or empty result on page 1 shows the empty view. On later pages it is ignored.
        if (forumListBean == null || forumListBean.getList() == null || forumListBean.getList().isEmpty()) {
            if (page == 1) {
                showEmpty();
            }
        } else {
            if (page == 1) {
                adapter.setNewData(forumListBean.getList());
            } else {
                adapter.addData(forumListBean.getList());
            }
            // After page 1 loads, for example, the next loadMore asks for page 2.
            page++;
            // When getMore is false, loadMoreEnd stops the adapter from requesting further pages.
            if (forumListBean.getMore()) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
        // On any error, whatever the page, the spinner is hidden and the empty or no-network view
        // is shown.
        hideSwipeRefresh();
        showEmpty();
    }

    private ComEmptyViewLayout mComEmptyViewLayout;

    private void hideSwipeRefresh() {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    private void showEmpty() {
        // Picks the no-network or no-data text and icon. Either retry hides the view and reloads
        // from page 1.
        if (!DeviceUtils.isNetWorkConnected(getContext())) {
            mComEmptyViewLayout.setNoDataAndNetWorkView(R.string.a_8032, R.drawable.icon_notnetwork, view -> {
                mComEmptyViewLayout.setVisibility(View.GONE);
                refreshDatas();
            });
        } else {
            mComEmptyViewLayout.setNoDataAndNetWorkView(R.string.a_8031, R.drawable.icon_nodata, view -> {
                mComEmptyViewLayout.setVisibility(View.GONE);
                refreshDatas();
            });
        }

        adapter.setEmptyView(mComEmptyViewLayout);
    }
}
