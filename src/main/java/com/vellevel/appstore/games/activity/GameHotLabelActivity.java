/*
 * Shows a game's hot tags, named by the "gameID" and "gameName" extras, as a flow of labels, with
 * tags already in use drawn in blue. Tags load through the presenter, whose callbacks fill the
 * flow or show empty or no-network views with a retry. An insert button opens the tag-adding
 * screen. A local broadcast receiver, registered in initWidgets and unregistered in onDestroy,
 * reloads the tags on "game_hottags_refresh" and sets refreshFlag, so finish later sends
 * "game_detial_tag".
 */
package com.vellevel.appstore.games.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.widgets.FlowLayout;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.games.contract.GameTagContract;
import com.vellevel.appstore.games.entity.Tag;
import com.vellevel.appstore.games.presenter.GameHotTagPresenter;
import com.vellevel.appstore.widgets.ComEmptyViewLayout;

import java.util.List;

public class GameHotLabelActivity extends BaseMvpActivity<GameTagContract.GameTagView, GameTagContract.GameTagPresenter> implements GameTagContract.GameTagView {

    private ScrollView scrollView;
    private FlowLayout mFlow;
    private TextView btnInsert;
    private ComEmptyViewLayout emptyView;


    private TitleBarWhite titleBarWhite;
    private String mGameId;
    private String mGameName;
    /**
     * Set only by the refresh receiver; when true, finish broadcasts so other screens can reload
     * this game's tags.
     */
    private boolean refreshFlag = false;//是否刷新游戏标签
    /**
     * The last tags shown; the empty and failure handlers use it to keep a loaded list visible.
     */
    private List<Tag> mTags;
    private GameHotLabelActivity.RefreshBroadcastReceiver broadcastReceiver;


    @Override
    protected void initWidgets() {
        super.initWidgets();

        mGameId = getIntent().getStringExtra("gameID");
        mGameName = getIntent().getStringExtra("gameName");
        // Both extras are required; either one empty or null finishes the screen.
        if (StringUtils.isEmptyOrNullStr(mGameId) || StringUtils.isEmptyOrNullStr(mGameName))
            finish();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        emptyView = (ComEmptyViewLayout) findViewById(R.id.emptyView);
        titleBarWhite = (TitleBarWhite) findViewById(R.id.title_bar_white);
        btnInsert = (TextView) findViewById(R.id.btn_insert);
        titleBarWhite.setTitleBarWithLeftImage(mGameName, new TitleBarWhite.TitleBarLeftClickListener() {
            @Override
            public boolean onLeftBack() {
                finish();
                return true;
            }
        });
        // Reset before the receiver is registered, so only refreshes that arrive during this
        // screen's life count.
        refreshFlag = false;
        mFlow = (FlowLayout) findViewById(R.id.flow);
        setOnClickListener(btnInsert);
        registerBroadcast();
        loadData();
    }

    @Override
    public void finish() {
        // The loading dialog is dismissed before the screen finishes, and the tag broadcast is
        // sent only if a refresh happened.
        dismissLoadingDialog();
        super.finish();
        if (refreshFlag) {
            LocalBroadcastManager.getInstance(AppStoreApplication.getInstance()).sendBroadcast(new Intent("game_detial_tag"));
        }
    }


    private void initLabel(List<Tag> tags) {
        // Clears old labels first, so a reload replaces the tags instead of adding them again.
        mFlow.removeAllViews();
        TextView tagItem;
        for (Tag tag : tags) {
            // Inflated against the flow without attaching, so the label gets its layout params
            // before addView.
            tagItem = (TextView) LayoutInflater.from(this).inflate(R.layout.game_tag, mFlow, false);
            tagItem.setText(tag.getTagName());
            // A use value of 1 gets the blue rounded style; any other value gets the grey outline.
            if (tag.getUse() == 1) {//已使用
                tagItem.setBackgroundResource(R.drawable.round_corner_blue_15px);
                tagItem.setTextColor(0xFF4697FA);
            } else {
                tagItem.setBackgroundResource(R.drawable.round_corner_frame_e1_1px);
                tagItem.setTextColor(0xFF484848);
            }
            mFlow.addView(tagItem);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_insert:
                new SensorsTracker()
                        .isCurrentUser("labelbutton")
                        .addProperty("gameID", mGameId)
                        .addProperty("gameName", mGameName)
                        .isLoggedIn();
                // The insert screen gets the same id and name; after a tag is added, the refresh
                // broadcast is what reloads this list.
                Intent intent = new Intent(this, InsertGameHotLabelActivity.class);
                intent.putExtra("gameID", mGameId);
                intent.putExtra("gameName", mGameName);
                startActivity(intent);
                overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
                break;
        }
    }

    private void loadData() {
        showLoading();
        // The presenter is checked for null before the request; its result arrives in
        // getGameHotTags, getNullData or loadDataFail.
        if (null != mPresenter) {
            mPresenter.loadGameHotTags(mGameId);
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this,
                ResUtil.getColor(this, R.color.colorPrimary),
                ResUtil.getColor(this, R.color.colorNavigation), true);
    }


    @Override
    public boolean isAlived() {
        return !isFinishing();
    }


    @Override
    public int getResourceId() {
        return R.layout.activity_hot_label;
    }


    @Override
    public GameHotTagPresenter createPresenter() {
        return new GameHotTagPresenter();
    }


    @Override
    public void getGameHotTags(List<Tag> tags) {
        btnInsert.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        mTags = tags;
        initLabel(mTags);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
    }

    @Override
    public void getNullData() {
        btnInsert.setVisibility(View.VISIBLE);
        // The no-data view appears only if no tags were ever shown; otherwise the earlier tags
        // stay. Retry hides the view and loads again.
        if (null == mTags || mTags.size() == 0) {
            scrollView.setVisibility(View.GONE);
            emptyView.setNoDataAndNetWorkView(getString(R.string.a_4051), R.drawable.icon_nodata,
                    new ComEmptyViewLayout.OnSetNoDataAndNoNetReloadListener() {
                        @Override
                        public void onRefresh(View v) {
                            v.setVisibility(View.GONE);
                            loadData();
                        }
                    });
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadDataFail() {
        boolean isLogin = isNetWork();
        // The no-network view and toast show only when isNetWork is false and no tags have been
        // loaded; the insert button is hidden in that state.
        boolean isData = null == mTags || mTags.size() == 0;
        dismissLoading();
        if (!isLogin && isData) {
            ToastUtil.show(this, R.string.a_0210);
            emptyView.setVisibility(View.VISIBLE);
            btnInsert.setVisibility(View.GONE);
            emptyView.setNoDataAndNetWorkView(getString(R.string.a_8032), R.drawable.icon_notnetwork,
                    new ComEmptyViewLayout.OnSetNoDataAndNoNetReloadListener() {
                        @Override
                        public void onRefresh(View v) {
                            v.setVisibility(View.GONE);
                            loadData();
                        }
                    });
        }
    }


    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("game_hottags_refresh");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        broadcastReceiver = new GameHotLabelActivity.RefreshBroadcastReceiver();
        lbm.registerReceiver(broadcastReceiver, filter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.unregisterReceiver(broadcastReceiver);
    }


    private class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads through the presenter without showing the loading view, and marks the tags
            // as changed for finish.
            if ("game_hottags_refresh".equals(intent.getAction()) && null != mPresenter) {
                refreshFlag = true;
                mPresenter.loadGameHotTags(mGameId);
            }
        }

    }

}
