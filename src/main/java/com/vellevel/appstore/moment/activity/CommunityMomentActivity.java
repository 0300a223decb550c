/*
 * Shows one game's community feed of moments, with a header for the game's icon, name and follow
 * button. initWidgets binds the views, reads the game id from the intent and finishes when it is
 * empty; otherwise it sets up the adapter, header and scroll tracking, and refreshDatas asks the
 * presenter for page 1. The presenter answers through getDataList, getFail and getNullData, which
 * change the shared data list and advance page. Vote, delete and report requests start from list
 * clicks, and their callbacks update the rows in place. Game details and follow changes go through
 * MomentRequest and GameRepository.
 */
package com.vellevel.appstore.moment.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.NoDoubleClickProxy;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.callback.ListDialogHelper;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.imageview.CircleImageView;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.games.api.GameRepository;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.moment.contract.MomentContract;
import com.vellevel.appstore.moment.adapter.MomentListAdapter;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.moment.beans.MomentFeedInfoBean;
import com.vellevel.appstore.moment.beans.MomentUpDownBean;
import com.vellevel.appstore.moment.network.MomentRequest;
import com.vellevel.appstore.moment.presenter.MomentPresenter;
import com.vellevel.appstore.moment.utils.MomentPreferenceUtil;
import com.vellevel.appstore.moment.utils.MomentsListUtils;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.video.helper.ScrollCalculator;

import java.util.ArrayList;
import java.util.List;

public class CommunityMomentActivity extends BaseMvpActivity<MomentContract.MomentView, MomentContract.MomentPresenter> implements MomentContract.MomentView {
    private TitleBarWhite mTitlebar;
    private RecyclerView rvMoment;
    private ImageView ivView;
    private GameEntity gameEntity = null;
    private EvmeBexSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Sent to loadMomentList as the time sort. The default of 2 matches selectItem's default of
     * menu_report_time, and showSwitchTime sets 2 or 1 from the menu choice.
     */
    private int switchTime = 2;//1发布、2回复
    /**
     * Sent to loadMomentList as the filter. The tv_all tab sets 1 and the tv_elite tab sets 2.
     */
    private int switchType = 1;//  1全部 2精华
    /**
     * Next page to request. refreshDatas resets it to 1 and getDataList adds one after each
     * result, so page == 1 inside a callback means the response belongs to a refresh.
     */
    private int page = 1;
    private MomentListAdapter momentListAdapter;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private ScrollCalculator scrollCalculatorHelper;
    private String mGameId;
    /**
     * The same list object is handed to the adapter by setNewData. Callbacks change it in place
     * and index it by data position, not adapter position.
     */
    private List<MomentBean> data;
    /**
     * This is the data index of the most recent accepted child click. The up/down callback reads
     * it, so it must still point at the clicked item when the response arrives.
     */
    private int positionRemove;
    /**
     * Moment whose deletion was last confirmed; removeDynamicSuccessful removes this one.
     */
    private MomentBean beanRemove;
    /**
     * Kept as a field so the empty view's own retry listener can hide it.
     */
    private View mView = null;
    /**
     * Menu item id that is ticked when the time popup opens. It is kept in step with switchTime.
     */
    private int selectItem;

    private RelativeLayout relGameDetial;
    private CircleImageView civAppIcon;
    private TextView tvAppName;
    private TextView tvFocuson;

    private TextView tvAll;
    private TextView tvElite;
    private TextView tvTime;
    /**
     * 1 means followed, and tvFocuson then shows a_3101. Any other value shows a_3100. It is set
     * from the game entity and flipped after a successful follow request.
     */
    private int mFollow;
    /**
     * Source label passed to the login checks and vote requests. It is assigned in initDatas
     * before any click can use it.
     */
    private String mFormStr="";

    @Override
    public int getResourceId() {
        return R.layout.activity_moment_communitymain;
    }


    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, 0, ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    public MomentContract.MomentPresenter createPresenter() {
        return new MomentPresenter();
    }

    @Override
    public boolean isAlived() {
        // The presenter side sees this view as alive until finish() has been called.
        return !isFinishing();
    }

    @Override
    protected void initWidgets() {
        // initView must run first, because initDatas uses the title bar, list and refresh layout
        // it binds. refreshDatas then sends the first page request.
        super.initWidgets();
        initView();
        initDatas();
        refreshDatas();
    }


