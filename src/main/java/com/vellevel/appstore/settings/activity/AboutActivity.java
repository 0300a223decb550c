/*
 * Runs the about screen, which shows the app version, a hidden diagnostics text and a field whose
 * typed address opens in the in-app web view. initWidgets binds the views, sets the version line
 * and calls showEgg. showEgg builds the diagnostics string once and attaches a tap counter to
 * tvEgg. The text therefore reflects login state, IMEI, network type and the other values as they
 * were when the screen was set up, not when it is revealed. No presenter is created, and tapping
 * the title bar's back image finishes the activity.
 */
package com.vellevel.appstore.settings.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.DESUtils;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.widgets.TitleBarWhite;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.utils.AppVersionInfo;
import com.vellevel.appstore.utils.Navigator;

/**
 * describe: 关于界面
 */
public class AboutActivity extends BaseMvpActivity {

    private TitleBarWhite titleBarWhite;
    private TextView tvEgg;
    private EditText edit_text;
    private Button button;
    private TextView tv_view;
    /**
     * Counts taps on tvEgg since the last reveal. Only the listener set in showEgg reads or
     * changes it.
     */
    private int index;

    @Override
    public int getResourceId() {
        return R.layout.activity_about;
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
                ResUtil.getColor(AppStoreApplication.appContext , R.color.colorPrimary),
                ResUtil.getColor(AppStoreApplication.appContext , R.color.colorNavigation) , true);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        titleBarWhite = findViewById(R.id.title_bar_white);
        tvEgg = findViewById(R.id.tv_egg);
        titleBarWhite.setTitleBarWithLeftImage(ResUtil.getString(R.string.a_4079), () -> {
            finish();
            return false;
        });

        ((TextView)findViewById(R.id.tv_version_code)).setText(String.format(ResUtil.getString(R.string.a_4048), AppVersionInfo.getVersion()));
        // Must run after tvEgg is bound above, because showEgg sets a listener on it.
        showEgg();
        edit_text = findViewById(R.id.edit_text);
        button = findViewById(R.id.button);
        tv_view = findViewById(R.id.tv_view);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the user typed is trimmed of surrounding whitespace and handed straight
                // to the web view.
                Navigator.openWebView(AboutActivity.this, edit_text.getText().toString().trim());
            }
        });
    }
    private void showWeb() {
    }

    private void showEgg() {
        // Declared final so the click lambda can capture it. Every piece appended ends with a
        // newline, giving one value per line in this order: user id (only when logged in),
        // version, channel, encoded IMEI, analytics anonymous id, screen density, screen width,
        // network type.
        final StringBuilder builder = new StringBuilder();
        if (UserSession.getInstance().isLoggedIn()) {
            builder.append(UserSession.getInstance().getUserId() + "\n");
        }
        builder.append(AppVersionInfo.getVersion() + "\n");
        builder.append(AppMaster.getInstance().getChannel() + "\n");

        // The local IMEI is DES-encoded with a fixed key string before display, so the raw
        // identifier is not shown.
        String imei = DESUtils.encode("DES_KEY_PLACEHOLDER", DeviceUtils.getLocalImei(AppMaster.getInstance().getAppContext()));
        if (!StringUtils.isEmpty(imei)){
            // Spaces inside the encoded text are stripped before it is added.
            builder.append(imei.replaceAll(" ", "") + "\n");
        }

        // A failure from the analytics SDK only prints a stack trace and drops the anonymous id
        // line, so the rest of the text is still built.
        try {
            String id= SensorsDataAPI.sharedInstance().getAnonymousId();
            if (!StringUtils.isEmpty(id)){
                builder.append(id + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String screenDensity= String.valueOf(DeviceUtils.getScreenDensity(AppStoreApplication.appContext));
        if (!StringUtils.isEmpty(screenDensity)){
            builder.append(screenDensity + "\n");
        }

        int screenWidth= DeviceUtils.getScreenWidth(AppStoreApplication.appContext);
        // A width of 0 is left out of the text.
        if (screenWidth !=0){
            builder.append(screenWidth + "\n");
        }

        String networkType = DeviceUtils.getNetworkTypeImage(AppStoreApplication.getInstance());
        if (!StringUtils.isEmpty(networkType)){
            builder.append(networkType + "\n");
        }

        tvEgg.setOnClickListener(v -> {
            // Example: taps one to four only raise index; the fifth resets it to 0 and shows the
            // text, and the tenth shows it again.
            index ++;
            if (index >= 5) {
                index = 0;
                tvEgg.setText(builder.toString());
                showWeb();
            }
        });
    }
}
