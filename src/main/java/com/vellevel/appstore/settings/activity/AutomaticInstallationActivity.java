/*
 * Shows a one-time auto-install prompt built from a dialog layout. Tapping its text or its outer
 * layout, pressing back, or leaving the screen all finish it. The "AUTOMATIC_INSTALL_FINISH"
 * preference records that the prompt has been shown. It is saved as true in onPause, onStop and
 * onDestroy. On any later onCreate with the flag set, the activity opens the package
 * com.vellevel.appstore through AppInfoUtil and finishes at once, so the prompt is seen only until
 * it is first left.
 */
package com.vellevel.appstore.settings.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;

/**
 * describe: 自动安装界面
 */
public class AutomaticInstallationActivity extends BaseMvpActivity implements View.OnClickListener{

    private TextView tv_auto;
    private RelativeLayout rl_layout;

    @Override
    public int getResourceId() {
        return R.layout.dialog_auto_install;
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
        // Uses a transparent status bar colour where the other settings screens use colorPrimary.
        ImmersiveModeUtils.immersiveAboveAPI23(this,
                ResUtil.getColor(AppStoreApplication.appContext , R.color.transparent),
                ResUtil.getColor(AppStoreApplication.appContext , R.color.colorNavigation) , true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so the prompt shows on the first launch and on any launch before the
        // flag has been saved.
        boolean flag = PreferenceHelper.getBoolean(this, "AUTOMATIC_INSTALL_FINISH", false);
        if (flag) {
            AppInfoUtil.getInstance(AppStoreApplication.getInstance())
                    .openApk("com.vellevel.appstore", AppStoreApplication.getInstance());
            finish();
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initView();
        setListener();
    }

    private void initView() {
        tv_auto = (TextView) findViewById(R.id.tv_auto);
        rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
        // ll_layout gets a listener but has no case in onClick, so a tap on it does nothing.
        findViewById(R.id.ll_layout).setOnClickListener(this::onClick);
    }

    private void setListener() {
        tv_auto.setOnClickListener(this::onClick);
        rl_layout.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_auto:
                // The isFinishing check avoids calling finish again on an activity that is already
                // closing.
                if (!isFinishing()) {
                    finish();
                }
                break;
            case R.id.rl_layout:
                if (!isFinishing()) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here, the earliest of the three exit callbacks, records the flag as soon as the
        // prompt loses the foreground. Finishing means it never comes back from the background.
        PreferenceHelper.saveBoolean(this, "AUTOMATIC_INSTALL_FINISH", true);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repeats the save and finish in case onPause did not already close the activity.
        PreferenceHelper.saveBoolean(this, "AUTOMATIC_INSTALL_FINISH", true);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFinishing()) {
                finish();
            }
            // Back is consumed here after finishing, and super.onKeyDown is not called for it.
            // Other keys get the default handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Written before super.onDestroy, so the flag is saved even on a destroy that did not pass
        // through the earlier callbacks.
        PreferenceHelper.saveBoolean(this, "AUTOMATIC_INSTALL_FINISH", true);
        super.onDestroy();
    }
}
