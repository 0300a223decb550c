/*
 * Shows paged comments for one subject under a header describing it, and opens comment creation or
 * login when the bar is tapped. initWidgets reads the subject info and id from intent data and
 * finishes if either is missing. initGameData then wires the list, header, refresh and load-more,
 * and starts the first request. refreshDatas and onLoadMoreRequested both go through loadMoreDada,
 * which asks CommentListPresenter for a page; the result comes back in getDataList or getFail.
 * page, isRefresh and timeStamp are shared by these paths.
 */
package com.vellevel.appstore.recommend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.intent.BundleData;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.NoDoubleClickProxy;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.comment.bean.Comment;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.moment.adapter.MomentCommentAdapter;
import com.vellevel.appstore.moment.beans.MomentCommentBean;
import com.vellevel.appstore.recommend.mvp.MomentCommentContract;
import com.vellevel.appstore.recommend.bean.SpecialContentInfo;
import com.vellevel.appstore.recommend.bean.SpecialDetailInfo;
import com.vellevel.appstore.recommend.presenter.CommentListPresenter;
import com.evmebex.widgets.LinearLayoutSpacingItemDecoration;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;

import java.util.ArrayList;
import java.util.List;

public class RecommendDiscussActivity extends BaseMvpActivity<MomentCommentContract.MomentCommentView,
        MomentCommentContract.MomentCommentPresenter> implements
        BaseQuickAdapter.RequestLoadMoreListener,MomentCommentContract.MomentCommentView {
    public static final String TAG = RecommendDiscussActivity.class.getSimpleName();
    private String gameSubjectId;
    /**
     * Next page to request, starting at 1; getDataList increments it only after a page that
     * brought comments.
     */
    private int page = 1;
    /**
     * Set when a request starts and cleared by refreshState on every result, failure or early
     * return; while set, refreshDatas sends nothing.
     */
    private boolean isRefresh;

    private TitleBarWhite tbActivityContainer;
    private View vClick;
    private RecyclerView rvList;
    private EvmeBexSwipeRefreshLayout lygRefresh;
    private View emptyView;

    private MomentCommentAdapter commentAdapter;
    /**
     * Taken from the first page's response and sent with later requests; it is null before that
     * and is not cleared by a refresh.
     */
    private String timeStamp;
    private SpecialDetailInfo detailHeadInfo;

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, 0, ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        BundleData data = IntentManager.get().getData(this);
        if (data != null) {
            detailHeadInfo = (SpecialDetailInfo) data.get("subjectInfo");
            gameSubjectId = (String) data.get("subjectId");
        }
        // Finishes and returns before any view setup, since the rest of the screen needs both
        // values.
        if (detailHeadInfo == null || StringUtils.isEmpty(gameSubjectId)) {
            finish();
            return;
        }
        tbActivityContainer = findViewById(R.id.tb_activity_container);
        vClick = findViewById(R.id.v_click);
        rvList = findViewById(R.id.rv_list);
        lygRefresh = findViewById(R.id.lyg_refresh);
        // The spinner shows at once; refreshState hides it when the first request ends.
        lygRefresh.setRefreshing(true);
        tbActivityContainer.setTitleBarWithLeftImage(getString(R.string.a_9028), () -> {
            finish();
            return true;
        });
        initGameData();
    }

    private void initGameData() {
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(RecommendDiscussActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.addItemDecoration(new LinearLayoutSpacingItemDecoration(
                DeviceUtils.dip2px(getContext(), 20)));
        rvList.setLayoutManager(layoutManager);
        commentAdapter = new MomentCommentAdapter(getContext(), gameSubjectId, "", 2);
        commentAdapter.setSourceType(2);
        commentAdapter.setOnLoadMoreListener(this, rvList);
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_recommend_head_view, null);
        // The header is added before the adapter is set, and setHeaderAndEmpty(true) keeps it
        // visible while the empty view is shown.
        commentAdapter.addHeaderView(headView);
        rvList.setAdapter(commentAdapter);
        initHeadView(headView);

        commentAdapter.setHeaderAndEmpty(true);
        lygRefresh.setOnRefreshListener(this::refreshDatas);

        vClick.setOnClickListener(new NoDoubleClickProxy(view -> {
            // Logged-in users open comment creation for this subject; others are sent to login.
            if (UserSession.getInstance().isLoggedIn()) {
                Navigator.openCommentCreate(this, 2, gameSubjectId, "0", 2);
            } else {
                Navigator.openLogin(this);
            }
        }));
        refreshDatas();
    }

    private void initHeadView(View headView) {

        SpecialContentInfo headerInfo = detailHeadInfo.getHeader();
        if (headerInfo != null) {
            GameEntity gameEntity = headerInfo.getContent();
            if (gameEntity != null) {
                CircleImageView ivGameIcon = headView.findViewById(R.id.iv_game_icon);
                // The icon prefers the entity image and falls back to a video cover parsed from
                // the url; if neither is available the icon is left unset.
                if (!StringUtils.isEmpty(gameEntity.getImg())) {
                    ImageLoaderHelper.getInstance().displayAvatar(gameEntity.getImg(), ivGameIcon);
                } else if (!StringUtils.isEmpty(gameEntity.getUrl())) {
                    PlayVideoEntity playVideoEntity = VideoUtils.parsePlayVideoEntity(gameEntity.getUrl());
                    if (playVideoEntity != null) {
                        TengXunYunPlayAddr videoInfo = playVideoEntity.getVideoInfo();
                        if (videoInfo != null) {
                            ImageLoaderHelper.getInstance().displayAvatar(videoInfo.getCoverUrl(), ivGameIcon);
                        }
                    }
                }

            }
        }

        TextView tvGameName = headView.findViewById(R.id.tv_game_name);
        TextView tvGameInfo = headView.findViewById(R.id.tv_game_info);

        tvGameName.setText(detailHeadInfo.getSubjectName());
        tvGameInfo.setText(detailHeadInfo.getReasonText());

        // Tapping the header closes the screen.
        headView.setOnClickListener((v) -> finish());
    }

    @Override
    public void showLoading() {

    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_recommed_discuss;
    }

    @Override
    public MomentCommentContract.MomentCommentPresenter createPresenter() {
        return new CommentListPresenter();
    }


    private void refreshDatas() {
        // Refresh restarts from page 1; if a request is already running, no new one is sent and
        // the page is left as it is.
        if (!isRefresh) {
            page = 1;
            isRefresh = true;
            loadMoreDada(page);
        }
    }

    /**
     * Returns early without a subject id, or without a network. Offline, it shows a toast, clears
     * the request state, marks load-more failed only past page 1, and shows the empty view if the
     * list has no items.
     */
    private void loadMoreDada(int page) {
        if (StringUtils.isEmpty(gameSubjectId)) {
            refreshState();
            return;
        }
        if (!DeviceUtils.isNetWorkConnected(AppStoreApplication.getInstance())) {
            ToastUtil.s(getContext(), getString(R.string.a_0210));
            refreshState();
            if (commentAdapter != null && page > 1) {
                commentAdapter.loadMoreFail();
            }
            if(commentAdapter != null && commentAdapter.getDataCount() < 1){
                commentEmptyView();
            }
            return;
        }
        // Requests comments in ascending order; the answer arrives in getDataList or getFail.
        getPresenter().loadComments(gameSubjectId, page, "asc", timeStamp);
    }

    @Override
    public void showError(String message) {
        super.showError(message);
        hideSwipeRefresh();
    }

    private void hideSwipeRefresh() {
        lygRefresh.setRefreshing(false);
    }

    @Override
    public void getDataList(MomentCommentBean momentCommentBean) {
        refreshState();
        List<Comment> commentList = momentCommentBean.getCommentList();
        if (commentList != null && !commentList.isEmpty()) {
            if (page == 1) {
                commentAdapter.setNewData(commentList);
                timeStamp = momentCommentBean.getTimestamp();
                if(commentAdapter.getDataCount() < 1){
                    commentEmptyView();
                }
            } else {
                commentAdapter.addData(commentList);
            }
            commentAdapter.loadMoreComplete();
            page++;
        } else {
            commentAdapter.loadMoreEnd();
            if (page == 1) {
                commentEmptyView();
            }
        }
    }

    @Override
    public void getFail() {
        refreshState();
        if (commentAdapter != null && page > 1) {
            commentAdapter.loadMoreFail();
        }
        if(commentAdapter != null && commentAdapter.getDataCount() < 1){
            commentEmptyView();
        }
    }

    /**
     * Empties the data and installs an empty view whose tap retries only when online, hiding
     * itself before refreshing from page 1.
     */
    private void commentEmptyView() {
        emptyView = EmptyViewFactory.getEmptyView(this, getString(R.string.a_0079),R.drawable.icon_nodata, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!DeviceUtils.isNetWorkConnected(AppStoreApplication.getInstance())){
                    ToastUtil.s(getContext(),getString(R.string.a_0210));
                    return;
                }
                emptyView.setVisibility(View.GONE);
                refreshDatas();
            }
        });
        commentAdapter.replaceData(new ArrayList<Comment>());
        commentAdapter.setEmptyView(emptyView);
    }

    private void refreshState() {
        isRefresh = false;
        hideSwipeRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle extras;
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    if ((extras = data.getExtras()) == null)
                        return;
                    Comment comment = extras.getParcelable("comment");
                    if (comment == null)
                        return;
                    addItemComment(comment);
                } else {
                    return;
                }

                break;
            //评论点赞,踩
            case 20:
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    // A comment deleted on its detail page leaves the list.
                    if ("delete".equals(data.getStringExtra("operation"))) {
                        commentAdapter.remove(position);
                        break;
                    }
                    // Both vote values default to -1 or null when the extras are absent.
                    int upAndDown = data.getIntExtra("mUpAndDown", -1);
                    String displayUp = data.getStringExtra("mDisplayUp");
                    if (commentAdapter != null) {
                        Comment comment = commentAdapter.getData().get(position);
                        comment.setDisplayUp(displayUp);
                        comment.setUpAndDown(upAndDown);
                        if (commentAdapter != null) {
                            // Adapter positions count the header views, so the header count is
                            // added to the data index.
                            commentAdapter.notifyItemChanged(position + commentAdapter.getHeaderLayoutCount());
                        }

                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty list gets a fresh one-item list; otherwise the new comment is inserted at index 0
     * so it appears first.
     */
    private void addItemComment(Comment comment) {
        if (commentAdapter != null) {
            if(commentAdapter.getDataCount() == 0){
                List<Comment> commentList = new ArrayList<>();
                commentList.add(comment);
                commentAdapter.setNewData(commentList);
            }else {
                commentAdapter.addData(0,comment);
            }

        }
    }

    @Override
    public void onLoadMoreRequested() {
        isRefresh = true;
        loadMoreDada(page);
    }
}
