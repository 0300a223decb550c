/*
 * Shows one comment with its paginated replies and lets the user reply to it or to a reply, change
 * the sort order, and use report and delete menu items, all through an MVP presenter. initData
 * reads the moment, comment and game IDs, the list position and the caller name from the launch
 * bundle, then derives type (2 for a moment list, 1 for a game comment list, 0 otherwise). type
 * then picks the presenter method that each load, load-more, reply and delete action calls.
 * Results come back through the CommentView callbacks, which edit commentDetailList in place
 * because the adapter holds that same list.
 */
package com.vellevel.appstore.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.intent.BundleData;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ListUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.keyboard.EmoticonsKeyboardUtils;
import com.evmebex.widgets.rich.RichEditData;
import com.vellevel.appstore.R;
import com.vellevel.appstore.appraise.action.VoteListener;
import com.vellevel.appstore.comment.bean.Comment;
import com.vellevel.appstore.comment.bean.CommentReply;
import com.vellevel.appstore.comment.contract.CommentContract;
import com.vellevel.appstore.comment.presenter.CommentPresenter;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.moment.utils.RichDataUtil;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.OptionDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailActivity extends BaseMvpActivity<CommentContract.CommentView,
        CommentContract.CommentPresenter>
        implements BaseQuickAdapter.RequestLoadMoreListener, CommentContract.CommentView {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Owned by this activity but handed to CommentDetailAdapter at construction, so every change
     * must mutate this list in place and then notify the adapter.
     */
    private ArrayList<CommentReply> commentDetailList = new ArrayList<>(10);
    private CommentDetailAdapter commentDetailAdapter;
    private TitleBarWhite titleBarWhite;
    private EditText editText;
    private Button btnSend;
    private String momentId;//动态id 评论id
    /**
     * Reply that the next message answers; null means the message goes to the comment itself (see
     * reply).
     */
    private CommentReply clickedReply;
    private String commentId;
    /**
     * Latest comment from the server, set by a detail load or by a non-empty load-more page; used
     * for the header, the owner check in the menu and the reply count.
     */
    private Comment comment;
    //说明是最热还是最新
    private TextView tvSortAsc;
    private TextView tvSortDesc;
    /**
     * true selects the tvSortAsc ordering and false the tvSortDesc one; sent with every load.
     */
    private boolean order = true;
    /**
     * Page index starting at 1: reset to 1 by refreshData, raised before each load-more and
     * lowered again if that load fails.
     */
    private int page = 1;

    private String whereFrom;
    /**
     * Stays 0 unless initData matches whereFrom to one of two caller names; chooses the presenter
     * call in every request method.
     */
    private int type;
    private RelativeLayout layoutEdit;

    /**
     * List position passed in by the caller and returned in each result intent; -1 when the bundle
     * has none.
     */
    private int position = -1;

    private String mDisplayUp;
    private int mUpAndDown;
    /**
     * Set by the adapter's VoteListener; when true, finish returns mDisplayUp and mUpAndDown to
     * the caller.
     */
    private boolean isUpOrDown;
    private String gameId;

    /**
     * Clears the reply target and restores the default hint when the deleted reply was the current
     * target, so a later send does not answer a removed reply.
     */
    public void onItemDeleted(CommentReply reply) {
        if (clickedReply != null && clickedReply.equals(reply)) {
            clickedReply = null;
            editText.setHint(R.string.a_0013);
        }
    }


    @Override
    public void deleteCommentSucc() {
        simpleLoadingViewDismiss();
        ToastUtil.l(CommentDetailActivity.this, R.string.a_0093);
        // isUpOrDown is cleared so that finish() does not replace this "delete" result with a vote
        // result.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("operation", "delete");
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        isUpOrDown = false;
        finish();


    }

    @Override
    public void deleteCommentFail() {
        simpleLoadingViewDismiss();
    }

    @Override
    public void replySucc(CommentReply commentReply) {
        simpleLoadingViewDismiss();
        // A reply is inserted at the top only when the server returned one with a comment ID. The
        // reply count is still refreshed from getCommentTotalReplyNum whenever commentReply is not
        // null.
        if (commentReply != null && !StringUtils.isEmpty(commentReply.getCommentId())) {
            ListUtils.addTop(commentDetailList, commentReply);
            commentDetailAdapter.notifyDataSetChanged();
            ToastUtil.l(CommentDetailActivity.this, R.string.a_0055);
        }
        if (comment != null && commentDetailAdapter != null && commentReply != null) {
            comment.setDisplayReply(commentReply.getCommentTotalReplyNum());
            commentDetailAdapter.updateReplyCount(comment);
        }
    }

    @Override
    public void replyFail() {
        simpleLoadingViewDismiss();
    }


    @Override
    public void loadMoreSucc(Comment comment) {
        simpleLoadingViewDismiss();
        if (comment != null) {
            // A null or empty page of replies means the end: loadMoreEnd is called and page is
            // left as is. A null comment only dismisses the loading state.
            if (comment.getReplys() != null && comment.getReplys().size() != 0) {
                this.comment = comment;
                commentDetailAdapter.updateReplyCount(comment);
                // Rebuilds the list in place as the old replies followed by the new page, without
                // replacing the list object the adapter holds; e.g. 10 shown plus 10 fetched gives
                // 20.
                List<CommentReply> mList = new ArrayList<>();
                mList.addAll(commentDetailList);
                mList.addAll(comment.getReplys());
                commentDetailList.clear();
                commentDetailAdapter.notifyDataSetChanged();
                commentDetailList.addAll(mList);
                mList.clear();
                commentDetailAdapter.notifyDataSetChanged();
            } else {
                commentDetailAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void loadMoreFail() {
        // Undoes the increment from onLoadMoreRequested so a retry asks for the same page: page 2
        // fails, page drops back to 1, and the next request sends 2 again.
        page--;
        simpleLoadingViewDismiss();
        commentDetailAdapter.loadMoreFail();
        ToastUtil.l(CommentDetailActivity.this, R.string.a_0071);
    }

    @Override
    public void getCommentDetailSucc(Comment comment) {
        simpleLoadingViewDismiss();
        // The reply bar is shown on every success, even when comment is null.
        layoutEdit.setVisibility(View.VISIBLE);
        if (comment != null) {
            this.comment = comment;
            commentDetailAdapter.bindHeader(comment);
            // Replaces the list with the first page of replies rather than appending, since this
            // path serves both the first load and every refresh.
            commentDetailList.clear();
            commentDetailAdapter.notifyDataSetChanged();
            commentDetailList.addAll(comment.getReplys());
            commentDetailAdapter.notifyDataSetChanged();
            boolean isMine = false;
            // The comment counts as the current user's only when both user IDs are present and
            // equal. A comment without a user is compared against null and never matches.
            if (UserSession.getInstance().getUserId() != null &&
                    UserSession.getInstance().getUserId().equals(comment.getUser() != null ? comment.getUser().getUserId() : null)) {
                isMine = true;
            }
            // Owners get menu_comment_mine and others get menu_comment; the listener returns true
            // only for the delete and report items.
            titleBarWhite.setUpRightMenu(R.drawable.ic_more, isMine ? R.menu.menu_comment_mine : R.menu.menu_comment,
                    item -> {
                        switch (item.getItemId()) {
                            case R.id.menu_delete:
                                //删除评论
                                DialogFactory.createDualButtonDialog(CommentDetailActivity.this, R.string.a_0029, R.string.a_0016, R.string.a_0027, (dialog, which) ->
                                        deleteComment(), null);
                                break;
                            case R.id.menu_report:
                                //举报
                                if (type == 2) {
                                    OptionDialogHelper.showOptionDialogAndSubmit(CommentDetailActivity.this,
                                            R.array.momentReportList, 6, comment.getCommentId(), "");


                                } else {
                                    OptionDialogHelper.showOptionDialogAndSubmit(CommentDetailActivity.this,
                                            R.array.momentReportList, 4, comment.getCommentId(), "");

                                }
                                break;
                            default:
                                return false;
                        }
                        return true;
                    }
            );
        }
    }

    @Override
    public void getCommentDetailFail() {
        simpleLoadingViewDismiss();
        // Hides the reply bar and shows a retry view that hides itself and reloads from page 1.
        layoutEdit.setVisibility(View.GONE);
        commentDetailAdapter.setEmptyView(EmptyViewFactory.createLoadFailView(getContext(), v -> {
            v.setVisibility(View.GONE);
            refreshData();
        }));
    }


    @Override
    public void simpleLoadingViewLoading() {
        super.simpleLoadingViewLoading();
    }

    @Override
    public void simpleLoadingViewDismiss() {
        // Every presenter callback ends here, so this also stops the adapter's load-more footer
        // and the pull-to-refresh spinner. It expects initWidgets to have created both.
        super.simpleLoadingViewDismiss();
        commentDetailAdapter.loadMoreComplete();
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    protected void onShowKeyboard() {
        super.onShowKeyboard();
        // The hint names the author of the reply target if one is set; otherwise it names the
        // comment's author, when that nickname is not empty.
        if (clickedReply != null) {
            editText.setHint(getString(R.string.a_0043, clickedReply.getUser().getNickName()));
        } else if (comment != null && comment.getUser() != null && !StringUtils.isEmpty(comment.getUser().getNickName())) {
            editText.setHint(getString(R.string.a_0043, comment.getUser().getNickName()));
        }
    }

    @Override
    protected void onHideKeyboard() {
        super.onHideKeyboard();
        // Closing the keyboard drops the reply target, so the next message goes to the comment
        // itself.
        clickedReply = null;
        editText.setHint(R.string.a_0013);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        titleBarWhite = (TitleBarWhite) findViewById(R.id.title_bar_white);
        // The left image closes the screen. No right menu is set here; getCommentDetailSucc
        // installs it once the comment has loaded.
        titleBarWhite.setTitleBarWithLeftAndRightImageMenu(R.string.a_0012, R.drawable.ic_more, () -> {
            finish();
            return true;
        }, 0, null);
        // Reads type, which holds the caller's value only if initData has already run.
        if (type == 2) {
            titleBarWhite.setTitleBarWithLeftImage(ResUtil.getString(this, R.string.a_4027));
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutEdit = (RelativeLayout) findViewById(R.id.layoutEdit);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Touching the list closes the keyboard; returning false lets the list still scroll and
        // handle the touch.
        recyclerView.setOnTouchListener((v, event) -> {
            EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
            return false;
        });
        commentDetailAdapter = new CommentDetailAdapter(this, commentDetailList);
        recyclerView.setAdapter(commentDetailAdapter);
        commentDetailAdapter.setEnableLoadMore(true);
        commentDetailAdapter.setCommentType(type);//操作类型:1游戏评论列表,2动态列表
        commentDetailAdapter.setOnLoadMoreListener(this, recyclerView);
        // Makes the tapped reply the target, names its author in the hint and opens the keyboard
        // for the answer.
        commentDetailAdapter.setOnItemClickListener((adapter, view, position) -> {
            clickedReply = commentDetailList.get(position);
            editText.setHint(getString(R.string.a_0043, clickedReply.getUser().getNickName()));
            EmoticonsKeyboardUtils.openSoftKeyboard(editText);
        });

        // The header is inflated without a parent and added before getHeaderLayout is read below,
        // because the sort labels live inside it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_comment_detai_0, null);

        commentDetailAdapter.addHeaderView(headerView);
        // Only records the latest vote; the result is handed back in finish.
        commentDetailAdapter.setListener(new VoteListener() {
            @Override
            public void onVoteResult(boolean isUp, String displayUp, int upAndDown) {
                isUpOrDown = isUp;
                mDisplayUp = displayUp;
                mUpAndDown = upAndDown;
            }
        });

        editText = (EditText) findViewById(R.id.editText);
        btnSend = (Button) findViewById(R.id.btnSend);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only while the text has a non-whitespace character; e.g. three
                // spaces keep it disabled.
                if (s != null && s.toString().trim().length() > 0) {
                    btnSend.setEnabled(true);
                } else {
                    btnSend.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Each touch runs the login check; returning false still lets the field take focus and
        // handle the touch.
        editText.setOnTouchListener((v, event) -> {
            StartupHelper.checkLogin(CommentDetailActivity.this, null);
            return false;
        });
        setKeyboardChangedListener(findViewById(R.id.rootLayout));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh reloads from page 1 with the current order.
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);

        tvSortDesc = (TextView) commentDetailAdapter.getHeaderLayout().findViewById(R.id.tvSortDesc);
        tvSortAsc = (TextView) commentDetailAdapter.getHeaderLayout().findViewById(R.id.tvSortAsc);
        setOnClickListener(btnSend, tvSortAsc, tvSortDesc);
        // Tapping the title scrolls the list back to position 0.
        titleBarWhite.getTitleTV().setOnClickListener(v -> {
            goScrollToTopInterface();
        });
    }

    private void goScrollToTopInterface() {
        goScrollToTopInterfaceAnimation(recyclerView, 0);
    }


    @Override
    public void finish() {
        // When a vote happened, the caller gets RESULT_OK with displayUp, the upAndDown value and
        // the list position; otherwise any result already set stays.
        if (isUpOrDown) {
            Intent intent = new Intent();
            intent.putExtra("mDisplayUp", mDisplayUp);
            intent.putExtra("mUpAndDown", mUpAndDown);
            intent.putExtra("position", position);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected View getSimpleLoadingView() {
        return swipeRefreshLayout;
    }


    @Override
    public void onLoadMoreRequested() {
        // When offline, marks load-more as failed and returns before page is raised, so the same
        // page is requested next time.
        if (!DeviceUtils.isNetWorkConnected(AppStoreApplication.appContext)) {
            if (commentDetailAdapter != null) {
                commentDetailAdapter.loadMoreFail();
            }
            ToastUtil.s(getContext(),
                    getResources().getString(R.string.a_0210));
            return;
        }
        page++;
        loadMore();

    }

    private void publish() {
        // Checks run in order: login, then both IDs, then a trimmed length of 1 to 500. For
        // example, 501 characters after trimming is rejected, while 500 passes.
        if (!UserSession.getInstance().isLoggedIn()) {
            Navigator.openLogin((Context) this);
        } else {
            if (!StringUtils.isEmpty(momentId) && !StringUtils.isEmpty(commentId)) {
                if (editText.getText().toString().trim().length() > 500) {
                    ToastUtil.s(CommentDetailActivity.this, R.string.a_0073);
                } else if (editText.getText().toString().trim().length() < 1) {
                    ToastUtil.l(CommentDetailActivity.this, R.string.a_0052);
                } else {
                    // The text is sent untrimmed as a single txt rich item. The field is cleared
                    // as soon as the request is made, before any result arrives.
                    RichEditData richEditData = new RichEditData();
                    richEditData.setType(RichDataUtil.RichInputType.txt.name());
                    richEditData.setContent(editText.getText().toString());
                    reply(richEditData);
                    editText.setText("");
                    EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
                }
            } else {
                ToastUtil.s(CommentDetailActivity.this, R.string.a_0070);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Ignores views without an ID. The two sort labels swap colors and reload from page 1 in
        // the new order.
        if (view == null || view.getId() == 0) return;
        switch (view.getId()) {
            case R.id.btnSend://发送
                publish();
                break;
            case R.id.tvSortAsc://最热
                order = true;
                tvSortAsc.setTextColor(ResUtil.getColor(this, R.color.style_primary_color2));
                tvSortDesc.setTextColor(ResUtil.getColor(this, R.color.black1));
                refreshData();
                break;
            case R.id.tvSortDesc://最新
                order = false;
                tvSortAsc.setTextColor(ResUtil.getColor(this, R.color.black1));
                tvSortDesc.setTextColor(ResUtil.getColor(this, R.color.style_primary_color2));
                refreshData();
                break;
        }
    }

    @Override
    protected void onNoNetWork() {
        // The no-network view retries like the load-fail view: it hides itself and reloads.
        if (commentDetailAdapter != null) {
            commentDetailAdapter.setEmptyView(EmptyViewFactory.createNoNetworkView(getContext(), v -> {
                v.setVisibility(View.GONE);
                refreshData();
            }));
        }
    }


    @Override
    protected void refreshData() {
        // Every full reload restarts at page 1; used by pull-to-refresh, the sort labels and the
        // retry views.
        page = 1;
        getCommentDetail();
    }

    private void getCommentDetail() {
        // Types 2 and 1 each have their own detail call; any other type, including the default 0,
        // uses the call that also carries gameId.
        if (type == 2) {
            getPresenter().loadCommentPage(CommentDetailActivity.this, momentId, commentId, order, page);
        } else if (type == 1) {
            getPresenter().loadCommentPageOrdered(CommentDetailActivity.this, momentId, commentId, order, page);
        } else {
            getPresenter().loadCommentsOrdered(CommentDetailActivity.this, momentId, gameId, commentId, order, page);
        }
    }

    private void loadMore() {
        // Same type switch as getCommentDetail, for the next page; page has already been raised by
        // onLoadMoreRequested.
        if (type == 2) {
            getPresenter().loadHotComments(CommentDetailActivity.this, momentId, commentId, order, page);
        } else if (type == 1) {
            getPresenter().loadCommentList(CommentDetailActivity.this, momentId, commentId, order, page);
        } else {
            getPresenter().loadCommentsDesc(CommentDetailActivity.this, momentId, gameId, commentId, order, page);
        }
    }

    private void deleteComment() {
        // Uses the same type switch as the load methods.
        if (type == 2) {
            getPresenter().upvoteComment(CommentDetailActivity.this, momentId, commentId);
        } else if (type == 1) {
            getPresenter().downvoteComment(CommentDetailActivity.this, momentId, commentId);
        } else {
            getPresenter().deleteComment(CommentDetailActivity.this, momentId, commentId);
        }
    }

    private void reply(RichEditData richEditData) {
        // The reply target ID is clickedReply's comment ID when one is set; otherwise it is
        // commentId itself, which answers the comment directly.
        if (type == 2) {
            if (!StringUtils.isEmptyOrNullStr(momentId) && !StringUtils.isEmptyOrNullStr(commentId)) {
                if (clickedReply != null && !StringUtils.isEmptyOrNullStr(clickedReply.getCommentId())) {
                    getPresenter().sendReply(CommentDetailActivity.this, momentId, commentId, clickedReply.getCommentId(), richEditData);
                } else if (!StringUtils.isEmptyOrNullStr(momentId)) {
                    getPresenter().sendReply(CommentDetailActivity.this, momentId, commentId, commentId, richEditData);
                }
            }

        } else if (type == 1) {
            if (!StringUtils.isEmptyOrNullStr(commentId) && !StringUtils.isEmptyOrNullStr(commentId)) {
                // For type 1 the target ID is passed before commentId, the reverse of the type 2
                // order.
                if (clickedReply != null && !StringUtils.isEmptyOrNullStr(clickedReply.getCommentId())) {
                    getPresenter().updateReply(CommentDetailActivity.this, momentId, clickedReply.getCommentId(), commentId, richEditData);
                } else if (!StringUtils.isEmptyOrNullStr(commentId)) {
                    getPresenter().updateReply(CommentDetailActivity.this, momentId, commentId, commentId, richEditData);
                }
            }

        } else {
            if (!StringUtils.isEmptyOrNullStr(momentId) && !StringUtils.isEmptyOrNullStr(commentId)) {
                // Other types also pass gameId, with commentId before the target ID as in type 2.
                if (clickedReply != null && !StringUtils.isEmptyOrNullStr(clickedReply.getCommentId())) {
                    getPresenter().sendReplyToReply(CommentDetailActivity.this, momentId, gameId, commentId, clickedReply.getCommentId(), richEditData);
                } else if (!StringUtils.isEmptyOrNullStr(momentId)) {
                    getPresenter().sendReplyToReply(CommentDetailActivity.this, momentId, gameId, commentId, commentId, richEditData);
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Every key is optional and a missing one leaves its field unchanged; e.g. no position
        // keeps -1, and no whereFrom keeps type 0.
        BundleData bundleData = IntentManager.get().getData(this);
        if (bundleData != null) {
            if (bundleData.containsKey("momentId")) {
                momentId = (String) bundleData.get("momentId");
            }
            if (bundleData.containsKey("commentId")) {
                commentId = (String) bundleData.get("commentId");
            }
            if (bundleData.containsKey("gameId")) {
                gameId = (String) bundleData.get("gameId");
            }
            if (bundleData.containsKey("position")) {
                // This cast unboxes the stored value; a value that is not an Integer throws
                // ClassCastException.
                position = (int) bundleData.get("position");
            }
            if (bundleData.containsKey("whereFrom")) {
                whereFrom = (String) bundleData.get("whereFrom");

                // Only these two exact caller names change type; any other whereFrom leaves it at
                // 0.
                if (!StringUtils.isEmpty(whereFrom) &&
                        "RecommendDiscussActivity".equals(whereFrom)) {
                    type = 2;//2动态列表
                } else if (!StringUtils.isEmpty(whereFrom) && "GameListCommentFragment".equals(whereFrom)) {
                    type = 1;//1游戏评论列表
                }
            }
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
                ResUtil.getColor(this, R.color.colorNavigation),
                true);

    }

    @Override
    public boolean isAlived() {
        // Reports alive until finish() has been called.
        return !isFinishing();
    }

    @Override
    public CommentPresenter createPresenter() {
        return new CommentPresenter();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_comment_detail;
    }

}
