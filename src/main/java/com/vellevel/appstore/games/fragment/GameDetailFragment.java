/*
 * Shows one game's detail tab: a header with description, tags, content icons, a media strip, a
 * gift bag panel, a score summary with per-star bars and a four-point line chart, then a comment
 * list that ends in a "guess you like" item. initWidgets reads the GameDetailsData stored by
 * newInstance, builds the comment adapter, adds the inflated header to it and fills the header
 * through setGameInfo. onFirstLoaded asks the presenter for comments, and the presenter replies
 * through returnGameDetialComment or returnGameDetialCommentFail. The list mCommens is shared by
 * the adapter, the deletion paths and onActivityResult. A local broadcast receiver lives from
 * onCreate to onDestroy and passes tag and download events to the host GameDetailActivity.
 */
package com.vellevel.appstore.games.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.callback.ListDialogHelper;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.FlowLayout;
import com.evmebex.widgets.FlowLayoutAdd;
import com.evmebex.widgets.viewpages.LinearLayoutHorizontalItemDecoration;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.games.activity.GameDetailActivity;
import com.vellevel.appstore.games.activity.GameHotLabelActivity;
import com.vellevel.appstore.games.contract.GameDetailCommentContract;
import com.vellevel.appstore.games.entity.GameCommentListBean;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.games.entity.GameResources;
import com.vellevel.appstore.games.entity.GameTags;
import com.vellevel.appstore.games.entity.gameContentTag;
import com.vellevel.appstore.games.presenter.GameDetailCommentPresenter;
import com.vellevel.appstore.moment.adapter.GameAppraiseListAdapter;
import com.vellevel.appstore.moment.adapter.GameDetailsMediaAdapter;
import com.vellevel.appstore.moment.beans.GameCommentBean;
import com.vellevel.appstore.moment.entity.CommentScore;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.vellevel.appstore.moment.entity.GameDetailsData;
import com.vellevel.appstore.moment.entity.GameScore;
import com.vellevel.appstore.moment.entity.GiftBagBean;
import com.vellevel.appstore.moment.view.GameMarkerView;
import com.vellevel.appstore.moment.view.GiftBagView;
import com.vellevel.appstore.moment.view.MyCommentView;
import com.vellevel.appstore.moment.view.RatingProgressBarView;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayActivity;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.widgets.ComEmptyViewLayout;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class GameDetailFragment extends BaseMvpFragment<GameDetailCommentContract.GameDetailCommentView, GameDetailCommentContract.GameDetailCommentPresenter>
        implements BaseQuickAdapter.OnItemChildClickListener, GameDetailCommentContract.GameDetailCommentView, GiftBagView.GiftBagListener {
    /**
     * Assigned in the static block only after ajc$preClinit has filled the join point parts, and
     * returned by getFragmentTag.
     */
    public static final String TAG;
    /**
     * Created and registered in onCreate through registerBroadcast, then unregistered in
     * onDestroy.
     */
    private GameDetailReceiver broadcastReceiver;
    /**
     * Number of x-axis labels on the score chart. It matches the four strings in result and the
     * four entries that setGameInfo builds.
     */
    public static final int CHART_COUNT = 4;
    /**
     * Holds the inflated header view plus the mCommens rows, and is attached to mRvComment.
     */
    private GameAppraiseListAdapter mCommentAdapter;
    /**
     * Vertical manager built in initHeaderView. It replaces the manager that initWidgets set on
     * mRvComment a moment earlier.
     */
    private WrapContentLinearLayoutManager linearLayoutManager;

    private RecyclerView mRvMedia;       //视频RecycleView
    private MyCommentView mCommentGroup;    //给游戏打分时，在评论列表最上面的评论栏的显示控制
    private RatingBar mRatingBar;  //游戏分数星级
    private LineChart mChart;
    private LinearLayout mScoreContainer;
    private FrameLayout mChartLayout;
    private ComEmptyViewLayout mListEmptyView;

    private FlowLayoutAdd mFlowLabel; //游戏标签的显示控制
    private TextView tvLabel;
    private FlowLayout mFlowLabelTag;
    private RelativeLayout rlCommentTitle; //"玩家评论"标题控制
    private View userCommentLineTop;

    private TextView mTvMoreDesc;        //查看更多
    private TextView mTvGameDesc;        //游戏描述
    private TextView tvGameScoreUsers;   //有多少用户对此游戏作出评价
    private TextView tvGameAllComment;   //点击查看全部评论需要
    private TextView mTvNewFunction;     //游戏新功能
    private TextView mTvScore;           //分数
    private TextView mTvCommentNum;
    private TextView mEmptyScore;        //没有评论时分数展示
    private GameDetailsMediaAdapter mMediaAdapter;
    /**
     * Request code passed to openGiftBagListForResult in onGiftBagNumClick and matched in
     * onActivityResult.
     */
    public static final int GIFT_BAG_RESULT = 203;

    private View lineDesc;
    private View lineMedia;
    private View lineScore;
    private GiftBagView gbView;
    private View giftLineScore;

    /**
     * Read from the arguments in initWidgets and sent with every presenter request for this game.
     */
    private String mGameId;
    private String mGameName;
    /**
     * Backing list for mCommentAdapter. The item-click listener reassigns it to the adapter's data
     * list, and returnGameDetialComment clears and refills it in place.
     */
    private List<GameCommentBean> mCommens;
    /**
     * Row chosen when the "more" menu was opened. returnDeleteCommentResult removes this row after
     * the server confirms the deletion.
     */
    private int adapterCurrentPosition;

    private GameDetailsData detailsData;
    private GameDetail detail;
    private List<GameTags> labels;
    private List<GameResources> medias;
    private RecyclerView mRvComment;
    /**
     * Four x-axis labels. The chart formatter indexes them by entry x value, in the order frame,
     * music, operation, play.
     */
    private String[] result;
    /**
     * Whether the current user has already scored this game. Set from CommentScore and by
     * showCommentState.
     */
    private boolean scored;
    /**
     * Copied onto the "guess you like" item built in setDataType.
     */
    private int gamePlatformId;

    /**
     * Gate checked by showLoading. It is true for the first load and false for reloads after an
     * appraisal, so those reloads show no loading view.
     */
    private boolean isHideLoading = true;
    /**
     * Id of the gift bag now shown. A gift list result resets the receive button only when its
     * returned id equals this one.
     */
    private int luckyBagId;
    /**
     * Game id of the gift bag, passed to the gift list screen.
     */
    private int giftBagGameId;


    /**
     * Type value of the synthetic trailing item that carries liked games and the comment count.
     * Real comments are tagged with type 1.
     */
    private static final int GUESS_LIKE = 2;

    /**
     * Signature descriptors for onClick, onHiddenChanged, setUserVisibleHint and onResume. Each of
     * those methods builds a JoinPoint from its descriptor on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;
    private static JoinPoint.StaticPart ajc$tjp_3 = null;

    static {
        // Must run before any wrapped method can execute, because the static parts start out null.
        ajc$preClinit();
        TAG = GameDetailFragment.class.getSimpleName();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Stores the data under "gameInfo", the key that initWidgets reads back.
     */
    public static GameDetailFragment newInstance(GameDetailsData data) {
        GameDetailFragment fragment = new GameDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("gameInfo", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // With no arguments the game fields stay null, and the later setGameInfo(null) call
        // changes nothing.
        if (getArguments() != null) {
            detailsData = getArguments().getParcelable("gameInfo");
            // Missing game data closes the host screen and returns before the list, adapter and
            // header are built.
            if (detailsData == null || detailsData.getGameDetail() == null) {
                getActivity().finish();
                return;
            }
            detail = detailsData.getGameDetail();
            mGameId = detailsData.getGameDetail().getGameId();
            mGameName = detailsData.getGameDetail().getGameName();
            gamePlatformId = detailsData.getGameDetail().getGamePlatformId();
        }
        // Label order matches the chart entries: x 0 is frame, 1 is music, 2 is operation, 3 is
        // play.
        result = new String[]{ResUtil.getString(R.string.a_3225), ResUtil.getString(R.string.a_3226),
                ResUtil.getString(R.string.a_3227), ResUtil.getString(R.string.a_3228)};
        mRvComment = (RecyclerView) findViewById(R.id.rv_comment);
        mCommens = new ArrayList<>();
        // The adapter receives the same list object as mCommens, so later clear and addAll calls
        // on mCommens change what the adapter shows.
        mCommentAdapter = new GameAppraiseListAdapter(mCommens, mGameId, mGameName);
        WrapContentLinearLayoutManager commentManager = new WrapContentLinearLayoutManager(getContext());
        mRvComment.setLayoutManager(commentManager);
        // Must come after the adapter exists, because initHeaderView calls addHeaderView on it,
        // and before setGameInfo, which writes into the header views.
        initHeaderView();
        mRvComment.setAdapter(mCommentAdapter);
        // Position indexes the adapter's data list, which does not count the header. For that
        // reason onActivityResult adds one when it notifies a single row.
        mCommentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            mCommens = adapter.getData();
            if (mCommens == null) {
                return;
            }
            final GameCommentBean bean = mCommens.get(position);
            switch (view.getId()) {
                case R.id.iv_avatar:
                    Navigator.openUserInfo(getActivity(), bean.getUserId());
                    break;
                case R.id.iv_more:
                    // The row and menu are recorded inside the callback given to
                    // StartupHelper.checkLogin, so adapterCurrentPosition only changes when that
                    // callback runs.
                    StartupHelper.checkLogin(getActivity(), needLogin -> {
                                adapterCurrentPosition = position;
                                showDeleteAndReport(bean.getUserId(), bean.getCommentId(), view);
                            }
                            , "游戏详情页");
                    break;
                // Tapping a comment count switches the host activity to its page 1, the same as
                // the "all comments" link in onClick.
                case R.id.tv_comment_count:
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof GameDetailActivity) {
                        ((GameDetailActivity) activity).selectPage(1);
                    }
                    break;
            }
        });
        // Runs last because it needs every header view bound by initHeaderView.
        setGameInfo(detailsData);
    }

    /**
     * Opens the owner's menu when the signed-in user id equals the comment author's id. Any other
     * comment gets the general menu with report.
     */
    private void showDeleteAndReport(String userId, String commentId, View view) {
        PopupMenu popup = new PopupMenu(getContext(), view);
        String currentUserId = UserSession.getInstance().getUserId();
        if (!StringUtils.isEmptyOrNullStr(currentUserId) && currentUserId.equals(userId)) {
            popup.inflate(R.menu.menu_appraise_mine);
        } else {
            popup.inflate(R.menu.menu_appraise);
        }
        // Only the delete branch returns true. The update and report branches fall through to
        // false after they act.
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_update: {
                    // Editing always takes the first list entry and gives it a minimal GameEntity
                    // for the edit screen. The edit result returns with
                    // COMMENT_UPDATE_DELETE_RESULT.
                    if (mCommens != null && mCommens.size() > 0) {
                        GameCommentBean bean = mCommens.get(0);
                        if (detail != null && bean != null) {
                            GameEntity entity = new GameEntity();
                            entity.setId(detail.getGameId());
                            entity.setIcon(detail.getGameLogo());
                            entity.setName(detail.getGameName());
                            bean.setGame(entity);
                            Navigator.openCommentEditForResult(getActivity(), bean, GameDetailActivity.COMMENT_UPDATE_DELETE_RESULT);
                        }
                    }
                }
                break;
                case R.id.menu_delete:
                    // Only the confirm action asks the presenter to delete the comment. The
                    // server's reply arrives in returnDeleteCommentResult, which removes
                    // adapterCurrentPosition.
                    DialogFactory.createDualButtonDialog(getContext(), R.string.a_8035, R.string.a_0016, R.string.a_0027, (dialog, action) -> {
                        if (mPresenter != null) {
                            mPresenter.deleteComment(mGameId, commentId);
                        }
                    }, (dialog, action) -> {
                    });
                    return true;
                case R.id.menu_report:
                    // Report reasons come from a string array, and the chosen entry's text is
                    // posted as the reason.
                    String[] list = getResources().getStringArray(R.array.momentReportList);
                    ListDialogHelper.showListDialog(getContext(), list, (dialog, v, which, text) -> {
                        if (mPresenter != null) {
                            mPresenter.postComment(list[which], commentId, mGameId);
                        }
                    });
                    break;
            }


            return false;
        });
        popup.show();
    }

    /**
     * Builds one static join point part for each of the four wrapped methods, recording its name,
     * declaring type, parameter and return type.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("GameDetailFragment.java", GameDetailFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vellevel.appstore.games.fragment.GameDetailFragment", "android.view.View", "view", "", "void"), 356);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onHiddenChanged", "com.vellevel.appstore.games.fragment.GameDetailFragment", "boolean", "hidden", "", "void"), 554);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setUserVisibleHint", "com.vellevel.appstore.games.fragment.GameDetailFragment", "boolean", "isVisibleToUser", "", "void"), 705);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.vellevel.appstore.games.fragment.GameDetailFragment", "", "", "", "void"), 903);
    }

    /**
     * Handles the two header text views registered through setOnClickListener in initHeaderView,
     * after the base class handling.
     */
    @Override
    public void onClick(View view) {
        try {
            // Captures this fragment and the clicked view so the click aspect can read them.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            try {
                super.onClick(view);
                switch (view.getId()) {
                    case R.id.tv_more_desc:
                        Navigator.openGameNewFunction(getActivity(), mGameId);
                        break;
                    case R.id.tv_game_all_comment:
                        FragmentActivity activity = getActivity();
                        if (activity != null && activity instanceof GameDetailActivity) {
                            ((GameDetailActivity) activity).selectPage(1);
                        }
                        break;
                    default:
                        break;
                }
            } finally {
                // In finally, so the click aspect is notified even when navigation throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable undeclared$) {
            // rethrow$ lets any Throwable, checked or not, propagate unchanged without being
            // wrapped.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Inflates the header layout, binds every header view to a field, adds the header to the
     * comment adapter and styles the chart. Call it once, before setGameInfo.
     */
    private void initHeaderView() {
        linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        View rv = LayoutInflater.from(getContext()).inflate(R.layout.game_detail_tab_header, null);

        mListEmptyView = (ComEmptyViewLayout) rv.findViewById(R.id.listEmptyView);
        //游戏描述相关
        mTvMoreDesc = (TextView) rv.findViewById(R.id.tv_more_desc);  //查看更多
        mTvGameDesc = (TextView) rv.findViewById(R.id.tv_game_desc);  //游戏描述
        tvGameScoreUsers = (TextView) rv.findViewById(R.id.tv_game_score_users);
        tvGameAllComment = (TextView) rv.findViewById(R.id.tv_game_all_comment);
        mFlowLabel = (FlowLayoutAdd) rv.findViewById(R.id.flow_label);  //游戏标签
        tvLabel = (TextView) rv.findViewById(R.id.tv_label);
        mRvMedia = (RecyclerView) rv.findViewById(R.id.rv_media);
        lineDesc = rv.findViewById(R.id.line_desc);
        lineMedia = rv.findViewById(R.id.line_media);

        //玩家评论相关
        mFlowLabelTag = (FlowLayout) rv.findViewById(R.id.flow_label_tag);
        rlCommentTitle = (RelativeLayout) rv.findViewById(R.id.rl_comment_title);
        userCommentLineTop = rv.findViewById(R.id.user_comment_line_top);
        mTvCommentNum = (TextView) rv.findViewById(R.id.tv_comment_num);
        mCommentGroup = (MyCommentView) rv.findViewById(R.id.rl_comment);

        //图表类控制
        lineScore = rv.findViewById(R.id.line_score);
        mTvScore = (TextView) rv.findViewById(R.id.tv_score);
        mRatingBar = (RatingBar) rv.findViewById(R.id.ratingBar_sum);
        mScoreContainer = (LinearLayout) rv.findViewById(R.id.ll_score_container);
        mChart = (LineChart) rv.findViewById(R.id.chart_line);
        mChartLayout = (FrameLayout) rv.findViewById(R.id.fl_chart);
        mEmptyScore = (TextView) rv.findViewById(R.id.tv_empty_score);
        // Reacts only to user touches. The 5-star bar value is doubled onto the 10-point score
        // scale, so 3.5 stars opens the appraisal screen with 7.0. The programmatic reset in
        // showCommentState does not fire this.
        mCommentGroup.getRatingBarView().setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (fromUser) {
                toAppraise(rating * 2, "详情tab的你的评价");
            }
        });

        mTvNewFunction = (TextView) rv.findViewById(R.id.tv_new_function);
        mRvMedia.setFocusable(false);
        mRvMedia.setNestedScrollingEnabled(false);
        mCommentAdapter.addHeaderView(rv);
        // Routes taps on the "all comments" and "see more" views to onClick.
        setOnClickListener(tvGameAllComment, mTvMoreDesc);
        // Replaces the manager set in initWidgets with the vertical one built above.
        mRvComment.setLayoutManager(linearLayoutManager);
        gbView = (GiftBagView) rv.findViewById(R.id.gb_view);
        // Gift panel callbacks (onRefresh, onGiftBagNumClick) come back to this fragment.
        gbView.setOnRefresh(this);
        giftLineScore = rv.findViewById(R.id.gift_line_score);
        // Styles the chart once. Values arrive later through setData.
        initChartStyle();
    }

    /**
     * Builds a minimal GameEntity from detail and opens the appraisal screen for result
     * COMMENT_RESULT. It does nothing when detail or the activity is null.
     */
    private void toAppraise(float score, String from) {
        if (detail != null) {
            GameEntity entity = new GameEntity();
            entity.setId(detail.getGameId());
            entity.setIcon(detail.getGameLogo());
            entity.setName(detail.getGameName());
            if (getActivity() != null) {
                Navigator.openAppraiseForGame(getActivity(), entity, score, from, GameDetailActivity.COMMENT_RESULT);
            }
        }
    }

    /**
     * The first call builds the adapter, horizontal layout and spacing decoration. Later calls
     * only swap the data, so the decoration is added once.
     */
    private void initMedias(List<GameResources> resources) {
        //设置RecyclerView
        if (mMediaAdapter == null) {
            mMediaAdapter = new GameDetailsMediaAdapter(resources);
            WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRvMedia.setLayoutManager(linearLayoutManager);
            mRvMedia.setNestedScrollingEnabled(false);
            // Decoration spacing uses 20dp and 20dp from the dimens plus 5dp.
            mRvMedia.addItemDecoration(new LinearLayoutHorizontalItemDecoration(ResUtil.getDimens(getContext(), R.dimen.dp_20),
                    ResUtil.getDimens(getContext(), R.dimen.dp_20), ResUtil.getDimens(getContext(), R.dimen.dp_5)));
            mRvMedia.setAdapter(mMediaAdapter);
            // Child taps on media items go to onItemChildClick, which starts video playback.
            mMediaAdapter.setOnItemChildClickListener(this);
        } else {
            mMediaAdapter.setNewData(resources);
        }
    }

    /**
     * Rebuilds the tag chips from labels on every call. removeAllViews keeps a refresh from adding
     * duplicates.
     */
    private void initGameTags() {
        if (labels == null) {
            labels = new ArrayList<>();
        }
        mFlowLabel.removeAllViews();
        mFlowLabel.setSingle(true);
        if (labels != null && labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                GameTags tag = labels.get(i);
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.game_hot_label, mFlowLabel, false);
                tv.setText(tag.getTagName());
                // A use value of 0 gets blue text with a thin outline. Any other value gets white
                // text on a filled rounded background.
                if (tag.getUse() == 0) {
                    tv.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                    tv.setBackground(ResUtil.getDrawable(R.drawable.round_corner_frame_bluee1_1px));
                } else {
                    tv.setTextColor(ResUtil.getColor(R.color.color_white));
                    tv.setBackground(ResUtil.getDrawable(R.drawable.round_corner_f5_100px));
                }

                // Each chip opens the more-games list for its own tag name and the game's platform
                // id.
                tv.setOnClickListener(v -> {
                    Navigator.openDiscoverMoreGames(getActivity(), tag.getTagName(), "游戏详情页", detail.getGamePlatformId());
                });
                mFlowLabel.addView(tv);
            }
        } else {
            // With no tags, tvLabel shows a different string and its compound drawable padding
            // changes.
            tvLabel.setText(getString(R.string.a_4031));
            tvLabel.setCompoundDrawablePadding(ResUtil.getDimens(getContext(), R.dimen.lyg_padding_4));
        }

        // The label click is attached whether or not tags exist, so the hot-label screen is always
        // reachable.
        tvLabel.setOnClickListener(v -> {
            tvLabelsClick();
        });
    }

    /**
     * Inside the checkLogin callback, opens the hot-label screen with the game id and name, then
     * records a tracking event with the same two properties.
     */
    private void tvLabelsClick() {
        StartupHelper.checkLogin(getActivity(), needLogin -> {
            Intent intent = new Intent(getContext(), GameHotLabelActivity.class);
            intent.putExtra("gameID", mGameId);
            intent.putExtra("gameName", mGameName);
            startActivity(intent);

            new SensorsTracker()
                    /*"热门标签"*/
                    .isCurrentUser("hotlabel")
                    /*游戏id*/
                    .addProperty("gameID", mGameId)
                    /*游戏名*/
                    .addProperty("gameName", mGameName)
                    .isLoggedIn();
        });

    }

    /**
     * Rebuilds the content-icon row with one inflated icon and name per entry. A null list hides
     * the row.
     */
    private void initLabel(List<gameContentTag> contentLabelList) {
        mFlowLabelTag.removeAllViews();
        if (contentLabelList != null) {
            for (gameContentTag tag : contentLabelList) {
                View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.game_flow_tag, mFlowLabelTag, false);
                ImageView tv = (ImageView) inflate.findViewById(R.id.iv_tag);
                TextView label = (TextView) inflate.findViewById(R.id.tv_label);
                label.setText(tag.getName());
                ImageLoaderHelper.getInstance().loadImageWithBackground(tag.getIcon(), tv, 0);
                mFlowLabelTag.addView(inflate);
            }
        } else {
            mFlowLabelTag.setVisibility(View.GONE);
        }

        // Platform 2 games hide the row whatever the list holds.
        if (2 == detail.getGamePlatformId()) {
            mFlowLabelTag.setVisibility(View.GONE);
        }
    }

    /**
     * When this tab becomes shown and the host is not playing a video, releases all video players.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, Conversions.booleanObject(hidden));
            try {
                super.onHiddenChanged(hidden);
                if (getActivity() instanceof GameDetailActivity && !hidden && !((GameDetailActivity) getActivity()).isInPlayingState()) {
                    GSYVideoManager.releaseAllVideos();
                }
            } finally {
                FragmentAspectj.aspectOf().onHiddenChangedMethod(joinPoint);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }


    /**
     * Sets bounds from the drawable's intrinsic size first, because setCompoundDrawables does not
     * size the drawable itself.
     */
    private static void setShowRes(TextView tv, int res) {
        Drawable img_moreDesc = ResUtil.getDrawable(res);
        img_moreDesc.setBounds(0, 0, img_moreDesc.getIntrinsicWidth(), img_moreDesc.getIntrinsicHeight());
        tv.setCompoundDrawables(null, null, img_moreDesc, null);
    }

    /**
     * Sets isHideLoading back to true so the first request shows the loading view.
     */
    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        isHideLoading = true;
        loadData();
    }


    /**
     * Does nothing when no presenter exists.
     */
    private void reqCommentTypeList() {
        if (mPresenter != null)
            mPresenter.loadGameDetailComment(mGameId);
    }

    /**
     * Later calls override earlier ones here: dragging and scaling are enabled, then disabled, and
     * touch is turned off, so the chart stays static.
     */
    private void initChartStyle() {
        mChart.setDrawGridBackground(false); //不绘制表格背景

        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);
        XAxis x = mChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setTextSize(8f); // x轴坐标字体大小
        x.setTextColor(Color.DKGRAY); // 字体颜色

        mChart.getAxisRight().setEnabled(false); // 设置不显示右侧坐标轴
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getXAxis().setDrawAxisLine(false);
        mChart.getXAxis().setDrawLabels(true);
        mChart.getXAxis().setLabelCount(CHART_COUNT);//x轴数值个数
        mChart.getXAxis().setGranularity(1f);

        mChart.getAxisLeft().setDrawAxisLine(false);
        mChart.getAxisRight().setDrawAxisLine(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.getAxisLeft().setEnabled(false);
        mChart.getDescription().setEnabled(false);// 设置不显示描述
        mChart.getLegend().setEnabled(false);// 设置不显示标示
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(false);

        GameMarkerView mv = new GameMarkerView(getContext(), R.layout.game_marker_tag);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart
        mChart.setNoDataText(ResUtil.getString(getContext(), R.string.a_3215));
        mChart.setExtraBottomOffset(0F);//设置底部图表显示的边距
        // Turns each x value into a label by index, so 2f shows result[2]. Granularity 1 keeps the
        // values whole numbers from 0 to 3.
        IAxisValueFormatter formatter = (value, axis) -> result[(int) value];
        mChart.getXAxis().setValueFormatter(formatter);
    }

    /**
     * Reuses the first data set when the chart already has data, swapping its values and
     * notifying. Otherwise it creates and styles a new one.
     */
    private void setData(ArrayList<Entry> values) {
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) mChart.getData().getDataSetByIndex(0)).setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, "");
            set1.setCircleColor(ResUtil.getColor(getContext(), R.color.color_4697FA));
            set1.setColor(ResUtil.getColor(getContext(), R.color.color_4697FA));
            set1.setLineWidth(3f);
            set1.setCircleRadius(4f);

            // create a data object with the datasets
            LineData data = new LineData(set1);
            data.setValueTextColor(ResUtil.getColor(getContext(), R.color.color_05080e));
            data.setValueTextSize(12f);

            // set data
            mChart.setData(data);
            mChart.invalidate();

            // Set after setData, so it applies to this and later draws. Points at 10 or more show
            // a fixed resource string; smaller values print as floats, so 8.5 shows "8.5".
            data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
                float entryValue = entry.getY();
                if (entryValue >= 10) {
                    return ResUtil.getString(R.string.source_10);
                } else {
                    return String.valueOf(entryValue);
                }
            });
        }
    }

    @Override
    public GameDetailCommentContract.GameDetailCommentPresenter createPresenter() {
        return new GameDetailCommentPresenter();
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_game_detail;
    }

    /**
     * On becoming visible, rebinds every comment row so its display reflects any changes made
     * while hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, Conversions.booleanObject(isVisibleToUser));
            try {
                super.setUserVisibleHint(isVisibleToUser);
                if (isVisibleToUser && mCommentAdapter != null) {
                    mCommentAdapter.notifyDataSetChanged();
                }
            } finally {
                FragmentAspectj.aspectOf().setUserVisibleHintMethod(joinPoint);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }


    /**
     * Registers the receiver here so it pairs with the unregister in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播
        registerBroadcast();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows the loading view only while attached and while isHideLoading is true.
     */
    @Override
    public void showLoading() {
        if (isAdded() && isHideLoading) {
            super.showLoading();
        }
    }

    @Override
    public void dismissLoading() {
        if (isAdded())
            super.dismissLoading();
    }

    /**
     * After the base error display, recomputes the comment title visibility from the current list.
     */
    @Override
    public void showError(String errorMessage) {
        super.showError(errorMessage);
        getNullData();
    }

    /**
     * Reports alive exactly while the fragment is attached to an activity.
     */
    @Override
    public boolean isAlived() {
        return isAdded();
    }

    /**
     * Passes the status on only while the gift panel is visible.
     */
    public void setGameStatus(int status) {
        if (gbView != null && gbView.getVisibility() == View.VISIBLE) {
            gbView.setStatus(status);
        }
    }

    /**
     * Fills the whole header from new data. A null argument changes nothing, and a null game
     * detail skips the description, tags and media but still applies the score and gift sections.
     */
    public void setGameInfo(GameDetailsData detailsData) {
        if (detailsData != null) {
            GameDetail d;
            this.detailsData = detailsData;
            d = detailsData.getGameDetail();
            detail = d;
            if (d != null) {
                // Shows the signed-in user's avatar and nickname in the rating row.
                mCommentGroup.bindComment(UserSession.getInstance().getAvatar(), UserSession.getInstance().getNickname());
                mGameName = d.getGameName();
                labels = d.getGameTags();
                initGameTags();
                initLabel(d.getContentIcon());

                String update = d.getUpdateLog();    //游戏更新的内容
                String intro = d.getGameIntroduce();

                //优先展示更新内容，其次展示游戏介绍
                if (!StringUtils.isEmptyOrNullStr(update)) {
                    showHideInfoDesc(true);
                    mTvGameDesc.setText(update.replace("\\n", "\n"));
                    mTvNewFunction.setText(ResUtil.getString(getContext(), R.string.a_3201));
                } else if (StringUtils.isEmptyOrNullStr(update) && !StringUtils.isEmptyOrNullStr(intro)) {
                    showHideInfoDesc(true);
                    mTvGameDesc.setText(intro.replace("\\n", "\n"));
                    mTvNewFunction.setText(ResUtil.getString(getContext(), R.string.a_3205));
                } else {
                    showHideInfoDesc(false);
                }
                //设置游戏媒体信息，视频或图片
                medias = d.getRescourse();
                if (medias != null) {
                    initMedias(medias);
                } else {
                    mRvMedia.setVisibility(View.GONE);
                }
                //平台2的游戏不展示媒体列表
                if (2 == detail.getGamePlatformId()) {
                    mRvMedia.setVisibility(View.GONE);
                } else {
                    mRvMedia.setVisibility(medias != null && medias.size() > 0 ? View.VISIBLE : View.GONE);
                }
                // The media divider is only ever hidden here, never shown again.
                if (View.GONE == mRvMedia.getVisibility()) {
                    lineMedia.setVisibility(View.GONE);
                }
            }

            CommentScore score = detailsData.getCommentScore();
            //设置评论和分数
            if (score != null) {
                // Also drives the rating row through showCommentState.
                scored = score.isScored();
                //若用户当前已经为游戏打过分，隐藏评论group
                showCommentState(scored);
                int userNum = score.getUserNum();  //评论游戏过的人数
                // The user-count text is set only when at least one user scored.
                if (userNum > 0) {
                    tvGameScoreUsers.setText(ResUtil.getString(getActivity(), R.string.a_0109, score.getUserNumFormat()));
                }
                mTvCommentNum.setText(getString(R.string.a_3212, userNum));
                float finalScore = score.getScore();    //该游戏评论的总分
                // Ten users is the threshold: at 10 or more, the count and chart show and the
                // score divider hides. At 9, the chart hides and the divider shows.
                mTvCommentNum.setVisibility(userNum >= 10 ? View.VISIBLE : View.GONE);
                mEmptyScore.setVisibility(finalScore == 0 ? View.VISIBLE : View.GONE);
                mTvScore.setVisibility(finalScore > 0 ? View.VISIBLE : View.GONE);
                mTvScore.setText(String.valueOf(score.getScore()));
                mRatingBar.setVisibility(finalScore > 0 ? View.VISIBLE : View.GONE);
                // Halves the 10-point score for the 5-star bar, so 7.6 shows as 3.8 stars.
                mRatingBar.setRating(finalScore / 2);
                mChartLayout.setVisibility(userNum >= 10 ? View.VISIBLE : View.GONE);
                lineScore.setVisibility(userNum >= 10 ? View.GONE : View.VISIBLE);
                // Caps the score text, so a score of 10.0 or more displays as "10".
                if (finalScore >= 10) {
                    mTvScore.setText(String.valueOf(10));
                }
                // Adds one progress row per star bucket. The progress is the fraction times 100,
                // truncated, so 0.456 becomes 45. The first row gets no top padding.
                List<GameScore> scores = score.getStatics();
                if (scores != null) {
                    mScoreContainer.removeAllViews();
                    for (int i = 0; i < scores.size(); i++) {
                        GameScore gs = scores.get(i);
                        RatingProgressBarView rpb = new RatingProgressBarView(getContext());
                        rpb.setPadding(0, i == 0 ? 0 : ResUtil.getDimens(getContext(), R.dimen.dp_5),
                                ResUtil.getDimens(getContext(), R.dimen.dp_10), 0);
                        int p = (int) (gs.getValue() * 100);
                        rpb.setProgress(getString(R.string.a_3214, gs.getStar()), p, false);
                        mScoreContainer.addView(rpb);
                    }
                    //图表
                    ArrayList<Entry> values = new ArrayList<>();
                    values.add(new Entry(0, score.getFrame()));
                    values.add(new Entry(1, score.getMusic()));
                    values.add(new Entry(2, score.getOperation()));
                    values.add(new Entry(3, score.getPlay()));
                    setData(values);
                }
            }
            // The gift panel shows only for a non-zero bag id. The game status comes from the
            // host's GameEntity and defaults to 0.
            GiftBagBean giftBagBean = detailsData.getLuckyBag();
            if (giftBagBean != null && giftBagBean.getLuckyBagId() != 0) {
                gbView.setVisibility(View.VISIBLE);
                giftLineScore.setVisibility(View.VISIBLE);
                if (detail != null) {
                    luckyBagId = giftBagBean.getLuckyBagId();
                    giftBagGameId = giftBagBean.getGameId();
                    FragmentActivity activity = getActivity();
                    int gameStatus = 0;
                    if (activity != null && activity instanceof GameDetailActivity) {
                        GameEntity entity = ((GameDetailActivity) activity).getGameEntity();
                        if (entity != null) {
                            gameStatus = entity.getStatus();
                        }
                    }
                    gbView.setData(giftBagBean, detail.getPackageName(), detail.getGameState(), gameStatus);
                }
            } else {
                gbView.setVisibility(View.GONE);
                giftLineScore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resumes the shared video manager after the base resume.
     */
    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this);
            try {
                super.onResume();
                GSYVideoManager.onResume();
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    //显示或隐藏游戏描述相关的控件
    private void showHideInfoDesc(boolean visible) {
        // Shows or hides the heading, text, "see more" link and divider together.
        mTvNewFunction.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTvGameDesc.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTvMoreDesc.setVisibility(visible ? View.VISIBLE : View.GONE);
        lineDesc.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the rating row only for a signed-in user who has not scored. In that case its stars
     * reset to 0; otherwise the current rating is kept.
     */
    private void showCommentState(boolean scored) {
        this.scored = scored;
        boolean logged = UserSession.getInstance().isLoggedIn();
        mCommentGroup.setVisibility((!this.scored && logged) ? View.VISIBLE : View.GONE);
        RatingBar ratingBar = mCommentGroup.getRatingBarView();
        ratingBar.setRating((!this.scored && logged) ? 0 : ratingBar.getRating());
    }

    //请求到数据后的处理
    @Override
    public void returnGameDetialComment(GameCommentListBean gameCommentListBean) {
        mCommens.clear();
        mCommens.addAll(setDataType(gameCommentListBean));

        //无数据或者有数据但只有猜你喜欢时
        boolean show = (mCommens == null || mCommens.size() == 0) ||
                (mCommens != null && mCommens.size() == 1 && mCommens.get(0).getType() == GUESS_LIKE);
        // With no real comments, the title and divider hide and the adapter hides its comment
        // count.
        rlCommentTitle.setVisibility(show ? View.GONE : View.VISIBLE);
        userCommentLineTop.setVisibility(show ? View.GONE : View.VISIBLE);
        mCommentAdapter.setHideCommentCount(show);
        mCommentAdapter.setNewData(mCommens);
    }

    //回传请求失败的数据
    @Override
    public void returnGameDetialCommentFail() {
        // Failure shows the empty view, and its retry calls loadData.
        mListEmptyView.setNoDataAndNetWorkView(R.string.a_8032, R.drawable.icon_notnetwork, v -> loadData());
        mListEmptyView.setVisibility(View.VISIBLE);
    }


    /**
     * Reloads comments with whatever isHideLoading currently holds.
     */
    private void loadData() {
        reqCommentTypeList();
    }

    /**
     * Reloads comments without the loading view.
     */
    private void loadCommentData() {
        isHideLoading = false;
        reqCommentTypeList();
    }

    //删除评论回传
    @Override
    public void returnDeleteCommentResult() {
        // Tells local listeners through UPDATE_MINE_GAME, removes the row saved when the menu
        // opened, and has the host refresh its page 1.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("UPDATE_MINE_GAME"));
        deleteComment(adapterCurrentPosition);
        if (getActivity() != null && getActivity() instanceof GameDetailActivity) { //删除了自己在当前游戏的评论，与此同时刷新下评论列表
            ((GameDetailActivity) getActivity()).deleteComment(1);
        }
    }

    //删除评论时的空数据处理
    @Override
    public void getNullData() {
        // Re-applies the same empty-list rules as returnGameDetialComment to the current list
        // without reloading.
        boolean show = (mCommens == null || mCommens.size() == 0) ||
                (mCommens != null && mCommens.size() == 1 && mCommens.get(0).getType() == GUESS_LIKE);
        rlCommentTitle.setVisibility(show ? View.GONE : View.VISIBLE);
        userCommentLineTop.setVisibility(show ? View.GONE : View.VISIBLE);
        mCommentAdapter.setHideCommentCount(show);
        mCommentAdapter.setNewData(mCommens);
    }

    /**
     * Tags every comment as type 1 and appends one GUESS_LIKE item carrying the liked games and a
     * count, so 3 comments give 4 items. The count from CommentScore replaces the list's own count
     * when present. Null input gives an empty list.
     */
    private List<GameCommentBean> setDataType(GameCommentListBean gameCommentListBean) {
        List<GameCommentBean> list = new ArrayList<>();
        if (gameCommentListBean != null) {
            List<GameCommentBean> commentList = gameCommentListBean.getCommentList();
            int commentSize = commentList.size();
            for (int i = 0; i < commentSize; i++) {
                GameCommentBean bean = commentList.get(i);
                bean.setType(1);
                list.add(bean);
            }
            final List<GameEntity> likeGames = gameCommentListBean.getLikeGames();
            GameCommentBean cData = new GameCommentBean();
            cData.setCommentCount(gameCommentListBean.getCommentCount());
            cData.setCommentCountFormat(gameCommentListBean.getCommentCountFormat());
            cData.setType(GUESS_LIKE);
            cData.setList(likeGames);
            cData.setGamePlatformId(gamePlatformId);
            CommentScore score = detailsData.getCommentScore();
            if (score != null) {
                cData.setCommentCount(score.getUserNum());
                cData.setCommentCountFormat(score.getUserNumFormat());
            }
            list.add(cData);
        }

        return list;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_video_play:
            case R.id.tv_video_size:
                // Uses the tapped view's grandparent as the shared element for the transition. It
                // is null when either parent is missing.
                ViewParent sView = view.getParent() == null || view.getParent().getParent() == null ? null
                        : view.getParent().getParent();
                medias = adapter.getData();
                if (medias != null) {
                    String url = medias.get(position).getUrl();
                    // Only a non-empty URL is parsed into the entity passed to the player.
                    if (!StringUtils.isEmpty(url)) {
                        PlayVideoEntity entity = VideoUtils.parsePlayVideoEntity(url);
                        Intent i = new Intent();
                        i.putExtra("video_entity", entity);
                        i.setClass(getActivity(), PlayActivity.class);
                        i.putExtra("TRANSITION", true);
                        // From Lollipop on, playback starts only when a shared element exists.
                        // Older versions start the player with a fade.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Pair pair;
                            if (sView != null) {
                                pair = new Pair<>(sView, "IMG_TRANSITION");
                                ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.
                                        makeSceneTransitionAnimation(getActivity(), pair);
                                // 创建 ActivityOptions ，传入参数为共享的 View 和该 View 的 transitionName
                                ActivityCompat.startActivity(getActivity(), i, transitionActivityOptions.toBundle());
                            }
                        } else {
                            getActivity().startActivity(i);
                            getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                        }
                    }
                }
                break;
        }
    }


    /**
     * Listens for the tag-refresh and gift-bag download actions on the local broadcast manager.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("game_detial_tag");
        filter.addAction("gift_bag_game_download");
        LocalBroadcastManager mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver = new GameDetailReceiver();
        mBroadcastManager.registerReceiver(broadcastReceiver, filter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Gift panel refresh callback, which reloads the comment list.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Applies new header data first, then reloads the comments.
     */
    public void onRefreshData(GameDetailsData data) {
        setGameInfo(data);
        loadData();
    }

    @Override
    public void onGiftBagNumClick() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof GameDetailActivity) {
            GameEntity entity = ((GameDetailActivity) activity).getGameEntity();
            if (detail != null && entity != null) {
                Navigator.openGiftBagListForResult(this, giftBagGameId, detail.getPackageName(), detail.getGameState(), entity.getStatus(), GIFT_BAG_RESULT);
            }
        }
    }

    //用户广播对象传递数据
    private class GameDetailReceiver extends BroadcastReceiver {
        /**
         * Both actions act only through the host GameDetailActivity and do nothing under another
         * host.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("game_detial_tag".equals(intent.getAction())) {
                // A tag tap makes the host reload the whole game detail, which requires a
                // presenter to still exist.
                if (mPresenter != null) {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof GameDetailActivity) {
                        //点击标签刷新游戏详情
                        ((GameDetailActivity) activity).loadGameData();
                    }
                }
            } else if ("gift_bag_game_download".equals(intent.getAction())) { //开始下载游戏
                // A download request from the gift bag panel starts the download in the host.
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof GameDetailActivity) {
                    ((GameDetailActivity) activity).startDownLoad();
                }
            }
        }
    }

    /**
     * Releases all video players and unregisters the receiver that onCreate registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //停止视频
        GSYVideoManager.releaseAllVideos();
        //取消注册广播
        unregisterBroadcast();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "operation" extra is read once up front and shared by the branches below. Results
        // other than RESULT_OK are ignored.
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
                // This request comes from toAppraise. The reload runs with isHideLoading false so
                // no loading view is shown, and the user is marked as having scored.
                case GameDetailActivity.COMMENT_RESULT://评价游戏回传数据
                    isHideLoading = false;
                    loadData();
                    showCommentState(true);
                    break;
                // The edit screen returns either "delete" or "update" for the first list entry.
                case GameDetailActivity.COMMENT_UPDATE_DELETE_RESULT://编辑回传数据
                    if (data != null && bundle != null && !StringUtils.isEmptyOrNullStr(operation)) {
                        switch (operation) {
                            case "delete":
                                // Index 0 is removed because editing always starts from the first
                                // entry.
                                deleteComment(0);
                                if (getActivity() != null && getActivity() instanceof GameDetailActivity) { //删除了自己在当前游戏的评论，与此同时刷新下评论列表
                                    ((GameDetailActivity) getActivity()).deleteComment(1);
                                }
                                break;
                            case "update": {
                                // Copies the edited fields onto the first adapter item in place
                                // and sets its time to a fixed resource string, then rebinds the
                                // rows.
                                Appraise appraise = bundle.getParcelable("appraise");
                                if (appraise != null && mCommentAdapter != null && mCommentAdapter.getData().size() > 0) {
                                    GameCommentBean listBean = (GameCommentBean) mCommentAdapter.getData().get(0);
                                    if (listBean != null) {
                                        listBean.setContent(appraise.getContent());
                                        listBean.setShowPhone(appraise.isShowPhone());
                                        listBean.setScore(appraise.getScore());
                                        listBean.setFrame(appraise.getFrame());
                                        listBean.setPlay(appraise.getPlay());
                                        listBean.setOperation(appraise.getOperation());
                                        listBean.setMusic(appraise.getMusic());
                                        listBean.setTime(ResUtil.getString(R.string.a_3507));
                                        mCommentAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            break;
                        }
                    }
                    break;
                case 10001: //评论删除或点赞
                    // A delete operation removes the first entry and tells the host, then stops
                    // without reading the like data.
                    if (!StringUtils.isEmptyOrNullStr(operation) && "delete".equals(operation)) {
                        deleteComment(0);
                        if (getActivity() != null && getActivity() instanceof GameDetailActivity) { //删除了自己在当前游戏的评论，与此同时刷新下评论列表
                            ((GameDetailActivity) getActivity()).deleteComment(1);
                        }
                        break;
                    }
                    //回传已经点赞的信息
                    if (data != null) {
                        // The returned position selects the row whose like state and count text
                        // are updated.
                        int position = data.getIntExtra("position", -1);
                        int mUp = data.getIntExtra("mUpAndDown", -1);
                        String mDisplayUp = data.getStringExtra("mDisplayUp");
                        if (mCommens != null) {
                            GameCommentBean commentsBean = mCommens.get(position);
                            commentsBean.setDisplayUp(mDisplayUp);
                            commentsBean.setUpAndDown(mUp);
                            if (mCommentAdapter != null)
                                mCommentAdapter.notifyItemChanged(position + 1); //需要偏移一个位置，前面有头部布局
                        }
                    }
                    break;
                case GIFT_BAG_RESULT:
                    if (data != null) {
                        // The receive button resets only when the returned bag id is non-zero and
                        // equals luckyBagId. The "gift_bag_refresh" action also reloads the list.
                        int luckId = data.getIntExtra("gift_bag_id", 0);
                        if (luckId != 0 && luckId == luckyBagId && gbView != null) {
                            gbView.resetReceiveButton();
                        }
                        if ("gift_bag_refresh".equals(data.getAction())) {
                            onRefresh();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 删除指定位置的评论，并刷新评论区的显示状态
     */
    public void deleteComment(int position) {
        // Position -1 does nothing. An out-of-range position skips the removal but still rebinds
        // and recomputes the empty state, and position 0 shows the rating row again.
        if (mCommentAdapter != null && mCommens != null) {
            if (position != -1) {
                if (mCommens.size() > position) {
                    mCommens.remove(position);
                }
                mCommentAdapter.notifyDataSetChanged();
                showCommentState(false);
                getNullData();
            }

            if (position == 0) {
                showCommentState(false);
            }
        }
    }

    public void goScrollToTopInterface() {
        // Scrolls to the top only when the list has rows, using the base class helper with
        // position 0.
        if (mRvComment != null && mCommentAdapter != null && !mCommentAdapter.getData().isEmpty()) {
            goScrollToTopInterface(mRvComment, 0);
        }
    }

    public void goScrollToTopInterfaceAnimation() {
        // Animated counterpart of goScrollToTopInterface, with the same non-empty guard.
        if (mRvComment != null && mCommentAdapter != null && !mCommentAdapter.getData().isEmpty()) {
            goScrollToTopInterfaceAnimation(mRvComment, 0);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable escape without a throws clause. It never returns,
     * so callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
