package com.vellevel.appstore.discover;

import static com.vellevel.appstore.AppRule.find;
import static com.vellevel.appstore.AppRule.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.discover.activity.GameListDetailActivity;
import com.vellevel.appstore.discover.fragment.GameListCommentFragment;
import com.vellevel.appstore.games.activity.CreatGameListActivity;
import com.vellevel.appstore.games.activity.CreatGameListChooseTypeActivity;
import com.vellevel.appstore.games.activity.MyGameListActivity;
import com.vellevel.appstore.games.activity.SearchGameListActivity;
import com.vellevel.appstore.moment.activity.CommentCreateActivity;
import com.vellevel.appstore.moment.view.RichEditorView;
import com.vellevel.appstore.share.activity.ShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** Game lists: a list's detail with its games, comments and collect toggle; making, editing and listing one's own. */
@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    @After
    public void logout() {
        AppStoreApplication.getInstance().logout();
    }

    @Test
    public void detailFromDiscoverShowsGamesAndCommentsAndCollectToggles() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.main_tab_discover).performClick();
        View root = main.getWindow().getDecorView();
        JsonObject list = store().find("gameSubjects", "gameSubjectName", "硬核动作合集");
        assertTrue(AppRule.waitFor(() -> AppRule.texts(root).contains("硬核动作合集")));
        clickNear(root, "硬核动作合集", R.id.tv_more);
        GameListDetailActivity detail = follow(main, GameListDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        List<String> games = names(list);
        assertTrue(AppRule.waitFor(() -> AppRule.texts(screen).containsAll(games) && AppRule.texts(screen).contains("硬核动作合集")));

        // the comments tab shows the list's thread
        List<String> comments = comments();
        ((ViewPager) detail.findViewById(R.id.game_list_view_pager)).setCurrentItem(1);
        assertTrue(AppRule.waitFor(() -> AppRule.texts(screen).containsAll(comments)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_edit_comment).getVisibility());

        // a comment written from there joins the thread, and the tab counts the thread
        detail.findViewById(R.id.ll_edit_comment).performClick();
        ShadowActivity.IntentForResult toCreate = shadowOf(detail).getNextStartedActivityForResult();
        CommentCreateActivity create = Robolectric.buildActivity(CommentCreateActivity.class, toCreate.intent).setup().get();
        RichEditorView editor = create.findViewById(R.id.moment_content_view);
        editor.performClick();
        ((EditText) editor.getChildAt(0)).setText("收藏了，周末慢慢玩");
        ((com.evmebex.widgets.TitleBarWhite) create.findViewById(R.id.title_bar)).getRightText().performClick();
        assertTrue(AppRule.waitFor(create::isFinishing));
        shadowOf(detail).receiveResult(toCreate.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        String tab = detail.getString(R.string.a_3602) + "(" + comments().size() + ")";
        assertTrue(AppRule.waitFor(() -> AppRule.texts(screen).containsAll(java.util.Arrays.asList("收藏了，周末慢慢玩", tab))));

        // collect, then uncollect: the state and the user's collected lists follow
        View collect = detail.findViewById(R.id.game_list_collection_image);
        int before = collected("10001");
        collect.performClick();
        assertTrue(AppRule.waitFor(() -> collected("10001") == before + 1));
        MyGameListActivity mine = Robolectric.buildActivity(MyGameListActivity.class,
                new Intent().putExtra("my_game_type", 1)).setup().get();
        assertTrue(AppRule.waitFor(() -> listNames(mine).contains("硬核动作合集")));
        collect.performClick();
        assertTrue(AppRule.waitFor(() -> collected("10001") == before));
    }

    @Test
    public void createNeedsTwoGamesThenListsEditsAndDeletes() throws Exception {
        AppRule.loginAs("13800000002", "abc12345");
        CreatGameListChooseTypeActivity choose = Robolectric.buildActivity(CreatGameListChooseTypeActivity.class).setup().get();
        choose.findViewById(R.id.llGameTypePhone).performClick();
        CreatGameListActivity create = follow(choose, CreatGameListActivity.class);
        View header = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((RecyclerView) create.findViewById(R.id.game_list)).getAdapter()).getHeaderLayout();
        EditText name = header.findViewById(R.id.game_list_name_edit);
        name.setText("睡前十分钟");
        View publish = ((com.evmebex.widgets.TitleBarWhite) create.findViewById(R.id.title_bar_white)).getRightText();

        pickGame(create, "星际");
        assertFalse("one game is not enough to publish", publish.getVisibility() == View.VISIBLE);
        pickGame(create, "像素");
        assertEquals(View.VISIBLE, publish.getVisibility());

        // a cover picked from the gallery is uploaded first
        File cover = File.createTempFile("cover", ".png");
        Files.copy(Paths.get("stubs/backend/files/game.png"), cover.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        header.findViewById(R.id.game_cover_row).performClick();
        Intent gallery = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setDataAndType(android.net.Uri.fromFile(cover), "image/png"));
        int count = store().table("gameSubjects").size();
        publish.performClick();
        assertTrue(AppRule.waitFor(() -> store().table("gameSubjects").size() == count + 1 && create.isFinishing()));
        JsonObject made = store().find("gameSubjects", "gameSubjectName", "睡前十分钟");
        assertEquals("[\"1\",\"5\"]", made.get("gameList").toString());
        assertTrue(Store.str(made, "cover"), Store.str(made, "cover").startsWith(AppRule.backend().baseUrl() + "gamemall-avatars/app_game_subject/"));
        GameListDetailActivity detail = follow(create, GameListDetailActivity.class);

        // my created lists show it
        MyGameListActivity mine = Robolectric.buildActivity(MyGameListActivity.class,
                new Intent().putExtra("my_game_type", 2)).setup().get();
        assertTrue(AppRule.waitFor(() -> listNames(mine).contains("睡前十分钟")));

        // edit from the detail's menu: the screen comes back with its games, a new name is saved
        assertTrue(AppRule.waitFor(() -> AppRule.texts(detail.getWindow().getDecorView()).contains("睡前十分钟")));
        menu(detail, R.id.menu_edit);
        CreatGameListActivity edit = follow(detail, CreatGameListActivity.class);
        RecyclerView editGames = edit.findViewById(R.id.game_list);
        assertTrue(AppRule.waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) editGames.getAdapter()).getData().size() == 2));
        ((EditText) header(edit).findViewById(R.id.game_list_name_edit)).setText("睡前二十分钟");
        ((com.evmebex.widgets.TitleBarWhite) edit.findViewById(R.id.title_bar_white)).getRightText().performClick();
        assertTrue(AppRule.waitFor(() -> "睡前二十分钟".equals(made.get("gameSubjectName").getAsString())));

        // delete, confirmed in the dialog: the list is gone from the store
        menu(detail, R.id.menu_delete);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.afollestad.materialdialogs.MaterialDialog) confirm).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertTrue(AppRule.waitFor(() -> !store().table("gameSubjects").contains(made)));
    }

    @Test
    public void theGamePickerSearchesFromTheKeyboardsSearchAction() throws Exception {
        AppRule.loginAs("13800000002", "abc12345");
        CreatGameListChooseTypeActivity choose = Robolectric.buildActivity(CreatGameListChooseTypeActivity.class).setup().get();
        choose.findViewById(R.id.llGameTypePhone).performClick();
        CreatGameListActivity create = follow(choose, CreatGameListActivity.class);
        header(create).findViewById(R.id.llCreatGameList).performClick();
        Intent open = shadowOf(create).getNextStartedActivityForResult().intent;
        SearchGameListActivity search = Robolectric.buildActivity(SearchGameListActivity.class, open).setup().get();
        EditText box = search.findViewById(R.id.editText);
        box.setText("星际");
        // the soft keyboard's search key: an editor action without a key event
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView hits = search.findViewById(R.id.recyclerViewSearch);
        assertTrue(AppRule.waitFor(() -> hits.getAdapter() instanceof com.vellevel.appstore.search.adapter.GameListAdapter
                && AppRule.texts(hits).contains("星际远征")));
    }

    @Test
    public void commentsPastTheFirstPageLoadOnScrollingToTheEnd() throws Exception {
        // eleven comments: the first page holds ten, the eleventh comes on scrolling to the end
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            JsonObject c = store().find("comments", "commentId", "4").deepCopy();
            c.addProperty("commentId", "page" + i);
            c.addProperty("targetId", "2");
            c.addProperty("createdAt", 1718300000000L + i);
            c.getAsJsonArray("comment").get(0).getAsJsonObject().addProperty("content", "第" + i + "楼");
            added.add(c);
        }
        store().table("comments").addAll(added);
        try {
            GameListDetailActivity detail = detailFromDiscover("硬核动作合集");
            ((ViewPager) detail.findViewById(R.id.game_list_view_pager)).setCurrentItem(1);
            View screen = detail.getWindow().getDecorView();
            assertTrue(AppRule.waitFor(() -> AppRule.texts(screen).contains("第0楼")));
            RecyclerView list = null;
            for (android.support.v4.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
                list = f instanceof GameListCommentFragment ? f.getView().findViewById(R.id.rv_list) : list;
            }
            AppRule.row(list, list.getAdapter().getItemCount() - 1);
            assertTrue(AppRule.shows(screen, "第10楼"));
        } finally {
            store().table("comments").removeAll(added);
        }
    }

    @Test
    public void meTabMakesASteamListThroughTheTypeChoice() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.main_tab_me).performClick();
        assertTrue(AppRule.waitFor(() -> main.findViewById(R.id.mineGameViewPager) != null));
        ((ViewPager) main.findViewById(R.id.mineGameViewPager)).setCurrentItem(2);
        assertTrue(AppRule.waitFor(() -> main.findViewById(R.id.nsl_my_game) != null
                && AppRule.texts(main.findViewById(R.id.nsl_my_game)).containsAll(java.util.Arrays.asList("通勤路上玩什么", "烧脑策略"))));
        main.findViewById(R.id.llCreatGameList).performClick();
        CreatGameListChooseTypeActivity choose = follow(main, CreatGameListChooseTypeActivity.class);
        choose.findViewById(R.id.llGameTypeSteam).performClick();
        CreatGameListActivity create = follow(choose, CreatGameListActivity.class);
        ((EditText) header(create).findViewById(R.id.game_list_name_edit)).setText("通宵联机");
        pickGame(create, "深渊");
        pickGame(create, "帝国");
        int count = store().table("gameSubjects").size();
        ((com.evmebex.widgets.TitleBarWhite) create.findViewById(R.id.title_bar_white)).getRightText().performClick();
        assertTrue(AppRule.waitFor(() -> store().table("gameSubjects").size() == count + 1 && create.isFinishing()));
        JsonObject made = store().find("gameSubjects", "gameSubjectName", "通宵联机");
        assertEquals(2, Store.num(made, "platformId", 0));
        assertEquals("[\"6\",\"7\"]", made.get("gameList").toString());
    }

    @Test
    public void shareOpensThePanelWithTheListsLink() throws Exception {
        GameListDetailActivity detail = detailFromDiscover("硬核动作合集");
        View share = detail.findViewById(R.id.game_list_share_image);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        ShareActivity panel = follow(detail, ShareActivity.class);
        String link = panel.getIntent().<ShareEntity>getParcelableExtra("share_lyg_entity").getShare_url();
        assertEquals(store().url("files/help.html?gameSubjectId=2"), link);
    }

    @Test
    public void anotherUsersListIsReportedFromTheMenu() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        GameListDetailActivity detail = detailFromDiscover("硬核动作合集");
        int reports = store().table("reports").size();
        menu(detail, R.id.menu_report);
        MaterialDialog reasons = (MaterialDialog) ShadowDialog.getLatestDialog();
        String reason = detail.getResources().getStringArray(R.array.momentReportList)[0];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        reasons.onItemSelected(reasons, new View(detail), 0, reason, false);
        assertTrue(AppRule.waitFor(() -> store().table("reports").size() == reports + 1));
        JsonObject row = store().table("reports").get(reports);
        assertEquals("7", Store.str(row, "type"));
        assertEquals("2", Store.str(row, "sourceId"));
        assertEquals("10001", Store.str(row, "userId"));
        assertEquals(reason, Store.str(row, "reason"));
    }

    /** From the Discover tab, taps the game list's "more" and opens its detail, loaded. */
    private static GameListDetailActivity detailFromDiscover(String name) throws Exception {
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.main_tab_discover).performClick();
        View root = main.getWindow().getDecorView();
        assertTrue(AppRule.waitFor(() -> AppRule.texts(root).contains(name)));
        clickNear(root, name, R.id.tv_more);
        GameListDetailActivity detail = follow(main, GameListDetailActivity.class);
        assertTrue(AppRule.waitFor(() -> AppRule.texts(detail.getWindow().getDecorView()).contains(name)));
        return detail;
    }

    /** Opens the detail's "more" menu and picks the item. */
    private static void menu(GameListDetailActivity detail, int item) {
        detail.findViewById(R.id.game_list_more_image).performClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Opens the game search from the create screen, searches, taps the first hit and hands it back. */
    private static void pickGame(CreatGameListActivity create, String keyword) throws Exception {
        header(create).findViewById(R.id.llCreatGameList).performClick();
        Intent open = shadowOf(create).getNextStartedActivityForResult().intent;
        SearchGameListActivity search = Robolectric.buildActivity(SearchGameListActivity.class, open).setup().get();
        ((EditText) search.findViewById(R.id.editText)).setText(keyword);
        search.findViewById(R.id.tvSearch).performClick();
        RecyclerView hits = search.findViewById(R.id.recyclerViewSearch);
        assertTrue(AppRule.waitFor(() -> hits.getAdapter() instanceof com.vellevel.appstore.search.adapter.GameListAdapter
                && ((com.vellevel.appstore.search.adapter.GameListAdapter) hits.getAdapter()).getData().size() > 0));
        com.vellevel.appstore.search.adapter.GameListAdapter found = (com.vellevel.appstore.search.adapter.GameListAdapter) hits.getAdapter();
        found.getOnItemClickListener().onItemClick(found, null, found.getHeaderLayoutCount());
        shadowOf(create).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** The names of the game lists a MyGameListActivity holds. */
    private static List<String> listNames(MyGameListActivity mine) {
        List<String> out = new ArrayList<>();
        for (Object o : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((RecyclerView) mine.findViewById(R.id.recyclerView)).getAdapter()).getData()) {
            out.add(((com.vellevel.appstore.discover.bean.GameListBean) o).getGameSubjectName());
        }
        return out;
    }

    /** The texts on the activity's screen once laid out at a phone's size. */
    private static List<String> shown(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return AppRule.texts(root);
    }

    private static View header(CreatGameListActivity create) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((RecyclerView) create.findViewById(R.id.game_list)).getAdapter()).getHeaderLayout();
    }

    private static Store store() {
        try {
            return AppRule.backend().store();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of game list 2's thread, comments and replies. */
    private static List<String> comments() {
        List<String> out = new ArrayList<>();
        for (JsonObject c : store().table("comments")) {
            if ("gameSubject".equals(c.get("kind").getAsString()) && "2".equals(c.get("targetId").getAsString())) {
                out.add(c.getAsJsonArray("comment").get(0).getAsJsonObject().get("content").getAsString());
            }
        }
        return out;
    }

    private static int collected(String userId) {
        int n = 0;
        for (JsonObject c : store().table("gameSubjectCollects")) {
            n += userId.equals(c.get("userId").getAsString()) ? 1 : 0;
        }
        return n;
    }

    private static List<String> names(JsonObject list) {
        List<String> out = new ArrayList<>();
        for (JsonElement id : list.getAsJsonArray("gameList")) {
            out.add(store().find("games", "gameId", id.getAsString()).get("gameName").getAsString());
        }
        return out;
    }

    /** Taps the view with the id that sits in the same row group as the given text. */
    private static void clickNear(View root, String text, int id) {
        View v = find(root, text);
        for (View p = v; p != null; p = (View) p.getParent()) {
            View target = p.findViewById(id);
            if (target != null) {
                target.performClick();
                return;
            }
        }
        throw new AssertionError("nothing near " + text);
    }
}
