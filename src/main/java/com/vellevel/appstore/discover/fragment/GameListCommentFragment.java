/*
 * Shows the comments of one game-list subject as a paged list in ascending order, loaded through
 * the presenter and extended by the adapter's load-more callback. The first page is requested with
 * an empty timestamp, and the timestamp returned with it is sent with every later page. Activity
 * results with request codes 1 and 20 insert a new comment at the top, remove a deleted one or
 * update vote fields, and notify listeners through local broadcasts. The refresh indicator belongs
 * to the host and is closed only when that host is GameListDetailActivity.
 */
package com.vellevel.appstore.discover.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.vellevel.appstore.R;
import com.vellevel.appstore.comment.bean.Comment;
import com.vellevel.appstore.discover.activity.GameListDetailActivity;
import com.vellevel.appstore.discover.contract.GameListContract;
import com.vellevel.appstore.discover.presenter.GameListCommentPresenterImpl;
import com.vellevel.appstore.moment.adapter.MomentCommentAdapter;
import com.vellevel.appstore.moment.beans.MomentCommentBean;
import com.vellevel.appstore.utils.EmptyViewFactory;

import java.util.ArrayList;
import java.util.List;

public class GameListCommentFragment extends BaseMvpFragment<GameListContract.GameListCommentView, GameListContract.GameListCommentPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, GameListContract.GameListCommentView {

    public static final String TAG = GameListCommentFragment.class.getSimpleName();

    private RecyclerView rvList;
    private String gameSubjectId;
    private View mView;
    private MomentCommentAdapter commentAdapter;
    /**
     * Next page to request; it advances after every successful response, including an empty one.
     */
    private int page = 1;
    /**
     * Saved from the first page and passed with each later page request; it is null until page 1
     * has arrived.
     */
    private String timeStamp;
    /**
     * Set on first load so that later showLoading calls are ignored.
     */
    private boolean isHideLoading;


    public static GameListCommentFragment newInstance(String subjectId) {
        Bundle args = new Bundle();
        GameListCommentFragment fragment = new GameListCommentFragment();
        args.putString("subjectId", subjectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        Bundle args = getArguments();
        if (args != null) {
            gameSubjectId = args.getString("subjectId");
        }
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        initGameData();
    }

    private void initGameData() {
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        commentAdapter = new MomentCommentAdapter(getContext(), gameSubjectId, "", 1);
        rvList.setAdapter(commentAdapter);
        commentAdapter.setOnLoadMoreListener(this, rvList);
    }

    /**
     * Restarts from page 1, and the empty view's click handler also reruns it. When offline it
     * shows the empty view instead of sending a request.
     */
    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        isHideLoading = true;
        page = 1;
        if (isNetWork()) {
            if (getPresenter() != null)
                getPresenter().loadGameListComment(gameSubjectId, page, "asc", "");
        } else {
            showNullData();
        }
    }

    @Override
    public void showLoading() {
        if (!isHideLoading)
            super.showLoading();
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_game_list_comment;
    }

    @Override
    public GameListContract.GameListCommentPresenter createPresenter() {
        return new GameListCommentPresenterImpl();
    }

