/*
 * Lets the user attach tags to one game, chosen from two server-supplied lists (frequently used
 * and hot) or typed into a text box, and remove tags already attached. The game id and name come
 * from the launching Intent, and the presenter is asked for the tag lists as soon as the widgets
 * are set up. Each add or remove goes through the presenter, and the result comes back through the
 * view callbacks below. A successful add reloads the lists and sets refreshFlag, so that finish()
 * later sends a local "game_hottags_refresh" broadcast telling other screens the game's tags
 * changed.
 */
package com.vellevel.appstore.games.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.widgets.FlowLayout;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.games.contract.InsertTagContract;
import com.vellevel.appstore.games.presenter.GameTagPresenter;
import com.vellevel.appstore.games.entity.InsertTagPageEntity;
import com.vellevel.appstore.games.entity.Tag;
import com.vellevel.appstore.widgets.ComEmptyViewLayout;

import java.util.List;

public class InsertGameHotLabelActivity extends BaseMvpActivity<InsertTagContract.InsertTagView, InsertTagContract.InsertTagPresenter> implements InsertTagContract.InsertTagView {

    private TitleBarWhite titleBarWhite;
    private FlowLayout mFlowFrequent;
    private FlowLayout mFlowHot;
    /**
     * 常用标签
     */
    private List<Tag> mFrequentTags;
    /**
     * 热门标签
     */
    private List<Tag> mGameHotTags;

    private ComEmptyViewLayout emptyView;
    private Button add;
    private EditText editText;
    private TextView mTvLabel;
    private RelativeLayout rlCommontag;
    private RelativeLayout rlHottag;
    private RelativeLayout rlBottom;
    private String mGameId;
    private String mGameName;
    /**
     * Becomes true only in addTagSuccess, and finish() reads it to decide whether to send the
     * refresh broadcast.
     */
    private boolean refreshFlag = false;


