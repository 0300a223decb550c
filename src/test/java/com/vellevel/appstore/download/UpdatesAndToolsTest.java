package com.vellevel.appstore.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;


import backend.Store;

/** Updates and my games, opening a game with its play time, assist tools. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesAndToolsTest {

    static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps after the app's guard against taps within a second of the previous one. */
    static void tap(View v) {
        long at = System.currentTimeMillis();
        AppRule.waitFor(() -> System.currentTimeMillis() - at > 1100);
        v.performClick();
    }

    static void confirm() {
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
    }

    static MainActivity openMe() throws Exception {
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.main_tab_me).performClick();
        assertTrue(AppRule.waitFor(() -> main.findViewById(R.id.ll_mine_game_setting) != null));
        return main;
    }

    static Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        assertTrue(AppRule.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until a shown list with this id under root has a row with the text, and returns the row. */
    static View row(View root, int listId, String text) {
        View[] found = new View[1];
        AppRule.waitFor(() -> (found[0] = find(root, listId, text)) != null);
        assertNotNull(text + " not listed in " + AppRule.texts(root), found[0]);
        return found[0];
    }

    private static View find(View v, int listId, String text) {
        if (v instanceof RecyclerView && v.getId() == listId && v.isShown()) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 4000);
        }
        if (v.getParent() instanceof RecyclerView && ((View) v.getParent()).getId() == listId && AppRule.texts(v).contains(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), listId, text);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    private static void tab(Activity a, int position) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.gameTabLayout)).getChildAt(0)).getChildAt(position).performClick();
    }

    /** Me → download manager → updates lists the installed games the store has newer; Me → my games lists downloads and reservations. */
    @Test
    public void updatesTabAndMyGamesShowTheServersLists() throws Exception {
        install("com.example.starexpedition", 100); // the store has 231
        install("com.example.jianying", 180); // the store's own version: no update
        AppRule.loginAs("13800000001", "123456");
        MainActivity main = openMe();
        main.findViewById(R.id.ll_mine_game_download).performClick();
        Activity manager = follow(main);
        tab(manager, 1);
        View updates = manager.getWindow().getDecorView();
        row(updates, R.id.recyclerViewGame, "星际远征");
        assertFalse(AppRule.texts(updates).contains("剑影江湖"));

        ((ViewPager) main.findViewById(R.id.mineGameViewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.llMineGamelapHead).performClick();
        Activity mine = follow(main);
        View downloaded = row(mine.getWindow().getDecorView(), R.id.recyclerViewGame, "像素农场");
        assertTrue(AppRule.texts(downloaded).get(1).startsWith("下载时间："));
        tab(mine, 1);
        row(mine.getWindow().getDecorView(), R.id.recyclerViewGame, "极速狂飙"); // reserved
        UserSession.getInstance().logout();
    }

    /** An installed game's button opens it and reports its play time: the largest foreground total the system counted. */
    @Test
    public void openingAnInstalledGameReportsItsPlayTime() throws Exception {
        String me = AppRule.loginAs("13800000001", "123456").getUserId();
        Application app = RuntimeEnvironment.getApplication();
        String pkg = "com.example.starexpedition";
        install(pkg, 231);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        long now = System.currentTimeMillis();
        for (long minutes : new long[]{42, 30}) {
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 86400000L * minutes)
                            .setLastTimeStamp(now - 1000 * minutes).setTotalTimeInForeground(minutes * 60000).build());
        }
        Store store = AppRule.backend().store();
        JsonObject play = store.table("plays").stream()
                .filter(p -> me.equals(p.get("userId").getAsString()) && "1".equals(p.get("gameId").getAsString())).findFirst().get();

        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.main_tab_rank).performClick();
        row(main.getWindow().getDecorView(), R.id.rv_list, "星际远征").findViewById(R.id.rl_start_game).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, opened.getComponent());
        assertTrue(AppRule.waitFor(() -> play.get("duration").getAsLong() == 42 * 60000 && play.get("lastOpenTime").getAsLong() >= now));
        UserSession.getInstance().logout();
    }

    /** Me → settings → assist tools lists the tools; a tool's button starts its download (checked and installed as DownloadTest's). */
    @Test
    public void assistToolsListTheToolsAndTheButtonDownloadsOne() throws Exception {
        AppRule.bindDownloader();
        JsonObject tool = AppRule.backend().store().find("assistTools", "gameName", "谷歌框架");
        MainActivity main = openMe();
        main.findViewById(R.id.ll_mine_game_setting).performClick();
        Activity settings = follow(main);
        settings.findViewById(R.id.si_assist).performClick();
        Activity tools = follow(settings);
        row(tools.getWindow().getDecorView(), R.id.tools_recyclerview, "谷歌框架").findViewById(R.id.tvStartGame).performClick();
        confirm(); // the mobile-data warning

        assertTrue(AppRule.waitFor(() -> DownloadTest.record(tool) != null));
        assertEquals(AppRule.backend().store().url(tool.get("downloadUrl").getAsString()), DownloadTest.record(tool).getUrl());
    }
}
