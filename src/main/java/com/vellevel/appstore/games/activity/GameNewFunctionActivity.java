/*
 * Shows a game's latest-version notes, its introduction and its permission list, all loaded from
 * one detail request keyed by a game id passed in the launching intent. initWidgets reads the id,
 * wires the views and two adapters, then asks the presenter to load the data. The presenter
 * answers through getGamesDetailAndAuthSuc, which fills the views and hides the sections that have
 * no data. Click handling then collapses or expands the update notes and the introduction, and
 * opens GamePermissionsActivity with the permission list kept from that response.
 */
package com.vellevel.appstore.games.activity;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.games.contract.GameDetailAuthContract;
import com.vellevel.appstore.games.adapter.GameIntroduceAdapter;
import com.vellevel.appstore.games.adapter.GameNewFunctionAdapter;
import com.vellevel.appstore.games.presenter.GameDetailPresenter;
import com.vellevel.appstore.games.entity.IntroduceBean;
import com.vellevel.appstore.games.entity.PermissionEntity;
import com.vellevel.appstore.moment.entity.GameDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for the detail presenter, and also listens to the introduction adapter so its
 * toggle label can follow the adapter's expand state.
 */
public class GameNewFunctionActivity extends BaseMvpActivity<GameDetailAuthContract.GameDetailAuthView, GameDetailAuthContract.GameDetailAuthPresenter> implements GameDetailAuthContract.GameDetailAuthView, GameIntroduceAdapter.ExpendListener {

    private NestedScrollView nestedScrollView;

    private TitleBarWhite titleBarWhite;

    private TextView tvFunctionVersion;

    private TextView tvFunctionData;

    private TextView tvFunctionContent;

    private TextView tvGameContent;

    private RecyclerView recyclerView;

    private RecyclerView rvGameContent;

    private TextView tvNewFunction;

    private RelativeLayout rlUpdate;

    private RelativeLayout rlContent;

    private TextView tvContentTitle;

    private TextView tvPermissionsShow;

    private TextView tvFunctionShow;

    private TextView tvGameShow;

    /**
     * Number of lines the update notes are cut to while collapsed; the same value is the threshold
     * for showing their toggle.
     */
    private int maxLines = 5;

    /**
     * True while the update notes are collapsed. It starts true to match the collapse applied
     * after the first measurement.
     */
    private boolean isShow = true;

    private GameNewFunctionAdapter adapter;

    private GameIntroduceAdapter gameIntroduceAdapter;

    private List<PermissionEntity> permissionEntities;

    private List<IntroduceBean> introduceBeans;

    private String gameId;

    /**
     * Permission list from the last successful load, passed on to the permissions screen; it may
     * become null if the response has none.
     */
    private List<PermissionEntity> auths;

    /**
     * Extras key under which callers must put a non-empty game id, or the screen closes itself at
     * once.
     */
    public static final String GAME_ID = "game_id";

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, ResUtil.getColor(this, R.color.colorPrimary), ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    public boolean isAlived() {
        // False as soon as finish() has been called, including the early finish when the game id
        // is missing.
        return !isFinishing();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_new_function;
    }

