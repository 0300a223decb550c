/*
 * Shows a game's rating summary and a paged list of user comments on the game detail screen, and
 * lets the user sort, rate, edit, delete, report and play comment videos. initWidgets reads the
 * GameDetailsData argument, builds the adapter and inflates a list header (score, per-star bars,
 * four-point line chart, own-rating row, hot/newest tabs), then setHeadData fills that header.
 * Comment pages are requested through the presenter with order and mPage, and arrive through the
 * GameAppraiseView callbacks returnGameCommentList, getNullData, returnGameDetialCommentFail and
 * showError. mLoad and mPage are shared by those callbacks: mLoad gates load-more, and mPage is
 * stepped back when a later page fails or comes back empty. Results from the appraise and comment
 * screens come back in onActivityResult and patch mCommens in place.
 */
package com.vellevel.appstore.games.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.callback.ListDialogHelper;
import com.evmebex.dialog.DialogFactory;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.games.activity.GameDetailActivity;
import com.vellevel.appstore.games.adapter.GameCommentAdapter;
import com.vellevel.appstore.games.contract.GameAppraiseContract;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.games.entity.GameResources;
import com.vellevel.appstore.games.presenter.GameCommentPresenter;
import com.vellevel.appstore.moment.entity.CommentScore;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.vellevel.appstore.moment.entity.GameDetailsData;
import com.vellevel.appstore.moment.entity.GameScore;
import com.vellevel.appstore.moment.view.GameMarkerView;
import com.vellevel.appstore.moment.view.MyCommentView;
import com.vellevel.appstore.moment.view.RatingProgressBarView;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayActivity;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.widgets.ComEmptyViewLayout;

import java.util.ArrayList;
import java.util.List;

