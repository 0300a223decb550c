/*
 * Shows a user's appraisals as a paged list, acting as the MVP view that the presenter answers
 * through the AppraiseView callbacks. onFirstLoaded runs refresh, which asks for page 1; the
 * first-page reply replaces the list, and each non-empty load-more reply appends items and
 * advances page, so after the first reply page names the next page to request. Failures and a null
 * first page show an empty view that retries when tapped, and closeRefresh stops the host's
 * pull-to-refresh after each reply. onActivityResult writes edits and vote changes made on other
 * screens back into the matching row.
 */
package com.vellevel.appstore.me.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.vellevel.appstore.R;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.me.adapter.UserInfoCommentAdapter;
import com.vellevel.appstore.me.activity.UserInfoActivity;
import com.vellevel.appstore.me.contract.ProfileContract;
import com.vellevel.appstore.me.presenter.AppraisePresenter2;
import com.vellevel.appstore.utils.EmptyViewFactory;

import java.util.ArrayList;
import java.util.List;

public class UserInfoCommentFragment extends BaseMvpFragment<ProfileContract.AppraiseView, ProfileContract.AppraisePresenter> implements BaseQuickAdapter.RequestLoadMoreListener, ProfileContract.AppraiseView {
    private View emptyView;
    private Context mContext;

    private RecyclerView recyclerView;
    private UserInfoCommentAdapter userInfoCommentAdapter;
    /**
     * Backing list passed to the adapter; the reply handlers clear and refill it in place rather
     * than replacing it.
     */
    private List<Appraise> todayHotAppraiseArrayList = new ArrayList<>(10);
    /**
     * Next page to request: refresh sets it to 1, a first-page reply raises it, and so does each
     * non-empty load-more reply. After page 1 loads it is 2, and after a non-empty page 2 it is 3.
     */
    private int page = 1;
    private String userId;


    @Override
    public int getResourceId() {
        return R.layout.fragment_user_info_comment;
    }

    /**
     * 传用户id进来
     */
    public static UserInfoCommentFragment newInstance(String param1) {
        UserInfoCommentFragment fragment = new UserInfoCommentFragment();
        Bundle args = new Bundle();
        args.putString("user_id", param1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initWidgets() {
        super.initWidgets();
        mContext = getContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.userId = bundle.getString("user_id");
        }
        recyclerView = findViewById(R.id.rv_list);
        WrapContentLinearLayoutManager llm = new WrapContentLinearLayoutManager(mContext, WrapContentLinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(llm);

        userInfoCommentAdapter = new UserInfoCommentAdapter(mContext, todayHotAppraiseArrayList);
        userInfoCommentAdapter.setSourcePage("个人页主客态的评价tab");
        recyclerView.setAdapter(userInfoCommentAdapter);
        userInfoCommentAdapter.setEnableLoadMore(true);
        // Registers this fragment as the load-more listener, so reaching the end of the list calls
        // onLoadMoreRequested.
        userInfoCommentAdapter.setOnLoadMoreListener(this, recyclerView);
        setOnClickListener();
    }

    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        refresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // Offline, it marks the footer as failed and shows a toast. Online, it requests the
        // current page, which the previous success has already advanced.
        if (!DeviceUtils.isNetWorkConnected(AppStoreApplication.getInstance())) {
            if (userInfoCommentAdapter != null) {
                userInfoCommentAdapter.loadMoreFail();
            }
            ToastUtil.showShortToastWithContext(getContext(), getResources().getString(R.string.a_0210));
        } else {
            getPresenter().requestMoreAppraise(this, userId, page);
        }
    }


    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public ProfileContract.AppraisePresenter createPresenter() {
        return new AppraisePresenter2();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void loadMoreSucc(List<Appraise> obj) {
        closeRefresh();
        simpleLoadingViewDismiss();
        // A null or empty page ends load-more and leaves page unchanged. Otherwise temp holds the
        // old items followed by the new ones, the list is refilled from temp, and page moves on by
        // one.
        if (obj == null || obj.size() == 0) {
            userInfoCommentAdapter.loadMoreEnd();
        } else {
            List<Appraise> temp = new ArrayList<Appraise>();
            temp.addAll(todayHotAppraiseArrayList);
            temp.addAll(obj);

            todayHotAppraiseArrayList.clear();
            userInfoCommentAdapter.notifyDataSetChanged();
            todayHotAppraiseArrayList.addAll(temp);
            temp.clear();
            userInfoCommentAdapter.notifyDataSetChanged();
            userInfoCommentAdapter.loadMoreComplete();
            page++;
        }
    }

    @Override
    public void loadMoreFail() {
        // A failed load-more only stops the refresh and the footer and shows a toast; page is not
        // changed, so the next load-more asks for the same page.
        closeRefresh();
        simpleLoadingViewDismiss();
        ToastUtil.showLongToastResId(AppStoreApplication.appContext, R.string.a_0071);
    }

    @Override
    public void listTodayHotAppraiseSucc(List<Appraise> obj) {
        closeRefresh();
        simpleLoadingViewDismiss();
        // A null reply shows the empty view. An empty but non-null list still clears the rows and
        // advances page to 2.
        if (obj == null) {
            showEmpty();
            return;
        }
        todayHotAppraiseArrayList.clear();
        userInfoCommentAdapter.notifyDataSetChanged();
        todayHotAppraiseArrayList.addAll(obj);
        userInfoCommentAdapter.notifyDataSetChanged();
        userInfoCommentAdapter.loadMoreComplete();
        page++;
    }

    @Override
    public void listTodayHotAppraiseFail() {
        closeRefresh();
        simpleLoadingViewDismiss();
        showEmpty();
    }

    public void refresh() {
        // Starts over at page 1; offline, it shows the empty view and stops the host's refresh
        // without sending a request.
        page = 1;
        if (!DeviceUtils.isNetWorkConnected(AppStoreApplication.getInstance())) {
            showEmpty();
            closeRefresh();
        } else {
            getPresenter().requestTodayHotAppraise(this, userId, page);
        }
    }

    private void showEmpty() {
        // Tapping the empty view hides it and runs refresh again.
        emptyView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8031), R.drawable.icon_nodata, view -> {
            emptyView.setVisibility(View.GONE);
            refresh();
        });
        userInfoCommentAdapter.setEmptyView(emptyView);
    }