    /**
     * Builds a new empty view on every call. Tapping it hides the view and restarts loading from
     * page 1. Nothing happens when the fragment has no context.
     */
    private void showNullData() {
        if (getContext() != null) {
            mView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8031), R.drawable.icon_nodata, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.setVisibility(View.GONE);
                    onFirstLoaded();
                }
            });
            commentAdapter.setEmptyView(mView);
        }
    }


    @Override
    public void showError(String msg) {
        super.showError(msg);
        hideSwipeRefresh();
    }

    /**
     * Closes the refresh indicator through the host, and only when the host is
     * GameListDetailActivity.
     */
    private void hideSwipeRefresh() {
        if (getActivity() instanceof GameListDetailActivity) {
            ((GameListDetailActivity) getActivity()).colseRefresh();
        }
    }

    /**
     * A null or empty list shows the empty view on page 1 and ends load-more. Otherwise page 1
     * replaces the data and records the timestamp, while later pages append. Example: page 3
     * returning 10 comments appends them, completes load-more and sets page to 4.
     */
    @Override
    public void getGameListCommentSuc(MomentCommentBean result) {
        hideSwipeRefresh();
        List<Comment> list = result.getCommentList();
        if (list == null || list.isEmpty()) {
            if (page == 1) {
                showNullData();
            }
            commentAdapter.loadMoreEnd();
        }
        if (page == 1) {
            commentAdapter.setNewData(list);
            timeStamp = result.getTimestamp();
        } else if (list != null) {
            commentAdapter.addData(list);
        }
        if (list != null && !list.isEmpty()) {
            commentAdapter.loadMoreComplete();
        }
        // Advances even after an empty result, so the next request asks for the following page.
        page++;
    }

    /**
     * Marks load-more as failed without changing page, so a retry asks for the same page. The
     * empty view appears only when the adapter holds no comments.
     */
    @Override
    public void getGameListCommentFail() {
        hideSwipeRefresh();
        commentAdapter.loadMoreFail();
        if (commentAdapter.getDataCount() < 1) {
            showNullData();
        }
    }

    /**
     * Sends the timestamp saved from page 1 together with the current page.
     */
    @Override
    public void onLoadMoreRequested() {
        getPresenter().loadGameListComment(gameSubjectId, page, "asc", timeStamp);
    }


    /**
     * Request code 1 with RESULT_OK and a parcelable comment adds that comment, then falls through
     * to super. Request code 20 removes or updates the comment at the returned position. Other
     * codes go straight to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Comment comment = bundle.getParcelable("comment");
                        if (comment != null) {
                            addItemComment(comment);
                            break;
                        }
                    }
                }
                // no new comment was returned: the result is not passed on
                return;
            case 20:
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    // A comment deleted on its detail page leaves the list; the host reads the
                    // list's comment count again.
                    if ("delete".equals(data.getStringExtra("operation"))) {
                        commentAdapter.remove(position);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("game_list_update"));
                        break;
                    }
                    // When nothing was deleted, the returned vote state is written onto the
                    // comment at that adapter index, and only that row is redrawn.
                    int mUpAndDown = data.getIntExtra("mUpAndDown", -1);
                    String mDisplayUp = data.getStringExtra("mDisplayUp");
                    if (commentAdapter != null) {
                        Comment comment = commentAdapter.getData().get(position);
                        comment.setDisplayUp(mDisplayUp);
                        comment.setUpAndDown(mUpAndDown);
                        if (commentAdapter != null)
                            commentAdapter.notifyItemChanged(position);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Before inserting, broadcasts the new comment's reply count under the action
     * comment_update_num; as written. An empty adapter gets a fresh one-item list; otherwise the
     * comment goes in at index 0, so the newest one appears first.
     */
    private void addItemComment(Comment comment) {
        if (commentAdapter != null) {
            Intent intent = new Intent();
            intent.setAction("comment_update_num;");
            intent.putExtra("replyNum", comment.getReplyNum());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

            if (commentAdapter.getDataCount() == 0) {
                List<Comment> data = new ArrayList<>();
                data.add(comment);
                commentAdapter.setNewData(data);
            } else {
                commentAdapter.addData(0, comment);
            }
        }
    }

    /**
     * Jumps to the top without animation when there is data; the method below does the same with
     * animation.
     */
    public void goScrollToTopInterface() {
        if (rvList != null && commentAdapter != null && !commentAdapter.getData().isEmpty()) {
            goScrollToTopInterface(rvList, 0);
        }
    }

    public void goScrollToTopInterfaceAnimation() {
        if (rvList != null && commentAdapter != null && !commentAdapter.getData().isEmpty()) {
            goScrollToTopInterfaceAnimation(rvList, 0);
        }
    }
}
