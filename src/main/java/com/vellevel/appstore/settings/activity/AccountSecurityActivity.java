/*
 * Runs the account security screen, where a phone row shows the saved login phone in masked form.
 * Two rows, password and more, are routed through onClick. initWidgets binds views, then sets
 * listeners, then loads data. initDatas must come after initView because it writes to siPhone. The
 * back image in the title bar finishes the activity.
 */
package com.vellevel.appstore.settings.activity;

import android.content.Intent;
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
import com.vellevel.appstore.login.activity.RegisterAndLoginActivity;
import com.vellevel.appstore.utils.LocaleInfo;
import com.vellevel.appstore.widgets.SettingClickItem;

/**
 * describe: 账号安全界面
 */
public class AccountSecurityActivity extends BaseMvpActivity {
    private TitleBarWhite titleBarWhite;
    private SettingClickItem siPhone;

    @Override
    public int getResourceId() {
        return R.layout.activity_account_security;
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
        // Runs last because it needs siPhone from initView.
        initDatas();
    }

    private void initView() {
        titleBarWhite = (TitleBarWhite) findViewById(R.id.title_bar_white);
        titleBarWhite.setTitleBarWithLeftImage(ResUtil.getString(R.string.a_4035), () -> {
            finish();
            return false;
        });
        siPhone = (SettingClickItem) findViewById(R.id.si_phone);
    }

    private void setListener() {
        // The activity itself is passed as the listener, so taps on both rows arrive in the
        // overridden onClick.
        findViewById(R.id.si_pasw).setOnClickListener(this);
        findViewById(R.id.si_more).setOnClickListener(this);
    }

    private void initDatas() {
        // Reads the stored "login_phone" preference, defaulting to an empty string.
        String phone = PreferenceHelper.getString(
                AppStoreApplication.appContext, "login_phone", "");
        // With no stored phone, the row keeps whatever more-title its layout gives it.
        if (!StringUtils.isEmptyOrNullStr(phone)) {
            siPhone.setMoreTitle(LocaleInfo.getInstance().maskPhone(phone));
        }
    }

    @Override
    public void onClick(View view) {
        // Base handling runs first, before the id switch.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.si_pasw:
                //帐号密码修改
                Intent intent = new Intent(this, RegisterAndLoginActivity.class);
                // Tags the intent with "from" set to this screen's name and "is_change" set to
                // true, for the receiving activity to read.
                intent.putExtra("from", "AccountSecurityActivity");
                intent.putExtra("is_change", true);
                startActivity(intent);
                break;
            case R.id.si_more:
                startActivity(new Intent(this, AccountSecurityMoreActivity.class));
                break;
        }
    }
}
