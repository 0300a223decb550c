/*
 * Shows the medals of one user: initData reads the avatar, name and target user id from the
 * launching Intent, and initWidgets styles the title bar, builds a three-column grid and asks the
 * presenter for that user's medal list. initDatas and onRefreshing read the fields that initData
 * fills, so those extras must be set before initWidgets runs. The presenter answers through
 * getUserMedalListsSuc or getUserMedalListsFail. A non-empty list replaces the adapter data.
 * Anything else installs an empty view; clicking it hides the view and sends the request again.
 */
package com.vellevel.appstore.login.activity;

import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.me.adapter.MedalListAdapter;
import com.vellevel.appstore.me.contract.ProfileContract;
import com.vellevel.appstore.me.presenter.UserMedalPresenter;
import com.vellevel.appstore.share.bean.ShareMedalDetail;
import com.vellevel.appstore.utils.EmptyViewFactory;

import java.util.ArrayList;

public class MyMedalListActivity extends BaseMvpActivity<ProfileContract.MedalListView, ProfileContract.MedalListPresenter> implements ProfileContract.MedalListView {

    private CircleImageView cvHead;
    private TitleBarWhite titleBar;
    private String userAvatar,userName,toUserId;
    private MedalListAdapter listAdapter;
    /**
     * Starts empty and is handed to the adapter at construction; results arrive later through
     * setNewData.
     */
    private ArrayList<ShareMedalDetail> shareMedalDetails;
    private TextView tvName;
    private RecyclerView rvMedalList;
    private View mView;

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, 0, ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_my_medal_list;
    }

    @Override
    public boolean isAlived() {
        // Reports the view as alive until finish has been called.
        return !isFinishing();
    }

    @Override
    protected void initData() {
        super.initData();
        // getStringExtra returns null for a missing extra, so toUserId can reach requestMedalList
        // as null.
        userAvatar = getIntent().getStringExtra("user_avatar");
        userName = getIntent().getStringExtra("user_name");
        toUserId = getIntent().getStringExtra("to_user_id");
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        cvHead = findViewById(R.id.cv_head);
        tvName = findViewById(R.id.tv_name);
        rvMedalList = findViewById(R.id.rv_medal_list);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleColor(ResUtil.getColor(R.color.color_white));
        titleBar.setLeftImage(ResUtil.getDrawable(R.drawable.login_white_back));
        titleBar.setTitleBarBackground(ResUtil.getColor(R.color.transparent));
        titleBar.setLineVisibility(View.GONE);
        // The back arrow only closes this screen; the listener returns false.
        titleBar.setTitleBarWithLeftImage(ResUtil.getString(R.string.a_4217),
                () -> {
                    finish();
                    return false;
                });
        //动态设置padding值
        int statusBarHeight;     //状态栏的高度
        int titleBarHeight;		//标题栏原始高度
        titleBarHeight = ResUtil.getDimens(AppStoreApplication.appContext,R.dimen.lyg_title_height_white);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // On API 23 and later the bar sits under the status bar, so it is padded down by the
        // status bar height; for example, 24 px plus a 48 px title height gives lp.height 72.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            statusBarHeight = DeviceUtils.getStatusBarHeight(AppStoreApplication.appContext);
            titleBar.setPadding(0, statusBarHeight, 0, 0);
            lp.height = statusBarHeight + titleBarHeight ;
        }else {
            titleBar.setPadding(0, 0, 0, 0);
            lp.height = titleBarHeight;
        }
        initDatas();
        onRefreshing();
    }


    private void initDatas() {
        shareMedalDetails = new ArrayList<>();
        ImageLoaderHelper.getInstance().displayAvatar(userAvatar,cvHead);
        tvName.setText(userName);
        // Three medals per row.
        rvMedalList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        listAdapter = new MedalListAdapter(getContext(), shareMedalDetails);
        rvMedalList.setAdapter(listAdapter);
    }

    @Override
    public ProfileContract.MedalListPresenter createPresenter() {
        return new UserMedalPresenter();
    }

    @Override
    public void getUserMedalListsSuc(ArrayList<ShareMedalDetail> shareMedalDetails) {
        // A null list and an empty list both end in the empty view, so the user can retry.
        if (null != shareMedalDetails && !shareMedalDetails.isEmpty()){
            listAdapter.setNewData(shareMedalDetails);
        }else {
            showEmpty();
        }
    }

    @Override
    public void getUserMedalListsFail() {
        showEmpty();
    }

    private void onRefreshing() {
        getPresenter().requestMedalList(toUserId);
    }

    private void showEmpty() {
        // Each failure builds a new empty view; the click handler reads the mView field when
        // clicked, so it hides the most recently created view before requesting again.
        mView = EmptyViewFactory.createEmptyView(getContext(), getString(R.string.a_8031), R.drawable.icon_nodata, view -> {
            mView.setVisibility(View.GONE);
            onRefreshing();
        });
        listAdapter.setEmptyView(mView);
    }
}
