/*
 * Runs a secondary account security screen whose single logout row opens a web page in the in-app
 * web view. The page receives the stored login phone, masked, as its mobile query parameter.
 * initDatas caches the masked phone in the phone field while initWidgets runs, and onClick later
 * reads that cached value. The back image in the title bar finishes the activity.
 */
package com.vellevel.appstore.settings.activity;

import android.view.View;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.utils.LocaleInfo;
import com.vellevel.appstore.utils.Navigator;

/**
 * describe: 账号安全-更多界面
 */
public class AccountSecurityMoreActivity extends BaseMvpActivity {
    private TitleBarWhite titleBarWhite;
    /**
     * Stays empty when no login phone is stored. String concatenation in onClick then yields
     * an empty mobile parameter.
     */
    private String phone = "";

    @Override
    public int getResourceId() {
        return R.layout.activity_account_security_more;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this,
                ResUtil.getColor(AppStoreApplication.appContext, R.color.colorPrimary),
                ResUtil.getColor(AppStoreApplication.appContext, R.color.colorNavigation), true);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initView();
        setListener();
        initDatas();
    }

    private void initView() {
        titleBarWhite = (TitleBarWhite) findViewById(R.id.title_bar_white);
        titleBarWhite.setTitleBarWithLeftImage(ResUtil.getString(R.string.a_4012), () -> {
            finish();
            return false;
        });
    }

    private void initDatas() {
        // This local shadows the field, so the masked result must be written through this.phone.
        String phone = PreferenceHelper.getString(
                AppStoreApplication.appContext, "login_phone", "");
        if (!StringUtils.isEmptyOrNullStr(phone)) {
            // The field keeps the masked form, never the raw stored number.
            this.phone = LocaleInfo.getInstance().maskPhone(phone);
        }
    }

    private void setListener() {
        // Only the logout row gets a listener, and it is the only id the switch in onClick
        // handles.
        findViewById(R.id.si_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The phone cached at setup is appended to the query string as it stands.
            case R.id.si_logout:
                //跳转H5页面
                Navigator.openWebView(this, "https://web.example/pages/#/index?mobile=" + phone);
                break;
        }
    }
}
