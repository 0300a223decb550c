package com.vellevel.appstore.appraise;

import static com.vellevel.appstore.AppRule.follow;
import static com.vellevel.appstore.AppRule.row;
import static com.vellevel.appstore.AppRule.shows;
import static com.vellevel.appstore.AppRule.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.project.preferences.PreferenceHelper;
import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.games.activity.GameDetailActivity;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.share.activity.ShareActivity;
import com.vellevel.appstore.share.activity.ShareMedalActivity;
import com.vellevel.appstore.utils.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

/** A game's appraisals, writing, editing, deleting, replies, votes and reports. */
@RunWith(RobolectricTestRunner.class)
public class AppraiseTest {

    @Test
    public void gameTabListsAppraisalsHottestOrNewestFirst() throws Exception {
        MainActivity main = AppRule.startMain();
        AppRule.loginAs("13800000002", "abc12345");
        Navigator.openGameDetail(main, "2", "剑影江湖", "test", 0);
        Activity detail = follow(main, GameDetailActivity.class);
        RecyclerView appraisals = appraisalTab(detail);
        assertTrue(AppRule.waitFor(() -> rowShows(appraisals, 1, "打击感一流") && rowShows(appraisals, 2, "画面很美")));
        click(row(appraisals, 0).findViewById(R.id.tv_newest));
        assertTrue(AppRule.waitFor(() -> rowShows(appraisals, 1, "画面很美") && rowShows(appraisals, 2, "打击感一流")));
    }

    @Test
    public void writeRefusesShortTextThenPostsAndOpensTheEarnedMedal() throws Exception {
        MainActivity main = AppRule.startMain();
        AppRule.loginAs("13800000002", "abc12345");
        Activity write = openWrite(main, "5");
        int before = store().table("appraises").size();
        ((TextView) write.findViewById(R.id.editText)).setText("好");
        titleRight(write).performClick();
        assertEquals(write.getString(R.string.a_0100), ShadowToast.getTextOfLatestToast());
        ((TextView) write.findViewById(R.id.editText)).setText("像素风很耐玩，每天上线收菜。");
        titleRight(write).performClick();
        assertTrue(AppRule.waitFor(write::isFinishing));
        assertEquals(before + 1, store().table("appraises").size());
        JsonObject mine = store().table("appraises").get(before);
        assertEquals("10002", Store.str(mine, "userId"));
        assertEquals(10, Store.num(mine, "score", 0));
        Intent medal = shadowOf(write).getNextStartedActivity();
        assertEquals(ShareMedalActivity.class.getName(), medal.getComponent().getClassName());
        assertNotNull(store().find("userMedals", "userMedalId", medal.getStringExtra("intent_medal_id")));
    }

    @Test
    public void starRatingStaysWithinBoundsAndDetailScoresAreAllOrNothing() throws Exception {
        MainActivity main = AppRule.startMain();
        AppRule.loginAs("13800000002", "abc12345");
        Activity write = openWrite(main, "4");
        RatingBar overall = write.findViewById(R.id.ratingBar);
        overall.setRating(0);
        assertEquals(1f, overall.getRating(), 0f);
        assertEquals(write.getResources().getStringArray(R.array.scoreLevels)[0],
                ((TextView) write.findViewById(R.id.tvAppraise)).getText().toString());
        ((RatingBar) write.findViewById(R.id.ratingBar1)).setRating(3);
        ((TextView) write.findViewById(R.id.editText)).setText("打击手感扎实，关卡设计用心。");
        int before = store().table("appraises").size();
        titleRight(write).performClick();
        assertEquals(write.getString(R.string.a_0049), ShadowToast.getTextOfLatestToast());
        // with every detail scored it goes out: the refused tap added nothing before it
        ((RatingBar) write.findViewById(R.id.ratingBar2)).setRating(4);
        ((RatingBar) write.findViewById(R.id.ratingBar3)).setRating(2);
        ((RatingBar) write.findViewById(R.id.ratingBar4)).setRating(5);
        click(titleRight(write));
        assertTrue(AppRule.waitFor(write::isFinishing));
        assertEquals(before + 1, store().table("appraises").size());
        JsonObject mine = store().table("appraises").get(before);
        assertEquals(2, Store.num(mine, "score", 0));
        assertEquals(6, Store.num(mine, "frame", 0));
        assertEquals(8, Store.num(mine, "play", 0));
        assertEquals(4, Store.num(mine, "operation", 0));
        assertEquals(10, Store.num(mine, "music", 0));
    }

