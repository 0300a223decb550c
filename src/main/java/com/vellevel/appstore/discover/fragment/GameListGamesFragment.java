/*
 * Shows the games of one game list in a vertical RecyclerView and fills it through an MVP
 * presenter. newInstance stores the subject id in the arguments, and initWidgets reads it back
 * before building the list and adapter. onFirstLoaded asks the presenter to load that subject's
 * games when a network is present and shows the empty view otherwise. The presenter then calls
 * back with success or failure; both paths close the host activity's refresh indicator, and an
 * empty result is treated like a failure. sheetSource can be set before or after the adapter
 * exists.
 */
package com.vellevel.appstore.discover.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.widgets.LinearLayoutSpacingItemDecoration;
import com.vellevel.appstore.R;
import com.vellevel.appstore.discover.activity.GameListDetailActivity;
import com.vellevel.appstore.discover.adapter.GameListGamesAdapter;
import com.vellevel.appstore.discover.contract.GameListContract;
import com.vellevel.appstore.discover.presenter.GameListGamesPresenterImpl;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.utils.EmptyViewFactory;

import java.util.ArrayList;
import java.util.List;

public class GameListGamesFragment extends BaseMvpFragment<GameListContract.GameListGamesView, GameListContract.GameListGamesPresenter> implements GameListContract.GameListGamesView {
    public static final String TAG = GameListGamesFragment.class.getSimpleName();
    private RecyclerView rvList;
    private List<GameEntity> gameEntities;
    private String gameSubjectId;
    private GameListGamesAdapter mGameAdapter;
    private String sheetSource;
    private View mView;

    /**
     * If the adapter does not exist yet, the stored value is handed to its constructor later in
     * initGameData; otherwise it is pushed to the adapter at once.
     */
    public void setSheetSource(String sheetSource) {
        this.sheetSource = sheetSource;
        if (mGameAdapter != null) {
            mGameAdapter.setSheetSource(this.sheetSource);
        }
    }

    /**
     * The subject id travels in the arguments bundle under "subjectId" so it survives fragment
     * re-creation; initWidgets reads it back with the same key.
     */
    public static GameListGamesFragment newInstance(String gameSubjectId) {
        GameListGamesFragment fragment = new GameListGamesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subjectId", gameSubjectId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initWidgets() {
        super.initWidgets();
        Bundle bundle = getArguments();
        // Without arguments gameSubjectId stays null and is passed on as null to the presenter.
        if (null != bundle) {
            gameSubjectId = bundle.getString("subjectId");
        }
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        initGameData();
    }

    /**
     * 初始化游戏数据
     */
    private void initGameData() {
        // The adapter is built over this empty list, and loaded data later replaces it through
        // setNewData.
        gameEntities = new ArrayList<>();
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A spacing of 20 dp is converted to pixels for the device density.
        rvList.addItemDecoration(new LinearLayoutSpacingItemDecoration(DeviceUtils.dip2px(getContext(), 20)));
        rvList.setLayoutManager(layoutManager);
        mGameAdapter = new GameListGamesAdapter(gameEntities, sheetSource);
        rvList.setAdapter(mGameAdapter);

    }

    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        // Offline, no request is made and the empty view is shown instead; its click retries by
        // calling this method again.
        if (isNetWork()) {
            onLoadMore();
        } else {
            showNullData();
        }
    }

    /**
     * 加载游戏数据
     */
    private void onLoadMore() {

        // With no presenter attached, nothing is loaded and no empty view appears either.
        if (getPresenter() != null) {
            getPresenter().loadGameListGames(gameSubjectId);
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_user_info_comment;
    }

    @Override
    public GameListContract.GameListGamesPresenter createPresenter() {
        return new GameListGamesPresenterImpl();
    }

    private void showNullData() {
        // mView is a field so the retry listener can hide the view created here; the retry then
        // either loads again or builds a fresh empty view.
        mView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8031), R.drawable.icon_nodata, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.setVisibility(View.GONE);
                onFirstLoaded();
            }
        });
        mGameAdapter.setEmptyView(mView);
    }


    @Override
    public void showError(String message) {
        super.showError(message);
        // Closes the pull-to-refresh indicator so it does not keep spinning after an error.
        hideSwipeRefresh();
    }

    private void hideSwipeRefresh() {
        if (getActivity() instanceof GameListDetailActivity) {
            ((GameListDetailActivity) getActivity()).colseRefresh();
        }
    }

    /**
     * 游戏列表游戏数据
     */
    @Override
    public void getGameListGamesListSuc(List<GameEntity> data) {
        hideSwipeRefresh();
        // A null or empty result shows the empty view rather than clearing rows already shown.
        if (data != null && !data.isEmpty()) {
            for (GameEntity gameEntity : data) {
                // Each entity's flag is set from its own type before the list reaches the adapter.
                gameEntity.setFlag(gameEntity.getType());
            }
            mGameAdapter.setNewData(data);
        } else {
            showNullData();
        }
    }

    /**
     * 游戏列表游戏数据
     */
    @Override
    public void getGameListGamesListFail() {
        hideSwipeRefresh();
        showNullData();
    }

    public void goScrollToTopInterface() {
        // Scrolling is skipped when the list has no rows or the views are not yet built.
        if (rvList != null && mGameAdapter != null && !mGameAdapter.getData().isEmpty()) {
            goScrollToTopInterface(rvList, 0);
        }
    }

    public void goScrollToTopInterfaceAnimation() {
        if (rvList != null && mGameAdapter != null && !mGameAdapter.getData().isEmpty()) {
            goScrollToTopInterfaceAnimation(rvList, 0);
        }
    }

}
