package com.vellevel.appstore.moment.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.vellevel.appstore.R;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.download.listener.BooleanCallback;
import com.vellevel.appstore.download.listener.GameItemListener;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.moment.adapter.MaybeLikeGameListAdapter;
import com.vellevel.appstore.moment.adapter.MaybeLikeGameSteamAdapter;
import com.vellevel.appstore.moment.contract.GameLikeContract;
import com.vellevel.appstore.moment.presenter.GameLikePresenter;
import com.vellevel.appstore.utils.PagedListBinder;
import com.vellevel.appstore.utils.Navigator;

import java.util.List;

/**
 * "Maybe you like" games for one game, paged. Steam games (platform 2) use the score rows
 * without download; the others the downloadable game rows.
 */
public class MaybeLikeGameActivity extends BaseMvpActivity<GameLikeContract.GameLikeView, GameLikeContract.GameLikePresenter>
        implements GameLikeContract.GameLikeView, BaseQuickAdapter.RequestLoadMoreListener {

    private static final String SOURCE = "可能喜欢的游戏";
    private static final int PAGE_SIZE = 10;

    private BaseQuickAdapter<GameEntity, ?> adapter;
    private String gameId;
    private int gamePlatformId;
    private int page = 1;

    public static void toActivity(Context context, String gameId, int gamePlatformId) {
        Intent intent = new Intent(context, MaybeLikeGameActivity.class);
        intent.putExtra("game_id", gameId);
        intent.putExtra("game_platform_id", gamePlatformId);
        context.startActivity(intent);
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_maybe_like_game;
    }

    @Override
    public GameLikeContract.GameLikePresenter createPresenter() {
        return new GameLikePresenter();
    }

    @Override
    protected void initWidgets() {
        setTitleBarWithLeftImage(ResUtil.getString(R.string.maybe_like_game_title));
        RecyclerView recyclerView = findViewById(R.id.rv_game);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        if (gamePlatformId == 2) {
            MaybeLikeGameSteamAdapter steamAdapter = new MaybeLikeGameSteamAdapter(null);
            steamAdapter.setSource(SOURCE);
            adapter = steamAdapter;
        } else {
            adapter = new MaybeLikeGameListAdapter(null, new GameItemListener() {
                @Override
                public void onItemClick(GameEntity entity, int position) {
                    Navigator.openGameDetail(MaybeLikeGameActivity.this, entity.getId(), entity.getName(), SOURCE, 0);
                }

                @Override
                public void onItemDownload(GameEntity entity, int position, BooleanCallback callback) {
                    DownloadManager.getInstance().startGameDownload(entity, MaybeLikeGameActivity.this, callback, SOURCE);
                }

                @Override
                public void onItemLongClick(GameEntity entity, int position) {
                    // No action on a long press in this list.
                }
            }, SOURCE);
        }
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        gameId = getIntent().getStringExtra("game_id");
        gamePlatformId = getIntent().getIntExtra("game_platform_id", 0);
        loadPage(1);
    }

    private void loadPage(int page) {
        this.page = page;
        mPresenter.loadGameLikeList(this, gameId, page);
    }

    @Override
    public void onLoadMoreRequested() {
        loadPage(page + 1);
    }

    @Override
    public void reqGameLikeListSucc(List<GameEntity> dataList) {
        PagedListBinder.showPage(this, adapter, page, PAGE_SIZE, dataList, v -> loadPage(1));
    }

    @Override
    public void reqGameLikeListFail() {
        page = PagedListBinder.showPageFail(this, adapter, page, v -> loadPage(1));
    }
}
