/*
 * Activity that shows the page from the "url" intent extra in a WebView created in code and placed
 * in the layout's container. A video-capable chrome client copies non-empty page titles to the
 * title bar and switches fullscreen for embedded video. Back presses go first to fullscreen exit,
 * then to WebView history, then to the normal activity back. Resume and pause drive the WebView's
 * timers, and destroy detaches the WebView before destroying it.
 */
package com.vellevel.appstore.webview.activity;

import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.webview.contract.CommonWebContract;
import com.vellevel.appstore.webview.presenter.CommonWebPresenterImpl;
import com.vellevel.appstore.webview.view.CommonWebView;
import com.vellevel.appstore.webview.view.VideoEnabledWebChromeClient;

public class CommonWebViewActivity extends BaseMvpActivity<CommonWebContract.CommonWebContractView, CommonWebContract.CommonWebPresenter> implements CommonWebContract.CommonWebContractView {
    private CommonWebView mWebview;
    private String mUrl;
    private LinearLayout mWebContainer;
    private VideoEnabledWebChromeClient mWebChromeClient;
    private TitleBarWhite mTitleBar;

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, Color.TRANSPARENT, ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mUrl = getIntent().getStringExtra("url");
        mTitleBar = findViewById(R.id.titlebar);
        // The WebView is built here rather than inflated, which is why onDestroy must detach it
        // from the container itself.
        mWebview = new CommonWebView(this);
        mWebContainer = (LinearLayout) findViewById(R.id.webContainer);
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebContainer.addView(mWebview, viewParams);
        mWebview.loadUrl(mUrl);

        mWebChromeClient = new VideoEnabledWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, final String title) {
                // Empty titles are skipped, so the bar keeps the last non-empty title.
                if (!StringUtils.isEmpty(title)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTitleBar.setTitleBarWithLeftImage(title);
                        }
                    });
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };

        // The fullscreen callback gets the activity and the title bar so it can change them when
        // video enters or leaves fullscreen.
        mWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.DefaultToggledFullscreenCallback(this, mTitleBar));
        mWebview.setWebChromeClient(mWebChromeClient);
    }


    @Override
    public CommonWebContract.CommonWebPresenter createPresenter() {
        return new CommonWebPresenterImpl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mWebview) {
            // WebView timers are process-wide, so pausing and resuming them here affects every
            // WebView in the app.
            mWebview.resumeTimers();
            mWebview.onResume();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (null != mWebview) {
            mWebview.onPause();
            mWebview.pauseTimers();
        }
    }

    @Override
    public boolean isAlived() {
        // The presenter treats the view as alive until finish() has been called.
        return !isFinishing();
    }

    @Override
    public void onBackPressed() {
        // Notify the VideoEnabledWebChromeClient, and handle it ourselves if it doesn't handle it
        if (mWebChromeClient == null || !mWebChromeClient.onBackPressed()) {
            if (mWebview != null && mWebview.canGoBack()) {
                mWebview.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Remove from the parent before destroy(), then null both fields so later lifecycle calls
        // skip the WebView.
        if (null != mWebContainer && mWebview != null) {
            mWebview.removeAllViews();
            mWebContainer.removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
            mWebContainer = null;
        }
        super.onDestroy();
    }



}
