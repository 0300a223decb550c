package com.vellevel.appstore.comment;

import static com.vellevel.appstore.AppRule.click;
import static com.vellevel.appstore.AppRule.findContaining;
import static com.vellevel.appstore.AppRule.row;
import static com.vellevel.appstore.AppRule.shows;
import static com.vellevel.appstore.AppRule.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.widgets.TitleBarWhite;
import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.discover.activity.GameListDetailActivity;
import com.vellevel.appstore.moment.activity.MomentDetailActivity;
import com.vellevel.appstore.recommend.activity.RecSpecialDetailActivity;
import com.vellevel.appstore.recommend.activity.RecommendDiscussActivity;
import com.vellevel.appstore.utils.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

/** One comment with its replies for moments, specials and game lists; reply, vote, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a comment with a picture fills the default screen: its replies need room
public class CommentTest {

    private static final String MOMENT = MomentDetailActivity.class.getName();
    private static final String SPECIAL = "RecommendDiscussActivity";
    private static final String GAME_LIST = "GameListCommentFragment";

    @Test
    public void repliesGoToTheCommentOrTheTappedReplyAndEmptyIsRefused() throws Exception {
        MainActivity main = AppRule.startMain();
        AppRule.loginAs("13800000001", "123456");
        Activity detail = open(main, MOMENT, "501", "203");
        assertTrue(shows(detail, "闪避取消的时机有讲究吗"));
        send(detail, "  ");
        assertEquals(detail.getString(R.string.a_0052), ShadowToast.getTextOfLatestToast());
        // nothing is sent: a reply that goes out empties the box
        assertEquals("  ", ((EditText) detail.findViewById(R.id.editText)).getText().toString());

        send(detail, "要看怪物的前摇");
        assertTrue(shows(detail, "要看怪物的前摇"));
        JsonObject reply = last();
        assertEquals("203", Store.str(reply, "topId"));
        assertEquals("203", Store.str(reply, "toCommentId"));
        assertEquals("[{\"type\":\"txt\",\"content\":\"要看怪物的前摇\",\"length\":0}]", reply.get("comment").toString());

        row(detail.findViewById(R.id.recyclerView), 1).performClick();
        send(detail, "补充一下楼上");
        assertTrue(shows(detail, "补充一下楼上"));
        assertEquals(Store.str(reply, "commentId"), Store.str(last(), "toCommentId"));
        assertTrue(shows(detail, "小明"));

        for (String[] family : new String[][]{{SPECIAL, "1", "3", "subject"}, {GAME_LIST, "1", "4", "gameSubject"}}) {
            Activity other = open(main, family[0], family[1], family[2]);
            assertTrue(AppRule.waitFor(() -> other.findViewById(R.id.layoutEdit).isShown()));
            send(other, "同一个楼里的回复");
            assertTrue(shows(other, "同一个楼里的回复"));
            assertEquals(family[3], Store.str(last(), "kind"));
            assertEquals(family[2], Store.str(last(), "topId"));
        }
    }

    @Test
    public void votesOnCommentAndReplyChangeTheirCounts() throws Exception {
        MainActivity main = AppRule.startMain();
        AppRule.loginAs("13800000002", "abc12345");
        Activity detail = open(main, SPECIAL, "1", "1");
        assertTrue(shows(detail, "同感，我每天地铁上玩。"));
        JsonObject comment = Store.current().find("comments", "commentId", "1");
        JsonObject reply = Store.current().find("comments", "commentId", "2");
        int up = Store.num(comment, "upNum", 0);
        int replyUp = Store.num(reply, "upNum", 0);
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        TextView count = row(list, 0).findViewById(R.id.tvAttitudeNum);
        tap(list, 0, R.id.ivUp);
        assertTrue(AppRule.waitFor(() -> String.valueOf(up + 1).equals(count.getText().toString())));
        tap(list, 1, R.id.ivDown);
        assertTrue(AppRule.waitFor(() -> Store.num(reply, "downNum", 0) == 1));
        tap(list, 0, R.id.ivUp);
        assertTrue(AppRule.waitFor(() -> String.valueOf(up).equals(count.getText().toString())));
        assertEquals(replyUp, Store.num(reply, "upNum", 0));
    }

    @Test
    public void ownReplyAndOwnCommentAreDeleted() throws Exception {
        MainActivity main = AppRule.startMain();
        AppRule.loginAs("13800000002", "abc12345");
        Activity detail = open(main, MOMENT, "502", "205");
        assertTrue(shows(detail, "先把角落的方块消掉"));
        send(detail, "自己回复一下");
        assertTrue(shows(detail, "自己回复一下"));
        String replyId = Store.str(last(), "commentId");

        RecyclerView list = detail.findViewById(R.id.recyclerView);
        row(list, 1).findViewById(R.id.ivMore).performClick();
        confirm(R.id.menu_delete);
        assertTrue(AppRule.waitFor(() -> Store.current().find("comments", "commentId", replyId) == null));
        assertTrue(AppRule.waitFor(() -> texts(detail).stream().noneMatch(t -> t.contains("自己回复一下"))));

        ((TitleBarWhite) detail.findViewById(R.id.title_bar_white)).getmTitleRightIV().performClick();
        long at = System.currentTimeMillis();
        AppRule.waitFor(() -> System.currentTimeMillis() - at > 1100);
        confirm(R.id.menu_delete);
        assertTrue(AppRule.waitFor(detail::isFinishing));
        assertNull(Store.current().find("comments", "commentId", "205"));
        assertEquals("delete", shadowOf(detail).getResultIntent().getStringExtra("operation"));
    }

    @Test
    public void aRowTapInEachHostOpensItsComment() throws Exception {
        MainActivity main = AppRule.startMain();
        Navigator.openMomentDetail(main, "501", "test");
        Activity moment = Robolectric.buildActivity(MomentDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(shows(openFromRow(moment, "试了一下，确实好用！"), "多练练手感就来了。"));
        Navigator.openSpecialDetail(main, "1");
        Activity special = Robolectric.buildActivity(RecSpecialDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(AppRule.waitFor(() -> ((TextView) special.findViewById(R.id.evaluation_comment_count)).length() > 0));
        click(special.findViewById(R.id.evaluation_comment));
        Activity discuss = Robolectric.buildActivity(RecommendDiscussActivity.class, shadowOf(special).getNextStartedActivity()).setup().get();
        assertTrue(shows(openFromRow(discuss, "方块物语真的很适合通勤"), "同感，我每天地铁上玩。"));
        Activity list = gameListComments(main, "1");
        assertTrue(shows(openFromRow(list, "这个游单不错，收藏了。"), "这个游单不错，收藏了。"));
    }

    @Test
    public void ownGameListCommentLeavesItsListAndTheCountFromTheRowMenu() throws Exception {
        AppRule.loginAs("13800000002", "abc12345");
        JsonObject mine = com.google.gson.JsonParser.parseString("{\"kind\":\"gameSubject\",\"targetId\":\"3\",\"topId\":\"\",\"toCommentId\":\"\","
                + "\"userId\":\"10002\",\"comment\":[{\"type\":\"txt\",\"content\":\"策略向的再多几款\"}]}").getAsJsonObject();
        synchronized (Store.current()) {
            mine.addProperty("commentId", Store.current().nextId("comments", "commentId", 1));
            mine.addProperty("createdAt", System.currentTimeMillis());
            Store.current().table("comments").add(mine);
        }
        Activity list = gameListComments(AppRule.startMain(), "3");
        String tab = list.getString(R.string.a_3602);
        assertTrue(shows(list, tab + "(1)"));
        assertTrue(shows(list, "策略向的再多几款"));
        click(near(list, "策略向的再多几款", R.id.comment_operate_image));
        long at = System.currentTimeMillis();
        AppRule.waitFor(() -> System.currentTimeMillis() - at > 1100);
        confirm(R.id.menu_delete);
        assertTrue(AppRule.waitFor(() -> texts(list).contains(tab + "(0)")));
        assertTrue(texts(list).stream().noneMatch(t -> t.contains("策略向的再多几款")));
        assertFalse(Store.current().table("comments").contains(mine));
    }

    @Test
    public void ownCommentDeletedFromItsDetailLeavesTheSpecialsAndTheGameListsList() throws Exception {
        AppRule.loginAs("13800000002", "abc12345");
        mine("subject", "1", "专题里自己的评论");
        mine("gameSubject", "3", "游单里自己的评论");
        MainActivity main = AppRule.startMain();
        Navigator.openSpecialDetail(main, "1");
        Activity special = Robolectric.buildActivity(RecSpecialDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(AppRule.waitFor(() -> ((TextView) special.findViewById(R.id.evaluation_comment_count)).length() > 0));
        click(special.findViewById(R.id.evaluation_comment));
        Activity discuss = Robolectric.buildActivity(RecommendDiscussActivity.class, shadowOf(special).getNextStartedActivity()).setup().get();
        deleteFromDetail(discuss, "专题里自己的评论");
        assertTrue(shows(discuss, "方块物语真的很适合通勤"));

        Activity list = gameListComments(main, "3");
        String tab = list.getString(R.string.a_3602);
        assertTrue(shows(list, tab + "(1)"));
        deleteFromDetail(list, "游单里自己的评论");
        assertTrue(AppRule.waitFor(() -> texts(list).contains(tab + "(0)")));
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** A comment of the logged-in 13800000002 (10002) on the target, as the server keeps it. */
    private static void mine(String kind, String targetId, String text) {
        JsonObject c = com.google.gson.JsonParser.parseString("{\"topId\":\"\",\"toCommentId\":\"\",\"userId\":\"10002\"}").getAsJsonObject();
        c.addProperty("kind", kind);
        c.addProperty("targetId", targetId);
        c.add("comment", com.google.gson.JsonParser.parseString("[{\"type\":\"txt\",\"content\":\"" + text + "\"}]"));
        synchronized (Store.current()) {
            c.addProperty("commentId", Store.current().nextId("comments", "commentId", 1));
            c.addProperty("createdAt", System.currentTimeMillis());
            Store.current().table("comments").add(c);
        }
    }

    /** Opens the comment showing the text from its row, deletes it from the detail's menu and hands the result back. */
    private static void deleteFromDetail(Activity host, String text) {
        Activity detail = openFromRow(host, text);
        assertTrue(shows(detail, text));
        ((TitleBarWhite) detail.findViewById(R.id.title_bar_white)).getmTitleRightIV().performClick();
        long at = System.currentTimeMillis();
        AppRule.waitFor(() -> System.currentTimeMillis() - at > 1100);
        confirm(R.id.menu_delete);
        assertTrue(AppRule.waitFor(detail::isFinishing));
        shadowOf(host).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(AppRule.waitFor(() -> texts(host).stream().noneMatch(t -> t.contains(text))));
    }


    /** The comment's detail as its list's adapter opens it (MomentCommentAdapter: whereFrom names the family). */
    private static Activity open(Activity from, String whereFrom, String targetId, String commentId) {
        IntentManager.get().setClass(from, CommentDetailActivity.class).put("whereFrom", whereFrom).put("position", 0)
                .put("momentId", targetId).put("gameId", "2").put("commentId", commentId).startActivityForResult(from, 20);
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(CommentDetailActivity.class, next).setup().get();
    }

    /** The game list's detail with its comments tab shown. */
    private static Activity gameListComments(Activity from, String listId) {
        Navigator.openGameListDetail(from, listId, "test");
        Activity list = Robolectric.buildActivity(GameListDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ((android.support.v4.view.ViewPager) list.findViewById(R.id.game_list_view_pager)).setCurrentItem(1);
        return list;
    }

    /** Taps the comment row showing the text and opens the comment detail it starts. */
    private static Activity openFromRow(Activity host, String text) {
        assertTrue(shows(host, text));
        click(near(host, text, R.id.moment_comment_item));
        assertTrue(AppRule.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null));
        return Robolectric.buildActivity(CommentDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The view with the id in the row group holding the text. */
    private static android.view.View near(Activity a, String text, int id) {
        android.view.View v = findContaining(a.getWindow().getDecorView(), text);
        while (v.findViewById(id) == null) {
            v = (android.view.View) v.getParent();
        }
        return v.findViewById(id);
    }

    private static void send(Activity detail, String text) {
        ((EditText) detail.findViewById(R.id.editText)).setText(text);
        click(detail.findViewById(R.id.btnSend));
    }

    private static void confirm(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static JsonObject last() {
        List<JsonObject> rows = Store.current().table("comments");
        return rows.get(rows.size() - 1);
    }

    /** A tap on a vote button of the row. */
    private static void tap(RecyclerView list, int position, int id) {
        click(row(list, position).findViewById(id));
    }
}