    private void closeRefresh() {
        if (getActivity() instanceof UserInfoActivity) {
            // 下拉刷新停止
            ((UserInfoActivity) getActivity()).closeRefreshing();
        }
    }

    public void simpleLoadingViewDismiss() {
        // Marks the current load-more as complete so the footer leaves its loading state; every
        // reply handler calls this.
        userInfoCommentAdapter.loadMoreComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 replaces the row at the "index" extra with the returned "appraise"
        // parcelable, but only when the list is not empty. Request code 10001 copies the returned
        // vote state and displayUp text into the row at "position" and redraws only that row.
        switch (requestCode) {
            case 2:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Appraise appraise = bundle.getParcelable("appraise");
                        int pos = bundle.getInt("index");
                        if (appraise != null && userInfoCommentAdapter != null) {
                            if (userInfoCommentAdapter.getData().size() > 0) {
                                userInfoCommentAdapter.setData(pos, appraise);
                            }
                        }
                    }
                }
                break;
            case 10001://列表点赞、顶  返回
                if (data != null) {
                    int positon = data.getIntExtra("position", -1);
                    int anInt = data.getIntExtra("mUpAndDown", -1);
                    String displayUp = data.getStringExtra("mDisplayUp");
                    if (todayHotAppraiseArrayList != null) {
                        Appraise appraise = todayHotAppraiseArrayList.get(positon);
                        appraise.setDisplayUp(displayUp);
                        appraise.setUpAndDown(anInt);
                        userInfoCommentAdapter.notifyItemChanged(positon, appraise);
                    }
                }
                break;
        }
    }

    /**
     * Jumps to position 0 through the base class helper; skipped before the views exist or when
     * the list is empty.
     */
    public void goScrollToTopInterface() {
        if (recyclerView != null && userInfoCommentAdapter != null) {
            if (!userInfoCommentAdapter.getData().isEmpty()) {
                goScrollToTopInterface(recyclerView, 0);
            }
        }
    }

    /**
     * Same guards as goScrollToTopInterface, but calls the base class's animation variant.
     */
    public void goScrollToTopInterfaceAnimation() {
        if (recyclerView != null && userInfoCommentAdapter != null) {
            if (!userInfoCommentAdapter.getData().isEmpty()) {
                goScrollToTopInterfaceAnimation(recyclerView, 0);
            }
        }
    }
}
