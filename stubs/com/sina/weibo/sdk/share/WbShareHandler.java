// Stand-in for the Sina Weibo SDK 4.x (not served by Maven Central): only the members this app calls.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares through the installed Weibo client with a plain send intent. The result comes back to the
 * activity's onNewIntent, whose intent doResultIntent reads: extra "_weibo_resp_errcode" 0 is
 * success, 1 cancel, anything else failure.
 */
public class WbShareHandler {
    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";

    private final Activity activity;
    private boolean registered;
    private int progressColor;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    public void setProgressColor(int color) {
        progressColor = color;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered || message == null || !WbSdk.isWbInstall(activity)) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (message.textObject != null && message.textObject.text != null) {
            text.append(message.textObject.text);
        }
        if (message.mediaObject != null && message.mediaObject.actionUrl != null) {
            text.append(' ').append(message.mediaObject.actionUrl);
        }
        ArrayList<Uri> images = new ArrayList<>();
        if (message.multiImageObject != null && message.multiImageObject.imageList != null) {
            images.addAll(message.multiImageObject.imageList);
        } else if (message.imageObject != null && message.imageObject.imagePath != null) {
            images.add(Uri.fromFile(new File(message.imageObject.imagePath)));
        }
        Intent intent = new Intent(images.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setPackage(WbSdk.WEIBO_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        if (images.size() > 1) {
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        } else if (images.size() == 1) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, images.get(0));
        } else {
            intent.setType("text/plain");
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_ERRCODE)) {
            return;
        }
        int code = intent.getIntExtra(EXTRA_ERRCODE, -1);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
