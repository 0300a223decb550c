package com.vellevel.appstore.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmebex.widgets.ringprogressbar.RingProgressBar;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.img.activity.ShowSwitchBigImage;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.webview.activity.CommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** The image viewer, the image pipeline and the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bigImagesOpenAtTheirPositionAndLoadThroughTheProgressPipeline() throws Exception {
        MainActivity main = AppRule.startMain();
        String base = AppRule.backend().baseUrl();
        // Fresh URLs, so no earlier test's image cache answers instead of the network.
        String fresh = "?t=" + System.nanoTime();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(base + "files/avatar.png" + fresh, base + "files/game.png" + fresh));
        Navigator.showBigImages(main, 1, urls);
        Intent next = null;
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            next = i.getComponent() == null ? next : i;
        }
        assertEquals(ShowSwitchBigImage.class.getName(), next.getComponent().getClassName());
        ShowSwitchBigImage viewer = Robolectric.buildActivity(ShowSwitchBigImage.class, next).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.menu_center_index)).getText().toString());
        View page = viewer.findViewById(R.id.view_pager);
        // Glide fetches the picture from the stand-in through OkHttp; the progress listener that the
        // viewer registered for it is removed once the image is ready.
        // Glide fetches the pictures from the stand-in through OkHttp and the progress interceptor:
        // the ring of the page shown reaches 100 and the picture is in its view.
        assertTrue(AppRule.waitFor(() -> {
            RingProgressBar ring = find(page, RingProgressBar.class);
            ImageView shown = find(page, com.github.chrisbanes.photoview.PhotoView.class);
            return ring != null && ReflectionHelpers.<Integer>getField(ring, "mProgress") == 100 && shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
        }));
    }

    @Test
    public void aVideoLinkPlaysInThePlayer() throws Exception {
        MainActivity main = AppRule.startMain();
        String video = AppRule.backend().baseUrl() + "files/trailer.mp4";
        com.vellevel.appstore.utils.VideoUtils.openLink(main,
                "vellevel://playvideo?result={\"title\":\"预告\",\"videoInfo\":{\"url\":\"" + video + "\"}}");
        Intent next = null;
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            next = i.getComponent() == null ? next : i;
        }
        com.vellevel.appstore.video.PlayActivity play = Robolectric.buildActivity(com.vellevel.appstore.video.PlayActivity.class, next).setup().get();
        com.vellevel.video.TXMFullScreenVideoPlayer player = play.findViewById(R.id.video_player);
        // the player starts 300 ms after the page opens
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertTrue(AppRule.waitFor(() -> player.getCurrentState() == com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer.CURRENT_STATE_PLAYING));
        assertEquals(video, player.getPlayTag());
    }

    @Test
    public void webViewLoadsTheStandInsPageShowsItsTitleGoesBackAndHandsOnAppLinks() throws Exception {
        MainActivity main = AppRule.startMain();
        String page = AppRule.backend().baseUrl() + "files/help.html";
        Navigator.openWebView(main, page);
        Intent next = null;
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            next = i.getComponent() == null ? next : i;
        }
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, next).setup().get();
        WebView view = find(web.findViewById(R.id.webContainer), WebView.class);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // What the WebView reports once the page is in: its <title>, as the stand-in serves it.
        String html = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend/files/help.html")), "utf-8");
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
        AppRule.waitFor(() -> AppRule.texts(web.findViewById(R.id.titlebar)).contains(title));
        assertTrue(AppRule.texts((TitleBarWhite) web.findViewById(R.id.titlebar)).contains(title));
        // A plain link stays in the view and Back returns to the page; an app link opens its screen.
        assertTrue(!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page.replace("help", "faq")));
        view.loadUrl(page.replace("help", "faq"));
        shadowOf(view).pushEntryToHistory(page);
        shadowOf(view).pushEntryToHistory(page.replace("help", "faq"));
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertTrue(!web.isFinishing());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "vellevel://entersubject?id=1"));
        assertEquals("com.vellevel.appstore.recommend.activity.RecSpecialDetailActivity",
                shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSaveButtonStoresThePictureInTheGallery() throws Exception {
        MainActivity main = AppRule.startMain();
        shadowOf(main.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        String url = AppRule.backend().baseUrl() + "files/banner.png?t=" + System.nanoTime();
        Navigator.showBigImages(main, 0, new ArrayList<>(Arrays.asList(url)));
        Intent next = null;
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            next = i.getComponent() == null ? next : i;
        }
        ShowSwitchBigImage viewer = Robolectric.buildActivity(ShowSwitchBigImage.class, next).setup().get();
        java.io.File dir = new java.io.File(com.evmebex.storage.StoragePaths.imageSavePath);
        java.util.List<String> before = dir.exists() ? Arrays.asList(dir.list()) : new ArrayList<>();
        viewer.findViewById(R.id.menu_save).performClick();
        java.io.File[] saved = new java.io.File[1];
        assertTrue(AppRule.waitFor(() -> {
            for (java.io.File f : dir.listFiles()) {
                saved[0] = before.contains(f.getName()) ? saved[0] : f;
            }
            return saved[0] != null;
        }));
        assertTrue(saved[0].getName().matches("txm_\\d+\\.jpg"));
        // The saved picture is the stand-in's, and the media scanner is told of it.
        android.graphics.Bitmap served = android.graphics.BitmapFactory.decodeFile("stubs/backend/files/banner.png");
        android.graphics.Bitmap kept = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(served.getWidth() + "x" + served.getHeight() + " " + Integer.toHexString(served.getPixel(4, 4)),
                kept.getWidth() + "x" + kept.getHeight() + " " + Integer.toHexString(kept.getPixel(4, 4)));
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
    }
}