    @Override
    protected void initWidgets() {
        super.initWidgets();
        mGameId = getIntent().getStringExtra("gameID");
        mGameName = getIntent().getStringExtra("gameName");
        // Either extra being missing or empty closes the screen, because every presenter call
        // below needs the game id and the title bar shows the name.
        if (StringUtils.isEmptyOrNullStr(mGameId) || StringUtils.isEmptyOrNullStr(mGameName)) {
            finish();
        }
        rlCommontag = findViewById(R.id.rl_common_tags);
        rlHottag = findViewById(R.id.rl_hot_tags);
        editText = findViewById(R.id.editText);
        emptyView = findViewById(R.id.emptyView);
        add = findViewById(R.id.btnSend);
        rlBottom = findViewById(R.id.rl_bottom);
        setOnClickListener(add);
        titleBarWhite = findViewById(R.id.title_bar_white);
        mFlowFrequent = findViewById(R.id.flow_common);
        mFlowHot = findViewById(R.id.flow_hot);
        titleBarWhite.setTitleBarWithLeftImage(mGameName, () -> {
            finish();
            return true;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only while the input holds something other than
                // whitespace, so "   " leaves it disabled.
                if (s != null && s.toString().trim().length() > 0) {
                    add.setEnabled(true);
                } else {
                    add.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadData();
        refreshFlag = false;
        setKeyboardChangedListener(findViewById(R.id.rootLayout));
    }

    /**
     * The list arrives asynchronously in getTagList or loadDataFail, which close the loading state
     * this call opens.
     */
    private void loadData() {
        if (mPresenter != null) {
            showLoading();
            mPresenter.loadTagList(mGameId);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked, so a single tap above the input bar closes an open
        // keyboard and the event still reaches its normal target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isKeyboardShowing() && isShouldHideInput(ev)) {
                hideKeybroad();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when the touch lies at or above the top edge of the bottom input bar in window
     * coordinates. For example, with the bar's top at y=1700, a touch at y=900 hides the keyboard
     * and one at y=1800 does not.
     */
    private boolean isShouldHideInput(MotionEvent ev) {
        boolean flag = false;
        if (rlBottom != null) {
            int[] location = {0, 0};
            rlBottom.getLocationInWindow(location);
            int bottom = location[1];
            if (!(ev.getY() > bottom)) {
                flag = true;
            }
        }
        return flag;
    }


    private void initFrequentTags(List<Tag> tags) {
        mFlowFrequent.removeAllViews();
        // At most six tags are drawn, so a list of nine shows only its first six.
        int initageNum = tags.size() > 6 ? 6 : tags.size();
        for (int i = 0; i < initageNum; i++) {
            Tag tag = tags.get(i);
            // mTvLabel is overwritten on every pass and ends up holding only the last label
            // created.
            mTvLabel = (TextView) LayoutInflater.from(this).inflate(R.layout.game_tag, mFlowFrequent, false);
            mTvLabel.setText(tag.getTagName());
            // A use value of 1 marks a tag already attached to this game and draws it blue; any
            // other value draws the grey outline.
            if (tag.getUse() == 1) {//已选中
                mTvLabel.setBackgroundResource(R.drawable.round_corner_blue_15px);
                mTvLabel.setTextColor(0xFF4697FA);
            } else {
                mTvLabel.setBackgroundResource(R.drawable.round_corner_frame_e1_1px);
                mTvLabel.setTextColor(0xFF484848);
            }
            mTvLabel.setOnClickListener(v -> {
                // The tag's own use value is not changed here, so the list stays stale until it is
                // reloaded.
                if (tag.getUse() == 1) {//已选中则取消选中
                    cancelTag(tag.getTagId());
                    // The label is restyled as unselected immediately, before the presenter
                    // reports any result.
                    v.setBackgroundResource(R.drawable.round_corner_frame_e1_1px);
                    ((TextView) v).setTextColor(0xFF484848);
                } else {
                    addTag(tag.getTagName(), tag.getTagId());
                }
            });
            mFlowFrequent.addView(mTvLabel);
        }
    }

    /**
     * An empty id marks a tag typed by the user rather than one picked from a list.
     */
    private void addTag(String label, String id) {
        if (mPresenter != null) {
            showLoading();
            mPresenter.addTagToGame(mGameId, label, id);
        }

    }

    /**
     * 取消为游戏添加标签
     */
    private void cancelTag(String id) {
        if (mPresenter != null) {
            showLoading();
            // The removal request goes through the presenter's addTag with the game id and tag id.
            mPresenter.addTag(mGameId, id);
        }
    }

    /**
     * Builds the hot-tag section the same way as the frequent one, with the same six-label limit
     * and the same click behaviour.
     */
    private void initHotTags(List<Tag> tags) {
        mFlowHot.removeAllViews();
        int initageNum = tags.size() > 6 ? 6 : tags.size();
        for (int i = 0; i < initageNum; i++) {
            Tag tag = tags.get(i);
            mTvLabel = (TextView) LayoutInflater.from(this).inflate(R.layout.game_tag, mFlowHot, false);
            mFlowHot.addView(mTvLabel);
            mTvLabel.setText(tag.getTagName());
            if (tag.getUse() == 1) {
                mTvLabel.setBackgroundResource(R.drawable.round_corner_blue_15px);
                mTvLabel.setTextColor(0xFF4697FA);
            } else {
                mTvLabel.setBackgroundResource(R.drawable.round_corner_frame_e1_1px);
                mTvLabel.setTextColor(0xFF484848);
            }
            mTvLabel.setOnClickListener(v -> {
                if (tag.getUse() == 1) {//已选中则取消选中
                    cancelTag(tag.getTagId());
                    v.setBackgroundResource(R.drawable.round_corner_frame_e1_1px);
                    ((TextView) v).setTextColor(0xFF484848);
                } else {
                    addTag(tag.getTagName(), tag.getTagId());
                }
            });
        }
    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_insert_hot_label;
    }

    @Override
    public GameTagPresenter createPresenter() {
        return new GameTagPresenter();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void finish() {
        // The loading dialog is dismissed before the activity closes.
        dismissLoadingDialog();
        super.finish();
        if (refreshFlag) {
            // The broadcast goes through the application-scoped LocalBroadcastManager, so it is
            // still delivered while this activity is finishing.
            Intent intent = new Intent("game_hottags_refresh");
            LocalBroadcastManager
                    .getInstance(AppStoreApplication.getInstance())
                    .sendBroadcast(intent);
        }
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this,
                ResUtil.getColor(this, R.color.colorPrimary),
                ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSend:
                // Input is trimmed before the length check, so "  abc  " counts as 3 characters.
                // Anything over 10 only shows a toast, and an empty result sends nothing.
                String tempTileStr = editText.getText().toString().trim();
                if (tempTileStr.length() > 10) {
                    ToastUtil.show(this, R.string.a_4052);//标签名称过长
                } else {
                    if (tempTileStr.length() > 0) {
                        addTag(tempTileStr, "");
                    }
                }
                break;
        }

    }

    /**
     * 加载标签列表成功
     */
    @Override
    public void getTagList(InsertTagPageEntity entity) {
        boolean isdisplay = false;
        // Each section is shown only when its list is non-empty; otherwise it is hidden and its
        // old labels are cleared.
        if (entity.getFrequentTag() != null && entity.getFrequentTag().size() > 0) {
            rlCommontag.setVisibility(View.VISIBLE);
            mFrequentTags = entity.getFrequentTag();
            initFrequentTags(mFrequentTags);
            isdisplay = true;
        } else {
            rlCommontag.setVisibility(View.GONE);
            mFlowFrequent.removeAllViews();
        }

        if (entity.getHotTag() != null && entity.getHotTag().size() > 0) {
            rlHottag.setVisibility(View.VISIBLE);
            mGameHotTags = entity.getHotTag();
            initHotTags(mGameHotTags);

            isdisplay = true;
        } else {
            rlHottag.setVisibility(View.GONE);
            mFlowHot.removeAllViews();
        }

        // The empty view is hidden only when at least one section has tags; if both are empty it
        // keeps whatever visibility it had.
        if (isdisplay) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 添加标签失败
     */
    @Override
    public void addTagFail() {
        // The toast depends on connectivity: with no network it shows the network message,
        // otherwise the generic add-failure message.
        if (!isNetWork()) {
            ToastUtil.show(this, R.string.a_0210);//网络不佳，请检查后重试~
        } else {
            ToastUtil.show(this, R.string.a_4053);//添加失败，请检查后或稍后重试
        }
        dismissLoading();
    }

    /**
     * 添加标签成功
     */
    @Override
    public void addTagSuccess() {
        // After a success the input is cleared and its hint restored. loadData then shows loading
        // again, and the rebuilt lists reflect the new tag.
        editText.setText("");
        editText.setHint(R.string.a_5056);//添加游戏标签
        refreshFlag = true;
        if (isKeyboardShowing()) {
            hideKeybroad();
        }
        //重新加载标签列表
        loadData();
    }

    /**
     * 加载标签列表失败
     */
    @Override
    public void loadDataFail() {
        dismissLoading();
        // isLoadingFail holds the connectivity state: true means a network is available.
        boolean isLoadingFail = isNetWork();
        //如果游戏标签数据失败加载失败
        boolean isNoData = mFrequentTags == null || mFrequentTags.size() == 0;
        // The empty view with a retry action appears only when no frequent tags were loaded before
        // and there is no network. The hot tags play no part in this check.
        if (isNoData && !isLoadingFail) {
            ToastUtil.show(this, R.string.a_0210);//网络不佳，请检查后重试~
            emptyView.setNoDataAndNetWorkView(getString(R.string.a_8032), R.drawable.icon_notnetwork, v -> {
                v.setVisibility(View.GONE);
                loadData();
            });
            emptyView.setVisibility(View.VISIBLE);
        }
    }


}
