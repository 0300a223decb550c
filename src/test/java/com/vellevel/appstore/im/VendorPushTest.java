package com.vellevel.appstore.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.JsonObject;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.hw.push.MyReceiver;
import com.vellevel.appstore.im.mipush.XiaoMiMessageReceiver;
import com.vellevel.appstore.mzpush.MZPushReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** Vendor push on a MIUI, EMUI and Flyme phone: the vendor's token binds the device, an opened Mi or Huawei push is shown. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the ROM is set before the app starts and picks its bridge
public class VendorPushTest {

    @Rule
    public final ImServiceRule services = new ImServiceRule();

    /** Starts the app on the ROM, logs in; returns the device row the token bound (waits for it). */
    private JsonObject bound(Application app, String token, Runnable deliverToken) throws Exception {
        String me = AppRule.loginAs("13800000001", "123456").getUserId();
        backend.Store store = AppRule.backend().store();
        deliverToken.run();
        assertTrue("registerDevice", services.waitFor(() -> store.find("imDevices", "device_token", token) != null));
        JsonObject row = store.find("imDevices", "device_token", token);
        assertEquals(me, row.get("userId").getAsString());
        return row;
    }

    /** A follow notice as the push services carry it. */
    private static String followPush(String uuid) {
        String follow = "{\"userId\":2,\"userNickName\":\"Mi\",\"operate\":\"关注了你\",\"timestamp\":1}";
        return "{\"uuid\":\"" + uuid + "\",\"messageType\":9,\"timestamp\":1,\"payload\":"
                + "{\"contentType\":403,\"contentSonType\":\"4001\",\"content\":" + com.alibaba.fastjson.JSON.toJSONString(follow) + "}}";
    }

    private static void assertFollowShown(Application app) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("notification", AppRule.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
        assertTrue(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString().contains("关注了你"));
    }

    @Test
    public void xiaomiRegIdBindsTheDeviceAndAClickedPushIsShown() throws Exception {
        AppRule.backend();
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        Application app = RuntimeEnvironment.getApplication();
        String regId = "mi-" + System.nanoTime();
        Intent result = new Intent().putExtra("key_command", new MiPushCommandMessage(
                MiPushClient.COMMAND_REGISTER, Collections.singletonList(regId), 0, null));
        assertEquals("2", bound(app, regId, () -> new XiaoMiMessageReceiver().onReceive(app, result))
                .get("token_type").getAsString());

        new XiaoMiMessageReceiver().onReceive(app, new Intent().putExtra("clicked", true)
                .putExtra("key_message", new MiPushMessage(regId, "Mi", "关注了你", followPush(regId))));
        assertFollowShown(app);
    }

    @Test
    public void huaweiTokenBindsTheDeviceAndAnOpenedPushIsShown() throws Exception {
        AppRule.backend();
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.0");
        Application app = RuntimeEnvironment.getApplication();
        String token = "hw-" + System.nanoTime();
        assertEquals("3", bound(app, token, () -> new MyReceiver().onReceive(app,
                new Intent().putExtra("device_token", token).putExtra("belongId", "1")))
                .get("token_type").getAsString());

        new MyReceiver().onReceive(app, new Intent().putExtra("event", "NOTIFICATION_OPENED")
                .putExtra("pushMsg", followPush(token)));
        assertFollowShown(app);
    }

    @Test
    public void meizuPushIdBindsTheDevice() throws Exception {
        AppRule.backend();
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "Flyme 8.0.5.0A");
        Application app = RuntimeEnvironment.getApplication();
        RegisterStatus status = new RegisterStatus();
        status.setPushId("mz-" + System.nanoTime());
        assertEquals("4", bound(app, status.getPushId(), () -> new MZPushReceiver().onRegisterStatus(app, status))
                .get("token_type").getAsString());
    }
}
