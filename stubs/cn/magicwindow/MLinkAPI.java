// Stand-in for MagicWindow mLink SDK (not served by Maven Central): only the members this app calls.
package cn.magicwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes deep links to the activities annotated with {@link MLinkRouter}: the link's host, or its
 * "mlink_key" query parameter, names the key.
 */
public class MLinkAPI {
    private final Map<String, Class<?>> routes = new HashMap<>();

    MLinkAPI() {
    }

    /** Registers every activity of the app's manifest that carries {@link MLinkRouter}. */
    public synchronized void registerWithAnnotation(Context context) {
        if (context == null) {
            return;
        }
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                MLinkRouter router = Class.forName(info.name).getAnnotation(MLinkRouter.class);
                if (router != null) {
                    for (String key : router.keys()) {
                        routes.put(key, Class.forName(info.name));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // nothing to register
        }
    }

    /** Opens the activity registered for the link; returns false when none matches. */
    public boolean router(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        String key = uri.getQueryParameter("mlink_key");
        if (key == null) {
            key = uri.getHost();
        }
        Class<?> target;
        synchronized (this) {
            target = key == null ? null : routes.get(key);
        }
        if (target == null) {
            return false;
        }
        Intent intent = new Intent(context, target);
        intent.setData(uri);
        // the link's parameters reach the routed activity as string extras
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
