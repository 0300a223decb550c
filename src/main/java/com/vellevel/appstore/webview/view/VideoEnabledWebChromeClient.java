package com.vellevel.appstore.webview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * WebChromeClient that lets a page's video play full screen: the video view the page hands over is
 * laid over the whole activity window, and the back key (through onBackPressed) or the page takes
 * it down again. A ToggledFullscreenCallback hears each switch.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private View videoView;
    private CustomViewCallback videoViewCallback;
    private boolean isVideoFullscreen;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    public boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        Activity activity = findActivity(view.getContext());
        // Without a window to put the video in, the page is told at once that nothing is shown.
        if (activity == null || isVideoFullscreen) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        isVideoFullscreen = true;
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (!isVideoFullscreen) {
            return;
        }
        if (videoView != null && videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        isVideoFullscreen = false;
        videoView = null;
        videoViewCallback = null;
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    /**
     * Leaves full screen when a video is shown there.
     *
     * @return true when the back press was used for that, false when the caller should handle it
     */
    public boolean onBackPressed() {
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Full screen on: the title bar is hidden, the status bar goes away, the screen stays on and
     * the activity turns to landscape. Full screen off puts all of it back as it was.
     */
    public static class DefaultToggledFullscreenCallback implements ToggledFullscreenCallback {
        private final Activity activity;
        private final View titleBar;
        private int savedOrientation;

        public DefaultToggledFullscreenCallback(Activity activity, View titleBar) {
            this.activity = activity;
            this.titleBar = titleBar;
            this.savedOrientation = activity.getRequestedOrientation();
        }

        @Override
        public void toggledFullscreen(boolean fullscreen) {
            int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            if (fullscreen) {
                savedOrientation = activity.getRequestedOrientation();
                if (titleBar != null) {
                    titleBar.setVisibility(View.GONE);
                }
                activity.getWindow().addFlags(flags);
                activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                if (titleBar != null) {
                    titleBar.setVisibility(View.VISIBLE);
                }
                activity.getWindow().clearFlags(flags);
                activity.setRequestedOrientation(savedOrientation);
            }
        }
    }
}
