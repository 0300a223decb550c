/*
 * Shows the game results of a search in a paged list and opens a game's detail page on tap. Like
 * the user list, it only renders what a PagingAcceptor bridge sends. Load-more and the swipe
 * listener call the bridge with type code 2 when the parent id is 2 and 1 otherwise, and the
 * bridge answers through setDataToAcceptor or onAcceptorGetDataFail. mPage is reset to 1 on
 * refresh and stepped back when a later page is empty or fails. The parent id, read from the
 * arguments, also picks the row layout and the source label sent with detail navigation.
 */
package com.vellevel.appstore.search.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.LinearLayoutSpacingItemDecoration;
import com.vellevel.appstore.R;
import com.vellevel.appstore.games.adapter.GameSearchAdapter;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.search.contract.DataAcceptor;
import com.vellevel.appstore.search.contract.PagingAcceptor;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GameSearchListFragment extends BaseMvpFragment
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener,
        DataAcceptor {

    private static final String KEY_PARENT_ID = "parent_id";
    private EvmeBexSwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRvList;
    private GameSearchAdapter mAdapter;
    private List<GameEntity> mList;
    private int mPage = 1;
    private View mView;
    private int mParentId;
    private PagingAcceptor mSearchBridgeMaster;
    private static final String TAG = GameSearchListFragment.class.getSimpleName();
    private TextView tvTips;


    /**
     * Keeps the parent id in the arguments, so initWidgets reads it from there rather than from a
     * field set by the caller.
     */
    public static GameSearchListFragment newInstance(int parentId) {
        GameSearchListFragment fragment = new GameSearchListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PARENT_ID, parentId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_game_search;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // A bundle without the parent id yields -1, and initWidgets returns before any view or
        // list is set up; with no arguments at all mParentId stays 0 and setup continues.
        if (getArguments() != null) {
            mParentId = getArguments().getInt(KEY_PARENT_ID, -1);
            if (mParentId == -1) {
                return;
            }
        }
        mList = new ArrayList<>();
        mSwipeRefresh = findViewById(R.id.swipe_refresh);
        mRvList = findViewById(R.id.rv_list);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(
                getContext());
        mRvList.setLayoutManager(layoutManager);
        LinearLayoutSpacingItemDecoration itemSpacing = new LinearLayoutSpacingItemDecoration(DeviceUtils.dip2px(getContext(),15));
        mRvList.addItemDecoration(itemSpacing);
        // Parent id 2 selects rank_steam_game_item rows; any other value selects search_game_item.
        mAdapter = new GameSearchAdapter(
                mParentId == 2 ? R.layout.rank_steam_game_item : R.layout.search_game_item, mList);
        mRvList.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRvList);
        mAdapter.setOnItemClickListener(this);
        mSwipeRefresh.setEnabled(false);
        // The listener is registered while the swipe is disabled; when it fires it restarts from
        // page 1 through onAcceptorRefreshed.
        mSwipeRefresh.setOnRefreshListener(() -> {
            mPage = 1;
            if(mSearchBridgeMaster != null){
                mSearchBridgeMaster.onAcceptorRefreshed(mParentId == 2? 2 : 1);
            }
        });
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }


    @Override
    public MvpPresenter createPresenter() {
        // No presenter: all data comes from the bridge.
        return null;
    }

    /**
     * Stops the spinner, ends load-more and shows the empty view with an empty keyword.
     */
    @Override
    public void showError(String err) {
        hideSwipeRefresh();
        loadMoreEnd();
        showNullData("");
    }


    @Override
    public void onLoadMoreRequested() {
        // There is no in-flight guard here; each request advances mPage, for example from 1 to 2,
        // before asking the bridge.
        mPage++;
        if(mSearchBridgeMaster != null){
            mSearchBridgeMaster.getDataFromMaster(mParentId == 2? 2 : 1,mPage);
        }
    }


    /**
     * Keeps swipe disabled each time it hides the spinner.
     */
    public void hideSwipeRefresh() {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setEnabled(false);
            mSwipeRefresh.setRefreshing(false);
        }
    }

    private String keyword;

    @Override
    public <T> void setDataToAcceptor(boolean isRefresh, List<T> data, String keyword) {
        this.keyword = keyword;
        if(isRefresh){
            mPage = 1;
            tvTips.setVisibility(View.GONE);
        }
        hideSwipeRefresh();
        // An empty first page swaps mList for a fresh list handed to the adapter, so later addAll
        // calls reach the list the adapter shows.
        if(mPage == 1 && (data == null || data.isEmpty())){
            mList = new ArrayList<>();
            mAdapter.setNewData(mList);
            showNullData(keyword);
        }else if(mPage == 1 && data != null && !data.isEmpty()){
            mList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        // The feedback tip appears once the second page answers.
        if(mPage == 2){
            showTips();
        }
        if (data != null && data.size() > 0) {
            // Unchecked cast: the bridge must deliver GameEntity items.
            mList.addAll((Collection<? extends GameEntity>) data);
            mAdapter.setNewData(mList);
            mAdapter.loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    /**
     * Steps back one page above 1, so an empty page 3 leaves mPage at 2 and the next request asks
     * for 3 again.
     */
    private void loadMoreEnd() {
        if(mPage > 1){
            mPage--;
        }
        mAdapter.loadMoreEnd();
    }

    @Override
    public void onAcceptorGetDataFail(boolean isRefresh, String keyword) {
        this.keyword = keyword;
        // A failed refresh clears the list and shows the empty view; mPage is already 1, so
        // loadMoreEnd below only ends load-more.
        if(isRefresh){
            mPage = 1;
            tvTips.setVisibility(View.GONE);
            if (mList != null) {
                mList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
            showNullData(keyword);

        }
        hideSwipeRefresh();
        if (isRefresh) {
            loadMoreEnd();
        } else {
            // A failed later page returns mPage to the last page that loaded and marks load-more
            // as failed.
            if (mPage > 1) {
                mPage--;
            }
            mAdapter.loadMoreFail();
        }
    }

    /**
     * The feedback button passes the text given here, not the keyword field.
     */
    private void showNullData(String text) {
        mView = EmptyViewFactory.createEmptyView(getContext(), String.format(getString(R.string.a_4092), text), R.drawable.icon_nodata,  getString(R.string.a_4091), v -> {
            Navigator.openSearchFeedback(getContext(),text);
        });

        mAdapter.setEmptyView(mView);
    }

    public void setSearchBridgeMaster(PagingAcceptor searchBridgeMaster) {
        mSearchBridgeMaster = searchBridgeMaster;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Reads the tapped row from the adapter's data; a null entry opens nothing.
        List<GameEntity> data = baseQuickAdapter.getData();
        if (data != null && data.size() > 0) {
            GameEntity gameTaskEntity = data.get(position);
            if(gameTaskEntity!=null){
                // The source label depends on whether the parent id is 2, and it is sent with the
                // game's id and name.
                String startFrom = mParentId == 2? "搜索结果（steamtab)" : "搜索结果（手游tab)";
                    Navigator.openGameDetail(getContext(), gameTaskEntity.getId(), gameTaskEntity.getName(), startFrom, 0);
                }
        }
    }

    /**
     * Shows the feedback prompt with its second part in blue; tapping it opens search feedback for
     * the current keyword.
     */
    private void showTips() {
        String unfound_default = ResUtil.getString(R.string.a_4095);
        String feed_back_tips = getString(R.string.a_4096);
        tvTips.setVisibility(View.VISIBLE);
        tvTips.setText(Html.fromHtml(unfound_default + "<font color='#4697FA'>" + feed_back_tips + "</font>" ));

        tvTips.setOnClickListener(v->{
            Navigator.openSearchFeedback(getContext(),keyword);
        });
    }
}