    @Override
    public GameDetailAuthContract.GameDetailAuthPresenter createPresenter() {
        return new GameDetailPresenter();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no game id to request, so the screen closes before any view
        // lookup or load.
        if (bundle == null) {
            finish();
            return;
        } else {
            gameId = bundle.getString(GAME_ID);
            if (StringUtils.isEmpty(gameId)) {
                finish();
                return;
            }
        }
        // The lists are created before the adapters so the introduction adapter is built around
        // the same list that setGameMaxLines later refills in place.
        auths = new ArrayList<>();
        introduceBeans = new ArrayList<>();
        permissionEntities = new ArrayList<>();
        titleBarWhite = (TitleBarWhite) findViewById(R.id.title_bar_white);
        tvFunctionVersion = (TextView) findViewById(R.id.tv_function_version);
        tvFunctionData = (TextView) findViewById(R.id.tv_function_data);
        tvFunctionContent = (TextView) findViewById(R.id.tv_function_content);
        tvGameContent = (TextView) findViewById(R.id.tv_game_content);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        rvGameContent = (RecyclerView) findViewById(R.id.rv_game_content);
        tvNewFunction = (TextView) findViewById(R.id.tv_new_function);
        rlUpdate = (RelativeLayout) findViewById(R.id.rl_update);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        tvContentTitle = (TextView) findViewById(R.id.tv_content_title);
        tvPermissionsShow = (TextView) findViewById(R.id.tv_permissions_show);
        tvFunctionShow = (TextView) findViewById(R.id.tv_function_show);
        tvGameShow = (TextView) findViewById(R.id.tv_game_show);
        nestedScrollView = (NestedScrollView) findViewById(R.id.ns_scroll_view);
        titleBarWhite.setTitleBarWithLeftImage(ResUtil.getString(getContext(), R.string.a_3206), () -> {
            finish();
            return true;
        });
        titleBarWhite.getTitleTV().setOnClickListener(view -> goScrollToTopInterfaceAnimation());
        tvFunctionShow.setOnClickListener(this);
        tvGameShow.setOnClickListener(this);
        findViewById(R.id.tv_permissions_show).setOnClickListener(this);
        adapter = new GameNewFunctionAdapter();
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Nested scrolling is turned off on both lists so the outer NestedScrollView does all the
        // scrolling and the lists lay out at full height.
        recyclerView.setNestedScrollingEnabled(false);

        gameIntroduceAdapter = new GameIntroduceAdapter(introduceBeans);
        rvGameContent.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        rvGameContent.setAdapter(gameIntroduceAdapter);
        rvGameContent.setNestedScrollingEnabled(false);
        gameIntroduceAdapter.setExpendListener(this);
        // Loading starts only after every view and adapter exists, because the success callback
        // writes straight into them.
        if (mPresenter != null) {
            mPresenter.loadGameDetailAndAuth(gameId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_function_show:
                // Flips between the full text and the first maxLines lines. The label is set to
                // the string for the state that a next click would switch to.
                if (isShow) {
                    isShow = false;
                    tvFunctionContent.setMaxLines(Integer.MAX_VALUE);
                    tvFunctionShow.setText(R.string.a_0072);
                } else {
                    isShow = true;
                    tvFunctionContent.setMaxLines(maxLines);
                    tvFunctionShow.setText(R.string.a_3204);
                }
                break;
            case R.id.tv_game_show:
                // The label is chosen from the state before toggleExpand runs: if the adapter is
                // expanded now, it is about to collapse and gets the a_3204 label.
                if (gameIntroduceAdapter.isExpanded()) {
                    tvGameShow.setText(R.string.a_3204);
                } else {
                    tvGameShow.setText(R.string.a_0072);
                }
                gameIntroduceAdapter.toggleExpand();
                break;
            case R.id.tv_permissions_show:
                // Nothing opens when the last load had no permissions or failed to set any. The
                // button is also hidden in that case.
                if (auths == null || auths.isEmpty()) {
                    return;
                }
                IntentManager.get().setClass(getContext(), GamePermissionsActivity.class).put(GamePermissionsActivity.PERMISSION, auths).startActivity(getContext());
                break;
        }
    }

    @Override
    public void getGamesDetailAndAuthSuc(GameDetail gameDetail) {
        // A null detail changes nothing, so every section keeps its layout defaults.
        if (gameDetail != null) {
            String updateLog = gameDetail.getUpdateLog();
            if (StringUtils.isEmpty(updateLog)) {
                rlUpdate.setVisibility(View.GONE);
            } else {
                rlUpdate.setVisibility(View.VISIBLE);
            }
            List<IntroduceBean> introduces = gameDetail.getGameIntroduceArr();
            if (introduces == null || introduces.isEmpty()) {
                rlContent.setVisibility(View.GONE);
            } else {
                rlContent.setVisibility(View.VISIBLE);
            }

            // INVISIBLE rather than GONE keeps the version line's space, so the date line does not
            // shift up when there is no version.
            tvFunctionVersion.setVisibility(StringUtils.isEmpty(gameDetail.getGameVersion()) ? View.INVISIBLE : View.VISIBLE);
            tvFunctionVersion.setText(String.format(ResUtil.getString(getContext(), R.string.a_3202), StringUtils.isEmpty(gameDetail.getGameVersion()) ? "" : gameDetail.getGameVersion()));
            tvFunctionData.setText(String.format(ResUtil.getString(getContext(), R.string.a_3203), StringUtils.isEmpty(gameDetail.getUpdateTime()) ? "" : gameDetail.getUpdateTime()));
            // The log carries line breaks as the two characters backslash and n; replace turns
            // each pair into a real newline before measuring. For example, "Fix\nNew" becomes two
            // lines.
            setFunctionMaxLines(StringUtils.isEmpty(updateLog) ? "" : updateLog.replace("\\n", "\n"));
            setGameMaxLines(introduces);

            // The detail's content list feeds the inline list on this screen, while the separate
            // auth list is only kept for the permissions screen.
            permissionEntities = gameDetail.getContent();
            auths = gameDetail.getAuth();
            if (auths == null || auths.isEmpty()) {
                tvPermissionsShow.setVisibility(View.GONE);
            } else {
                tvPermissionsShow.setVisibility(View.VISIBLE);
            }
            if (permissionEntities == null || permissionEntities.isEmpty()) {
                tvContentTitle.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            } else {
                tvContentTitle.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setNewData(permissionEntities);
            }

        }
    }

    @Override
    public void getGamesDetailAndAuthFail() {

    }

    /**
     * Shows the update notes at full length first, so the line count read before drawing reflects
     * the whole text, not an earlier collapse.
     */
    private void setFunctionMaxLines(String content) {
        tvFunctionContent.setText(content);
        tvFunctionContent.setMaxLines(Integer.MAX_VALUE);
        // Measure the full text once, then collapse it and show the toggle if it is long enough
        tvFunctionContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on its first call, so the measuring and collapsing
                // run once per new text and not on every frame.
                tvFunctionContent.getViewTreeObserver().removeOnPreDrawListener(this);
                // With maxLines 5, a 7-line log is cut to 5 and the toggle appears, and a 4-line
                // log stays whole with no toggle. Exactly 5 lines also shows the toggle.
                if (tvFunctionContent.getLineCount() >= maxLines) {
                    tvFunctionContent.setMaxLines(maxLines);
                    tvFunctionShow.setVisibility(View.VISIBLE);
                } else {
                    tvFunctionShow.setVisibility(View.GONE);
                }
                // Returning false cancels this draw pass, so the full-length text is never drawn
                // before the collapse takes effect.
                return false;
            }
        });
    }

    private void setGameMaxLines(List<IntroduceBean> list) {
        // Refills the list the adapter was built with instead of swapping in a new one; a null
        // list leaves it empty.
        introduceBeans.clear();
        if (list != null) {
            introduceBeans.addAll(list);
        }
        gameIntroduceAdapter.setNewData(introduceBeans);
    }


    @Override
    public void onExpend(boolean isExpand) {
        if (isExpand) {
            tvGameShow.setVisibility(View.GONE);
        } else {
            tvGameShow.setText(R.string.a_3204);
            tvGameShow.setVisibility(View.VISIBLE);
        }
    }

    public void goScrollToTopInterfaceAnimation() {
        if (nestedScrollView != null) {
            // A zero-velocity fling stops any fling already in progress, so the smooth scroll to
            // the top is not carried on by leftover momentum.
            nestedScrollView.fling(0);
            nestedScrollView.smoothScrollTo(0, 0);
        }
    }
}
