package com.vellevel.appstore.moment;

import static com.vellevel.appstore.AppRule.findContaining;
import static com.vellevel.appstore.AppRule.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.rich.DataImageView;
import com.evmebex.widgets.TitleBarWhite;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellevel.appstore.comment.bean.Comment;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.moment.activity.MomentDetailActivity;
import com.vellevel.appstore.moment.view.RichEditorView;
import com.vellevel.appstore.share.activity.ShareActivity;
import com.vellevel.appstore.utils.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The Moment tab: its pages and a community's feed. */
@RunWith(RobolectricTestRunner.class)
public class MomentTest {

    /** The page tab at index of the Moment tab, tapped; the pager's scroll runs to its end. */
    private static View momentPage(MainActivity main, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_layout)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); { long at = System.currentTimeMillis(); com.vellevel.appstore.AppRule.waitFor(() -> System.currentTimeMillis() - at > 1100); }
        return main.findViewById(R.id.moment_vp);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    @Test
    public void momentTabShowsRecommendedFollowedAndCommunities() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.main_tab_moment).performClick();
        View pages = momentPage(main, 0);
        // the pinned moment 504 comes first
        assertTrue(AppRule.texts(pages).toString(), shows(pages, "社区公约更新"));
        momentPage(main, 1);
        // 13800000001 follows the community of game 2, where 10002 wrote moment 501
        assertTrue(AppRule.texts(pages).toString(), shows(pages, "剑影江湖连招心得"));
        momentPage(main, 2);
        // the official communities' section of the community page
        assertTrue(AppRule.texts(pages).toString(), shows(pages.findViewById(R.id.rl_official), "游戏盒官方社区"));
    }

    @Test
    public void officialCommunityOpensItsFeed() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.main_tab_moment).performClick();
        View pages = momentPage(main, 2);
        RecyclerView official = pages.findViewById(R.id.rl_official);
        AppRule.waitFor(() -> official.getChildCount() > 0);
        official.getChildAt(0).performClick();
        Activity community = follow(main);
        View root = community.getWindow().getDecorView();
        assertTrue(AppRule.texts(root).toString(), shows(root, "社区公约更新"));
    }

    /** Taps the list row (the child of a RecyclerView) that shows text. */
    private static void tapRow(View root, String text) {
        assertTrue(shows(root, text));
        View v = findContaining(root, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View findType(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findType(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int upNum(String id) throws Exception {
        return AppRule.backend().store().find("moments", "id", id).get("upNum").getAsInt();
    }

    /** The moment's title-bar menu; only the author may delete, everyone else may only report. */
    private static PopupMenu menuOf(Activity detail) {
        detail.findViewById(R.id.title_bar_title_right_IV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    @Test
    public void momentDetailShowsContentCommentsAndVotes() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.main_tab_moment).performClick();
        View pages = momentPage(main, 0);
        tapRow(pages, "剑影江湖连招心得");
        Activity detail = follow(main);
        View root = detail.getWindow().getDecorView();
        // the header with the rich content, then the comment thread
        assertTrue(AppRule.texts(root).toString(), shows(root, "轻重攻击交替"));
        RecyclerView list = root.findViewById(R.id.moment_recyclerview);
        assertTrue(AppRule.waitFor(() -> list.getAdapter().getItemCount() > 2));
        list.scrollBy(0, 500);
        assertTrue(AppRule.texts(root).toString(), shows(root, "试了一下，确实好用！"));
        list.scrollBy(0, -500);
        int before = upNum("501");
        TextView count = root.findViewById(R.id.moment_topnum_text);
        root.findViewById(R.id.moment_top_image).performClick();
        assertTrue(shows(count, String.valueOf(before + 1)));
        assertEquals(before + 1, upNum("501"));
        // the same vote again takes it back
        long tapped = System.currentTimeMillis();
        AppRule.waitFor(() -> System.currentTimeMillis() - tapped > 850); // taps under 800 ms apart are dropped
        root.findViewById(R.id.moment_top_image).performClick();
        assertTrue(shows(count, String.valueOf(before)));
        assertEquals(before, upNum("501"));
        // someone else's moment: report only
        PopupMenu menu = menuOf(detail);
        assertNotNull(menu.getMenu().findItem(R.id.menu_report));
        assertNull(menu.getMenu().findItem(R.id.menu_delete));
        backend.Store store = AppRule.backend().store();
        int reported = store.table("reports").size();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_report));
        RecyclerView reasons = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        assertTrue(AppRule.waitFor(() -> reasons.getChildCount() > 0));
        reasons.getChildAt(0).performClick();
        assertTrue(AppRule.waitFor(() -> store.table("reports").size() == reported + 1));
        JsonObject report = store.table("reports").get(reported);
        assertEquals("501", report.get("sourceId").getAsString());
        assertEquals(detail.getResources().getStringArray(R.array.momentReportList)[0], report.get("reason").getAsString());
    }

    @Test
    public void ownMomentIsDeletedFromItsDetail() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        MainActivity main = AppRule.startMain();
        backend.Store store = AppRule.backend().store();
        JsonObject mine = store.find("moments", "id", "505").deepCopy();
        mine.addProperty("id", "5905");
        mine.addProperty("title", "g2 own moment");
        store.table("moments").add(mine);
        Navigator.openMomentDetail(main, "5905", "test");
        MomentDetailActivity detail = follow(main);
        View root = detail.getWindow().getDecorView();
        assertTrue(shows(root, "g2 own moment"));
        PopupMenu menu = menuOf(detail);
        assertNull(menu.getMenu().findItem(R.id.menu_report));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); { long at = System.currentTimeMillis(); com.vellevel.appstore.AppRule.waitFor(() -> System.currentTimeMillis() - at > 1100); }
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppRule.waitFor(detail::isFinishing));
        assertEquals(4, store.find("moments", "id", "5905").get("state").getAsInt());
    }

    /** A top-level comment on the moment, written at the given time. */
    private static void comment(String momentId, String text, long at) throws Exception {
        JsonObject c = AppRule.backend().store().find("comments", "commentId", "201").deepCopy();
        c.addProperty("commentId", String.valueOf(at));
        c.addProperty("targetId", momentId);
        c.getAsJsonArray("comment").get(0).getAsJsonObject().addProperty("content", text);
        c.addProperty("userId", "10002");
        c.addProperty("upNum", 0);
        c.addProperty("createdAt", at);
        AppRule.backend().store().table("comments").add(c);
    }

    @Test
    public void momentDetailPagesCommentsByTimeCursorAndShares() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        MainActivity main = AppRule.startMain();
        // the app config read at the start turns sharing on
        assertTrue(AppRule.waitFor(() -> PreferenceHelper.getInt(main, "app_share_status", 0) == 1));
        JsonObject m = AppRule.backend().store().find("moments", "id", "501").deepCopy();
        m.addProperty("id", "5906");
        m.addProperty("title", "g4 分页动态");
        m.addProperty("gameId", "4");
        m.addProperty("upNum", 0);
        m.addProperty("createdAt", 1L);
        AppRule.backend().store().table("moments").add(m);
        long at = System.currentTimeMillis() - 60000;
        for (int i = 1; i <= 13; i++) {
            comment("5906", "第" + i + "楼", at + i);
        }
        Navigator.openMomentDetail(main, "5906", "test");
        MomentDetailActivity detail = follow(main);
        RecyclerView list = detail.findViewById(R.id.moment_recyclerview);
        BaseQuickAdapter<Comment, ?> comments = (BaseQuickAdapter<Comment, ?>) list.getAdapter();
        assertTrue(AppRule.waitFor(() -> comments.getData().size() == 10));
        // a comment written after the first page lies past its time cursor: loading more appends
        // the rest of the older ones only
        comment("5906", "翻页后的新评论", System.currentTimeMillis());
        list.scrollToPosition(comments.getItemCount() - 1);
        assertTrue(AppRule.waitFor(() -> comments.getData().size() == 13));
        assertEquals("第11楼", comments.getData().get(10).getContentString());
        assertFalse(comments.getData().stream().anyMatch(c -> c.getContentString().contains("翻页后")));
        // sharing from the title bar opens the panel with the moment's title and link
        ImageView share = ((TitleBarWhite) detail.findViewById(R.id.title_bar_white)).getRightImage2();
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        ShareActivity panel = follow(detail);
        ShareEntity shared = panel.getIntent().getParcelableExtra("share_lyg_entity");
        assertEquals("g4 分页动态", shared.getTitle());
        assertEquals(AppRule.backend().baseUrl() + "files/help.html?dynamicId=5906", shared.getShare_url());
        assertTrue(AppRule.texts(panel.getWindow().getDecorView()).contains(panel.getString(R.string.a_4011)));
    }

    private static boolean follows(String userId, String gameId) throws Exception {
        return AppRule.backend().store().table("gameFollows").stream()
                .anyMatch(f -> userId.equals(f.get("userId").getAsString()) && gameId.equals(f.get("gameId").getAsString()));
    }

    @Test
    public void moreCommunitiesAndUnfollowFromFollowedOnes() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        JsonObject follow = new JsonObject();
        follow.addProperty("userId", "10001");
        follow.addProperty("gameId", "3");
        follow.addProperty("time", System.currentTimeMillis());
        AppRule.backend().store().table("gameFollows").add(follow);
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.main_tab_moment).performClick();
        View pages = momentPage(main, 2);
        assertTrue(shows(pages, "方块物语"));
        pages.findViewById(R.id.tv_official_all).performClick();
        Activity more = follow(main);
        assertTrue(AppRule.texts(more.getWindow().getDecorView()).toString(), shows(more.getWindow().getDecorView(), "游戏盒官方社区"));
        pages.findViewById(R.id.tv_follow_all).performClick();
        Activity mine = follow(main);
        View root = mine.getWindow().getDecorView();
        assertTrue(AppRule.texts(root).toString(), shows(root, "方块物语"));
        // the newest follow comes first; unfollowing asks first, then drops the row
        RecyclerView list = root.findViewById(R.id.rv_list);
        list.getChildAt(0).findViewById(R.id.tvb_follow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppRule.waitFor(() -> !AppRule.texts(root).toString().contains("方块物语")));
        assertFalse(follows("10001", "3"));
        assertTrue(follows("10001", "2"));
    }

    /** Taps, after waiting out the app's 800 ms guard against double taps. */
    private static void tapLater(View v) {
        long start = System.currentTimeMillis();
        AppRule.waitFor(() -> System.currentTimeMillis() - start > 850);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Game 2's detail with its moments tab shown and filled. */
    private static Activity gameMoments(MainActivity main) throws Exception {
        Navigator.openGameDetail(main, "2", "剑影江湖", "test", 2);
        Activity game = follow(main);
        AppRule.waitFor(() -> ((ViewGroup) game.findViewById(R.id.gameinfo_tablayout)).getChildCount() > 0
                && ((ViewGroup) ((ViewGroup) game.findViewById(R.id.gameinfo_tablayout)).getChildAt(0)).getChildCount() > 2);
        ((ViewGroup) ((ViewGroup) game.findViewById(R.id.gameinfo_tablayout)).getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); { long at = System.currentTimeMillis(); com.vellevel.appstore.AppRule.waitFor(() -> System.currentTimeMillis() - at > 1100); }
        assertTrue(AppRule.waitFor(() -> game.findViewById(R.id.monment_RecyclerView) != null
                && ((BaseQuickAdapter<?, ?>) ((RecyclerView) game.findViewById(R.id.monment_RecyclerView)).getAdapter()).getData().size() > 0));
        return game;
    }

    /** The post button of game 2's moments tab: the moment composer. */
    private static Activity composer(MainActivity main) throws Exception {
        Activity game = gameMoments(main);
        game.findViewById(R.id.iv_input_comment).performClick();
        return follow(game);
    }

    @Test
    public void gameMomentsTabPostsAMomentWithAPicture() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        Activity create = composer(AppRule.startMain());
        int moments = AppRule.backend().store().table("moments").size();
        ((EditText) create.findViewById(R.id.moment_title_edit)).setText("g2 新动态");
        View post = ((TitleBarWhite) create.findViewById(R.id.title_bar)).getRightText();
        // a title with no text and no media is refused: nothing posted, the screen stays
        tapLater(post);
        assertTrue(AppRule.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(moments, AppRule.backend().store().table("moments").size());
        assertFalse(create.isFinishing());
        EditText body = (EditText) ((ViewGroup) create.findViewById(R.id.moment_content_view)).getChildAt(0);
        body.requestFocus();
        body.setText("第一条文字动态");
        body.setSelection(body.length());
        create.findViewById(R.id.add_pic_image).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(create).getNextStartedActivityForResult();
        File png = new File("stubs/backend/files/game.png").getAbsoluteFile();
        shadowOf(create).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(AppRule.waitFor(() -> ((RichEditorView) create.findViewById(R.id.moment_content_view)).getInputImageNum() == 1));
        tapLater(post);
        assertTrue(AppRule.waitFor(create::isFinishing));
        JsonObject added = AppRule.backend().store().table("moments").get(moments);
        assertEquals("2", added.get("gameId").getAsString());
        // the rich blocks round trip: text and the picture uploaded through OSS are stored and the
        // detail reads them back
        JsonArray blocks = added.getAsJsonArray("content");
        assertEquals("第一条文字动态", blocks.get(0).getAsJsonObject().get("content").getAsString());
        JsonObject img = blocks.get(1).getAsJsonObject();
        String url = img.get("url").getAsString();
        assertTrue(url, url.startsWith(AppRule.backend().baseUrl() + "gamemall-avatars/app_dynamic/"));
        assertEquals("8", img.get("width").getAsString());
        Activity detail = follow(create);
        assertTrue(shows(detail.getWindow().getDecorView(), "第一条文字动态"));
        assertEquals(added.get("id").getAsString(), detail.getIntent().getStringExtra("feedId"));
        DataImageView shown = (DataImageView) findType(detail.getWindow().getDecorView(), DataImageView.class);
        assertEquals(url, shown.getImageData().getUrl());
        assertEquals("8", shown.getImageData().getHeight());
    }

    @Test
    public void theKeyboardActionInTheTitleKeepsTheComposerOpen() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        Activity create = composer(AppRule.startMain());
        EditText title = create.findViewById(R.id.moment_title_edit);
        title.requestFocus();
        title.setText("g2 标题");
        // the soft keyboard's action button passes no key event
        title.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(create.isFinishing());
        assertEquals("g2 标题", title.getText().toString());
    }

    @Test
    public void aMomentPostedWithAVideoShowsIt() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        MainActivity main = AppRule.startMain();
        Activity create = composer(main);
        ((EditText) create.findViewById(R.id.moment_title_edit)).setText("g2 视频动态");
        // a clip the device's media reader knows as 3 s of 640x360
        File clip = new File(create.getCacheDir(), "clip.mp4");
        byte[] bytes = new byte[50000];
        new java.util.Random(7).nextBytes(bytes);
        java.nio.file.Files.write(clip.toPath(), bytes);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        create.findViewById(R.id.add_video).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(create).getNextStartedActivityForResult();
        shadowOf(create).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // the video uploads as soon as it is picked; the title bar shows its progress until then
        RichEditorView body = create.findViewById(R.id.moment_content_view);
        TitleBarWhite bar = create.findViewById(R.id.title_bar);
        assertTrue(AppRule.waitFor(() -> body.getInputVideoNum() == 1
                && create.getString(R.string.a_9003).contentEquals(bar.getTitleTV().getText())));
        tapLater(bar.getRightText());
        MomentDetailActivity detail = AppRule.follow(create, MomentDetailActivity.class);
        assertTrue(shows(detail.getWindow().getDecorView(), "g2 视频动态"));
        com.vellevel.video.TXMStandardVideoPlayer player = (com.vellevel.video.TXMStandardVideoPlayer)
                findType(detail.getWindow().getDecorView(), com.vellevel.video.TXMStandardVideoPlayer.class);
        assertNotNull(player);
        String url = player.getPlayTag();
        assertTrue(url, url.startsWith(AppRule.backend().baseUrl() + "files/videos/"));
        assertArrayEquals(bytes, AppRule.fetch(url));
        // the game's moments list shows it with the same video
        View listed = gameMoments(main).findViewById(R.id.game_view_pager);
        assertTrue(shows(listed, "g2 视频动态"));
        assertEquals(url, ((com.vellevel.video.TXMStandardVideoPlayer) findType(listed, com.vellevel.video.TXMStandardVideoPlayer.class)).getPlayTag());
    }
}
