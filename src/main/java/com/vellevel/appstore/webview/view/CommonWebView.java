package com.vellevel.appstore.webview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellevel.appstore.utils.VideoUtils;

/**
 * WebView for in-app pages: scripts and DOM storage on, pages fit the screen width, links open
 * inside this view instead of an external browser, and vellevel:// links go to the app's screens.
 */
public class CommonWebView extends WebView {

    public CommonWebView(Context context) {
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The page calls the app back with its vellevel:// links; other links stay here.
                if (url != null && url.startsWith("vellevel://")) {
                    VideoUtils.openLink(getContext(), url);
                    return true;
                }
                return false;
            }
        });
    }
}
