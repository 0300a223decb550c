package com.vellevel.appstore.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.me.activity.MyFriendActivity;
import com.vellevel.appstore.me.activity.UserInfoActivity;
import com.vellevel.appstore.me.view.UserInfoHeadView;
import com.vellevel.appstore.share.activity.ShareActivity;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.evmebex.widgets.TitleBarWhite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Arrays;

import backend.Store;

/** A user's page: header, medals, appraisals, moments and played games; follow and unfollow with the counts. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Activity openMyPage() throws Exception {
        MainActivity main = MeTabTest.openMe();
        main.findViewById(R.id.circleImageViewHead).performClick();
        return follow(main);
    }

    /** A tap after the app's 800 ms double-tap guard. */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        v.performClick();
    }

    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    static Store store() {
        try {
            return AppRule.backend().store();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static long count(String key, String userId) {
        return store().table("follows").stream().filter(f -> userId.equals(f.get(key).getAsString())).count();
    }

    static boolean shows(View root, String text) {
        return AppRule.texts(root).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void myPageShowsProfileMedalsAppraisalsMomentsAndGames() throws Exception {
        String me = AppRule.loginAs("13800000001", "123456").getUserId();
        Activity page = openMyPage();
        View root = page.getWindow().getDecorView();
        assertTrue(AppRule.waitFor(() -> shows(root, store().user(me).get("sign").getAsString())));
        assertEquals(String.valueOf(count("fromUserId", me)), ((TextView) page.findViewById(R.id.tv_follow)).getText().toString());
        assertEquals(String.valueOf(count("toUserId", me)), ((TextView) page.findViewById(R.id.tv_fans)).getText().toString());
        long medals = store().table("userMedals").stream().filter(m -> me.equals(m.get("userId").getAsString())).count();
        assertEquals(medals, ((LinearLayout) page.findViewById(R.id.ll_user_medal)).getChildCount());
        JsonObject appraise = store().table("appraises").stream().filter(a -> me.equals(a.get("userId").getAsString())).findFirst().get();
        assertTrue(AppRule.waitFor(() -> shows(root, appraise.get("content").getAsString())));
        ViewPager pager = page.findViewById(R.id.user_view_pager);
        pager.setCurrentItem(2);
        assertTrue(AppRule.waitFor(() -> shows(root, "Steam") && shows(root, "通勤路上玩什么")));
    }

    /** 阿杰's (10003) page, from my page's fans list, loaded. */
    static Activity openHisPage() throws Exception {
        Activity mine = openMyPage();
        AppRule.waitFor(() -> ((TextView) mine.findViewById(R.id.tv_fans)).getText().length() > 0);
        tap(mine.findViewById(R.id.ll_fans));
        MyFriendActivity friends = (MyFriendActivity) follow(mine);
        View list = friends.getWindow().getDecorView();
        assertTrue(AppRule.waitFor(() -> shows(list, "阿杰")));
        tap(rowOf(list, "阿杰"));
        Activity his = follow(friends);
        assertEquals(UserInfoActivity.class, his.getClass());
        assertTrue(AppRule.waitFor(() -> "阿杰".equals(((TextView) his.findViewById(R.id.tv_name)).getText().toString())));
        return his;
    }

    @Test
    public void followAndUnfollowFromAUsersPageChangeButtonAndCounts() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        Activity his = openHisPage();
        TextView fans = his.findViewById(R.id.tv_fans);
        TextView button = his.findViewById(R.id.tv_add_follow);
        long before = count("toUserId", "10003");
        assertEquals(String.valueOf(before), fans.getText().toString());
        assertEquals("a_3100", button.getText().toString());

        tap(button);
        assertTrue(AppRule.waitFor(() -> String.valueOf(before + 1).equals(fans.getText().toString())));
        assertEquals("a_3105", button.getText().toString());
        assertEquals(before + 1, count("toUserId", "10003"));

        tap(button);
        confirm();
        assertTrue(AppRule.waitFor(() -> String.valueOf(before).equals(fans.getText().toString())));
        assertEquals("a_3100", button.getText().toString());
        assertEquals(before, count("toUserId", "10003"));
    }

    @Test
    public void aUsersPageIsReportedFromTheMenuAndSharedWithItsLink() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        Activity his = openHisPage();
        TitleBarWhite bar = ((UserInfoHeadView) his.findViewById(R.id.user_head)).getTitleBar();
        int reports = store().table("reports").size();
        tap(bar.getmTitleRightIV());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_report));
        MaterialDialog reasons = (MaterialDialog) ShadowDialog.getLatestDialog();
        String reason = his.getResources().getStringArray(R.array.userReportList)[1];
        long at = System.currentTimeMillis();
        AppRule.waitFor(() -> System.currentTimeMillis() - at > 1100);
        reasons.onItemSelected(reasons, new View(his), 1, reason, false);
        assertTrue(AppRule.waitFor(() -> store().table("reports").size() == reports + 1));
        JsonObject row = store().table("reports").get(reports);
        assertEquals(Arrays.asList("1", "10003", "10001", reason), Arrays.asList(Store.str(row, "type"),
                Store.str(row, "sourceId"), Store.str(row, "userId"), Store.str(row, "reason")));

        assertEquals(View.VISIBLE, bar.getRightImage2().getVisibility());
        tap(bar.getRightImage2());
        Intent share = shadowOf(his).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ShareEntity entity = share.getParcelableExtra("share_lyg_entity");
        assertEquals(store().url("files/help.html?userId=10003"), entity.getShare_url());
        assertEquals("阿杰", entity.getTitle());
        assertFalse("the panel stays open", Robolectric.buildActivity(ShareActivity.class, share).setup().get().isFinishing());
    }

    static View rowOf(View root, String name) {
        if (root instanceof TextView && name.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (v.getId() != R.id.rl_item) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
