package com.vellevel.appstore.moment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The Moment tab (issue 12): its pages and a community's feed. */
@RunWith(RobolectricTestRunner.class)
public class MomentTest {

    /** The page tab at index of the Moment tab, tapped; the pager's scroll runs to its end. */
    private static View momentPage(MainActivity main, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_layout)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main.findViewById(R.id.moment_vp);
    }

    private static boolean shows(View root, String text) {
        return AppRule.waitFor(() -> AppRule.texts(root).stream().anyMatch(t -> t.contains(text)));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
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
}
