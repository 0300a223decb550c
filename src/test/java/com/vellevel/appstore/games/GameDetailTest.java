package com.vellevel.appstore.games;

import static com.vellevel.appstore.AppRule.findShown;
import static com.vellevel.appstore.AppRule.follow;
import static com.vellevel.appstore.AppRule.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.appraise.AppraiseActivity;
import com.vellevel.appstore.games.activity.GameDetailActivity;
import com.vellevel.appstore.games.activity.GameHotLabelActivity;
import com.vellevel.appstore.games.activity.GameNewFunctionActivity;
import com.vellevel.appstore.games.activity.GamePermissionsActivity;
import com.vellevel.appstore.games.activity.InsertGameHotLabelActivity;
import com.vellevel.appstore.games.fragment.GameDetailFragment;
import com.vellevel.appstore.moment.activity.GiftBagListActivity;
import com.vellevel.appstore.moment.view.MyCommentView;
import com.vellevel.appstore.utils.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

/** A game's page (from the Rank tab or a card) and what hangs off it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class GameDetailTest {

    // ---- helpers -------------------------------------------------------------------------------

    private static Store store() throws Exception {
        return AppRule.backend().store();
    }

    /** A game's page opened from a card, as Navigator.openGameDetail does for every game card. */
    private static GameDetailActivity open(String gameId) throws Exception {
        MainActivity main = AppRule.startMain();
        Navigator.openGameDetail(main, gameId, "", "card", 0);
        return follow(main, GameDetailActivity.class);
    }

    private static long count(String table, String key, String value) throws Exception {
        return store().table(table).stream().filter(r -> value.equals(Store.str(r, key))).count();
    }

    /** A user's pause between two taps (the app drops a second tap within 800 ms). */
    private static void pause() {
        long until = System.currentTimeMillis() + 900;
        AppRule.waitFor(() -> System.currentTimeMillis() > until);
    }

    private static String s(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    // ---- jobs ----------------------------------------------------------------------------------

    @Test
    public void rankRowOpensDetailWithTabsAndFollowToggles() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        store().table("gameFollows").removeIf(f -> "10001".equals(Store.str(f, "userId")) && "1".equals(Store.str(f, "gameId")));
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.main_tab_rank).performClick();
        View root = main.getWindow().getDecorView();
        assertTrue(AppRule.waitFor(() -> findShown(root, "星际远征") != null));
        View row = findShown(root, "星际远征");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        GameDetailActivity detail = follow(main, GameDetailActivity.class);
        assertTrue(shows(detail, "策略深度不错"));
        List<String> texts = AppRule.texts(detail.getWindow().getDecorView());
        assertTrue(texts.containsAll(java.util.Arrays.asList("星际远征", s(R.string.a_8001), s(R.string.a_3106), s(R.string.a_1403))));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.game_head).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.game_steam_head).getVisibility());

        View head = detail.findViewById(R.id.game_head);
        TextView label = head.findViewById(R.id.tv_game_follow);
        assertEquals(s(R.string.a_3100), label.getText().toString());
        head.findViewById(R.id.ll_follow).performClick();
        assertTrue(AppRule.waitFor(() -> s(R.string.a_3101).contentEquals(label.getText())));
        assertEquals(1, store().table("gameFollows").stream().filter(f -> "10001".equals(Store.str(f, "userId")) && "1".equals(Store.str(f, "gameId"))).count());
        // unfollowing asks first
        head.findViewById(R.id.ll_follow).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppRule.waitFor(() -> s(R.string.a_3100).contentEquals(label.getText())));
        assertEquals(0, store().table("gameFollows").stream().filter(f -> "10001".equals(Store.str(f, "userId")) && "1".equals(Store.str(f, "gameId"))).count());
    }

    @Test
    public void steamGameGetsTheSteamHeaderAndItsLink() throws Exception {
        GameDetailActivity detail = open("6");
        assertTrue(shows(detail, "深渊回响"));
        View steam = detail.findViewById(R.id.game_steam_head);
        assertEquals(View.VISIBLE, steam.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.game_head).getVisibility());
        assertEquals("68", ((TextView) steam.findViewById(R.id.tv_price)).getText().toString());
        detail.findViewById(R.id.tvStartGameSteam).performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://store.steampowered.com/app/100006/", browser.getDataString());
    }

    @Test
    public void detailTabMediaOpensPlayerAndPictures() throws Exception {
        GameDetailActivity detail = open("1");
        assertTrue(shows(detail, "官方认证"));
        RecyclerView media = detail.findViewById(R.id.rv_media);
        assertTrue(AppRule.waitFor(() -> media.getChildCount() == 2));
        media.getChildAt(0).findViewById(R.id.iv_video_play).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.vellevel.appstore.video.PlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getSerializableExtra("video_entity") != null || play.getParcelableExtra("video_entity") != null);
        media.getChildAt(1).performClick();
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, big.getIntExtra("position", -1));
        assertEquals(2, big.getStringArrayListExtra("messageurls").size());
    }

    @Test
    public void ratingShowsTheScoreAsStarsAndStarsOpenTheAppraisalOnlyForAnUnscoredUser() throws Exception {
        // 10002 has appraised the game: no rating entry; 10001 has not: the entry asks for stars
        AppRule.loginAs("13800000002", "abc12345");
        assertEquals(View.GONE, detailTab(open("1")).findViewById(R.id.rl_comment).getVisibility());
        AppRule.loginAs("13800000001", "123456");
        GameDetailActivity detail = open("1");
        View tab = detailTab(detail);
        // the score is out of ten, its stars out of five
        RatingBar sum = tab.findViewById(R.id.ratingBar_sum);
        float score = Float.parseFloat(((TextView) tab.findViewById(R.id.tv_score)).getText().toString());
        assertEquals(score / 2, sum.getRating(), sum.getStepSize() / 2);
        MyCommentView entry = tab.findViewById(R.id.rl_comment);
        assertEquals(View.VISIBLE, entry.getVisibility());
        RatingBar stars = entry.getRatingBarView();
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4f, true);
        AppraiseActivity write = follow(detail, AppraiseActivity.class);
        assertEquals(4f, ((RatingBar) write.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    /** The detail tab's view once its score has come. */
    private static View detailTab(GameDetailActivity detail) {
        View[] tab = new View[1];
        assertTrue(AppRule.waitFor(() -> (tab[0] = detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GameDetailFragment && f.getView() != null).map(f -> f.getView())
                .findFirst().orElse(null)) != null && ((TextView) tab[0].findViewById(R.id.tv_score)).length() > 0));
        return tab[0];
    }

    @Test
    public void updateLogLeadsToPermissions() throws Exception {
        GameDetailActivity detail = open("1");
        assertTrue(shows(detail, "新增星港贸易玩法"));
        detail.findViewById(R.id.tv_more_desc).performClick();
        GameNewFunctionActivity log = follow(detail, GameNewFunctionActivity.class);
        assertTrue(shows(log, "优化舰队编队界面"));
        assertTrue(shows(log, "含有轻度卡通暴力内容"));
        log.findViewById(R.id.tv_permissions_show).performClick();
        GamePermissionsActivity perms = follow(log, GamePermissionsActivity.class);
        assertTrue(shows(perms, "连接游戏服务器"));
    }

    @Test
    public void hotTagAddedShowsBackOnTheDetailPage() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        store().table("gameTagged").removeIf(t -> "10001".equals(Store.str(t, "userId")) && "硬核".equals(Store.str(t, "tagName")));
        GameDetailActivity detail = open("1");
        assertTrue(shows(detail, "太空"));
        detail.findViewById(R.id.tv_label).performClick();
        GameHotLabelActivity hot = follow(detail, GameHotLabelActivity.class);
        assertTrue(shows(hot, "科幻"));
        hot.findViewById(R.id.btn_insert).performClick();
        InsertGameHotLabelActivity insert = follow(hot, InsertGameHotLabelActivity.class);
        assertTrue(shows(insert, "太空"));
        EditText box = insert.findViewById(R.id.editText);
        box.setText("这个标签名字实在太长了");
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        insert.findViewById(R.id.btnSend).performClick();
        assertEquals(s(R.string.a_4052), ShadowToast.getTextOfLatestToast());
        // refused on the spot: no request goes out (each puts up a new loading dialog)
        assertSame(before, ShadowDialog.getLatestDialog());
        pause();
        box.setText("硬核");
        insert.findViewById(R.id.btnSend).performClick();
        assertTrue(AppRule.waitFor(() -> {
            try {
                return count("gameTagged", "tagName", "硬核") == 1;
            } catch (Exception e) {
                return false;
            }
        }));
        insert.finish();
        assertTrue(shows(hot, "硬核"));
        hot.finish();
        assertTrue(shows(detail, "硬核"));
        store().table("gameTagged").removeIf(t -> "硬核".equals(Store.str(t, "tagName")));
    }

    @Test
    public void tappedTagChipIsPutOnTheGameAndASecondTapTakesItOff() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        GameDetailActivity detail = open("1");
        assertTrue(shows(detail, "太空"));
        detail.findViewById(R.id.tv_label).performClick();
        GameHotLabelActivity hot = follow(detail, GameHotLabelActivity.class);
        hot.findViewById(R.id.btn_insert).performClick();
        InsertGameHotLabelActivity insert = follow(hot, InsertGameHotLabelActivity.class);
        View root = insert.getWindow().getDecorView();
        Store st = store();
        // "动作" is a tag 10001 used on another game: offered here, not yet on this one
        assertTrue(shows(insert, "动作"));
        assertEquals(0xFF484848, ((TextView) findShown(root, "动作")).getCurrentTextColor());
        findShown(root, "动作").performClick();
        assertTrue(AppRule.waitFor(() -> ((TextView) findShown(root, "动作")).getCurrentTextColor() == 0xFF4697FA));
        assertEquals(1, st.table("gameTagged").stream().filter(t -> "10001".equals(Store.str(t, "userId"))
                && "1".equals(Store.str(t, "gameId")) && "103".equals(Store.str(t, "tagId"))).count());
        pause();
        findShown(root, "动作").performClick();
        assertTrue(AppRule.waitFor(() -> st.table("gameTagged").stream().noneMatch(t -> "10001".equals(Store.str(t, "userId"))
                && "1".equals(Store.str(t, "gameId")) && "103".equals(Store.str(t, "tagId")))));
        assertTrue(AppRule.waitFor(() -> ((TextView) findShown(root, "动作")).getCurrentTextColor() == 0xFF484848));
    }

    @Test
    public void giftBagReceivedInTheListAndSoldOutOnTheDetailPage() throws Exception {
        AppRule.loginAs("13800000002", "abc12345");
        Store st = store();
        st.table("luckyBags").removeIf(b -> "5".equals(Store.str(b, "gameId")));
        st.table("luckyBags").add(bag("800", "农场见面礼", 2, "NCJM"));
        st.table("luckyBags").add(bag("801", "农场限量礼", 5, "NCXL"));
        GameDetailActivity detail = open("5");
        assertTrue(shows(detail, "农场见面礼"));
        View gift = detail.findViewById(R.id.gb_view);
        TextView receive = gift.findViewById(R.id.tv_gift_bag_receive);
        assertEquals(s(R.string.a_4066), receive.getText().toString());

        gift.findViewById(R.id.tv_gift_bag_num).performClick();
        GiftBagListActivity list = follow(detail, GiftBagListActivity.class);
        assertTrue(shows(list, "农场限量礼"));
        RecyclerView rv = list.findViewById(R.id.rv_gift_bag);
        View row = findShown(rv, "农场限量礼");
        while (row.getParent() != rv) {
            row = (View) row.getParent();
        }
        TextView button = row.findViewById(R.id.tv_gift_bag_receive);
        button.performClick();
        assertTrue(AppRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView() != null));
        TextView code = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.tv_code);
        assertEquals("NCXL-0001", code.getText().toString());
        assertTrue(AppRule.waitFor(() -> AppRule.texts(rv).contains(s(R.string.a_4069))));
        assertEquals(801, shadowOf(list).getResultIntent().getIntExtra("gift_bag_id", 0));

        // the bag on the page runs out before the tap: the server answers 3050 and the button says so
        for (String other : new String[]{"10001", "10003"}) {
            JsonObject taken = new JsonObject();
            taken.addProperty("luckyBagId", "800");
            taken.addProperty("userId", other);
            taken.addProperty("code", "NCJM-" + other);
            st.table("luckyBagReceives").add(taken);
        }
        receive.performClick();
        assertTrue(AppRule.waitFor(() -> s(R.string.a_4067).contentEquals(receive.getText())));
        assertFalse(receive.hasOnClickListeners());
        assertEquals(2, count("luckyBagReceives", "luckyBagId", "800"));
        st.table("luckyBags").removeIf(b -> "5".equals(Store.str(b, "gameId")));
    }

    @Test
    public void giftBagListMarksASoldOutBagAndReloadsWhenABagIsGone() throws Exception {
        AppRule.loginAs("13800000002", "abc12345");
        Store st = store();
        st.table("luckyBags").removeIf(b -> "5".equals(Store.str(b, "gameId")));
        JsonObject gone = bag("811", "农场过期礼", 3, "NCGQ");
        st.table("luckyBags").add(bag("810", "农场抢光礼", 1, "NCQG"));
        st.table("luckyBags").add(gone);
        GameDetailActivity detail = open("5");
        assertTrue(shows(detail, "农场抢光礼"));
        detail.findViewById(R.id.gb_view).findViewById(R.id.tv_gift_bag_num).performClick();
        GiftBagListActivity list = follow(detail, GiftBagListActivity.class);
        assertTrue(shows(list, "农场过期礼"));
        RecyclerView rv = list.findViewById(R.id.rv_gift_bag);
        // another user takes the last code first: 3050 marks the row sold out and asks the page to refresh
        JsonObject taken = new JsonObject();
        taken.addProperty("luckyBagId", "810");
        taken.addProperty("userId", "10003");
        taken.addProperty("code", "NCQG-0001");
        st.table("luckyBagReceives").add(taken);
        TextView soldOut = bagRow(rv, "农场抢光礼").findViewById(R.id.tv_gift_bag_receive);
        soldOut.performClick();
        assertTrue(AppRule.waitFor(() -> shadowOf(list).getResultIntent() != null
                && "gift_bag_refresh".equals(shadowOf(list).getResultIntent().getAction())));
        assertTrue(AppRule.waitFor(() -> s(R.string.a_4067).contentEquals(
                ((TextView) bagRow(rv, "农场抢光礼").findViewById(R.id.tv_gift_bag_receive)).getText())));
        // a bag withdrawn meanwhile answers another error: the list reloads without it
        st.table("luckyBags").remove(gone);
        pause();
        bagRow(rv, "农场过期礼").findViewById(R.id.tv_gift_bag_receive).performClick();
        assertTrue(AppRule.waitFor(() -> findShown(rv, "农场过期礼") == null && findShown(rv, "农场抢光礼") != null));
        assertEquals(1, count("luckyBagReceives", "luckyBagId", "810"));
        st.table("luckyBags").removeIf(b -> "5".equals(Store.str(b, "gameId")));
    }

    private static View bagRow(RecyclerView rv, String name) {
        return bagRow(rv, findShown(rv, name));
    }

    private static View bagRow(RecyclerView rv, View row) {
        while (row.getParent() != rv) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static JsonObject bag(String id, String name, int total, String prefix) {
        JsonObject bag = new JsonObject();
        bag.addProperty("luckyBagId", id);
        bag.addProperty("gameId", "5");
        bag.addProperty("name", name);
        bag.addProperty("describe", "金锄头×1");
        bag.addProperty("total", total);
        bag.addProperty("codePrefix", prefix);
        return bag;
    }

    @Test
    public void reportAGameFromTheHeaderMenu() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        long before = count("reports", "gameId", "2");
        GameDetailActivity detail = open("2");
        assertTrue(shows(detail, "剑影江湖"));
        View more = detail.findViewById(R.id.game_head).findViewById(R.id.game_head_more);
        assertTrue(more.getHeight() > 0);
        String reason = reportThrough(detail, more, R.array.gameReportList);
        assertTrue(AppRule.waitFor(() -> s(R.string.a_3527).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, count("reports", "gameId", "2"));
        JsonObject last = store().table("reports").get(store().table("reports").size() - 1);
        assertEquals("2", Store.str(last, "type"));
        assertEquals(reason, Store.str(last, "reason"));
    }

    @Test
    public void appraisalRowsMoreIconReportsTheAppraisal() throws Exception {
        AppRule.loginAs("13800000002", "abc12345");
        long before = count("reports", "sourceId", "1");
        GameDetailActivity detail = open("2");
        RecyclerView list = detailTab(detail).findViewById(R.id.rv_comment);
        assertTrue(shows(list, "打击感一流"));
        View more = bagRow(list, AppRule.findContaining(list, "打击感一流")).findViewById(R.id.iv_more);
        assertTrue(more.getWidth() > 0 && more.getHeight() > 0);
        String reason = reportThrough(detail, more, R.array.momentReportList);
        assertTrue(AppRule.waitFor(() -> {
            try {
                return count("reports", "sourceId", "1") == before + 1;
            } catch (Exception e) {
                return false;
            }
        }));
        JsonObject last = store().table("reports").get(store().table("reports").size() - 1);
        assertEquals("5", Store.str(last, "type"));
        assertEquals("2", Store.str(last, "gameId"));
        assertEquals(reason, Store.str(last, "reason"));
    }

    /** Taps the more icon, then report in its menu and the first reason of the list; returns that reason. */
    private static String reportThrough(GameDetailActivity detail, View more, int reasonList) {
        more.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_report));
        MaterialDialog reasons = (MaterialDialog) ShadowDialog.getLatestDialog();
        String reason = detail.getResources().getStringArray(reasonList)[0];
        reasons.onItemSelected(reasons, new View(detail), 0, reason, false);
        return reason;
    }

    @Test
    public void likedGamesStripOpensAGameAndItsMoreLinkTheWholeList() throws Exception {
        GameDetailActivity detail = open("2");
        View tab = detailTab(detail);
        RecyclerView[] like = new RecyclerView[1];
        assertTrue(AppRule.waitFor(() -> (like[0] = tab.findViewById(R.id.rv_like)) != null && findShown(like[0], "星际远征") != null));
        // every liked game sits side by side in the strip
        assertEquals(like[0].getAdapter().getItemCount(), like[0].getChildCount());
        bagRow(like[0], "星际远征").performClick();
        Intent game = AppRule.next(detail, i -> GameDetailActivity.class.getName().equals(i.getComponent().getClassName()));
        assertEquals("1", game.getStringExtra("gameId"));
        tab.findViewById(R.id.tv_select_more).performClick();
        assertTrue(shows(follow(detail, com.vellevel.appstore.moment.activity.MaybeLikeGameActivity.class), "星际远征"));
    }

    @Test
    public void offShelfGameToastsAndGoneGameShowsTheEmptyScreen() throws Exception {
        JsonObject off = new JsonObject();
        off.addProperty("gameId", "f3-off");
        off.addProperty("gameName", "已下架的游戏");
        off.addProperty("gamePlatformId", 1);
        off.addProperty("offShelf", true);
        store().table("games").add(off);
        GameDetailActivity shelf = open("f3-off");
        assertTrue(AppRule.waitFor(() -> "游戏已下架".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, ((ViewGroup) shelf.findViewById(R.id.ll_game_empty)).getChildCount());
        store().table("games").remove(off);

        GameDetailActivity gone = open("f3-none");
        ViewGroup empty = gone.findViewById(R.id.ll_game_empty);
        assertTrue(AppRule.waitFor(() -> empty.getChildCount() == 1));
        assertEquals(View.VISIBLE, gone.findViewById(R.id.title_bar_white).getVisibility());
        assertEquals(View.GONE, gone.findViewById(R.id.game_info_refresh).getVisibility());
        assertFalse(AppRule.texts(gone.getWindow().getDecorView()).contains(s(R.string.a_8001)));
    }
}
