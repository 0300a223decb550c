package com.vellevel.appstore.systemmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.FragmentCache;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.comment.api.CommentApi;
import com.vellevel.appstore.me.api.UserApi;
import com.vellevel.appstore.moment.api.MomentApi;
import com.vellevel.appstore.systemmsg.activity.SystemMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Store;

/** System messages: the four tabs, reading, deleting, mark all read, new messages. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {

    private static final int[] LISTS = {R.id.msg_reply_view, R.id.msg_notice_view, R.id.msg_fabulous_view, R.id.msg_follow_view};

    private static Store store() {
        try {
            return AppRule.backend().store();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Unread messages of 10001 (13800000001) of a showType, as the stand-in holds them. */
    private static int unread(int showType) {
        int n = 0;
        for (JsonObject m : store().table("messages")) {
            n += "10001".equals(Store.str(m, "receiveId")) && Store.num(m, "showType", 0) == showType
                    && Store.num(m, "status", 0) == 1 ? 1 : 0;
        }
        return n;
    }

    /** A new unread message to 10001 from 10002, with body fields as key/value pairs. */
    private static String message(String subType, String... fields) throws Exception {
        Store s = store();
        JsonObject body = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            body.addProperty(fields[i], fields[i + 1]);
        }
        JsonObject m = new JsonObject();
        m.addProperty("messageId", s.nextId("messages", "messageId", 1));
        m.addProperty("sendId", "10002");
        m.addProperty("receiveId", "10001");
        m.addProperty("showType", subType.charAt(0) - '0');
        m.addProperty("subType", subType);
        m.addProperty("status", 1);
        m.addProperty("createTime", System.currentTimeMillis());
        m.add("message", body);
        synchronized (s) {
            s.table("messages").add(m);
        }
        return Store.str(m, "messageId");
    }

    private static Activity next(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    private static org.robolectric.android.controller.ActivityController<SystemMessageActivity> controller(int tab) {
        Intent i = new Intent().putExtra("sys_msg_jump_type", tab);
        return Robolectric.buildActivity(SystemMessageActivity.class,
                i.setClassName("com.vellevel.appstore", SystemMessageActivity.class.getName())).setup();
    }

    private static SystemMessageActivity open(int tab) {
        return controller(tab).get();
    }

    /** The first (newest) row of a tab's list, once loaded. */
    private static View firstRow(SystemMessageActivity a, int tab) {
        RecyclerView list = a.findViewById(LISTS[tab]);
        assertTrue(AppRule.waitFor(() -> list.getChildCount() > 0));
        return list.getChildAt(0);
    }

    /** The badge of a message tab: null when hidden, else its text ("" for a dot). */
    private static String badge(SystemMessageActivity a, int tab) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.sliding_sys)).getChildAt(0);
        TextView dot = (TextView) ((ViewGroup) strip.getChildAt(tab)).getChildAt(2);
        return dot.getVisibility() == View.VISIBLE ? dot.getText().toString() : null;
    }

    private static String expectedBadge(int tab) {
        int n = unread(tab + 1);
        return n == 0 ? null : tab < 2 ? String.valueOf(n) : "";
    }

    @Test
    public void bellAndMeTabOpenFourTabsWithUnreadBadges() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        message("3001", "momentId", "502", "title", "方块物语第 800 关求助");
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.rl_remind).performClick();
        SystemMessageActivity messages = (SystemMessageActivity) next(main);
        View replies = firstRow(messages, 0);
        assertTrue(AppRule.texts(replies).toString(), AppRule.texts(replies).contains("Lily"));
        // reply and notice tabs show the count, likes and follows a dot, each from the stand-in's unread messages
        assertTrue(AppRule.waitFor(() -> {
            boolean all = true;
            for (int t = 0; t < 4; t++) {
                String want = expectedBadge(t);
                all &= want == null ? badge(messages, t) == null : want.equals(badge(messages, t));
            }
            return all;
        }));
        main.findViewById(R.id.main_tab_me).performClick();
        AppRule.waitFor(() -> main.findViewById(R.id.rl_mine_game_info) != null);
        main.findViewById(R.id.rl_mine_game_info).performClick();
        assertEquals(SystemMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readingMarksReadDropsBadgeAndOpensWhatItIsAbout() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        String id = message("1002", "momentId", "501", "gameId", "2", "commentId", "201", "comment", "新回复");
        SystemMessageActivity a = open(0);
        View row = firstRow(a, 0);
        assertTrue(AppRule.texts(row).contains("新回复"));
        int before = unread(1);
        assertTrue(AppRule.waitFor(() -> String.valueOf(before).equals(badge(a, 0))));
        row.performClick();
        assertTrue(AppRule.waitFor(() -> Store.num(store().find("messages", "messageId", id), "status", 0) == 5));
        assertEquals(before - 1, unread(1));
        assertEquals(before - 1 == 0 ? null : String.valueOf(before - 1), badge(a, 0));
        assertEquals("CommentDetailActivity", next(a).getClass().getSimpleName());
    }

    @Test
    public void eachMessageTypeOpensItsScreen() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        Object[][] cases = {
                {0, "1001", "MomentDetailActivity", new String[]{"momentId", "502"}},
                {0, "1003", "AppraiseDetailActivity", new String[]{"gameId", "2", "appraiseId", "5"}},
                {0, "1006", "GameListDetailActivity", new String[]{"momentId", "1"}},
                {2, "3001", "MomentDetailActivity", new String[]{"momentId", "502"}},
                {2, "3004", "CommentDetailActivity", new String[]{"momentId", "501", "gameId", "2", "commentId", "201"}},
                {2, "3005", "AppraiseDetailActivity", new String[]{"gameId", "2", "commentId", "5"}},
                {3, "4001", "MyFriendActivity", new String[]{}},
                {1, "2001", "MomentDetailActivity", new String[]{"agreement", "vellevel://enterfeed?id=504"}},
                // a reply to a comment without its game: marked read, opens nothing
                {0, "1002", null, new String[]{"momentId", "501", "commentId", "201"}},
        };
        for (Object[] c : cases) {
            String id = message((String) c[1], (String[]) c[3]);
            SystemMessageActivity a = open((Integer) c[0]);
            firstRow(a, (Integer) c[0]).performClick();
            assertTrue(AppRule.waitFor(() -> Store.num(store().find("messages", "messageId", id), "status", 0) == 5));
            Intent started = shadowOf(a).getNextStartedActivity();
            if (c[2] == null) {
                assertNull(started);
            } else {
                assertTrue(c[1] + " -> " + started, started.getComponent().getClassName().endsWith("." + c[2]));
            }
            a.finish();
        }
    }

    @Test
    public void deleteAMessageAndMarkAllRead() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        message("3006", "momentId", "1", "title", "old list");
        String id = message("3006", "momentId", "1", "title", "to delete");
        SystemMessageActivity a = open(2);
        RecyclerView list = a.findViewById(R.id.msg_fabulous_view);
        View row = firstRow(a, 2);
        int rows = list.getAdapter().getItemCount();
        row.performLongClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppRule.waitFor(() -> list.getAdapter().getItemCount() == rows - 1));
        assertNull(store().find("messages", "messageId", id));
        assertTrue(unread(3) > 0);
        List<String> bar = AppRule.texts(a.findViewById(R.id.fragment_container_TB));
        assertTrue(bar.toString(), bar.contains("全部已读"));
        clickText(a.findViewById(R.id.fragment_container_TB), "全部已读");
        assertTrue(AppRule.waitFor(() -> unread(3) == 0 && badge(a, 2) == null));
    }

    @Test
    public void followsGoneElsewhereEmptyTheTabOnItsReload() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        message("4001");
        SystemMessageActivity a = open(3);
        RecyclerView list = a.findViewById(R.id.msg_follow_view);
        assertTrue(AppRule.texts(firstRow(a, 3)).contains("Lily"));
        // the rows shown in full: their avatars are loaded
        assertTrue(AppRule.waitFor(() -> java.util.stream.IntStream.range(0, list.getChildCount()).allMatch(i ->
                ((ImageView) list.getChildAt(i).findViewById(R.id.sys_follow_avatar)).getDrawable() instanceof BitmapDrawable)));
        // the follow messages are deleted on another device; 全部已读 reloads the tab from its first page
        synchronized (store()) {
            store().table("messages").removeIf(m -> "10001".equals(Store.str(m, "receiveId")) && Store.num(m, "showType", 0) == 4);
        }
        clickText(a.findViewById(R.id.fragment_container_TB), "全部已读");
        View empty = ((View) list.getParent().getParent()).findViewById(R.id.msg_empty_view);
        assertTrue(AppRule.waitFor(() -> empty.isShown() && !AppRule.texts(list).contains("Lily")));
    }

    @Test
    public void othersFollowingShowsInFollowsAndOnTheMeTab() throws Exception {
        AppRule.loginAs("13800000002", "abc12345");
        UserApi api = ServiceHolder.getInstance().create(UserApi.class);
        api.followUser("10002", "10001", "2").blockingFirst();
        api.followUser("10002", "10001", "1").blockingFirst();
        // he also replies to and likes my moment
        ServiceHolder.getInstance().create(CommentApi.class).addDynamicComment("502", "3", "[{\"content\":\"同卡八百关\"}]").blockingFirst();
        ServiceHolder.getInstance().create(MomentApi.class).agreeSupport("502", "502", "3", "1", "", "", "").blockingFirst();
        AppRule.loginAs("13800000001", "123456");
        assertTrue(AppRule.texts(firstRow(open(0), 0)).contains("同卡八百关"));
        assertTrue(AppRule.texts(firstRow(open(2), 2)).containsAll(java.util.Arrays.asList("Lily", "赞了你的动态")));
        org.robolectric.android.controller.ActivityController<SystemMessageActivity> aController = controller(3);
        SystemMessageActivity a = aController.get();
        View row = firstRow(a, 3);
        assertTrue(AppRule.texts(row).toString(), AppRule.texts(row).contains("Lily"));
        assertTrue(AppRule.waitFor(() -> "".equals(badge(a, 3))));
        int total = unread(1) + unread(2) + unread(3) + unread(4);
        // leaving the messages keeps the unread total that the Me tab shows
        aController.pause().stop().destroy();
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.main_tab_me).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView tip = FragmentCache.getInstance().getMeFragment().getView().findViewById(R.id.rtv_msg_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(String.valueOf(total), tip.getText().toString());
    }

    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