    @Test
    public void ownAppraisalIsEditedThenDeleted() throws Exception {
        MainActivity main = AppRule.startMain();
        AppRule.loginAs("13800000001", "123456");
        Activity write = openWrite(main, "3");
        ((TextView) write.findViewById(R.id.editText)).setText("关卡不错，就是广告有点多。");
        titleRight(write).performClick();
        assertTrue(AppRule.waitFor(write::isFinishing));
        JsonObject mine = store().table("appraises").get(store().table("appraises").size() - 1);
        String id = Store.str(mine, "commentId");
        Activity detail = openDetail(main, "3", id);
        assertTrue(shows(detail, "广告有点多"));

        menu(detail, R.id.menu_update);
        Activity edit = follow(detail, AppraiseActivity.class);
        assertEquals("关卡不错，就是广告有点多。", ((EditText) edit.findViewById(R.id.editText)).getText().toString());
        ((TextView) edit.findViewById(R.id.editText)).setText("更新后：关卡不错，广告也少了。");
        titleRight(edit).performClick();
        assertTrue(AppRule.waitFor(edit::isFinishing));
        assertEquals("更新后：关卡不错，广告也少了。", Store.str(store().find("appraises", "commentId", id), "content"));

        menu(detail, R.id.menu_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppRule.waitFor(detail::isFinishing));
        assertNull(store().find("appraises", "commentId", id));
        assertEquals("delete", shadowOf(detail).getResultIntent().getStringExtra("operation"));
    }

    @Test
    public void ownAppraisalDeletedAfterASortChangeLeavesTheGameTab() throws Exception {
        MainActivity main = AppRule.startMain();
        AppRule.loginAs("13800000001", "123456");
        Activity write = openWrite(main, "1");
        ((TextView) write.findViewById(R.id.editText)).setText("星图很大，跑图有点累。");
        titleRight(write).performClick();
        assertTrue(AppRule.waitFor(write::isFinishing));
        Navigator.openGameDetail(main, "1", "星际远征", "test", 0);
        Activity game = follow(main, GameDetailActivity.class);
        RecyclerView appraisals = appraisalTab(game);
        assertTrue(AppRule.waitFor(() -> rowShows(appraisals, 1, "跑图有点累") && rowShows(appraisals, 2, "新手引导太长")));
        row(appraisals, 1).performClick();
        Intent toDetail = AppRule.next(game, i -> AppraiseDetailActivity.class.getName().equals(i.getComponent().getClassName()));
        Activity detail = Robolectric.buildActivity(AppraiseDetailActivity.class, toDetail).setup().get();
        assertTrue(shows(detail, "跑图有点累"));
        // the newest replies first, then the appraisal is deleted: the tab still learns of the delete
        click(detail.findViewById(R.id.tvSortDesc));
        menu(detail, R.id.menu_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppRule.waitFor(detail::isFinishing));
        shadowOf(game).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertTrue(AppRule.waitFor(() -> rowShows(appraisals, 1, "新手引导太长")));
        assertFalse(texts(appraisals).toString(), texts(appraisals).stream().anyMatch(t -> t.contains("跑图有点累")));
    }

    @Test
    public void detailPagesRepliesAndARepliedReplyNamesItsTarget() throws Exception {
        MainActivity main = AppRule.startMain();
        AppRule.loginAs("13800000002", "abc12345");
        Activity detail = openDetail(main, "2", "1");
        assertTrue(shows(detail, "同感，连招手感很棒。"));
        int replies = Store.num(store().find("appraises", "commentId", "1"), "replyNum", 0);
        EditText input = detail.findViewById(R.id.editText);
        input.setText("   ");
        assertFalse(detail.findViewById(R.id.btnSend).isEnabled());
        click(detail.findViewById(R.id.btnSend));
        assertEquals(detail.getString(R.string.a_0052), ShadowToast.getTextOfLatestToast());

        input.setText("我也觉得后期很肝");
        click(detail.findViewById(R.id.btnSend));
        assertTrue(shows(detail, "我也觉得后期很肝"));
        assertEquals(replies + 1, Store.num(store().find("appraises", "commentId", "1"), "replyNum", 0));

        RecyclerView list = detail.findViewById(R.id.recyclerView);
        row(list, 1).performClick();
        input.setText("同意楼上");
        click(detail.findViewById(R.id.btnSend));
        assertTrue(shows(detail, "同意楼上"));
        JsonObject reply = last("appraiseReplies");
        assertEquals("同意楼上", Store.str(reply, "content"));
        assertEquals("我也觉得后期很肝", Store.str(store().find("appraiseReplies", "commentId", Store.str(reply, "toCommentId")), "content"));
        assertEquals(replies + 2, Store.num(store().find("appraises", "commentId", "1"), "replyNum", 0));
    }

