/*
 * Shows one feed entry and its paged comment list, using the feedId taken from the launching
 * intent. onCreate asks the presenter for the entry; reqMomentSuc fills a MomentDetailView,
 * attaches it as the comment adapter's header and starts the first comment page. Comment paging
 * shares pageNum, tempPageNum and timeStamp across reqMomentComment and its callbacks, with
 * isLoading and isMomentLoading letting only one request of each kind run at a time. Vote, sort,
 * share, report and delete actions go to the presenter, and their results update the header or end
 * the screen. On back, the deletion or vote outcome is returned to the caller, and onDestroy sends
 * an exit analytics event.
 */
package com.vellevel.appstore.moment.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.NoDoubleClickProxy;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.callback.ListDialogHelper;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.rich.RichEditData;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.comment.bean.Comment;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.moment.adapter.MomentCommentAdapter;
import com.vellevel.appstore.moment.beans.MomentCommentBean;
import com.vellevel.appstore.moment.beans.MomentCommentCntsBean;
import com.vellevel.appstore.moment.beans.MomentDetailBean;
import com.vellevel.appstore.moment.beans.MomentFeedInfoBean;
import com.vellevel.appstore.moment.beans.MomentUpDownBean;
import com.vellevel.appstore.moment.contract.MomentDetailContract;
import com.vellevel.appstore.moment.presenter.MomentDetailPresenter;
import com.vellevel.appstore.moment.utils.RichDataUtil;
import com.vellevel.appstore.moment.view.MomentDetailView;
import com.vellevel.appstore.share.ShareHelper;
import com.vellevel.appstore.share.bean.ShareInfoBean;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.video.manager.VideoPlayerManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MomentDetailActivity extends BaseMvpActivity<MomentDetailContract.MomentDetailView2, MomentDetailContract.MomentDetailPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, MomentDetailContract.MomentDetailView2 {
    /**
     * Passed as commentOrder to the presenter's commentOnMoment; setCommentOrder only restyles the
     * tabs for these two values, so any other string leaves both tab sets unchanged.
     */
    public static final String COMMENT_ORDER_DESC = "desc";
    public static final String COMMENT_ORDER_ASC = "asc";
    private String feedId;
    private MomentDetailBean momentDetail;
    private TextView commentAsc;
    private TextView commentDesc;
    private TextView commentSplit;
    private TextView commentText;
    private View commentRow;
    private EditText editText;
    private ImageView topImage;
    private ImageView downImage;
    private TextView topnumText;
    private MomentCommentAdapter commentAdapter;
    /**
     * Starts as asc from initWidgets; commentDescAndAsc re-requests comments only when a tapped
     * tab differs from this value.
     */
    private String commentOrder;
    /**
     * Set by a successful delete or by setMomentState(4); onBackspacePress then returns RESULT_OK
     * with this flag and feedPosition.
     */
    private boolean isMomentDetele;
    /**
     * displayUp, isUpDown and mUpAndDown hold the last successful vote so onBackspacePress can
     * hand it back to the caller with result code 100.
     */
    private String displayUp;
    private boolean isUpDown;
    int mUpAndDown;
    private View mView;
    private EvmeBexSwipeRefreshLayout refreshLayout;
    private MomentDetailView momentDetailView;
    private ConstraintLayout rlAllComment;
    private TextView commentSplit2;
    private TextView commentText2;
    private TextView commentAsc2;
    private TextView commentDesc2;
    private RecyclerView recyclerView;
    /**
     * The caller's list position from the "position" extra, -1 when absent; it is only echoed back
     * in the results set by onBackspacePress.
     */
    private int feedPosition = -1;
    private int vertical = -1;
    /**
     * Taken only from a first-page comment response and sent with every load-more request;
     * first-page requests from refresh, sort change and retry pass "" instead.
     */
    private String timeStamp;
    /**
     * Comment count text kept for the input hint; set by setAllCommentNum.
     */
    private String showTotalNum;
    private View emptyView;
    private TitleBarWhite mTitleBar;
    /**
     * pageNum is the next page to fetch, and tempPageNum is the page whose request is in flight. A
     * successful page sets pageNum to tempPageNum + 1, so loading page 2 leaves pageNum at 3.
     */
    private int pageNum = 1;
    private int tempPageNum;
    /**
     * isLoading guards comment requests and isMomentLoading guards detail requests; a call made
     * while its flag is set is silently dropped.
     */
    private boolean isLoading;
    private boolean isMomentLoading;
    private String viewReferrer;
    /**
     * Once set, commentListSuc discards results and both empty-view helpers do nothing, so the
     * game-off screen stays as reqMomentGameNullError left it.
     */
    private boolean isGameOff;    //游戏已下线

    @Override
    protected void initWidgets() {
        super.initWidgets();
        editText = findViewById(R.id.editText);
        commentRow = findViewById(R.id.layoutEdit);
        // A logged-out tap goes to login. A logged-in tap opens the comment composer only after
        // the detail and its community id have loaded, and does nothing before that.
        // onActivityResult request code 3 reads a "comment" parcelable and inserts it at the top
        // of the list.
        commentRow.setOnClickListener(new NoDoubleClickProxy(v -> {
            if (UserSession.getInstance().isLoggedIn()) {
                if (momentDetail != null && momentDetail.getDynamicDetail() != null && momentDetail.getDynamicDetail().getCommunityId() != null) {
                    Navigator.openCommentCreate(MomentDetailActivity.this, 3, feedId, momentDetail.getDynamicDetail().getCommunityId(), 3);
                }
            } else {
                Navigator.openLogin(this);
            }
        }));
        // Same handling as the row above, so the EditText serves as a tap target rather than
        // inline input; updateEditTextHintOnHideKeyborad clears it and sets its hint.
        editText.setOnClickListener(new NoDoubleClickProxy(view -> {
                    if (UserSession.getInstance().isLoggedIn()) {
                        if (momentDetail != null && momentDetail.getDynamicDetail() != null && momentDetail.getDynamicDetail().getCommunityId() != null) {
                            Navigator.openCommentCreate(MomentDetailActivity.this, 3, feedId, momentDetail.getDynamicDetail().getCommunityId(), 3);
                        }
                    } else {
                        Navigator.openLogin(this);
                    }
                }
        ));
        mTitleBar = findViewById(R.id.title_bar_white);
        refreshLayout = findViewById(R.id.moment_conmment_refresh);
        // The header view is built in code and attached to the adapter later in reqMomentSuc. The
        // vote and sort widgets found inside it are the scrolling copy. The …2 widgets come from
        // the activity layout and belong to the floating bar rlAllComment. setCommentOrder and
        // setAllCommentNum update both copies.
        momentDetailView = new MomentDetailView(this);
        topImage = momentDetailView.findViewById(R.id.moment_top_image);
        topnumText = momentDetailView.findViewById(R.id.moment_topnum_text);
        downImage = momentDetailView.findViewById(R.id.moment_down_image);
        commentText = momentDetailView.findViewById(R.id.all_comment_text);
        commentDesc = momentDetailView.findViewById(R.id.comment_desc_text);
        commentSplit = momentDetailView.findViewById(R.id.comment_split_text);
        commentAsc = momentDetailView.findViewById(R.id.comment_asc_text);
        rlAllComment = findViewById(R.id.rl_all_comment);
        commentText2 = findViewById(R.id.all_comment_text);
        commentDesc2 = findViewById(R.id.comment_desc_text);
        commentSplit2 = findViewById(R.id.comment_split_text);
        commentAsc2 = findViewById(R.id.comment_asc_text);
        // Inflated with no parent so it can be added as an adapter footer; commentEmptyView checks
        // getParent so the footer is added at most once.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_moment_comment_empty, null);
        recyclerView = findViewById(R.id.moment_recyclerview);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager= new WrapContentLinearLayoutManager(this);
        wrapContentLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        // The adapter gets whatever feedId holds at this point; its game id is set later in
        // reqMomentSuc once the community id is known.
        commentAdapter = new MomentCommentAdapter(this, feedId, null, 3);
        recyclerView.setAdapter(commentAdapter);
        // The base class routes these clicks to onClick. The two sort tab copies share ids, so a
        // tap on either copy reaches the same case.
        setOnClickListener(topImage, downImage, commentDesc, commentAsc, commentDesc2, commentAsc2);
        // Needs all six sort TextViews found above, because setCommentOrder styles both copies.
        setCommentOrder(COMMENT_ORDER_ASC);
        mTitleBar.setLineVisibility(View.VISIBLE);
        mTitleBar.setTitleBarWithLeftAndRightImage(ResUtil.getString(this, R.string.a_9020), ResUtil.getDrawable(this, R.drawable.icon_more_2),
                ()->{
                    onBackspacePress();
                    return  true;
                },
                view -> StartupHelper.checkLogin(this, aBoolean -> {
                    showDeleteAndReport(view);
                }));
        int paddingWidth = ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.dp_20);
        mTitleBar.findViewById(R.id.title_bar_title_right_IV).setPadding(paddingWidth, 0, paddingWidth, 0);
        // Reloads the detail with an empty referrer and resets pageNum; reqMomentSuc then requests
        // comments using pageNum, which is 1 again.
        refreshLayout.setOnRefreshListener(() -> {
            reqMomentData("");
            pageNum = 1;
        });
        commentAdapter.setEnableLoadMore(true);
        commentAdapter.setOnLoadMoreListener(MomentDetailActivity.this, recyclerView);
        // Tapping the title smooth-scrolls the list back to the header.
        mTitleBar.getTitleTV().setOnClickListener(view->{
            goScrollToTopInterface();
        });
        setRecycleViewListener();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every GSY player when the screen is paused, so no video keeps playing in the
        // background.
        GSYVideoManager.releaseAllVideos();
    }

    private void goScrollToTopInterface() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * 根据滚动距离隐藏和显示悬浮的全部评论栏
     */
    private void setRecycleViewListener() {
        // Position 0 is the header view. While it is first, the floating bar appears once the
        // header's top has scrolled past its height minus its embedded comment bar height. For
        // example, a 1200px header with a 100px bar shows the floating bar after more than 1100px.
        // Any later first item means the header has left the screen, so the bar stays visible.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int i = layoutManager.findFirstVisibleItemPosition();
                int scollYDistance = Math.abs(layoutManager.findViewByPosition(i).getTop());
                Log.e("MomentDetail", "scollYDistance = " + scollYDistance + "   momentDetailView.getHeight()=" + momentDetailView.getHeight() + "  momentDetailView.getRlAllCommentHight()=" + momentDetailView.getRlAllCommentHight());
                if (i == 0) {
                    if (scollYDistance > momentDetailView.getHeight() - momentDetailView.getRlAllCommentHight()) {

                        rlAllComment.setVisibility(View.VISIBLE);
                    } else {
                        rlAllComment.setVisibility(View.GONE);
                        // While the header is still showing, the current scroll distance is passed
                        // to the header view.
                        momentDetailView.removeRichItemAt(scollYDistance );
                    }
                } else if (i != 0) {
                    rlAllComment.setVisibility(View.VISIBLE);
                } else {
                    rlAllComment.setVisibility(View.GONE);
                }
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("MomentDetail", "scollYDistance = " + newState);
            }
        });
    }

    /**
     * Clears any text, then uses a_0096 as the hint when no count is known, or a_0097 formatted
     * with showTotalNum.
     */
    private void updateEditTextHintOnHideKeyborad() {
        editText.setText("");
        if (StringUtils.isEmpty(showTotalNum)) {
            editText.setHint(R.string.a_0096);
            return;
        }
        editText.setHint(getString(R.string.a_0097, showTotalNum));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == null) {
            return;
        }
        // Dispatches by view id: the two vote images send up or down, and the sort tabs switch
        // order.
        switch (v.getId()) {
            case R.id.moment_top_image:
                momentUpAndDown(true);
                break;
            case R.id.moment_down_image:
                momentUpAndDown(false);
                break;
            case R.id.comment_desc_text:
                commentDescAndAsc(COMMENT_ORDER_DESC);
                break;
            case R.id.comment_asc_text:
                commentDescAndAsc(COMMENT_ORDER_ASC);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 inserts a returned comment, then breaks so super also runs; without a
        // comment it returns and skips super. Request code 20 either removes a deleted comment
        // when the position is within the data, or copies the returned vote state into the comment
        // at that position. Other codes fall through to super.
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Comment comment = bundle.getParcelable("comment");
                        if (comment != null) {
                            addItemComment(comment);
                            break;
                        }
                    }
                }
                return;
            case 20:
                if (commentAdapter != null && resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String operation = bundle.getString("operation");
                        if ("delete".equals(operation)) {
                            int position = bundle.getInt("position", -1);
                            if ((position > -1) && (position < commentAdapter.getDataCount())) {
                                commentAdapter.remove(position);
                            }
                        } else {
                            if (null != data) {
                                int position = data.getIntExtra("position", -1);
                                int mUpAndDown = data.getIntExtra("mUpAndDown", -1);
                                String mDisplayUp = data.getStringExtra("mDisplayUp");
                                if (null != commentAdapter) {
                                    Comment comment = commentAdapter.getData().get(position);
                                    comment.setDisplayUp(mDisplayUp);
                                    comment.setUpAndDown(mUpAndDown);
                                    if (commentAdapter != null) {
                                        // notifyItemChanged takes adapter positions, and the
                                        // header view occupies the first one, so the header count
                                        // is added to the data index.
                                        commentAdapter.notifyItemChanged(position + commentAdapter.getHeaderLayoutCount());
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
                return;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected View getSimpleLoadingView() {
        return refreshLayout;
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_moment_detail;
    }

    @Override
    public MomentDetailContract.MomentDetailPresenter createPresenter() {
        return new MomentDetailPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start time for the articleDuration value reported by articleExit.
        startActionTime = System.currentTimeMillis();
        pageNum = 1;
        showLoadingDialog(true);
        // The only detail request that passes the intent's referrer; refresh and retry pass "".
        reqMomentData(viewReferrer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the exit event before clearing the header content; exitType is only set on the
        // back path, so other exits report the fallback label.
        articleExit();
        momentDetailView.clearContent();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void showLoading() {
        showLoadingDialog(true);
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isAlived() {
        // Reports not alive as soon as finish() has been called, even before the activity is
        // destroyed.
        return !(this.isFinishing());
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // feedId is required, and an empty value ends the screen at once. position defaults to -1
        // and viewReferrer may be null.
        feedId = intent.getStringExtra("feedId");
        feedPosition = intent.getIntExtra("position", -1);
        viewReferrer = intent.getStringExtra("viewReferrer");
        if (StringUtils.isEmpty(feedId)) {
            finish();
            return;
        }
    }

    /**
     * The chosen tab is selected and bold, the other is unselected and normal, and the splitter is
     * selected in both orders, applied to both tab copies.
     */
    private void setCommentOrder(String order) {
        this.commentOrder = order;
        if (order.equals(COMMENT_ORDER_DESC)) {
            commentDesc.setSelected(true);
            commentSplit.setSelected(true);
            commentAsc.setSelected(false);
            setTextBold(commentDesc, Typeface.BOLD);
            setTextBold(commentAsc, Typeface.NORMAL);
            commentDesc2.setSelected(true);
            commentSplit2.setSelected(true);
            commentAsc2.setSelected(false);
            setTextBold(commentDesc2, Typeface.BOLD);
            setTextBold(commentAsc2, Typeface.NORMAL);
        } else if (order.equals(COMMENT_ORDER_ASC)) {
            commentDesc.setSelected(false);
            commentSplit.setSelected(true);
            commentAsc.setSelected(true);
            setTextBold(commentDesc, Typeface.NORMAL);
            setTextBold(commentAsc, Typeface.BOLD);
            commentDesc2.setSelected(false);
            commentSplit2.setSelected(true);
            commentAsc2.setSelected(true);
            setTextBold(commentDesc2, Typeface.NORMAL);
            setTextBold(commentAsc2, Typeface.BOLD);
        }
    }

    private void setTextBold(TextView textView, int style) {
        Typeface font = Typeface.defaultFromStyle(style);
        textView.setTypeface(font);
    }

    /**
     * Dropped while a detail request is pending; reqMomentSuc, reqMomentFail and
     * reqMomentGameNullError each clear the flag, so every detail callback lets the next request
     * through.
     */
    private void reqMomentData(String reviewReferrer) {
        if (!isMomentLoading) {
            isMomentLoading = true;
            mPresenter.loadMomentComments(feedId, reviewReferrer);
        }
    }

    @Override
    public void reqMomentSuc(MomentDetailBean momentDetail) {
        isMomentLoading = false;
        this.momentDetail = momentDetail;
        if (momentDetail == null) {
            reqMomentFail();
        } else {
            // Requested before the header is attached; on first load and refresh pageNum is 1, so
            // the response replaces the list.
            reqMomentComment(pageNum, "");
            dismissLoadingDialog();
            momentEmptyView(false);
            momentDetailView.setVisibility(View.VISIBLE);
            momentDetailView.setMomentData(momentDetail);
            MomentFeedInfoBean dynamicDetail = momentDetail.getDynamicDetail();
            topImage.setSelected(false);
            topnumText.setSelected(false);
            downImage.setSelected(false);
            if (dynamicDetail != null) {
                if (commentAdapter != null && this.momentDetail != null && this.momentDetail.getDynamicDetail() != null) {
                    // A refresh calls this again with the header already attached; the parent
                    // check keeps it from being added twice.
                    if (momentDetailView.getParent() == null) {
                        commentAdapter.addHeaderView(momentDetailView);
                    }
                    commentAdapter.setGameId(this.momentDetail.getDynamicDetail().getCommunityId());
                }
                upAndDownNum(dynamicDetail.getExtraInfo());
                // Adding 0 shows the server's reply count unchanged and refreshes the input hint.
                setAllCommentNum(0);
                updateEditTextHintOnHideKeyborad();
                boolean show = PreferenceHelper.getInt(AppStoreApplication.appContext, "app_share_status", 0) == 1;
                boolean share = false;
                if (!show) {
                    share = false;
                } else {
                    share = this.momentDetail.getShareInfo() != null && this.momentDetail.getShareInfo().getStatus() == 1 ? true : false;
                }
                if (share) {
                    mTitleBar.setRightImage2(ResUtil.getDrawable(R.drawable.icon_share_top));
                    mTitleBar.setRightImage2OnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (MomentDetailActivity.this.momentDetail != null) {
                                // The share entity is built from the stored share info, the entry
                                // id and a fixed page label, then sent through ShareHelper with
                                // platform 0.
                                ShareEntity permanentEntity = ShareInfoBean.getShareEntity(MomentDetailActivity.this.momentDetail.getShareInfo(),
                                        MomentDetailActivity.this.momentDetail.getDynamicDetail().getId(),
                                        "动态详情");
                                if (permanentEntity != null) {
                                    ShareHelper.shareWithPlatform(MomentDetailActivity.this, permanentEntity, 0, null);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Status 1 selects the up image with the primary colour, and 2 selects the down image with the
     * secondary colour. Any other status selects neither and uses black3. The count text is always
     * the server's displayUp string.
     */
    private void upAndDownNum(MomentCommentCntsBean dynamicDetail) {
        if (dynamicDetail != null) {
            int status = dynamicDetail.getStatus();
            if (status == 1) {
                topImage.setSelected(true);
                topnumText.setTextColor(ResUtil.getColor(R.color.style_primary_color2));
                downImage.setSelected(false);
            } else if (status == 2) {
                topImage.setSelected(false);
                topnumText.setTextColor(ResUtil.getColor(R.color.style_secondary_color2));
                downImage.setSelected(true);
            } else {
                topImage.setSelected(false);
                topnumText.setTextColor(ResUtil.getColor(R.color.black3));
                downImage.setSelected(false);
            }
            topnumText.setText(dynamicDetail.getDisplayUp());
        }
    }

    /**
     * An empty list is replaced with a one-item list; otherwise the new comment goes to index 0,
     * so the newest comment shows first under the header. The count then rises by one.
     */
    private void addItemComment(Comment comment) {
        if (commentAdapter != null) {
            if (commentAdapter.getDataCount() == 0) {
                List<Comment> list = new ArrayList<>();
                list.add(comment);
                commentAdapter.setNewData(list);
            } else {
                commentAdapter.addData(0, comment);
            }
            if (commentAdapter.getDataCount() > 0) {
                commentEmptyView(false);
            }
            setAllCommentNum(1);
            // Clears the paging guard and the adapter's load-more state, so paging can continue
            // after the insert.
            isLoading = false;
            commentAdapter.loadMoreComplete();
        }
    }

    /**
     * Adds num to the parsed reply count. For example, replyNum "12" with num 1 shows and stores
     * "13", so the next insert counts from 13. A total of 0 shows the a_9016 label. A negative
     * parse result shows the raw replyNum text and stores nothing. Both the header copy and the
     * floating copy are updated.
     */
    private void setAllCommentNum(int num) {
        if (momentDetail != null) {
            MomentFeedInfoBean dynamicDetail = momentDetail.getDynamicDetail();
            if (dynamicDetail != null) {
                MomentCommentCntsBean cnts = dynamicDetail.getExtraInfo();
                if (cnts != null) {
                    int allNum = RichDataUtil.parseIntOrMinusOne(cnts.getReplyNum());
                    if (allNum >= 0) {
                        allNum += num;
                    }

                    if (allNum == 0) {
                        showTotalNum = String.valueOf(allNum);
                        commentText.setText(R.string.a_9016);
                        commentText2.setText(R.string.a_9016);
                    } else if (allNum < 0) {
                        showTotalNum = cnts.getReplyNum();
                        commentText.setText(getString(R.string.a_9017, cnts.getReplyNum()));
                        commentText2.setText(getString(R.string.a_9017, cnts.getReplyNum()));
                    } else {
                        showTotalNum = String.valueOf(allNum);
                        commentText.setText(getString(R.string.a_9017, String.valueOf(allNum)));
                        commentText2.setText(getString(R.string.a_9017, String.valueOf(allNum)));
                        cnts.setReplyNum(String.valueOf(allNum));
                    }

                    updateEditTextHintOnHideKeyborad();
                }

            }
        }

    }

    @Override
    public void reqMomentFail() {
        isMomentLoading = false;
        momentEmptyView(true);
        dismissLoadingDialog();
    }

    @Override
    public void reqMomentGameNullError() {
        isGameOff = true;
        isMomentLoading = false;
        dismissLoadingDialog();
        refreshLayout.setVisibility(View.GONE);
        TextView empty = findViewById(R.id.game_off_empty_view);
        empty.setVisibility(View.VISIBLE);
        if (commentRow != null) {
            commentRow.setVisibility(View.GONE);
        }
        mTitleBar.setTitle(getString(R.string.a_8041));
        mTitleBar.setRightImage(0);
    }

    /**
     * Only the empty case builds a view. It clears the list and installs an adapter empty view
     * with a retry action. Both cases stop the refresh indicator, unless the game is off.
     */
    private void momentEmptyView(boolean isEmpty) {
        if (!isGameOff) {
            if (isEmpty) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                mView = EmptyViewFactory.getEmptyView(this, getString(R.string.a_8031), R.drawable.icon_nodata, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mView.setVisibility(View.GONE);
                        pageNum = 1;
                        // Retry asks for both the detail and page 1. When reqMomentSuc then asks
                        // for comments again, the isLoading guard drops that call if the first
                        // request is still pending.
                        reqMomentData("");
                        reqMomentComment(pageNum, "");
                    }
                });
                commentAdapter.replaceData(new ArrayList<>());
                commentAdapter.setEmptyView(mView);
            }

            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Re-tapping the active tab does nothing; a new order restyles the tabs and requests page 1
     * with an empty timestamp.
     */
    private void commentDescAndAsc(String order) {
        if (!order.equals(commentOrder)) {
            setCommentOrder(order);
            pageNum = 1;
            reqMomentComment(pageNum, "");
        }

    }

    @Override
    public void onLoadMoreRequested() {
        reqMomentComment(pageNum, timeStamp);
    }

    /**
     * tempPageNum records which page is in flight, so the callbacks can tell a first page
     * (replace) from a later one (append).
     */
    private void reqMomentComment(int page, String timestamp) {
        if (!isLoading) {
            isLoading = true;
            tempPageNum = page;
            mPresenter.commentOnMoment(feedId, commentOrder, page, timestamp);
        }
    }

    @Override
    public void commentListSuc(MomentCommentBean commentList) {
        if (isGameOff) {
            isLoading = false;
            return;
        }
        if (commentList == null) {
            commentSucNoData();
            return;
        }
        List<Comment> comments = commentList.getCommentList();
        if (comments == null || comments.isEmpty()) {
            commentSucNoData();
            return;
        }

        if (tempPageNum == 1) {
            commentAdapter.setNewData(comments);
            timeStamp = commentList.getTimestamp();
            if (commentAdapter.getDataCount() > 0) {
                commentEmptyView(false);
            } else {
                commentEmptyView(true);
            }
        } else {
            commentAdapter.addData(comments);
        }
        refreshLayout.setRefreshing(false);
        isLoading = false;
        pageNum = tempPageNum + 1;
        setRecycleViewListener();
        commentAdapter.loadMoreComplete();
    }

    /**
     * An empty page ends paging. On page 1 it also clears the list. If no comments remain, pageNum
     * goes back to 1 and the empty footer is shown. The count label is refreshed with no change.
     */
    public void commentSucNoData() {
        setAllCommentNum(0);
        if (tempPageNum == 1) {
            commentAdapter.setNewData(new ArrayList<>());
        }
        refreshLayout.setRefreshing(false);
        if (commentAdapter.getDataCount() < 1) {
            pageNum = 1;
            commentEmptyView(true);
        }
        commentAdapter.loadMoreComplete();
        // loadMoreEnd marks the list as complete, so the adapter stops asking onLoadMoreRequested
        // for more.
        commentAdapter.loadMoreEnd();
        isLoading = false;
    }

    @Override
    public void commentListFail() {
        refreshLayout.setRefreshing(false);
        if (commentAdapter.getDataCount() < 1) {
            commentEmptyView(true);
        }
        isLoading = false;
        commentAdapter.loadMoreComplete();
        commentAdapter.loadMoreFail();
    }

    /**
     * Does nothing while the moment-level retry view is showing or the game is off. Otherwise it
     * shows the footer, whose tap requests page 1, or removes it and keeps the list visible.
     */
    private void commentEmptyView(boolean isEmpty) {
        if (mView != null && mView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (isGameOff) {
            return;
        }
        if (isEmpty) {
            emptyView.setOnClickListener(view -> {
                pageNum = 1;
                reqMomentComment(pageNum, "");
            });
            if (emptyView.getParent() == null) {
                commentAdapter.addFooterView(emptyView);
            }
        } else {
            commentAdapter.removeFooterView(emptyView);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After the login check, sends an up vote when isPoints is true and a down vote otherwise,
     * passing feedId in both id slots with type "3" and fixed analytics labels.
     */
    private void momentUpAndDown(boolean isPoints) {
        StartupHelper.checkLogin(this, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                mPresenter.upOrDownMomentDetail(feedId, feedId, "3", isPoints, false, "动态主楼", "动态详情");
            }
        });
    }

    @Override
    public void momentUpAndDownSuc(MomentUpDownBean momentUpDownBean) {
        isUpDown = true;
        if (momentDetail != null) {
            MomentFeedInfoBean dynamicDetail = momentDetail.getDynamicDetail();
            if (dynamicDetail != null) {
                MomentCommentCntsBean extraInfo = dynamicDetail.getExtraInfo();
                if (extraInfo != null) {
                    this.mUpAndDown = momentUpDownBean.getUpAndDown();
                    this.displayUp = momentUpDownBean.getDisplayUp();
                    extraInfo.setStatus(momentUpDownBean.getUpAndDown());
                    extraInfo.setDisplayUp(momentUpDownBean.getDisplayUp());
                    upAndDownNum(extraInfo);
                }

            }
        }

    }

    @Override
    public void momentUpAndDownFail() {

    }

    /**
     * The entry's author sees only delete and everyone else sees only report. Report sends the
     * chosen reason text from the momentReportList array, and delete runs only after the confirm
     * button in the dialog.
     */
    private void showDeleteAndReport(View view) {
        if (momentDetail == null) {
            return;
        }
        UserInfoBean user = momentDetail.getUserInfo();
        if (user == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.inflate(R.menu.menu_moment);
        String userId = UserSession.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId) && userId.equals(user.getUserId())) {
            popup.getMenu().removeItem(R.id.menu_report);
        } else {
            popup.getMenu().removeItem(R.id.menu_delete);
        }
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_report:
                    final String[] dataSources = getResources().getStringArray(R.array.momentReportList);
                    ListDialogHelper.showListDialog(getContext(), dataSources, (materialDialog, view1, position, charSequence) -> reqMomentReport(dataSources[position]));
                    return true;
                case R.id.menu_delete:
                    DialogFactory.createDualButtonDialog(getContext(), R.string.a_8035, R.string.a_0016, R.string.a_0027,
                            (dialog, which) -> reqMomentDelete(),
                            (dialog, which) -> {
                            });
                    return true;
            }
            return false;
        });
        popup.show();
    }

    /**
     * Passes feedId to the presenter's loadMomentDetail; a successful result arrives in
     * momentDeleteSuc.
     */
    private void reqMomentDelete() {
        mPresenter.loadMomentDetail(feedId);
    }

    @Override
    public void momentDeleteSuc(Object o) {
        // Flags the deletion before leaving, so onBackspacePress returns RESULT_OK with the flag.
        isMomentDetele = true;
        onBackspacePress();
    }

    @Override
    public void momentDeleteFail() {

    }

    private void reqMomentReport(String reason) {
        mPresenter.reportMomentDetail(feedId, reason);
    }

    @Override
    public void momentReportSuc(Object o) {

    }

    @Override
    public void momentReportFail() {

    }

    public void setMomentState(int state) {
        //等于4说明是已被删除
        if (state == 4) {
            isMomentDetele = true;
        } else {
            // Any state other than 4 clears the flag, so a later call can undo an earlier deleted
            // mark.
            isMomentDetele = false;
        }
    }

    @Override
    public void onBackPressed() {
        onBackspacePress();
    }

    /**
     * Returns RESULT_OK with the deletion flag, and result code 100 with the vote. When both
     * apply, the later setResult call replaces the first, so the caller receives code 100 with
     * only the vote extras. exitType is set here so the onDestroy exit event can report it.
     */
    private void onBackspacePress() {
        if (isMomentDetele) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isMomentDetele", isMomentDetele);
            bundle.putInt("position", feedPosition);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        if (isUpDown) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("displayUp", displayUp);
            bundle.putInt("mUpAndDown", mUpAndDown);
            bundle.putInt("position", feedPosition);
            intent.putExtras(bundle);
            setResult(100, intent);
        }
        exitType = "点击返回按钮";
        finish();
    }


    /**
     * Analytics state read by articleOperation and articleExit; startActionTime is set in onCreate
     * and the content fields through the public setters below.
     */
    private long startActionTime;
    private String contentType;
    private String contentGame;
    private String contentTitle;
    private String exitType;

    /**
     * Defaults to the plain-text label. The first video item returns the video label at once;
     * otherwise any image item gives the image-text label. For example, [text, img, text] ends as
     * image-text, and [img, video] ends as video at index 1.
     */
    public void setContentType(List<RichEditData> richEditList) {
        contentType = "文字";
        if (richEditList == null || richEditList.isEmpty()) {
            return;
        }
        int size = richEditList.size();
        boolean hasImage = false;
        for (int i = 0; i < size; ++i) {
            RichEditData richEditData = richEditList.get(i);
            RichDataUtil.RichInputType type = RichDataUtil.RichInputType.fromValue(richEditData.getType());
            if (type == RichDataUtil.RichInputType.video) {
                contentType = "视频";
                return;
            } else if (type == RichDataUtil.RichInputType.img) {
                hasImage = true;
            }
        }
        if (hasImage) {
            contentType = "图文";
        }
    }

    public void setContentGame(String contentGame) {
        this.contentGame = contentGame;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;

    }

    /**
     * Sends one event carrying the content fields, the derived tag and the given operation name.
     */
    public void articleOperation(String operation) {
        new SensorsTracker()
                .isCurrentUser("articleOperation")
                .addProperty("contentType", contentType)
                .addProperty("contentGame", contentGame)
                .addProperty("contentID", feedId)
                .addProperty("contentTitle", contentTitle)
                .addProperty("articleOperation", operation)
                .addProperty("contentTag", getContentTag())
                .isLoggedIn();
    }

    /**
     * articleDuration is the milliseconds since onCreate. A missing exitType is reported with the
     * fallback label.
     */
    public void articleExit() {
        new SensorsTracker()
                .isCurrentUser("articleExit")
                .addProperty("contentType", contentType)
                .addProperty("contentGame", contentGame)
                .addProperty("contentID", feedId)
                .addProperty("contentTitle", contentTitle)
                .addProperty("contentTag", getContentTag())
                .addProperty("exitType", StringUtils.isEmpty(exitType) ? "其他" : exitType)
                .addProperty("articleDuration", (System.currentTimeMillis() - startActionTime))
                .isLoggedIn();
    }

    /**
     * Excellent "1" gives the excellent label, with the top label appended after a comma when top
     * is also "1". Top alone gives only the top label, and otherwise the tag is "".
     */
    private String getContentTag() {
        String contentTag = "";
        if (momentDetail != null && momentDetail.getDynamicDetail() != null) {
            MomentFeedInfoBean dynamicDetail = momentDetail.getDynamicDetail();
            if ("1".equals(dynamicDetail.getExcellent())) {
                contentTag = "加精";
                if ("1".equals(dynamicDetail.getTop())) {
                    contentTag += ",置顶";
                }
            } else if ("1".equals(dynamicDetail.getTop())) {
                contentTag = "置顶";
            }
        }
        return contentTag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                VideoPlayerManager.getInstance().onBackPressed(this)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
