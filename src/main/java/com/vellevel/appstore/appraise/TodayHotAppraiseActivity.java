/*
 * Shows a paged list of hot appraises with pull-to-refresh and load-more. refreshData resets page
 * to 1 and asks the presenter for the first page; reaching the end of the list raises page and
 * asks for the next one. The presenter calls back the success and failure methods, which rebuild
 * the list shared with the adapter and notify it, and every callback dismisses the loading view,
 * which also ends load-more and the refresh spinner. A result from a detail screen with request
 * code 10001 updates one row's vote state in place.
 */
package com.vellevel.appstore.appraise;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.appraise.contract.TodayHotContract;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.appraise.presenter.TodayHotAppraisePresenter;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TodayHotAppraiseActivity extends BaseMvpActivity<TodayHotContract.TodayHotView, TodayHotContract.TodayHotPresenter>
        implements  BaseQuickAdapter.RequestLoadMoreListener,TodayHotContract.TodayHotView {


    private TitleBarWhite titleBarWhite;
    private RecyclerView recyclerView;
    private TodayHotAppraiseAdapter todayHotAppraiseAdapter;
    private EvmeBexSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Scratch list used to rebuild the shared list; it is emptied again after a merge.
     */
    private List<Appraise> temp = null;
    /**
     * Last requested page, starting at 1; it is raised before a load-more request and lowered on
     * failure so the next attempt asks for the same page.
     */
    private int page = 1;
    /**
     * The adapter is built on this list, so it is changed in place and never replaced.
     */
    private List<Appraise> todayHotAppraiseArrayList = new ArrayList<>(10);

    @Override
    public boolean isAlived() {
        // Alive means the activity is not finishing.
        return !isFinishing();
    }

    @Override
    public TodayHotAppraisePresenter createPresenter() {
        return new TodayHotAppraisePresenter();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_today_hot_appraise;
    }

    @Override
    public void loadMoreSucc(List<Appraise> list) {
        simpleLoadingViewDismiss();
        // An empty or null page ends load-more and leaves the rows unchanged.
        if(list == null || list.size() == 0 ){
            todayHotAppraiseAdapter.loadMoreEnd();
        }else{
            // Old and new items are merged into temp before the shared list is cleared and
            // refilled: 10 shown plus 10 loaded end as 20 rows in the same order.
            temp = new ArrayList<>();
            temp.addAll(todayHotAppraiseArrayList);
            temp.addAll(list);
            todayHotAppraiseArrayList.clear();
            todayHotAppraiseAdapter.notifyDataSetChanged();
            todayHotAppraiseArrayList.addAll(temp);
            temp.clear();
            todayHotAppraiseAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void loadMoreFail() {
        simpleLoadingViewDismiss();
        // Undoes the increment from onLoadMoreRequested so a retry repeats the failed page.
        page--;
        todayHotAppraiseAdapter.loadMoreFail();
        ToastUtil.l(this,R.string.a_0071);
    }

    @Override
    public void listTodayHotAppraiseSucc(List<Appraise> list) {
        simpleLoadingViewDismiss();
        temp = new ArrayList<>();
        // An empty or null first page shows the retry view and leaves any rows already shown in
        // place.
        if(list != null && list.size() > 0 ){
            temp.addAll(list);
            todayHotAppraiseArrayList.clear();
            todayHotAppraiseAdapter.notifyDataSetChanged();
            todayHotAppraiseArrayList.addAll(temp);
            todayHotAppraiseAdapter.notifyDataSetChanged();
        }else{
            setEmptyView();
        }
    }

    @Override
    public void listTodayHotAppraiseFail() {
        simpleLoadingViewDismiss();
        setEmptyView();
    }

    private void setEmptyView() {
        // Tapping retry hides the empty view and reloads from page 1.
        todayHotAppraiseAdapter.setEmptyView(EmptyViewFactory.createRetryEmptyView(getContext(), view -> {
            view.setVisibility(View.GONE);
            refreshData();
        }));
    }

    @Override
    protected void onNoNetWork() {
        if (todayHotAppraiseAdapter != null) {
            todayHotAppraiseAdapter.setEmptyView(EmptyViewFactory.createNoNetworkEmptyView(getContext(), view -> {
                view.setVisibility(View.GONE);
                refreshData();
            }));
        }
    }

    @Override
    protected void refreshData() {
        // Every refresh starts again from the first page.
        page = 1;
        getPresenter().listTodayHotAppraise(this,page);
    }


    @Override
    public void simpleLoadingViewDismiss() {
        super.simpleLoadingViewDismiss();
        // The adapter and refresh layout are created in initWidgets, so this must not run before
        // it.
        todayHotAppraiseAdapter.loadMoreComplete();//结束加载更多的显示。
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        titleBarWhite = (TitleBarWhite)findViewById(R.id.title_bar_white);
        titleBarWhite.setTitleBarWithLeftImage(ResUtil.getString(this,R.string.a_0037), () -> {
            finish();
            return true;
        });
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager linearLayoutManager= new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .color(0xffe1e1e1).size(1).build());
        // Gets the shared list that the callbacks modify.
        todayHotAppraiseAdapter = new TodayHotAppraiseAdapter(this,todayHotAppraiseArrayList);
        recyclerView.setAdapter(todayHotAppraiseAdapter);
        todayHotAppraiseAdapter.setEnableLoadMore(true);
        todayHotAppraiseAdapter.setOnLoadMoreListener(this, recyclerView );
        swipeRefreshLayout = (EvmeBexSwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        // A pull gesture runs the same reload as the retry views.
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        setOnClickListener();
        titleBarWhite.getTitleTV().setOnClickListener(view -> goScrollToTopInterface());
    }

    private void goScrollToTopInterface() {
        goScrollToTopInterfaceAnimation(recyclerView,0);
    }

    @Override
    public void onLoadMoreRequested() {
        // Offline, load-more is marked failed without changing page, so no request is made.
        if(!DeviceUtils.isNetWorkConnected(AppStoreApplication.appContext)){
            if (todayHotAppraiseAdapter != null) {
                todayHotAppraiseAdapter.loadMoreFail();
            }
            ToastUtil.s(getContext(), getResources().getString(R.string.a_0210));
        }else{
            page  ++;
            getPresenter().loadMoreTodayHot(this,page);
        }
    }




    @Override
    protected View getSimpleLoadingView() {
        return findViewById(R.id.materialLoadingView);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, ResUtil.getColor(this, R.color.colorPrimary), ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 10001 is handled; data is then read for the row
        // position and vote values.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            // A missing position gives -1, which the bounds check below ignores, as it does any
            // index past the list end.
            int position = data.getIntExtra("position", -1);
            int mUpAndDown = data.getIntExtra("mUpAndDown", -1);
            String mDisplayUp = data.getStringExtra("mDisplayUp");
            // 更新适配器当前显示的列表中的那一项
            if (position >= 0 && position < todayHotAppraiseArrayList.size()) {
                Appraise appraise = todayHotAppraiseArrayList.get(position);
                appraise.setDisplayUp(mDisplayUp);
                appraise.setUpAndDown(mUpAndDown);
                // The appraise is passed as a payload so only that row is rebound.
                todayHotAppraiseAdapter.notifyItemChanged(position, appraise);
            }
        }

    }
}