    @Test
    public void shareIconOpensThePanelWithTheAppraisal() throws Exception {
        MainActivity main = AppRule.startMain();
        // the app config read at the start turns sharing on
        assertTrue(AppRule.waitFor(() -> PreferenceHelper.getInt(main, "app_share_status", 0) == 1));
        Activity detail = openDetail(main, "2", "1");
        assertTrue(shows(detail, "打击感一流"));
        android.view.View share = detail.findViewById(R.id.share);
        assertEquals(android.view.View.VISIBLE, share.getVisibility());
        assertTrue(share.getWidth() > 0);
        click(share);
        ShareEntity shared = follow(detail, ShareActivity.class).getIntent().getParcelableExtra("share_lyg_entity");
        assertEquals("剑影江湖", shared.getTitle());
        assertEquals("1", shared.getShareID());
    }

    @Test
    public void votesMoveCountsAndASecondTapUndoes() throws Exception {
        MainActivity main = AppRule.startMain();
        AppRule.loginAs("13800000002", "abc12345");
        Activity detail = openDetail(main, "1", "4");
        assertTrue(shows(detail, "新手引导太长"));
        JsonObject appraise = store().find("appraises", "commentId", "4");
        int up = Store.num(appraise, "upNum", 0);
        int down = Store.num(appraise, "downNum", 0);
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        TextView count = row(list, 0).findViewById(R.id.tvAttitudeNum);

        tap(list, 0, R.id.ivUp);
        assertTrue(AppRule.waitFor(() -> String.valueOf(up + 1).equals(count.getText().toString())));
        assertEquals(1, vote("4"));
        tap(list, 0, R.id.ivDown);
        assertTrue(AppRule.waitFor(() -> String.valueOf(up).equals(count.getText().toString())));
        assertEquals(2, vote("4"));
        assertEquals(down + 1, Store.num(appraise, "downNum", 0));
        tap(list, 0, R.id.ivDown);
        assertTrue(AppRule.waitFor(() -> vote("4") == 0));
        assertEquals(down, Store.num(appraise, "downNum", 0));

        JsonObject reply = store().find("appraiseReplies", "commentId", "100006");
        int replyUp = Store.num(reply, "upNum", 0);
        tap(list, 1, R.id.ivUp);
        assertTrue(AppRule.waitFor(() -> Store.num(reply, "upNum", 0) == replyUp + 1));
        assertEquals(1, vote("100006"));
    }

