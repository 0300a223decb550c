package com.vellevel.appstore.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.me.activity.UserInfoActivity;
import com.vellevel.appstore.widgets.MineGameItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.List;

import backend.Store;

/** The Me tab: its header, often played games with play times, games of people I follow, my games. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    static MainActivity openMe() throws Exception {
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.main_tab_me).performClick();
        AppRule.waitFor(() -> main.findViewById(R.id.mineGameViewPager) != null);
        return main;
    }

    @SuppressWarnings("unchecked")
    private static List<GameEntity> rows(View page) {
        return ((BaseQuickAdapter<GameEntity, ?>) ((RecyclerView) page.findViewById(R.id.rvOftenPlayGame)).getAdapter()).getData();
    }

    private static View page(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.mineGameViewPager);
        pager.setCurrentItem(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (v.findViewById(position == 2 ? R.id.nsl_my_game : position == 1 ? R.id.tv_follow_play : R.id.sc_switch) != null) {
                return v;
            }
        }
        throw new AssertionError("page " + position);
    }

    @Test
    public void firstVisitAsksForUsageAccessThenSendsEachIntervalAndTheSwitch() throws Exception {
        String me = AppRule.loginAs("13800000001", "123456").getUserId();
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.jianying";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(app.getPackageManager()).installPackage(pi);
        long now = System.currentTimeMillis();
        for (long minutes : new long[]{30, 45}) {
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    UsageStatsBuilder.newBuilder().setPackageName(pi.packageName).setFirstTimeStamp(now - 86400000L * minutes)
                            .setLastTimeStamp(now - 1000 * minutes).setLastTimeUsed(now - 1000 * minutes)
                            .setTotalTimeInForeground(minutes * 60000).build());
        }

        MainActivity main = openMe();
        View often = page(main, 0);
        // the first visit turns the play times on and asks for usage access, which the system's settings grant
        assertTrue(((SwitchCompat) often.findViewById(R.id.sc_switch)).isChecked());
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("a_5104", ask.getTitleView().getText().toString());
        AppRule.click(ask.getActionButton(DialogAction.POSITIVE));
        Intent settings = AppRule.next(main, i -> Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(i.getAction()));
        assertNotNull(settings);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);

        // the installed store game comes back and shows; each usage interval went out (the stand-in holds their sum)
        assertTrue(AppRule.shows(often, "剑影江湖"));
        Store store = AppRule.backend().store();
        assertTrue(AppRule.waitFor(() -> {
            synchronized (store) { // the stand-in writes under this lock
                return store.table("plays").stream().anyMatch(p -> me.equals(p.get("userId").getAsString())
                        && "2".equals(p.get("gameId").getAsString()) && p.get("duration").getAsLong() == 75 * 60000);
            }
        }));
        assertTrue(AppRule.waitFor(() -> "1".equals(store(me, "gameTimeDataSwitch"))));

        AppRule.click(often.findViewById(R.id.sc_switch));
        assertTrue(AppRule.waitFor(() -> "2".equals(store(me, "gameTimeDataSwitch"))));
    }

    private static String store(String userId, String key) {
        try {
            return AppRule.backend().store().user(userId).get(key).getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void followedPlayersGamesAndMyGameCountsShowAndTheHeadOpensMyPage() throws Exception {
        String me = AppRule.loginAs("13800000001", "123456").getUserId();
        MainActivity main = openMe();
        View follow = page(main, 1);
        assertTrue(AppRule.waitFor(() -> !rows(follow).isEmpty()));
        assertEquals("剑影江湖", rows(follow).get(0).getName());

        View mine = page(main, 2);
        MineGameItemLayout played = mine.findViewById(R.id.mineGameItemLayoutPlayed);
        long plays = AppRule.backend().store().table("plays").stream().filter(p -> me.equals(p.get("userId").getAsString()))
                .map(p -> p.get("gameId").getAsString()).distinct().count();
        assertTrue(AppRule.waitFor(() -> AppRule.texts(played).contains(String.valueOf(plays))));
        // the moments count links to my page on its moments tab, listing them from the stand-in
        mine.findViewById(R.id.mineGameItemLayoutDynamic).performClick();
        android.app.Activity page = UserPageTest.follow(main);
        assertEquals(1, ((ViewPager) page.findViewById(R.id.user_view_pager)).getCurrentItem());
        assertTrue(AppRule.waitFor(() -> UserPageTest.shows(page.getWindow().getDecorView(), "像素农场的小鸡好可爱")));

        main.findViewById(R.id.circleImageViewHead).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutHeadOpensLoginAndMyGamesShowZero() throws Exception {
        if (UserSession.getInstance().isLoggedIn()) {
            UserSession.getInstance().logout();
        }
        MainActivity main = openMe();
        View mine = page(main, 2);
        assertTrue(AppRule.texts(mine.findViewById(R.id.mineGameItemLayoutComment)).contains("0"));
        main.findViewById(R.id.circleImageViewHead).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().contains("Login"));
    }
}
