package com.vellevel.appstore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.activity.SplashActivity;
import com.vellevel.appstore.activity.WhiteActivity;
import com.vellevel.appstore.common.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In-app vellevel:// links, as banners, cards and rich text hand them to VideoUtils. */
@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {

    private static final String[][] ROUTES = {
            {"vellevel://enteruser?result={\"userId\":\"10002\"}", "me.activity.UserInfoActivity", "10002"},
            {"vellevel://entergame?result={\"id\":\"3\",\"name\":\"g\"}", "games.activity.GameDetailActivity", "3"},
            {"vellevel://enterfeed?id=501", "moment.activity.MomentDetailActivity", "501"},
            {"vellevel://entersubject?id=1", "recommend.activity.RecSpecialDetailActivity", "1"},
            {"vellevel://playvideo?result={\"url\":\"http://127.0.0.1/v.mp4\"}", "video.PlayActivity", null},
            {"vellevel://open?title=t&&url=http://127.0.0.1/page", "webview.activity.CommonWebViewActivity", "http://127.0.0.1/page"},
            {"vellevel://enterGameDetail?result={\"gameId\":\"4\"}", "games.activity.GameDetailActivity", "4"},
            {"vellevel://enterMomentDetail?result={\"feedId\":\"502\"}", "moment.activity.MomentDetailActivity", "502"},
            {"vellevel://enterAppRaiseDetail?result={\"gameId\":\"1\",\"commentId\":\"7\"}", "appraise.AppraiseDetailActivity", null},
            {"vellevel://entergamelist?result={\"id\":\"2\"}", "discover.activity.GameListDetailActivity", "2"},
            {"vellevel://enterdownload?type=1", "download.activity.DownloadGameActivity", null},
            {"vellevel://enterEvaluation?evaluationId=1", "evaluation.activity.EvaluationActivity", "1"},
    };

    @Test
    public void eachLinkOpensItsScreenWithTheIdItCarries() throws Exception {
        MainActivity main = AppRule.startMain();
        shadowOf(main).clearNextStartedActivities(); // the start's own permission request
        for (String[] route : ROUTES) {
            VideoUtils.openLink(main, route[0]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertTrue(route[0], next != null);
            assertEquals(route[0], "com.vellevel.appstore." + route[1], next.getComponent().getClassName());
            if (route[2] != null) {
                Bundle extras = next.getExtras();
                assertTrue(route[0] + " carries " + route[2] + ": " + extras,
                        extras.keySet().stream().anyMatch(k -> route[2].equals(String.valueOf(extras.get(k)))));
            }
        }
        assertEquals("9", VideoUtils.parseSubjectId("vellevel%3A%2F%2Fentersubject%3Fid%3D9"));
        assertNull(VideoUtils.parseSubjectId("vellevel://enterfeed?id=9"));
        assertEquals(VideoUtils.getLinkType("touxingmaoapp://entergame"), VideoUtils.getLinkType("http://x"));
        VideoUtils.openLink(main, "touxingmaoapp:enteruser?result={}");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aLinkWhosePayloadDoesNotParseOpensNothing() throws Exception {
        MainActivity main = AppRule.startMain();
        shadowOf(main).clearNextStartedActivities();
        for (String link : new String[]{"vellevel://enteruser?result=x", "vellevel://entergame?result={", "vellevel://enterGameDetail?result=x",
                "vellevel://enterMomentDetail", "vellevel://enterAppRaiseDetail?result=[1", "vellevel://entergamelist?result=x"}) {
            VideoUtils.openLink(main, link);
            // a card on the recommend tab hands its link on with its place
            VideoUtils.handleLinkWithStat(main, link, "推荐首页", 0, false, "1", "card");
            assertNull(link, shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void deepLinkThroughSplashAndTheRelayReachesTheSameScreen() throws Exception {
        AppRule.backend();
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("vellevel://common?params="
                + java.net.URLEncoder.encode("vellevel://entersubject?id=1", "utf-8"))).addCategory(Intent.CATEGORY_BROWSABLE);
        // a browser hands the link to whichever activity the package manager resolves it to
        android.content.pm.ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(SplashActivity.class.getName(), resolved == null ? null : resolved.activityInfo.name);
        link.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        android.app.Activity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent relay = shadowOf(splash).getNextStartedActivity();
        assertEquals(WhiteActivity.class.getName(), relay.getComponent().getClassName());
        WhiteActivity white = Robolectric.buildActivity(WhiteActivity.class, relay).setup().get();
        assertTrue(AppRule.waitFor(() -> white.isFinishing()));
        java.util.List<String> opened = new java.util.ArrayList<>();
        for (Intent i; (i = shadowOf(white).getNextStartedActivity()) != null; ) {
            opened.add(i.getComponent().getClassName());
        }
        assertTrue(opened.toString(), opened.contains(MainActivity.class.getName())
                && opened.contains("com.vellevel.appstore.recommend.activity.RecSpecialDetailActivity"));
    }

    @Test
    public void revokeAccountLogsOutAndGoesToMain() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        MainActivity main = AppRule.startMain();
        VideoUtils.openLink(main, "vellevel://revokeAccout");
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
