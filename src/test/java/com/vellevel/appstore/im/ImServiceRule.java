package com.vellevel.appstore.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.im.sdk.IMBroadcastReceiver;
import com.vellevel.appstore.im.sdk.IMPushClient;
import com.vellevel.appstore.im.sdk.IMPushManager2;
import com.vellevel.appstore.im.sdk.IMPushService;
import com.vellevel.appstore.im.sdk.SessionHolder;
import com.vellevel.appstore.im.sdk.listener.ListenerManager;

import org.apache.mina.core.session.IoSession;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The OS part Robolectric leaves out: runs IMPushService for the app's startService calls. After the
 * test it ends the IM service and drops the singletons that keep this test's context.
 */
public class ImServiceRule extends ExternalResource {

    private ServiceController<IMPushService> service;

    public void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (IMPushService.class.getName().equals(i.getComponent().getClassName())) {
                if (service == null) {
                    service = Robolectric.buildService(IMPushService.class, i).create();
                    ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                    info.service = new ComponentName(app, IMPushService.class);
                    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                            .setServices(Collections.singletonList(info));
                }
                service.withIntent(i).startCommand(0, 1);
            }
        }
    }

    /** AppRule.waitFor, running the started services meanwhile. */
    public boolean waitFor(BooleanSupplier condition) {
        return AppRule.waitFor(() -> {
            runStartedServices();
            return condition.getAsBoolean();
        });
    }

    @Override
    protected void after() {
        if (service != null) {
            IMPushManager2.logout(RuntimeEnvironment.getApplication());
            runStartedServices();
        }
        // a session that outlived the logout (a reconnect racing it) is closed now: closed later, it would clear the next test's session
        IoSession left = SessionHolder.getInstance().getSession();
        if (left != null) {
            left.closeNow();
        }
        AppRule.waitFor(() -> SessionHolder.getInstance().getSession() == null);
        ReflectionHelpers.setStaticField(IMPushClient.class, "instance", null);
        ReflectionHelpers.setStaticField(IMBroadcastReceiver.class, "forwarder", null);
        ReflectionHelpers.setStaticField(ListenerManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.vellevel.appstore.im.sdk.ConnectionManager"), "instance", null);
    }
}
