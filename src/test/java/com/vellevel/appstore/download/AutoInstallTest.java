package com.vellevel.appstore.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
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

/** Auto-install (job 8): the accessibility service presses the system installer's buttons. */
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
        MainActivity main = UpdatesAndToolsTest.openMe();
        main.findViewById(R.id.ll_mine_game_setting).performClick();
        Activity settings = UpdatesAndToolsTest.follow(main);
        ViewGroup install = settings.findViewById(R.id.si_install);
        for (int i = 0; i < install.getChildCount(); i++) {
            if (install.getChildAt(i) instanceof Switch && install.getChildAt(i).isShown()) {
                install.getChildAt(i).performClick(); // the auto-install switch
            }
        }
        boolean opened = false;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened |= Settings.ACTION_ACCESSIBILITY_SETTINGS.equals(next.getAction());
        }
        assertTrue(opened);
        // the user turns the service on there, and the system starts it
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                settings.getPackageName() + "/" + AutoInstallService.class.getCanonicalName());
        AutoInstallService service = Robolectric.setupService(AutoInstallService.class);
        assertTrue(service.isAccessibilityServiceEnabled(settings));

        List<String> pressed = new ArrayList<>();
        shadowOf(service).setRootInActiveWindow(installerWindow(pressed));
        service.onAccessibilityEvent(event("com.android.settings")); // another app's window is left alone
        assertEquals(Collections.emptyList(), pressed);
        service.onAccessibilityEvent(event("com.android.packageinstaller"));
        service.onAccessibilityEvent(event("com.android.packageinstaller"));
        assertEquals(Arrays.asList("安装", "完成"), pressed);
    }
}
