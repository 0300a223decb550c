package com.vellevel.appstore.share;

import static com.vellevel.appstore.AppRule.find;
import static com.vellevel.appstore.AppRule.findShown;
import static com.vellevel.appstore.AppRule.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.evmebex.project.file.FilePathUtils;
import com.evmebex.project.preferences.PreferenceHelper;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.appraise.AppraiseDetailActivity;
import com.vellevel.appstore.appraise.TodayHotAppraiseActivity;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.games.activity.GameDetailActivity;
import com.vellevel.appstore.share.activity.ShareActivity;
import com.vellevel.appstore.share.activity.ShareGameCardActivity;
import com.vellevel.appstore.share.activity.ShareMedalActivity;
import com.vellevel.appstore.share.activity.ShareReviewCardActivity;
import com.vellevel.appstore.share.activity.ShareUserMedalActivity;
import com.vellevel.appstore.utils.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The share panel and its targets, the game card, the medal cards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class ShareTest {

    // ---- helpers -------------------------------------------------------------------------------

    /** Taps the panel item with that label. */
    public static void tapItem(Activity share, int label) {
        View item = find(share.getWindow().getDecorView(), share.getString(label));
        while (item.getId() != R.id.share_item_layout) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    /** A user's pause between two taps (the app drops a second tap within 800 ms). */
    private static void pause() {
        long until = System.currentTimeMillis() + 900;
        AppRule.waitFor(() -> System.currentTimeMillis() > until);
    }

    /** A tap after a user's pause (the app drops taps less than 800 ms apart, dialogs 1 s). */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        v.performClick();
    }

    private static void install(String pkg, int wxSdk) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", wxSdk);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void uninstall(String pkg) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(pkg);
    }

    private static boolean toWeChat(Intent i) {
        return "com.tencent.mm".equals(i.getPackage())
                || i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName());
    }

    /** The request the WeChat SDK handed to the WeChat client (GameListTest's share reads it too). */
    public static SendMessageToWX.Req sentToWeChat(Activity from) {
        Intent sent = AppRule.next(from, ShareTest::toWeChat);
        assertNotNull("nothing sent to WeChat", sent);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(sent.getExtras());
        return req;
    }

    private static ShareActivity panelFromGameDetail(String gameId, String name) throws Exception {
        MainActivity main = AppRule.startMain();
        Navigator.openGameDetail(main, gameId, "", "card", 0);
        GameDetailActivity detail = follow(main, GameDetailActivity.class);
        assertTrue(AppRule.waitFor(() -> AppRule.texts(detail.getWindow().getDecorView()).contains(name)));
        detail.findViewById(R.id.game_head).findViewById(R.id.game_head_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_share));
        return follow(detail, ShareActivity.class);
    }

    // ---- jobs ----------------------------------------------------------------------------------

    @Test
    public void gameMenuPanelRendersTheGameCardAndSendsItToWeChat() throws Exception {
        install("com.tencent.mm", 0x28000000);
        ShareActivity panel = panelFromGameDetail("2", "剑影江湖");
        List<String> labels = AppRule.texts(panel.getWindow().getDecorView());
        assertTrue(labels.toString(), labels.containsAll(java.util.Arrays.asList(panel.getString(R.string.a_4005),
                panel.getString(R.string.a_4006), panel.getString(R.string.a_4007), panel.getString(R.string.a_4008),
                panel.getString(R.string.a_4009), panel.getString(R.string.a_4010))));

        tapItem(panel, R.string.a_4005);
        ShareGameCardActivity card = follow(panel, ShareGameCardActivity.class);
        assertTrue(AppRule.texts(card.getWindow().getDecorView()).contains("剑影江湖"));
        tap(findShown(card.getWindow().getDecorView(), card.getString(R.string.share_card_share)));
        ShareActivity cardPanel = follow(card, ShareActivity.class);
        String picture = cardPanel.getIntent().<ShareEntity>getParcelableExtra("share_lyg_entity").getLocalPicPath();
        assertTrue(new File(picture).length() > 0);

        tapItem(cardPanel, R.string.a_4007);
        SendMessageToWX.Req req = sentToWeChat(cardPanel);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(picture, ((WXImageObject) req.message.mediaObject).imagePath);
        assertTrue(req.message.thumbData.length > 0);

        // the same card, saved from its save word, is written beside the shared one
        panel = panelFromGameDetail("2", "剑影江湖");
        tapItem(panel, R.string.a_4005);
        ShareGameCardActivity again = follow(panel, ShareGameCardActivity.class);
        File dir = new File(picture).getParentFile();
        int saved = dir.list().length;
        tap(findShown(again.getWindow().getDecorView(), again.getString(R.string.share_card_save)));
        assertTrue(AppRule.waitFor(again::isFinishing));
        assertEquals(again.getString(R.string.a_4023), ShadowToast.getTextOfLatestToast());
        assertEquals(saved + 1, dir.list().length);
    }

    @Test
    public void appraisalShareEntryMakesTheReviewCardWithItsQrThenSharesAndSavesIt() throws Exception {
        MainActivity main = AppRule.startMain();
        // the app config read at the start turns sharing on
        assertTrue(AppRule.waitFor(() -> PreferenceHelper.getInt(main, "app_share_status", 0) == 1));
        ShareReviewCardActivity card = reviewCard(main);
        ImageView qr = card.findViewById(R.id.share_qr_code);
        byte[] served = AppRule.fetch(card.getIntent().<Appraise>getParcelableExtra("share_lyg_appraise").getShareInfo().getQrCode());
        int qrColour = BitmapFactory.decodeByteArray(served, 0, served.length).getPixel(0, 0);
        assertTrue(AppRule.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) qr.getDrawable()).getBitmap().getPixel(0, 0) == qrColour));
        tap(findShown(card.getWindow().getDecorView(), card.getString(R.string.share_card_share)));
        ShareActivity cardPanel = follow(card, ShareActivity.class);
        assertTrue(new File(cardPanel.getIntent().<ShareEntity>getParcelableExtra("share_lyg_entity").getLocalPicPath()).length() > 0);

        ShareReviewCardActivity again = reviewCard(main);
        File pictures = new File(FilePathUtils.getPictureDir(again));
        int saved = pictures.list() == null ? 0 : pictures.list().length;
        tap(findShown(again.getWindow().getDecorView(), again.getString(R.string.share_card_save)));
        assertTrue(AppRule.waitFor(again::isFinishing));
        assertEquals(again.getString(R.string.a_4023), ShadowToast.getTextOfLatestToast());
        assertEquals(saved + 1, pictures.list().length);
    }

    /** An appraisal's detail, its share icon, then the panel's card item: the review card, with the game loaded. */
    private static ShareReviewCardActivity reviewCard(MainActivity main) {
        Navigator.openAppraiseDetail(main, 0, 10001, "2", "1", TodayHotAppraiseActivity.class, "好评内页", "");
        AppraiseDetailActivity detail = follow(main, AppraiseDetailActivity.class);
        View entry = detail.findViewById(R.id.share);
        assertTrue(AppRule.waitFor(entry::isShown));
        tap(entry);
        ShareActivity panel = follow(detail, ShareActivity.class);
        tapItem(panel, R.string.a_4005);
        ShareReviewCardActivity card = follow(panel, ShareReviewCardActivity.class);
        assertTrue(AppRule.shows(card, "剑影江湖"));
        return card;
    }

    @Test
    public void earnedMedalAndWallMedalCardsShowTheStoredMedal() throws Exception {
        MainActivity main = AppRule.startMain();
        AppRule.loginAs("13800000001", "123456");
        uninstall("com.tencent.mm");
        ShareMedalActivity medal = earnedMedal(main);
        tap(medal.findViewById(R.id.tv_share_wx_friend));
        assertTrue(AppRule.waitFor(medal::isFinishing));
        assertEquals(medal.getString(R.string.a_4000), ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm", 0x28000000);
        medal = earnedMedal(main);
        tap(medal.findViewById(R.id.tv_share_wx_friend));
        SendMessageToWX.Req req = sentToWeChat(medal);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(new File(((WXImageObject) req.message.mediaObject).imagePath).length() > 0);
        assertTrue(req.message.thumbData.length > 0);
        assertTrue(medal.isFinishing());

        Navigator.openShareUserMedal(main, 9001, 0);
        ShareUserMedalActivity wall = follow(main, ShareUserMedalActivity.class);
        assertTrue(AppRule.waitFor(() -> AppRule.texts(wall.getWindow().getDecorView()).contains("点评达人")));
        tap(wall.findViewById(R.id.iv_share));
        ShareActivity panel = follow(wall, ShareActivity.class);
        String picture = panel.getIntent().<ShareEntity>getParcelableExtra("share_lyg_entity").getLocalPicPath();
        assertTrue(new File(picture).length() > 0);
        tapItem(panel, R.string.a_4205);
        assertEquals(panel.getString(R.string.a_0065), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(main.getContentResolver()).getInsertStatements().stream().anyMatch(st ->
                new File(picture).getName().equals(st.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME))));
    }

    private static ShareMedalActivity earnedMedal(MainActivity main) {
        Navigator.openShareMedal(main, "9002");
        ShareMedalActivity medal = follow(main, ShareMedalActivity.class);
        TextView name = medal.findViewById(R.id.tv_medal_name);
        assertTrue(AppRule.waitFor(() -> "下载先锋".contentEquals(name.getText())));
        return medal;
    }

    // ---- rules ---------------------------------------------------------------------------------

    private static final String LINK = "http://127.0.0.1/share/game/1";

    private static ShareActivity linkPanel(MainActivity main) throws Exception {
        ShareEntity e = new ShareEntity();
        e.setImageurl(AppRule.backend().store().url("files/game.png"));
        e.setTitle("星际远征");
        e.setShare_content("策略深度不错");
        e.setShare_url(LINK);
        e.setShareID("1");
        ShareHelper.startShareActivity(main, e, null, null, null);
        return follow(main, ShareActivity.class);
    }

    @Test
    public void linkMessagePerTargetAndMissingClients() throws Exception {
        MainActivity main = AppRule.startMain();
        uninstall("com.tencent.mm");
        uninstall("com.tencent.mobileqq");
        ShareActivity panel = linkPanel(main);
        tapItem(panel, R.string.a_4006);
        assertEquals(panel.getString(R.string.a_4000), ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isFinishing());

        panel = linkPanel(main);
        tapItem(panel, R.string.a_4009);
        assertEquals(panel.getString(R.string.a_4003), ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm", 0x28000000);
        panel = linkPanel(main);
        tapItem(panel, R.string.a_4006);
        SendMessageToWX.Req req = sentToWeChat(panel);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("星际远征", req.message.title);
        assertEquals("策略深度不错", req.message.description);
        assertEquals(LINK, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);

        panel = linkPanel(main);
        tapItem(panel, R.string.a_4011);
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(panel.getString(R.string.a_4014), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboQqAndQzoneTakeTheBuiltMessageAndFinishAsShared() throws Exception {
        MainActivity main = AppRule.startMain();
        install("com.tencent.mobileqq", 0);
        ShareActivity panel = linkPanel(main);
        tapItem(panel, R.string.a_4008);
        assertTrue(AppRule.waitFor(panel::isFinishing));
        assertEquals(panel.getString(R.string.a_4001), ShadowToast.getTextOfLatestToast());
        WeiboMultiMessage wb = WbShareHandler.lastShared;
        assertEquals("星际远征", wb.mediaObject.title);
        assertEquals("策略深度不错", wb.textObject.description);
        assertEquals(LINK, wb.mediaObject.actionUrl);
        assertTrue(wb.mediaObject.thumbData.length > 0);

        for (int target : new int[]{R.string.a_4009, R.string.a_4010}) {
            ShadowToast.reset();
            ShareActivity qq = linkPanel(main);
            tapItem(qq, target);
            assertTrue(AppRule.waitFor(qq::isFinishing));
            assertEquals(qq.getString(R.string.a_4001), ShadowToast.getTextOfLatestToast());
            Bundle sent = Tencent.lastShared;
            assertEquals("星际远征", sent.getString("title"));
            assertEquals("策略深度不错", sent.getString("summary"));
            assertEquals(LINK, sent.getString("targetUrl"));
            String image = target == R.string.a_4009 ? sent.getString("imageUrl") : sent.getStringArrayList("imageUrl").get(0);
            assertTrue(image, image.endsWith("files/game.png"));
        }
    }
}
