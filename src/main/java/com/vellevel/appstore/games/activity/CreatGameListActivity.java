/*
 * Builds a new game list, or edits an existing one, from a name, an optional cover image and a set
 * of chosen games. The games sit in a RecyclerView adapter whose header row holds the cover and
 * name inputs, and each edit calls shouldShowPush to refresh the title bar's publish action. Games
 * come back from a search screen under request code 1003 and covers from an image picker under
 * 1004. Publishing runs preForPush, then uploads any local cover through the presenter, and push
 * then creates or updates the list. The isPushing flag blocks a second publish until a presenter
 * callback clears it.
 */
package com.vellevel.appstore.games.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.LinearLayoutSpacingItemDecoration;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.imageview.CircleImageView;
import com.evmebex.widgets.rich.DeletableEditText;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.games.contract.GameManageContract;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.games.presenter.GameEditPresenter;
import com.vellevel.appstore.search.adapter.GameListWithDeleteAdapter;
import com.vellevel.appstore.utils.Navigator;

import java.util.List;

public class CreatGameListActivity extends BaseMvpActivity<GameManageContract.GameManageView, GameManageContract.GameManagePresenter>
        implements GameManageContract.GameManageView, GameListWithDeleteAdapter.DeleteListener {


    private TitleBarWhite titleBarWhite;

    private View coverRow;
    private TextView coverText;
    private CircleImageView coverIV;
    private ImageView coverEditIV;
    private DeletableEditText gameListNameET;
    private RecyclerView recyclerView;
    private String coverLocalPath;
    private String coverOssPath;
    private TextView tvAddGameInfo;
    private LinearLayout llCreatGameList;
    private GameListWithDeleteAdapter gamesAdapter;
    /**
     * 1 selects the mobile layout and titles, 2 the Steam ones; initData overwrites it from the
     * "type" extra.
     */
    private int platformId = 1;// 所属游戏平台id
    /**
     * Non-null when editing an existing list; preForPush creates an empty one for a new list so
     * push can read its id.
     */
    private GameListBean gameListBean;
    /**
     * Set when a publish starts and cleared by every add, update or cover-upload callback, so
     * repeated taps send one request.
     */
    private boolean isPushing;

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
        return R.layout.activity_creat_game_list;
    }

    @Override
    public GameEditPresenter createPresenter() {
        return new GameEditPresenter();
    }

    private void initHeaderView() {

        // The header is passed to the adapter as its first row, so the cover and name inputs
        // scroll with the games.
        View header = LayoutInflater.from(AppStoreApplication.appContext).inflate(R.layout.create_game_list_header, null);
        coverRow = header.findViewById(R.id.game_cover_row);
        coverText = (TextView) header.findViewById(R.id.game_cover_text);
        coverIV = (CircleImageView) header.findViewById(R.id.game_list_cover_image);
        coverEditIV = (ImageView) header.findViewById(R.id.game_cover_change);
        tvAddGameInfo = (TextView) header.findViewById(R.id.tvAddGameInfo);
        llCreatGameList = (LinearLayout) header.findViewById(R.id.llCreatGameList);
        // Opens game search for the current platform; the chosen game comes back in
        // onActivityResult with code 1003.
        llCreatGameList.setOnClickListener(v -> Navigator.openSearchGameList(CreatGameListActivity.this, platformId));
        gameListNameET = (DeletableEditText) header.findViewById(R.id.game_list_name_edit);
        gameListNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rechecks whether the name and game count allow publishing.
                shouldShowPush();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvAddGameInfo = (TextView) header.findViewById(R.id.tvAddGameInfo);

        // When editing, the existing cover and name fill the header, and the edit icon replaces
        // the add-games hint.
        if (gameListBean != null) {
            ImageLoaderHelper.getInstance().displayImageSimple(gameListBean.getCover(), coverIV);
            gameListNameET.setText(gameListBean.getGameSubjectName());
            coverEditIV.setVisibility(View.VISIBLE);
            tvAddGameInfo.setVisibility(View.GONE);
        }
        gamesAdapter.addHeaderView(header);

    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        titleBarWhite = (TitleBarWhite) findViewById(R.id.title_bar_white);
        titleBarWhite.setTitleBarWithLeftImage(getString(R.string.a_5126), new TitleBarWhite.TitleBarLeftClickListener() {
            @Override
            public boolean onLeftBack() {
                return false;
            }
        });

        // Platform 2 gets its own create title; an existing list then overrides both with an edit
        // title per platform.
        if (2 == platformId) {
            titleBarWhite.setTitle(getString(R.string.a_5127));
        }

        if (gameListBean != null) {
            if (1 == platformId) {
                titleBarWhite.setTitle(getString(R.string.a_5137));
            } else if (2 == platformId) {
                titleBarWhite.setTitle(getString(R.string.a_5138));
            }
        }
        // Any platform other than 1 uses the Steam item layout.
        int layoutId = 1 == platformId ? R.layout.item_game_list_play_mobile_with_delete : R.layout.item_game_list_play_steam_with_delete;
        gamesAdapter = new GameListWithDeleteAdapter(layoutId, this);

        // Must run after the adapter exists, since initHeaderView adds its header to gamesAdapter.
        initHeaderView();

        recyclerView = (RecyclerView) findViewById(R.id.game_list);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new LinearLayoutSpacingItemDecoration(DeviceUtils.dip2px(getContext(), 20)));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(gamesAdapter);

        // Only the cover row is routed through onClick, which opens the image picker.
        setOnClickListener(coverRow);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            // A missing "type" extra defaults to platform 1.
            platformId = getIntent().getIntExtra("type", 1);
            gameListBean = getIntent().getParcelableExtra("game_list_bean");
        }

        // Only an existing list with a subject id loads its games; the result arrives in
        // getGameDetailListSucc.
        if (gameListBean != null && !StringUtils.isEmpty(gameListBean.getGameSubjectId())) {
            getPresenter().getGameDetailList(gameListBean.getGameSubjectId());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1003: a game was picked; 1004: a cover image was picked
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                GameEntity game = data.getParcelableExtra("game_bean");
                if (game != null) {

                    // A game whose id is already listed is rejected with a toast, so each game
                    // appears once.
                    for (GameEntity game2 : gamesAdapter.getData()) {
                        if (game.getId().equals(game2.getId())) {
                            ToastUtil.showLongToastResId(AppStoreApplication.appContext, R.string.a_5131);
                            return;
                        }
                    }

                    gamesAdapter.addData(game);
                    shouldShowPush();
                }
            }
        } else if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                LocalMedia media = selectList.get(0);
                // The compressed file is preferred when the picker made one; this local path is
                // uploaded only at publish time.
                coverLocalPath = media.isCompressed() == true ? media.getCompressPath() : media.getPath();
                ImageLoaderHelper.getInstance().displayImageSimple(coverLocalPath, coverIV);
                shouldShowPush();
            }
        }
    }

    @Override
    public void delete(int position) {
        // Removing a game can drop the count below two, so the publish action is rechecked.
        gamesAdapter.remove(position);
        shouldShowPush();
    }

    /**
     * Publishing needs a name that is non-blank after trimming and at least two games; for
     * example, one game with any name hides the action and shows the hint.
     */
    private void shouldShowPush() {
        if (!StringUtils.isEmpty(gameListNameET.getText().toString().trim()) && gamesAdapter.getData().size() >= 2) {
            titleBarWhite.setRightText(ResUtil.getString(R.string.a_9004));
            titleBarWhite.setRightTextOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preForPush();
                }
            });
        } else {
            titleBarWhite.setRightTextVisibility(View.GONE);
        }

        if (gamesAdapter.getData().size() >= 2) {
            tvAddGameInfo.setVisibility(View.GONE);
        } else {
            tvAddGameInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks and sets isPushing before doing anything else, so a second tap while a request runs
     * returns at once.
     */
    private void preForPush() {

        if (!isPushing) {
            isPushing = true;
        } else {
            return;
        }

        if (gameListBean == null) {
            gameListBean = new GameListBean();
        }
        // With a new local cover, the upload runs first and updateCoverSucc calls push with the
        // uploaded path; otherwise push runs directly with coverOssPath.
        if (!StringUtils.isEmpty(coverLocalPath)) {
            showLoadingDialog(false);
            getPresenter().updateCover(coverLocalPath);
        } else {
            showLoadingDialog(false);
            push();
        }
    }

    private void push() {

        // The name is trimmed, matching the check in shouldShowPush.
        String subjectName = gameListNameET.getText().toString().trim();
        String gameList = getGameListFromAdapter();
        String cover = coverOssPath;

        String gameSubjectId = gameListBean.getGameSubjectId();

        // No subject id means a new list, which sends the platform id; an existing list keeps its
        // old cover unless a new one was uploaded.
        if (StringUtils.isEmpty(gameSubjectId)) {
            getPresenter().addGame(subjectName, gameList, cover, String.valueOf(platformId));
        } else {

            if (StringUtils.isEmpty(cover)) {
                cover = gameListBean.getCover();
            }
            getPresenter().updateGame(gameSubjectId, subjectName, gameList, cover);
        }
    }

    /**
     * Joins the game ids with commas; for ids 7 and 9 the loop builds "7,9," and deleteCharAt
     * removes the final comma, giving "7,9". Expects at least one game, which the two-game publish
     * rule provides.
     */
    private String getGameListFromAdapter() {
        List<GameEntity> list = gamesAdapter.getData();
        StringBuilder sb = new StringBuilder();
        for (GameEntity game : list) {
            sb.append(game.getId()).append(",");
        }
        sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }


    @Override
    public void addGameSucc(GameListBean item) {
        isPushing = false;
        ToastUtil.showLongToastWithContext(AppStoreApplication.appContext, ResUtil.getString(R.string.a_5132));
        dismissLoading();
        setResult(Activity.RESULT_OK);
        // Other screens listening locally for "UPDATE_MINE_GAME" are told about the new list
        // before this screen closes and its detail page opens.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction("UPDATE_MINE_GAME"));
        finish();
        Navigator.openGameListDetail(this, item.getGameSubjectId(), "新建游戏单");
    }

    @Override
    public void addGameFail() {
        isPushing = false;
        dismissLoading();
    }

    @Override
    public void updateGameSucc(GameListBean item) {
        isPushing = false;

        ToastUtil.showLongToastWithContext(AppStoreApplication.appContext, ResUtil.getString(R.string.a_5134));
        // Screens registered for "game_list_update" can reload the edited list.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("game_list_update"));
        dismissLoading();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void updateGameFail() {
        isPushing = false;
        dismissLoading();
    }

    @Override
    public void getGameDetailListSucc(List<GameEntity> game) {
        if (game != null && !game.isEmpty()) {
            // Loaded games are appended to what the adapter holds; an empty or null result clears
            // it.
            gamesAdapter.addData(game);
        } else {
            gamesAdapter.setNewData(null);
        }
        shouldShowPush();
    }

    @Override
    public void getGameDetailListFail() {
        gamesAdapter.setNewData(null);
    }

    @Override
    public void updateCoverSucc(String coverUrl) {
        // Stores the uploaded cover path, then continues the publish that preForPush started.
        coverOssPath = coverUrl;
        push();
    }

    @Override
    public void updateCoverFail() {
        isPushing = false;
        // A failed upload ends the publish without creating or updating the list.
        ToastUtil.showLongToastWithContext(AppStoreApplication.appContext, ResUtil.getString(R.string.a_5136));
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.game_cover_row:
                // Opens the gallery for a single still image, compressed to at most 100 KB, with
                // camera and GIF off; the result returns under 1004.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)
                        .compressMaxKB(100)
                        .startType("/yard/to_new")
                        .isEditVideo(false)
                        .maxSelectNum(1)
                        .isCamera(false)
                        .isGif(false)
                        .isHeaderOrFooter(true)
                        .selectionMode(1)
                        .forResult(1004);
                break;
        }
    }

}