    private void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        rvMoment = findViewById(R.id.rv_moment);
        ivView = findViewById(R.id.iv_view);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Taps on the create button are handled in the iv_view case of onClick.
        setOnClickListener(ivView);
    }

    private void initDatas() {
        data = new ArrayList<>();
        mGameId = getIntent().getStringExtra("mGameId");
        mFormStr="官方社区内页";
        // Without a game id nothing can be loaded, so the activity finishes and none of the list
        // setup below runs.
        if (StringUtils.isEmptyOrNullStr(mGameId)) {
            finish();
        } else {
            // Sets the refresh_forum_resort flag to true in preferences each time a community with
            // a valid id opens.
            PreferenceHelper.saveBoolean(getContext(),"refresh_forum_resort",true);
            mTitlebar.setTitleBarWithLeftImage(ResUtil.getString(R.string.a_1403));
            getGameDetial();
            // Tapping the title text scrolls the list back to the top.
            mTitlebar.getTitleTV().setOnClickListener(view ->
                    goScrollToTopInterfaceAnimation()
            );
            momentListAdapter = new MomentListAdapter(data);
            momentListAdapter.setItemWidth(1);
            momentListAdapter.setItemHeight(6);
            momentListAdapter.setHeaderAndEmpty(true);
            linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
            rvMoment.setLayoutManager(linearLayoutManager);
            rvMoment.setAdapter(momentListAdapter);
            // Matches the default switchTime of 2, so the time popup first opens with the right
            // item ticked.
            selectItem = R.id.menu_report_time;
            // Load-more requests the current page value, which getDataList has already moved past
            // the last page it loaded.
            momentListAdapter.setOnLoadMoreListener(() ->
                    getNetWorkData()
                    , rvMoment);
            // The spinner is shown before the first request. hideRefresh clears it when
            // getDataList or getFail arrives.
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.setOnRefreshListener(() -> refreshDatas());
            momentListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MomentBean bean = (MomentBean) adapter.getItem(position);
                    // Opens the detail screen with the item's feed id, its position, request code
                    // 200 and page name 5.
                    Navigator.openMomentDetailWithPosition(CommunityMomentActivity.this, bean.getFeedinfo().getId(), position, 200, MomentPreferenceUtil.getPageName(5));
                    MomentPreferenceUtil.trackContentClick(bean, "文字");
                }
            });
            momentListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                // Taps that come too fast are ignored, so positionRemove only changes on a click
                // that is acted on.
                if (!NoDoubleClickProxy.isFastClick()) {
                    positionRemove = position;
                    MomentBean bean = (MomentBean) adapter.getItem(position);
                    switch (view.getId()) {
                        case R.id.comment_Thetop://顶
                            // An up vote passes the feed id twice, type "3" and true. The down
                            // vote below differs only in false. Both run only after the login
                            // check passes.
                            StartupHelper.checkLogin(this,o -> mPresenter.upOrDownMoment(bean.getFeedinfo().getId(), bean.getFeedinfo().getId(), "3", true, false,"动态主楼",mFormStr),mFormStr);
                            break;
                        case R.id.comment_Stepon://踩
                            StartupHelper.checkLogin(this,o -> mPresenter.upOrDownMoment(bean.getFeedinfo().getId(), bean.getFeedinfo().getId(), "3", false, false,"动态主楼",mFormStr),mFormStr);
                            break;
                        case R.id.comment_from://跳转游戏详情
                            Navigator.openGameDetail(this, bean.getFeedinfo().getCommunityId(),bean.getFeedinfo().getCommunityName(),"", 2);
                            break;
                        case R.id.mom_set:
                            StartupHelper.checkLogin(this,o -> showDeleteAndReport(bean, view),mFormStr);
                            break;
                    }
                }
            });
            setAddOnScrollListener();
            // The band is the middle half of the screen. For a 1920 px screen, halfOfScreen is
            // 960, minTop is (1920-960)/2 = 480 and maxBottom is (960+1920)/2 = 1440.
            int halfOfScreen = CommonUtil.getScreenHeight(AppStoreApplication.getInstance()) / 2;
            int minTop = (CommonUtil.getScreenHeight(AppStoreApplication.getInstance()) - halfOfScreen) / 2;
            int maxBottom = (halfOfScreen + CommonUtil.getScreenHeight(AppStoreApplication.getInstance())) / 2;
            this.scrollCalculatorHelper = new ScrollCalculator(R.id.sampler_video_player, minTop, maxBottom);
            // Runs last because it adds the header to the adapter created above.
            addHeader();
        }
    }

    /**
     * With page at 1, getDataList clears the old items instead of appending to them.
     */
    private void refreshDatas() {
        page = 1;
        getNetWorkData();

    }

    public void getNetWorkData() {
        mPresenter.loadMomentList(mGameId, page, switchType, switchTime);
    }

    private void addHeader() {
        // Inflated with the application context and no parent, then given to the adapter as its
        // header.
        View view = LayoutInflater.from(AppStoreApplication.appContext).inflate(R.layout.activity_moment_header_view, null);
        momentListAdapter.addHeaderView(view);
        tvAll = view.findViewById(R.id.tv_all);
        tvElite = view.findViewById(R.id.tv_elite);
        tvTime = view.findViewById(R.id.tv_time);
        relGameDetial = view.findViewById(R.id.rel_game_detial);
        civAppIcon = view.findViewById(R.id.civAppIcon);
        tvAppName = view.findViewById(R.id.tvAppName);
        tvFocuson= view.findViewById(R.id.tvFocuson);
        // All five header controls are handled by onClick.
        setOnClickListener(tvAll, tvElite, tvTime,tvFocuson, relGameDetial);

    }

    private void setAddOnScrollListener() {
        rvMoment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisiblePosition;
            int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll state goes to the video ScrollCalculator first. Image requests are then
                // paused while the list moves and resumed once it is idle.
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoaderHelper.getInstance().resumeImageRequests(getContext());
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    default:
                        ImageLoaderHelper.getInstance().pauseImageRequests(getContext());
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                // Gives the calculator the first and last visible positions, their difference and
                // the footer count.
                scrollCalculatorHelper.onScroll(firstVisiblePosition, lastVisiblePosition, lastVisiblePosition - firstVisiblePosition, momentListAdapter.getFooterLayoutCount());

            }
        });
    }

    private void addHeaderData(GameEntity gameEntity) {
        // A null entity leaves the header as it was inflated.
        if (gameEntity != null) {
                ImageLoaderHelper.getInstance().displayImageWithDefaults(gameEntity.getIcon(), civAppIcon,  R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);
            tvAppName.setText(gameEntity.getName());
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvFocuson:
                // Unfollowing asks for confirmation first and following does not. The argument is
                // 1 when mFollow is 1 and 0 otherwise. For example, with mFollow 1, confirming
                // sends getGameFocuson(1) and a success sets mFollow to 0.
                if (mFollow == 1) {
                    DialogFactory.createDualButtonDialog(this, R.string.a_3219, R.string.a_3221, R.string.a_3220, (dialog, which) -> getGameFocuson((mFollow != 1) ? 0 : 1), null);
                } else {
                    getGameFocuson((mFollow != 1) ? 0 : 1);
                }
                break;
            case R.id.tv_all:
                // Switching tabs restarts from page 1 with the new filter.
                switchType = 1;
                selectTab(true);
                refreshDatas();
                break;
            case R.id.tv_elite:
                switchType = 2;
                selectTab(false);
                refreshDatas();
                break;
            case R.id.tv_time:
                showSwitchTime(view);

                break;
            case R.id.iv_view:
                // Needs a login. gameEntity stays null until setGameInfo has stored the loaded
                // game.
                StartupHelper.checkLogin(this,o ->  Navigator.openMomentCreate(this,gameEntity));


                break;


        }
    }
    private void showDeleteAndReport(MomentBean momentBean, View view) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.inflate(R.menu.menu_moment);
        String userId = UserSession.getInstance().getUserId();
        // The author's own moment offers only delete. Anyone else's, or any moment when no user id
        // is present, offers only report.
        if (!TextUtils.isEmpty(userId) && userId.equals(momentBean.getUserinfo().getUserId())) {
            popupMenu.getMenu().removeItem(R.id.menu_report);
        } else {
            popupMenu.getMenu().removeItem(R.id.menu_delete);
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            boolean flag = false;
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    DialogFactory.createDualButtonDialog(getContext(), R.string.a_8035, R.string.a_0016
                            , R.string.a_0027, (dialog, which) -> {
                                // beanRemove is set only once the user confirms, and before the
                                // request is sent, so removeDynamicSuccessful removes the right
                                // moment.
                                beanRemove = momentBean;
                                mPresenter.deleteMoment(momentBean.getFeedinfo().getId());
                            }, (dialog, which) -> {
                    });
                    flag = true;
                    break;
                case R.id.menu_report:
                    String[] menuItemArray = getResources().getStringArray(R.array.momentReportList);
                    ListDialogHelper.showListDialog(getContext(), menuItemArray, (dialog, itemView, positionView, text) -> {
                        // The chosen reason text from the momentReportList array is sent together
                        // with the feed id.
                        mPresenter.reportMoment(menuItemArray[positionView], momentBean.getFeedinfo().getId());
                    });
                    flag = true;
                    break;
            }
            // Returns true for delete and report, which marks the click as handled, and false for
            // any other item.
            return flag;
        });
        popupMenu.show();
    }

    private void selectTab(boolean isClickAll) {
        if (isClickAll) {
            tvAll.setTextColor(ResUtil.getColor(this, R.color.color_4697FA));
            tvElite.setTextColor(ResUtil.getColor(this, R.color.color_7c));
        } else {
            tvElite.setTextColor(ResUtil.getColor(this, R.color.color_4697FA));
            tvAll.setTextColor(ResUtil.getColor(this, R.color.color_7c));

        }
    }

    private void hideRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    private void showSwitchTime(View view) {
        // The arrow points up while the popup is open. The dismiss listener below turns it back
        // down.
        setTvTimeDrawable(false);
        ContextThemeWrapper ctw = new ContextThemeWrapper(CommunityMomentActivity.this, R.style.popup_menu_style);//创建一个上下文包装的上下文，引入自定义样式
        PopupMenu popupMenu = new PopupMenu(ctw, view);//第二个参数点击后显示的控件
        popupMenu.inflate(R.menu.menu_moment_time);//设置orm资源下面的xml文件把xml文件解析为菜单控件
        // Ticks the current time sort so the popup shows it as selected.
        popupMenu.getMenu().findItem(selectItem).setChecked(true);
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_report_time:
                    switchTime = 2;
                    tvTime.setText(R.string.a_4111);
                    selectItem = R.id.menu_report_time;
                    break;
                case R.id.menu_release_time:
                    tvTime.setText(R.string.a_4112);
                    switchTime = 1;
                    selectItem = R.id.menu_release_time;
                    break;
            }
            // Every menu click reloads from page 1, even when the same option is chosen again.
            refreshDatas();
            return false;
        });
        popupMenu.setOnDismissListener(menu -> {
            setTvTimeDrawable(true);
        });

        popupMenu.show();
    }

    /**
     * 设置时间切换箭头图标
     *
     * @param isDown true 显示向下箭头，false 显示向上箭头
     */
    private void setTvTimeDrawable(boolean isDown) {
        if (tvTime != null) {
            Drawable drawable = isDown ? ResUtil.getDrawable(AppStoreApplication.appContext, R.drawable.moment_header_down_icon) : ResUtil.getDrawable(AppStoreApplication.appContext, R.drawable.moment_header_up_icon);
            tvTime.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    private void getGameDetial() {
        // On success the loaded game goes to setGameInfo. On error a toast shows the error
        // message.
        BaseObserver<GameEntity> baseObserver = new BaseObserver<GameEntity>(
                null,
                (o) -> {
                    setGameInfo(o);
                },
                e -> {
                    ToastUtil.showToast(this, e.getErrorMsg());
                }
        );
        MomentRequest.getInstance().loadGame(mGameId, baseObserver);

    }

    private void getGameFocuson(int isfocus) {
        BaseObserver<Object> baseObserver = new BaseObserver<Object>(
                null,
                (o) -> {
                    // isfocus 1 was an unfollow request, so success sets mFollow to 0. 0 was a
                    // follow request, so success sets 1.
                    if(isfocus ==1){
                        mFollow= 0;

                    }else {
                        mFollow = 1;

                    }
                    setTvFocuson();
                    // Sets the refresh_follow_resort preference flag after any successful change.
                    PreferenceHelper.saveBoolean(getContext(),"refresh_follow_resort",true);
                },
                e -> {
                    ToastUtil.showToast(this, e.getErrorMsg());
                }
        );
        GameRepository.getInstance().submitGameAction(this, mGameId, isfocus, baseObserver);
    }

    private void setTvFocuson() {
        tvFocuson.setText((mFollow == 1) ?  ResUtil.getString( R.string.a_3101): ResUtil.getString(R.string.a_3100));
    }

    private void setGameInfo(GameEntity gameEntity) {
        // A null game removes the header entirely instead of showing empty fields.
        if (gameEntity == null && momentListAdapter != null) {
            momentListAdapter.removeAllHeaderView();
        } else {
            addHeaderData(gameEntity);
            // The follow label and gameEntity are updated together here, and only here.
            mFollow =gameEntity.getFollow();
            setTvFocuson();
            this.gameEntity = gameEntity;
        }
    }
    @Override
    public void getDataList(ArrayList<MomentBean> list, String number) {
        hideRefresh();
        // A page-1 response replaces the list. Later pages are appended to it.
        if (page == 1) {
            data.clear();
        }
        // New items pass through MomentsListUtils.assignMomentTypes before they are appended.
        data.addAll(MomentsListUtils.assignMomentTypes(list));
        momentListAdapter.setNewData(data);
        // page grows only here, on success, so the next load-more asks for the following page.
        page++;
        momentListAdapter.loadMoreComplete();
    }
    @Override
    public void getFail() {
        hideRefresh();
        // On failure, load-more is marked failed, so a tap on the footer requests the same page
        // again; page only grows on success.
        momentListAdapter.loadMoreFail();
    }
    @Override
    public void getNullData() {
        // An empty first page clears the list and shows an empty view with a retry action. An
        // empty later page only ends load-more.
        if (page == 1) {
            data.clear();
            momentListAdapter.setNewData(data);
            mView = EmptyViewFactory.getEmptyView(
                    getContext(),
                    getString(R.string.a_8031),
                    R.drawable.icon_nodata,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry hides the empty view and reloads from page 1.
                            mView.setVisibility(View.GONE);
                            refreshDatas();
                        }
                    });
            momentListAdapter.setEmptyView(mView);
        }
        // Marks the end of the list so the adapter requests no more pages.
        momentListAdapter.loadMoreEnd();
    }
    @Override
    public void removeDynamicSuccessful() {
        if (data != null && data.size() > 0) {
            // The item is removed by its bean. The whole list is redrawn afterwards.
            int index = data.indexOf(beanRemove);
            if (index >= 0) {
                data.remove(index);
            }
            momentListAdapter.notifyDataSetChanged();
        }
        // The "UPDATE_MINE_GAME" local broadcast is sent after every successful deletion, even
        // when the list was empty or the bean was not found.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("UPDATE_MINE_GAME"));
    }
    @Override
    public void removeDynamicFail() {
    }
    @Override
    public void upDownSuccessful(MomentUpDownBean dynamicsType) {
        if (data != null) {
            // positionRemove is a data index, so it reads data directly. The adapter position adds
            // the header count: with one header, data index 3 becomes notifyItemChanged(4).
            MomentFeedInfoBean feedinfo = data.get(positionRemove).getFeedinfo();
            feedinfo.getExtraInfo().setStatus(dynamicsType.getUpAndDown());
            feedinfo.getExtraInfo().setDisplayUp(dynamicsType.getDisplayUp());
            // The row is flagged for refresh and then redrawn with the "MomentListFragment"
            // payload.
            feedinfo.setRefresh(true);
            momentListAdapter.notifyItemChanged(positionRemove + momentListAdapter.getHeaderLayoutCount(), "MomentListFragment");
        }
    }

    @Override
    public void upDownDynamicFail() {
    }

    public void goScrollToTopInterfaceAnimation() {
        // Scrolls only once the views exist and the list holds data, and then uses the base class
        // helper with 0.
        if (rvMoment != null && momentListAdapter != null && !momentListAdapter.getData().isEmpty()) {
            goScrollToTopInterfaceAnimation(rvMoment, 0);
        }
    }
}