    @Test
    public void writtenFromTheGameTabLeadsItsListWhereVotesToggle() throws Exception {
        MainActivity main = AppRule.startMain();
        AppRule.loginAs("13800000001", "123456");
        Navigator.openGameDetail(main, "1", "星际远征", "test", 0);
        Activity detail = follow(main, GameDetailActivity.class);
        RecyclerView appraisals = appraisalTab(detail);
        row(appraisals, 1);
        assertTrue(shows(detail, "新手引导太长"));
        click(detail.findViewById(R.id.iv_input_comment));
        Intent toWrite = shadowOf(detail).getNextStartedActivity();
        Activity write = Robolectric.buildActivity(AppraiseActivity.class, toWrite).setup().get();
        assertEquals(5f, ((RatingBar) write.findViewById(R.id.ratingBar)).getRating(), 0f);
        ((TextView) write.findViewById(R.id.editText)).setText("星图很大，跑图有点累。");
        titleRight(write).performClick();
        assertTrue(AppRule.waitFor(write::isFinishing));
        shadowOf(detail).receiveResult(toWrite, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        assertTrue(AppRule.waitFor(() -> rowShows(appraisals, 1, "跑图有点累") && rowShows(appraisals, 2, "新手引导太长")));
        Navigator.openUserInfo(main, "10001");
        assertTrue(shows(follow(main, com.vellevel.appstore.me.activity.UserInfoActivity.class), "跑图有点累"));

        JsonObject other = store().find("appraises", "commentId", "4");
        int up = Store.num(other, "upNum", 0);
        TextView count = row(appraisals, 2).findViewById(R.id.tv_commend_num);
        tap(appraisals, 2, R.id.iv_commend_up);
        assertTrue(AppRule.waitFor(() -> String.valueOf(up + 1).equals(count.getText().toString())));
        tap(appraisals, 2, R.id.iv_commend_up);
        assertTrue(AppRule.waitFor(() -> String.valueOf(up).equals(count.getText().toString())));
        assertEquals(up, Store.num(other, "upNum", 0));
    }

    @Test
    public void repliesPastTheFirstPageLoadWhenScrolledTo() throws Exception {
        MainActivity main = AppRule.startMain();
        synchronized (store()) {
            for (int i = 1; i <= 11; i++) {
                JsonObject x = com.google.gson.JsonParser.parseString("{\"topId\":\"3\",\"toCommentId\":\"3\",\"gameId\":\"5\",\"userId\":\"10001\","
                        + "\"upNum\":0,\"downNum\":0}").getAsJsonObject();
                x.addProperty("commentId", store().nextId("appraiseReplies", "commentId", 100001));
                x.addProperty("content", "第" + i + "楼");
                x.addProperty("createdAt", 1797400000000L + i);
                store().table("appraiseReplies").add(x);
            }
            store().find("appraises", "commentId", "3").addProperty("replyNum", 11);
        }
        Activity detail = openDetail(main, "5", "3");
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> replies = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(shows(detail, "第1楼"));
        // the stand-in answers 10 replies a page: the 11th comes with the page the list's end asks for
        assertTrue(AppRule.waitFor(() -> {
            list.scrollToPosition(replies.getItemCount() - 1);
            return replies.getData().size() == 11 && texts(detail).contains("第11楼");
        }));
    }

    @Test
    public void anotherUsersAppraisalIsReported() throws Exception {
        MainActivity main = AppRule.startMain();
        AppRule.loginAs("13800000002", "abc12345");
        Activity detail = openDetail(main, "2", "1");
        assertTrue(shows(detail, "打击感一流"));
        int reports = store().table("reports").size();
        menu(detail, R.id.menu_report);
        MaterialDialog reasons = (MaterialDialog) ShadowDialog.getLatestDialog();
        reasons.onItemSelected(reasons, new android.view.View(detail), 0, detail.getResources().getStringArray(R.array.momentReportList)[0], false);
        assertTrue(AppRule.waitFor(() -> store().table("reports").size() == reports + 1));
        JsonObject report = last("reports");
        assertEquals("5", Store.str(report, "type"));
        assertEquals("1", Store.str(report, "sourceId"));
        assertEquals("10002", Store.str(report, "userId"));
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static Store store() {
        return Store.current();
    }

    private static JsonObject last(String table) {
        List<JsonObject> rows = store().table(table);
        return rows.get(rows.size() - 1);
    }

    private static int vote(String id) {
        for (JsonObject v : store().table("votes")) {
            if ("1".equals(Store.str(v, "from")) && id.equals(Store.str(v, "linkId")) && "10002".equals(Store.str(v, "userId"))) {
                return Store.num(v, "type", 0);
            }
        }
        return 0;
    }

    /** The appraisal editor as the game's appraisals tab opens it (toAppraise: score 0, then five stars). */
    private static Activity openWrite(Activity from, String gameId) {
        GameEntity game = new GameEntity();
        game.setId(gameId);
        game.setName("game " + gameId);
        Navigator.openAppraiseForGame(from, game, 0, "评价tab的悬浮按钮", 200);
        return follow(from, AppraiseActivity.class);
    }

    /** The appraisal's detail as a list row opens it. */
    private static Activity openDetail(Activity from, String gameId, String appraiseId) {
        Navigator.openAppraiseDetail(from, 0, 10001, gameId, appraiseId, TodayHotAppraiseActivity.class, "好评内页", "");
        return follow(from, AppraiseDetailActivity.class);
    }

    /** The game detail's appraisals tab (tab 1), shown: its list. */
    private static RecyclerView appraisalTab(Activity detail) {
        ((ViewPager) detail.findViewById(R.id.game_view_pager)).setCurrentItem(1);
        android.support.v4.app.Fragment[] tab = new android.support.v4.app.Fragment[1];
        assertTrue(AppRule.waitFor(() -> (tab[0] = ((android.support.v4.app.FragmentActivity) detail).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof com.vellevel.appstore.games.fragment.GameCommentFragment && f.getView() != null)
                .findFirst().orElse(null)) != null));
        return tab[0].getView().findViewById(R.id.rv_comment);
    }

    private static TextView titleRight(Activity a) {
        return ((com.evmebex.widgets.TitleBarWhite) a.findViewById(R.id.title_bar_white)).getRightText();
    }

    private static void menu(Activity detail, int item) {
        detail.findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** A tap on a vote button of the row. */
    private static void tap(RecyclerView list, int position, int id) {
        click(row(list, position).findViewById(id));
    }

    /** A tap after the app's double-tap guard (NoDoubleClickProxy, 800 ms) has passed. */
    private static void click(android.view.View v) {
        long at = System.currentTimeMillis();
        AppRule.waitFor(() -> System.currentTimeMillis() - at > 900);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        v.performClick();
    }

    /** Whether the list's row at position (scrolled into view) shows text: the list is shorter than its rows. */
    private static boolean rowShows(RecyclerView list, int position, String text) {
        return texts(row(list, position)).stream().anyMatch(t -> t.contains(text));
    }
}
