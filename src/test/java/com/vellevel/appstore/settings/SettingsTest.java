package com.vellevel.appstore.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.project.preferences.StoragePathHelper;
import com.evmebex.project.utils.PathUtils;
import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.autoinstall.AutoInstallService;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.settings.activity.AboutActivity;
import com.vellevel.appstore.settings.activity.AutomaticInstallationActivity;
import com.vellevel.appstore.settings.activity.SettingActivity;
import com.vellevel.appstore.utils.ApkHelper;
import com.vellevel.appstore.widgets.SettingClickItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Settings (from the Me tab), the version check and About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Activity openSettings() throws Exception {
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.main_tab_me).performClick();
        AppRule.waitFor(() -> false == main.isFinishing());
        main.findViewById(R.id.ll_mine_game_setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    private static void confirm() {
        // the app ignores a dialog tap within a second of the previous one
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100)); { long at = System.currentTimeMillis(); com.vellevel.appstore.AppRule.waitFor(() -> System.currentTimeMillis() - at > 1100); }
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static <T extends View> T child(View parent, Class<T> type) {
        for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
            if (type.isInstance(((ViewGroup) parent).getChildAt(i))) {
                return type.cast(((ViewGroup) parent).getChildAt(i));
            }
        }
        return null;
    }

    /** The switch a user sees in the settings row with that title. */
    private static Switch switchOf(Activity settings, int title) {
        View row = AppRule.findShown(settings.getWindow().getDecorView(), settings.getString(title));
        assertNotNull(settings.getString(title), row);
        while (!(row instanceof SettingClickItem)) {
            row = (View) row.getParent();
        }
        Switch toggle = child(row, Switch.class);
        assertTrue(toggle.isShown());
        return toggle;
    }

    /** Takes the activities started so far and returns the one with this action or class, or null. */
    private static Intent started(Activity from, String actionOrClass) {
        Intent found = null;
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (actionOrClass.equals(next.getAction())
                    || next.getComponent() != null && actionOrClass.equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    private static boolean shows(View root, String text) {
        return AppRule.texts(root).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void autoFollowSwitchIsKeptByTheServer() throws Exception {
        String userId = AppRule.loginAs("13800000001", "123456").getUserId();
        Activity settings = openSettings();
        Switch toggle = switchOf(settings, R.string.setting_auto_follow);
        boolean before = toggle.isChecked();
        toggle.performClick();
        JsonObject user = AppRule.backend().store().user(userId);
        assertTrue(AppRule.waitFor(() -> user.has("config")
                && user.getAsJsonObject("config").get("auto_follow_switch").getAsInt() == (before ? 1 : 2)));
        assertTrue(AppRule.waitFor(() -> toggle.isChecked() != before));
        UserSession.getInstance().logout();
    }

    @Test
    public void clearCacheShowsTheSizeThenZero() throws Exception {
        Activity probe = Robolectric.buildActivity(Activity.class).get();
        File dir = new File(StoragePathHelper.getCacheDirPath(probe));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cached.bin"))) {
            out.write(new byte[2048]);
        }
        Activity settings = openSettings();
        View clean = settings.findViewById(R.id.si_clean);
        assertTrue(AppRule.waitFor(() -> shows(clean, "2.00KB")));
        clean.performClick();
        confirm();
        // the cache is emptied (images the open tabs are still loading may land in it again)
        assertTrue(AppRule.waitFor(() -> !shows(clean, "2.00KB") && !new File(dir, "cached.bin").exists()));
    }

    @Test
    public void joinQqGroupOpensTheJoinLinkWithTheConfiguredKey() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.si_qq).performClick();
        Intent join = shadowOf(settings).getNextStartedActivity();
        assertTrue(join.getDataString().endsWith("exchange-group"));
    }

    @Test
    public void newVersionDialogNormalOrForcedAndAtMostOnceADayAtStart() throws Exception {
        JsonObject version = AppRule.backend().store().object("appVersion");
        try {
            version.addProperty("version_code", 10);
            version.addProperty("new_version", "1.0.9");
            // At start a normal update shows once a day: the second start shows no new dialog.
            AppRule.startMain();
            assertTrue(AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            Dialog first = ShadowDialog.getLatestDialog();
            first.dismiss();
            AppRule.startMain();
            AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != first);
            assertTrue(ShadowDialog.getLatestDialog() == first);
            // From Settings: the normal one can be dismissed, a forced one can't.
            Activity settings = openSettings();
            settings.findViewById(R.id.si_upgrade).performClick();
            assertTrue(AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != first
                    && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), version.get("update_log").getAsString())));
            assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
            ShadowDialog.getLatestDialog().dismiss();
            version.addProperty("force_update", 1);
            settings.findViewById(R.id.si_upgrade).performClick();
            assertTrue(AppRule.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                    && !shadowOf(ShadowDialog.getLatestDialog()).isCancelable()));
            // At start a forced update shows again the same day.
            Dialog forced = ShadowDialog.getLatestDialog();
            AppRule.startMain();
            assertTrue(AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != forced
                    && !shadowOf(ShadowDialog.getLatestDialog()).isCancelable()));
        } finally {
            version.addProperty("version_code", 9);
            version.addProperty("new_version", "1.0.8");
            version.addProperty("force_update", 0);
        }
    }

    @Test
    public void aNewerVersionIsMarkedInSettingsUntilItIsInstalled() throws Exception {
        JsonObject version = AppRule.backend().store().object("appVersion");
        try {
            Activity settings = openSettings();
            View upgrade = settings.findViewById(R.id.si_upgrade);
            assertTrue(shows(upgrade, settings.getString(R.string.a_3517) + "1.0.8"));
            version.addProperty("version_code", 10);
            version.addProperty("new_version", "1.0.9");
            upgrade.performClick();
            assertTrue(AppRule.waitFor(() -> shows(upgrade, settings.getString(R.string.a_3516) + "1.0.9")));
            // once 1.0.9 is installed the saved version is no longer newer than the local one
            PackageInfo installed = shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName());
            installed.versionCode = 10;
            installed.versionName = "1.0.9";
            Activity again = Robolectric.buildActivity(SettingActivity.class, settings.getIntent()).setup().get();
            assertTrue(shows(again.findViewById(R.id.si_upgrade), settings.getString(R.string.a_3517) + "1.0.9"));
        } finally {
            version.addProperty("version_code", 9);
            version.addProperty("new_version", "1.0.8");
        }
    }

    @Test
    public void aboutShowsTheVersionAndItsPanelOnTheFifthTap() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.si_about).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals(String.format(about.getString(R.string.a_4048), "1.0.8"),
                ((TextView) about.findViewById(R.id.tv_version_code)).getText().toString());
        TextView egg = about.findViewById(R.id.tv_egg);
        for (int i = 0; i < 4; i++) {
            egg.performClick();
        }
        assertFalse(egg.getText().toString().contains("1.0.8"));
        egg.performClick();
        assertTrue(egg.getText().toString().startsWith("1.0.8\n"));
    }

    @Test
    public void acceptingANormalUpdateDownloadsTheNewApk() throws Exception {
        JsonObject version = AppRule.backend().store().object("appVersion");
        AppRule.bindDownloader();
        try {
            version.addProperty("version_code", 10);
            version.addProperty("new_version", "1.0.9");
            Activity settings = openSettings();
            File target = new File(PathUtils.getDownloadDir(settings) + ApkHelper.appendChannel("1.0.9") + settings.getString(R.string.a_3519));
            target.delete();
            settings.findViewById(R.id.si_upgrade).performClick();
            assertTrue(AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), version.get("update_log").getAsString())));
            Dialog update = ShadowDialog.getLatestDialog();
            confirm();
            // on mobile data the download is confirmed first
            assertTrue(AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != update));
            confirm();
            byte[] served = Files.readAllBytes(AppRule.backend().store().file(version.get("apk_url").getAsString().substring("files/".length())));
            assertTrue(AppRule.waitFor(() -> target.length() == served.length));
            assertTrue(java.util.Arrays.equals(served, Files.readAllBytes(target.toPath())));
        } finally {
            version.addProperty("version_code", 9);
            version.addProperty("new_version", "1.0.8");
        }
    }

    @Test
    public void autoInstallOpensAccessibilitySettingsThenTheGuideOnlyWhileTheServiceIsOff() throws Exception {
        Activity settings = openSettings();
        Switch toggle = switchOf(settings, R.string.setting_install);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        // (other screens' requests, e.g. permission prompts, may be started too)
        assertNotNull(started(settings, Settings.ACTION_ACCESSIBILITY_SETTINGS));
        assertNull(started(settings, AutomaticInstallationActivity.class.getName()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Intent guide = started(settings, AutomaticInstallationActivity.class.getName());
        Activity shown = Robolectric.buildActivity(AutomaticInstallationActivity.class, guide).setup().get();
        shown.findViewById(R.id.tv_auto).performClick();
        assertTrue(shown.isFinishing());
        // With the service on, the switch shows it and a tap on the row opens the settings only.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try {
            Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
            Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                    settings.getPackageName() + "/" + AutoInstallService.class.getCanonicalName());
            Activity again = Robolectric.buildActivity(SettingActivity.class, settings.getIntent()).setup().get();
            assertTrue(switchOf(again, R.string.setting_install).isChecked());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100)); { long at = System.currentTimeMillis(); com.vellevel.appstore.AppRule.waitFor(() -> System.currentTimeMillis() - at > 1100); }
            again.findViewById(R.id.si_install).performClick();
            assertNotNull(started(again, Settings.ACTION_ACCESSIBILITY_SETTINGS));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            assertNull(started(again, AutomaticInstallationActivity.class.getName()));
        } finally {
            Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0);
            Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        }
    }
}
