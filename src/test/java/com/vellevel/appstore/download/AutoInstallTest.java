package com.vellevel.appstore.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellevel.appstore.autoinstall.AutoInstallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Auto-install: the accessibility service presses the system installer's buttons. */
@RunWith(RobolectricTestRunner.class)
public class AutoInstallTest {

    private static AccessibilityEvent event(String packageName) {
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        e.setPackageName(packageName);
        return e;
    }

    /** The system's part: the installer's window (取消 / 安装, which turns into 完成), shown and open to accessibility queries. */
    private static AccessibilityNodeInfo installerWindow(List<String> pressed) {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).create();
        LinearLayout screen = new LinearLayout(c.get());
        for (String text : new String[]{"取消", "安装"}) {
            Button b = new Button(c.get());
            b.setText(text);
            b.setOnClickListener(v -> {
                pressed.add(b.getText().toString());
                b.setText("完成");
            });
            screen.addView(b);
        }
        c.get().setContentView(screen);
        c.start().resume().visible();
        View decor = c.get().getWindow().getDecorView();
        decor.getViewRootImpl().dispatchAppVisibility(true); // the window manager's part, which Robolectric leaves off
        shadowOf(Looper.getMainLooper()).idle();
        AccessibilityNodeInfo root = decor.createAccessibilityNodeInfo();
        root.setQueryFromAppProcessEnabled(decor, true);
        return root;
    }

    @Test
    public void serviceTurnedOnFromSettingsPressesTheInstallersButtons() throws Exception {
        // the user has turned the service on in the system's accessibility settings (the settings screen's switch
        // opens them: SettingsTest), and the system starts it
        AutoInstallService service = Robolectric.setupService(AutoInstallService.class);

        List<String> pressed = new ArrayList<>();
        shadowOf(service).setRootInActiveWindow(installerWindow(pressed));
        service.onAccessibilityEvent(event("com.android.settings")); // another app's window is left alone
        assertEquals(Collections.emptyList(), pressed);
        service.onAccessibilityEvent(event("com.android.packageinstaller"));
        service.onAccessibilityEvent(event("com.android.packageinstaller"));
        assertEquals(Arrays.asList("安装", "完成"), pressed);
    }
}
