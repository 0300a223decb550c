/*
 * Routing activity registered for the "common" link key. On creation it shows an empty layout,
 * starts the main screen, and then runs a background task that reads the URL-encoded "params"
 * extra. The task opens the decoded value as a link, finishes the splash screen through
 * AppManager, and finishes itself. Session pause and resume calls bracket the activity's own
 * lifecycle.
 */
package com.vellevel.appstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.magicwindow.Session;
import cn.magicwindow.mlink.annotation.MLinkRouter;

import com.evmebex.android.lib.utils.AppManager;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.vellevel.appstore.R;
import com.vellevel.appstore.utils.VideoUtils;
import com.trello.rxlifecycle2.components.RxActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 跳转路由
 * 中转页
 */
@MLinkRouter(keys = "common")
public class WhiteActivity extends RxActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_empty);
        navigateToMain();
    }

    private void navigateToMain() {
        Intent intent = new Intent();
        // The main screen is started first. Routing from the params extra follows through the
        // background task.
        intent.setClass(this, com.vellevel.appstore.activity.MainActivity.class);
        startActivity(intent);
        routeFromParams();
    }

    /**
     * 从参数中加载路由跳转
     */
    private void routeFromParams() {
        //从Intent里面读取到params参数，然后在main线程跳转路由
        RxUtils.newThread(this, new RxUtils.RxSimpleTask<String>() {
            @Override
            public String doSth(Object... args) {
                return readParams(args);
            }

            @Override
            public String getDefault() {
                return defaultParams();
            }

            @Override
            public void onNext(String params) {
                openRoute(params);
            }

            // Returns null when the intent or the "params" extra is missing or empty, or when
            // decoding throws. Otherwise it returns the UTF-8 URL-decoded text; for example,
            // "a%2Fb" becomes "a/b".
            public String readParams(Object... args) {
                String ret = null;
                Intent intent = WhiteActivity.this.getIntent();
                if (intent != null) {
                    String params = intent.getStringExtra("params");
                    if (!StringUtils.isEmpty(params)) {
                        try {
                            // UTF-8 is a charset every Java platform must support, so this decode
                            // does not hit the catch branch for an unknown encoding.
                            ret = URLDecoder.decode(params, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return ret;
            }

            public String defaultParams() {
                // Empty string returned through getDefault.
                return "";
            }

            public void openRoute(String route) {
                // The link is opened before the splash and this activity are finished.
                VideoUtils.openLink(WhiteActivity.this, route);
                //删除SplashActivity
                AppManager.getAppManager().finishActivity(SplashActivity.class);
                //删除WhiteActivity
                WhiteActivity.this.finish();
            }

        });
    }

    @Override
    protected void onPause() {
        Session.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Session.onResume(this);
        super.onResume();
    }
}