public class GameCommentFragment extends BaseMvpFragment<GameAppraiseContract.GameAppraiseView, GameAppraiseContract.GameAppraisePresenter> implements
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, GameAppraiseContract.GameAppraiseView {
    public static final String TAG = GameCommentFragment.class.getSimpleName();
    /**
     * Four chart points: it matches the four labels in result and the four entries (x = 0..3) that
     * setHeadData builds.
     */
    public static final int CHART_COUNT = 4;

    /**
     * Sort order values passed to loadGameCommentList; order starts as HOT, and the hot/newest
     * tabs switch it.
     */
    private static final int NEWEST = 1;
    private static final int HOT = 2;
    private int order = HOT;
    private GameDetailsData detailsData;
    private GameDetail detail;
    private String mGameId, mGameName;
    private ComEmptyViewLayout mListEmptyView;

    private GameCommentAdapter mCommentAdapter;
    private WrapContentLinearLayoutManager linearLayoutManager;

    private RecyclerView mRvComment;
    /**
     * List that backs the adapter: page 1 clears it, later pages append to it, and the child-click
     * listener reassigns it to the adapter's own data list.
     */
    private List<Appraise> mCommens;

    /**
     * Filled from adapter.getData() in onItemChildClick to read the clicked item's video url.
     */
    private List<GameResources> medias;
    /**
     * True once the last comment request has answered; onLoadMoreRequested only starts a new page
     * while it is true and clears it at once.
     */
    private boolean mLoad;
    /**
     * One-based page number sent with every comment request.
     */
    private int mPage = 1;

    private FloatingActionButton mIvInputComment;
    private MyCommentView mCommentGroup;
    private RatingBar mRatingBar;
    private LineChart mChart;
    private FrameLayout mChartLayout;
    private LinearLayout mScoreContainer;
    private TextView mTvCommentNum, mTvHot, mTvNewest, tvGameScoreUsers, mTvScore, mEmptyScore;
    private View lineScore;
    /**
     * Set to false for tab switches, load-more and the reload after posting a comment, and back to
     * true only in onFirstLoaded.
     */
    private boolean isHideLoading = true; //为true时才显示loading
    /**
     * Holds the last hidden value passed to onHiddenChanged.
     */
    boolean isHiddenChanged;
    /**
     * X-axis labels; the chart formatter picks result[(int) x], so chart x values must stay in
     * 0..3.
     */
    private String[] result;
    private CommentScore commentScore;
    /**
     * Whether the current user has already rated this game; it decides between editing list item 0
     * and opening a new appraisal.
     */
    private boolean scored;
    /**
     * Data position of the comment whose menu was last opened, so returnDeleteCommentResult
     * removes that row.
     */
    private int adapterCurrentPosition;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Stores the game data under "gameInfo" and the source under "detailssource"; initWidgets
     * reads "gameInfo" back.
     */
    public static GameCommentFragment newInstance(GameDetailsData data, String source) {
        GameCommentFragment fragment = new GameCommentFragment();
        Bundle args = new Bundle();
        args.putParcelable("gameInfo", data);
        args.putString("detailssource", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        if (getArguments() != null) {
            detailsData = getArguments().getParcelable("gameInfo");
            if (detailsData != null && detailsData.getGameDetail() != null) {
                detail = detailsData.getGameDetail();
                mGameId = detailsData.getGameDetail().getGameId();
                mGameName = detailsData.getGameDetail().getGameName();
            } else {
                // Without a game detail there is nothing to show, so the host closes and no views
                // or listeners are set up.
                getActivity().finish();
                return;
            }
        }
        result = new String[]{ResUtil.getString(R.string.a_3225), ResUtil.getString(R.string.a_3226), ResUtil.getString(R.string.a_3227), ResUtil.getString(R.string.a_3228)};
        mRvComment = findViewById(R.id.rv_comment);
        mCommens = new ArrayList<>();
        mCommentAdapter = new GameCommentAdapter(mCommens, mGameId, mGameName);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext());
        // initHeaderView replaces this manager with linearLayoutManager, which getScollYDistance
        // reads.
        mRvComment.setLayoutManager(manager);
        //初始化评价Header
        initHeaderView();
        mRvComment.setAdapter(mCommentAdapter);
        mCommentAdapter.setOnLoadMoreListener(this, mRvComment);
        // The lambda registered here handles child clicks for this adapter; position is a data
        // index that does not count the header row.
        mCommentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            this.mCommens = adapter.getData();
            if (mCommens != null) {
                Appraise appraise = mCommens.get(position);
                switch (view.getId()) {
                    case R.id.iv_more:
                        // The menu opens only after the login check passes. The position is saved
                        // first so a later delete result removes the right row.
                        StartupHelper.checkLogin(getActivity(), aBoolean -> {
                            adapterCurrentPosition = position;
                            showDeleteAndReport(appraise.getUserId(), appraise.getCommentId(), view);
                        }, "游戏详情页");
                        break;
                    case R.id.iv_avatar:
                        Navigator.openUserInfo(getActivity(), appraise.getUserId());
                        break;
                    default:
                        break;
                }
            }
        });
        setHeadData(detailsData);
    }

    /**
     * Your own comment gets the menu_appraise_mine menu and anyone else's gets menu_appraise. An
     * empty session user id always gets menu_appraise.
     */
    private void showDeleteAndReport(String userId, String commentId, View view) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        String userIdSelf = UserSession.getInstance().getUserId();
        if (!StringUtils.isEmptyOrNullStr(userIdSelf) && userIdSelf.equals(userId)) {
            popupMenu.inflate(R.menu.menu_appraise_mine);
        } else {
            popupMenu.inflate(R.menu.menu_appraise);
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    // Confirming calls deleteComment on the presenter; a success comes back in
                    // returnDeleteCommentResult.
                    DialogFactory.createDualButtonDialog(getContext(),
                            R.string.a_8035, R.string.a_0016,
                            R.string.a_0027, (dialog, which) -> {
                                mPresenter.deleteComment(mGameId, commentId);
                            }, (dialog, which) -> {
                            });
                    // Delete consumes the click; the other branches fall through to return false.
                    return true;
                case R.id.menu_report:
                    // The chosen report reason is sent as text together with the comment id and
                    // game id.
                    String[] stringArray = getResources().getStringArray(R.array.momentReportList);
                    ListDialogHelper.showListDialog(getContext(), stringArray, (dialog, itemView, position, text) -> {
                        mPresenter.postComment(stringArray[position], commentId, mGameId);
                    });
                    break;
                case R.id.menu_update:
                    // Update always edits the first list item, and only while scored is true. The
                    // edited comment comes back in onActivityResult under
                    // COMMENT_UPDATE_DELETE_RESULT.
                    if (mCommens != null && mCommens.size() > 0 && scored) {
                        Appraise appraise = mCommens.get(0);
                        if (detail != null && appraise != null && commentScore != null) {
                            //跳转评价修改页面
                            GameEntity gameEntity = new GameEntity();
                            gameEntity.setId(detail.getGameId());
                            gameEntity.setIcon(detail.getGameLogo());
                            gameEntity.setName(detail.getGameName());
                            appraise.setGame(gameEntity);
                            Navigator.openAppraise(getActivity(), appraise, GameDetailActivity.COMMENT_UPDATE_DELETE_RESULT);
                        }
                    }
                    break;
                default:
                    break;

            }
            return false;
        });
        popupMenu.show();
    }

    /**
     * Opens the appraise screen for this game with a preset score and a behavior label. A
     * RESULT_OK under COMMENT_RESULT reloads the list in onActivityResult. Nothing opens when
     * detail or the activity is null.
     */
    private void toAppraise(float scoreNum, String behavior) {
        if (detail != null) {
            GameEntity gameEntity = new GameEntity();
            gameEntity.setId(detail.getGameId());
            gameEntity.setIcon(detail.getGameLogo());
            gameEntity.setName(detail.getGameName());
            if (getActivity() != null) {
                Navigator.openAppraiseForGame(getActivity(), gameEntity, scoreNum, behavior, GameDetailActivity.COMMENT_RESULT);
            }
        }
    }

    /**
     * Each tab resets to page 1, colors the chosen tab blue and the other grey, then reloads
     * without the loading dialog.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_hot:
                order = HOT;
                mPage = 1;
                mTvHot.setTextColor(ResUtil.getColor(getContext(), R.color.color_4697FA));
                mTvNewest.setTextColor(ResUtil.getColor(getContext(), R.color.color_7c));
                loadCommentData();
                break;
            case R.id.tv_newest:
                order = NEWEST;
                mPage = 1;
                mTvNewest.setTextColor(ResUtil.getColor(getContext(), R.color.color_4697FA));
                mTvHot.setTextColor(ResUtil.getColor(getContext(), R.color.color_7c));
                loadCommentData();
                break;
            default:
                break;
        }
    }

    private void initHeaderView() {
        linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        // Inflated without a parent and added as the adapter header, so all these views live in
        // adapter row 0.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.game_detail_comment_header, null);
        mListEmptyView = headerView.findViewById(R.id.listEmptyView);
        mTvCommentNum = headerView.findViewById(R.id.tv_comment_num);
        tvGameScoreUsers = headerView.findViewById(R.id.tv_game_score_users);
        mCommentGroup = headerView.findViewById(R.id.rl_comment);
        lineScore = headerView.findViewById(R.id.line_score);
        mTvScore = headerView.findViewById(R.id.tv_score);
        mRatingBar = headerView.findViewById(R.id.ratingBar_sum);
        mScoreContainer = headerView.findViewById(R.id.ll_score_container);
        mChart = headerView.findViewById(R.id.chart_line);
        mChartLayout = headerView.findViewById(R.id.fl_chart);
        mEmptyScore = headerView.findViewById(R.id.tv_empty_score);
        mTvHot = headerView.findViewById(R.id.tv_hot);
        mTvNewest = headerView.findViewById(R.id.tv_newest);
        // Shows a count of 0 until setHeadData supplies the real number.
        mTvCommentNum.setText(getString(R.string.a_3212, 0));
        mCommentAdapter.addHeaderView(headerView);
        setOnClickListener(mTvHot, mTvNewest);
        mRvComment.setLayoutManager(linearLayoutManager);
        // The fromUser check keeps showCommentState's setRating from opening the appraise screen.
        // Stars are doubled to the ten-point scale, so 3.5 stars opens it with 7.
        mCommentGroup.getRatingBarView().setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (fromUser) {
                toAppraise(rating * 2, "评价tab的你的评价");
            }
        });
        mRvComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling past a 16:9 area the width of the screen plus 10 px calls GSYVideoManager.releaseAllVideos(). For
                // example, on a 1080 px wide screen the threshold is 1080 * 9 / 16 + 10 = 617
                // (integer division drops the .5).
                int videoHeight = DeviceUtils.getScreenWidth(AppMaster.getInstance().getAppContext()) * 9 / 16 + 10;
                if (getScollYDistance() > videoHeight) {
                    GSYVideoManager.releaseAllVideos();
                }
                // The button stays null until setInputComment is called. Scrolling down hides it
                // and scrolling up shows it; the visibility checks skip repeated hide/show calls.
                if (mIvInputComment != null) {
                    if (dy > 0 && mIvInputComment.getVisibility() == View.VISIBLE) {
                        mIvInputComment.hide();
                    } else if (dy < 0 && mIvInputComment.getVisibility() != View.VISIBLE) {
                        mIvInputComment.show();
                    }
                }
            }
        });
        // The chart is styled here, before setHeadData gives it any data.
        initChartStyle();
    }

    /**
     * Estimates the scroll offset as the first visible position times that item's height, minus
     * its top. This assumes all rows share that height. Example: position 2, height 300, top -50
     * gives 600 + 50 = 650; at position 0 it is just the header's scrolled-off part.
     */
    public int getScollYDistance() {
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = linearLayoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        this.isHiddenChanged = hidden;
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, videos are released unless the host detail
        // activity reports it is playing.
        if (getActivity() instanceof GameDetailActivity && !hidden && !((GameDetailActivity) getActivity()).isInPlayingState()) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    /**
     * Puts the drawable on the right of the text. Its bounds are set to its intrinsic size first,
     * because setCompoundDrawables draws nothing for a drawable without bounds.
     */
    private static void setShowRes(TextView textView, int res) {
        Drawable drawable = ResUtil.getDrawable(res);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        // The first load is the only place that turns the loading dialog back on.
        isHideLoading = true;
        loadData();
    }

    /**
     * Clearing mLoad blocks load-more until one of the response callbacks sets it true again.
     */
    private void reqCommentTypeList() {
        mLoad = false;
        mPresenter.loadGameCommentList(mGameId, order, mPage);
    }

    /**
     * 设置统计样式
     */
    private void initChartStyle() {
        // The later calls win: touch, drag and scale end up disabled even though they are enabled
        // near the top. Both y axes, the legend and the description are hidden, so only the line,
        // its values and the x labels show.
        mChart.setDrawGridBackground(false);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        mChart.setPinchZoom(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(8f);
        xAxis.setTextColor(Color.DKGRAY);

        mChart.getAxisRight().setEnabled(false);

        mChart.getXAxis().setDrawGridLines(false);
        mChart.getXAxis().setDrawAxisLine(false);
        mChart.getXAxis().setDrawLabels(true);
        // Four labels with granularity 1 give each integer x exactly one label from result.
        mChart.getXAxis().setLabelCount(CHART_COUNT);
        mChart.getXAxis().setGranularity(1f);

        mChart.getAxisLeft().setDrawAxisLine(false);
        mChart.getAxisRight().setDrawAxisLine(false);

        mChart.getAxisRight().setEnabled(false);
        mChart.getAxisLeft().setEnabled(false);

        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(false);

        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(false);

        GameMarkerView mv = new GameMarkerView(this.getContext(), R.layout.game_marker_tag);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        mChart.setNoDataText(ResUtil.getString(getContext(), R.string.a_3215));

        mChart.setExtraBottomOffset(0);

        com.github.mikephil.charting.formatter.IAxisValueFormatter formatter = (value, axis) -> result[(int) value];
        mChart.getXAxis().setValueFormatter(formatter);
    }

    /**
     * 设置统计数据
     */
    private void setData(ArrayList<Entry> values) {
        // When a data set already exists, only its values are swapped and the chart is told to
        // refresh. Otherwise a blue line set is built with value text.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) mChart.getData().getDataSetByIndex(0)).setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            LineDataSet set2 = new LineDataSet(values, "");
            set2.setCircleColor(ResUtil.getColor(getContext(), R.color.color_4697FA));
            set2.setColor(ResUtil.getColor(getContext(), R.color.color_4697FA));
            set2.setLineWidth(3f);
            set2.setCircleRadius(4f);

            LineData data = new LineData(set2);
            data.setValueTextColor(ResUtil.getColor(getContext(), R.color.color_05080e));
            data.setValueTextSize(12f);

            mChart.setData(data);
            mChart.invalidate();

            // Point labels show the y value as text, e.g. 8.5 shows "8.5"; any y of 10 or more
            // shows the source_10 string instead.
            data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
                float yVals = entry.getY();
                if (yVals >= 10) {
                    return ResUtil.getString(R.string.source_10);
                } else {
                    return String.valueOf(yVals);
                }
            });
        }
    }

    @Override
    public GameAppraiseContract.GameAppraisePresenter createPresenter() {
        return new GameCommentPresenter();
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_game_comment;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showLoading() {
        // Skipped once the fragment is detached or when isHideLoading is false.
        if (isAdded() && isHideLoading) {
            super.showLoading();
        }
    }

    @Override
    public void dismissLoading() {
        if (isAdded()) {
            super.dismissLoading();
        }
    }

    @Override
    public void showError(String error) {
        // A failed request still counts as finished (mLoad true). getNullData then shows the empty
        // state and ends load-more.
        super.showError(error);
        mLoad = true;
        getNullData();  //加载不成功显示没有内容的提示
    }

    @Override
    public boolean isAlived() {
        return isAdded();
    }

    /**
     * Fills the header from fresh detail data. If the count is 10 or more, the count text and
     * chart show and lineScore hides; with fewer, e.g. 7, the chart hides and lineScore shows. A
     * score of 0 shows mEmptyScore. A positive score shows its text and stars at half the value,
     * so 8.6 gives 4.3 stars. Nothing changes when data, detail or commentScore is null.
     */
    public void setHeadData(GameDetailsData data) {
        if (data != null) {
            detail = data.getGameDetail();
            if (detail != null) {
                // The own-rating row shows the signed-in user's avatar and nickname.
                mCommentGroup.bindComment(UserSession.getInstance().getAvatar(), UserSession.getInstance().getNickname());
                mGameName = detail.getGameName();
                commentScore = data.getCommentScore();
                if (commentScore != null) {
                    scored = commentScore.isScored();
                    showCommentState(scored);
                    int count = commentScore.getUserNum();
                    if (count > 0) {
                        // The users text is only set when at least one user has rated; otherwise
                        // it keeps its layout value.
                        tvGameScoreUsers.setText(ResUtil.getString(getActivity(), R.string.a_0109, commentScore.getUserNumFormat()));
                    }
                    mTvCommentNum.setText(getString(R.string.a_3212, count));
                    float score = commentScore.getScore();
                    //判断显示统计图或显示"-"
                    mTvCommentNum.setVisibility(count >= 10 ? View.VISIBLE : View.GONE);
                    mEmptyScore.setVisibility(score == 0 ? View.VISIBLE : View.GONE);
                    mTvScore.setVisibility(score > 0 ? View.VISIBLE : View.GONE);
                    mTvScore.setText(String.valueOf(commentScore.getScore()));
                    mRatingBar.setVisibility(score > 0 ? View.VISIBLE : View.GONE);
                    mRatingBar.setRating(score / 2);
                    mChartLayout.setVisibility(count >= 10 ? View.VISIBLE : View.GONE);
                    lineScore.setVisibility(count < 10 ? View.VISIBLE : View.GONE);

                    // Caps the shown score text at 10, though the stars still use the raw score.
                    if (score >= 10) {
                        mTvScore.setText(String.valueOf(10));
                    }
                    List<GameScore> gameScoreList = commentScore.getStatics();
                    if (gameScoreList != null) {
                        int childCount = gameScoreList.size();
                        // Cleared first so a refresh does not stack a second set of star bars.
                        mScoreContainer.removeAllViews();
                        for (int i = 0; i < childCount; i++) {
                            GameScore mGameScore = gameScoreList.get(i);
                            RatingProgressBarView view = new RatingProgressBarView(getContext());
                            // The first bar gets no top padding. Each value is a fraction turned
                            // into a percentage, so 0.42 becomes progress 42.
                            view.setPadding(0, i == 0 ? 0 : ResUtil.getDimens(getContext(), R.dimen.dp_5), ResUtil.getDimens(getContext(), R.dimen.dp_10), 0);
                            view.setProgress(getString(R.string.a_3214, mGameScore.getStar()), (int) (mGameScore.getValue() * 100), false);
                            mScoreContainer.addView(view);
                        }

                        ArrayList<Entry> lineList = new ArrayList<>();
                        // Chart points are frame, music, operation and play at x 0..3; they are
                        // only set when statics is not null.
                        lineList.add(new Entry(0f, commentScore.getFrame()));
                        lineList.add(new Entry(1f, commentScore.getMusic()));
                        lineList.add(new Entry(2f, commentScore.getOperation()));
                        lineList.add(new Entry(3f, commentScore.getPlay()));
                        setData(lineList);
                    }
                }
            }
        }
    }

    /**
     * The own-rating row shows only for a signed-in user who has not rated, and its bar is reset
     * to 0 then. Otherwise the row is hidden and the bar keeps its rating.
     */
    private void showCommentState(boolean isCommented) {
        scored = isCommented;
        boolean logged = UserSession.getInstance().isLoggedIn();
        mCommentGroup.setVisibility(!isCommented && logged ? View.VISIBLE : View.GONE);
        RatingBar ratingBar = mCommentGroup.getRatingBarView();
        ratingBar.setRating(!isCommented && logged ? 0 : ratingBar.getRating());
    }

    @Override
    public void returnGameCommentList(List<Appraise> list) {
        mLoad = false;
        mLoad = true;
        if (mPage == 1) {
            mCommens.clear();
        }
        mCommens.addAll(list);
        mCommentAdapter.setNewData(mCommens);
        boolean isNeedShow = mCommens == null || mCommens.size() == 0;
        mListEmptyView.setVisibility(isNeedShow ? View.VISIBLE : View.GONE);
        mListEmptyView.setEmptyTextViewMsg(ResUtil.getString(getContext(), R.string.a_0078));
    }

    @Override
    public void returnGameDetialCommentFail() {
        mLoad = true;
        if (mPage == 1) {
            mListEmptyView.setNoDataAndNetWorkView(R.string.a_8032, R.drawable.icon_notnetwork, view -> loadData());
            mListEmptyView.setVisibility(View.VISIBLE);
        } else {
            // The failed page was not consumed, so the next load-more asks for it again.
            mPage--;
            mCommentAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Posted to the list so it runs after the current layout pass. mLoad is cleared at once so
        // repeated requests before the reply don't advance mPage twice.
        mRvComment.post(() -> {
            if (mLoad) {
                mRvComment.post(this::loadMoreData);
                mLoad = false;
            }
        });
    }

    /**
     * The page is advanced before the request; a failure or an empty reply steps it back.
     */
    private void loadMoreData() {
        mPage++;
        isHideLoading = false;
        reqCommentTypeList();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        mPage = 1;
        mLoad = false;
        reqCommentTypeList();
    }

    /**
     * The host hands in its floating button; the scroll listener hides and shows it.
     */
    public void setInputComment(FloatingActionButton inputComment) {
        this.mIvInputComment = inputComment;
    }

    /**
     * Same as loadData, but with the loading dialog turned off.
     */
    private void loadCommentData() {
        mPage = 1;
        mLoad = false;
        isHideLoading = false;
        reqCommentTypeList();
    }

    @Override
    public void returnDeleteCommentResult() {
        // Tells local broadcast listeners to refresh, removes the row saved in
        // adapterCurrentPosition, then asks the host detail activity to delete its item 0.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("UPDATE_MINE_GAME"));
        deleteComment(adapterCurrentPosition);
        if (getActivity() != null && getActivity() instanceof GameDetailActivity) {
            ((GameDetailActivity) getActivity()).deleteComment(0);
        }
    }

    @Override
    public void getNullData() {
        mLoad = true;
        if (mPage == 1) {
            boolean isNeedShow = mCommens == null || mCommens.size() == 0;
            mListEmptyView.setVisibility(isNeedShow ? View.VISIBLE : View.GONE);
            mListEmptyView.setEmptyTextViewMsg(ResUtil.getString(getContext(), R.string.a_0078));
        }
        loadMoreEnd();
    }

    /**
     * 加载评论没有更多数据情况调用
     */
    private void loadMoreEnd() {
        // Steps back to the last page that had data, e.g. an empty page 3 leaves mPage at 2; page
        // 1 is never lowered.
        if (mPage > 1) {
            mPage--;
        }
        if (mCommentAdapter != null) {
            mCommentAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_video_play:
                ViewParent child;
                if (view.getParent() != null && view.getParent().getParent() != null) {
                    child = view.getParent().getParent();
                } else {
                    child = null;
                }
                medias = adapter.getData();
                String url;
                if (medias != null) {
                    url = medias.get(position).getUrl();
                    if (!StringUtils.isEmpty(url)) {
                        // An empty url does nothing; otherwise the url is parsed into the entity
                        // the player reads as "video_entity".
                        PlayVideoEntity playVideoEntity = VideoUtils.parsePlayVideoEntity(url);
                        Intent intent = new Intent();
                        intent.putExtra("video_entity", playVideoEntity);
                        intent.setClass(getActivity(), PlayActivity.class);
                        intent.putExtra("TRANSITION", true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (child != null) {
                                Pair pair = new Pair(child, "IMG_TRANSITION");
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
                                ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
                            }
                        } else {
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the header with new data, then reloads comments from page 1.
     */
    public void onRefreshData(GameDetailsData data) {
        setHeadData(data);
        loadData();
    }

    /**
     * Runs after the login check. A user who has rated confirms and then edits list item 0; anyone
     * else opens a new appraisal with score 0.
     */
    public void onClickComment() {
        StartupHelper.checkLogin(getActivity(), aBoolean -> {
            if (scored) {
                DialogFactory.createDualButtonDialog(getContext(),
                        R.string.a_3222, R.string.a_3223,
                        R.string.a_0027, (dialog, which) -> {
                            if (mCommens != null && mCommens.size() > 0 && scored) {
                                Appraise appraise = mCommens.get(0);
                                if (detail != null) {
                                    //跳转评价修改页面
                                    GameEntity gameEntity = new GameEntity();
                                    gameEntity.setId(detail.getGameId());
                                    gameEntity.setIcon(detail.getGameLogo());
                                    gameEntity.setName(detail.getGameName());
                                    appraise.setGame(gameEntity);
                                    Navigator.openAppraise(getActivity(), appraise, GameDetailActivity.COMMENT_UPDATE_DELETE_RESULT);
                                }
                            }
                        }, (dialog, which) -> {
                        });
            } else {
                toAppraise(0, "评价tab的悬浮按钮");
            }
        }, "游戏详情页");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any comment video still playing when the fragment is destroyed.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        String operation = null;
        if (data != null) {
            bundle = data.getExtras();
            if (bundle != null) {
                operation = bundle.getString("operation");
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GameDetailActivity.COMMENT_RESULT://添加评论
                    isHideLoading = false;
                    loadData();
                    showCommentState(true);
                    break;
                case GameDetailActivity.COMMENT_UPDATE_DELETE_RESULT://修改评论
                    if (data != null && bundle != null && !StringUtils.isEmptyOrNullStr(operation)) {
                        switch (operation) {
                            case "update":
                                Appraise appraise = bundle.getParcelable("appraise");
                                if (appraise != null && mCommentAdapter != null && mCommentAdapter.getData().size() > 0) {
                                    Appraise appraise1 = (Appraise) mCommentAdapter.getData().get(0);
                                    if (appraise1 != null && scored) {
                                        appraise1.setContent(appraise.getContent());
                                        appraise1.setShowPhone(appraise.isShowPhone());
                                        appraise1.setScore(appraise.getScore());
                                        appraise1.setFrame(appraise.getFrame());
                                        appraise1.setPlay(appraise.getPlay());
                                        appraise1.setOperation(appraise.getOperation());
                                        appraise1.setMusic(appraise.getMusic());
                                        appraise1.setTime(ResUtil.getString(R.string.a_3507));
                                        mCommentAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;
                            case "delete":
                                deleteComment(0);
                                if (getActivity() != null && getActivity() instanceof GameDetailActivity) {
                                    ((GameDetailActivity) getActivity()).deleteComment(0);
                                }
                            default:
                                break;
                        }
                    }
                    break;
                case 10001:
                    // A delete from this request code removes item 0, updates the host and stops.
                    if (!StringUtils.isEmptyOrNullStr(operation) && "delete".equals(operation)) {
                        deleteComment(0);
                        if (getActivity() != null && getActivity() instanceof GameDetailActivity) {
                            ((GameDetailActivity) getActivity()).deleteComment(0);
                        }
                        break;
                    }

                    if (data != null) {
                        // Otherwise the extras carry the new vote state for the comment at
                        // "position".
                        int position = data.getIntExtra("position", -1);
                        int mUpAndDown = data.getIntExtra("mUpAndDown", -1);
                        String mDisplayUp = data.getStringExtra("mDisplayUp");
                        if (mCommens != null) {
                            Appraise appraise1 = mCommens.get(position);
                            appraise1.setDisplayUp(mDisplayUp);
                            appraise1.setUpAndDown(mUpAndDown);
                            if (mCommentAdapter != null) {
                                // Adapter row is data position plus 1 because the header takes row
                                // 0, e.g. data position 2 refreshes row 3.
                                mCommentAdapter.notifyItemChanged(position + 1);
                            }
                        }
                    }
                default:
                    break;

            }
        }
    }

    /**
     * A position of -1 does nothing. An out-of-range position removes nothing but still refreshes
     * the list, marks the user as not rated and runs getNullData, which shows the empty view if
     * page 1 is now empty.
     */
    public void deleteComment(int position) {
        if (mCommentAdapter != null && mCommens != null && position != -1) {
            if (mCommens.size() > position) {
                mCommens.remove(position);
            }
            mCommentAdapter.notifyDataSetChanged();
            showCommentState(false);
            getNullData();
        }
    }

    public void goScrollToTopInterface() {
        // Only scrolls when the list has data; the other method below does the same with
        // animation.
        if (mRvComment != null && mCommentAdapter != null && !mCommentAdapter.getData().isEmpty()) {
            this.goScrollToTopInterface(mRvComment, 0);
        }
    }

    public void goScrollToTopInterfaceAnimation() {
        if (mRvComment != null && mCommentAdapter != null && !mCommentAdapter.getData().isEmpty()) {
            this.goScrollToTopInterfaceAnimation(mRvComment, 0);
        }
    }
}
