package com.vellevel.appstore.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.discover.activity.DiscoverMoreGamesActivity;
import com.vellevel.appstore.discover.fragment.DiscoverGameListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Discover tab: banners routed by their links, a page per platform with its game groups and tag row. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Test
    public void discoverTabShowsBannersAndAPagePerPlatformAndRoutesBannerLinks() throws Exception {
        MainActivity main = openDiscover();
        View root = main.getWindow().getDecorView();
        List<String> platforms = new ArrayList<>();
        for (JsonObject p : AppRule.backend().store().table("gamePlatforms")) {
            platforms.add(p.get("name").getAsString());
        }
        assertTrue(AppRule.texts(root).toString(), AppRule.waitFor(() -> AppRule.texts(root).containsAll(platforms)));

        // each banner's link goes through VideoUtils: a special's link opens the special, an evaluation's the evaluation
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.cb)).getChildAt(0);
        assertTrue(AppRule.waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 0));
        java.util.Set<String> opened = new java.util.TreeSet<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            opened.add(shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
        }
        assertEquals("[.evaluation.activity.EvaluationActivity, .recommend.activity.RecSpecialDetailActivity]", opened.toString());
    }

    @Test
    public void platformPageShowsGroupsAndTagOpensItsGames() throws Exception {
        MainActivity main = openDiscover();
        View root = main.getWindow().getDecorView();
        assertTrue(AppRule.waitFor(() -> AppRule.texts(root).containsAll(java.util.Arrays.asList("通勤路上玩什么", "硬核动作合集"))));
        DiscoverGameListFragment page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.isAdded() ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                if (c instanceof DiscoverGameListFragment && c.getUserVisibleHint()) {
                    page = (DiscoverGameListFragment) c;
                }
            }
        }
        RecyclerView labels = page.getView().findViewById(R.id.rv_list).getRootView().findViewById(R.id.rv_label);
        assertTrue(AppRule.waitFor(() -> labels.getAdapter() != null && labels.getAdapter().getItemCount() > 0));
        layout(labels);
        String tag = AppRule.texts(labels.getChildAt(0)).get(0);
        labels.getChildAt(0).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        DiscoverMoreGamesActivity games = Robolectric.buildActivity(DiscoverMoreGamesActivity.class, more).setup().get();
        RecyclerView list = games.findViewById(R.id.rv_list);
        List<String> expected = new ArrayList<>();
        for (JsonObject g : AppRule.backend().store().table("games")) {
            if (g.get("gamePlatformId").getAsInt() == 1 && g.get("gameTags").toString().contains("\"" + tag + "\"")) {
                expected.add(g.get("gameName").getAsString());
            }
        }
        assertTrue(AppRule.waitFor(() -> list.getAdapter().getItemCount() >= expected.size()));
        layout(list);
        View screen = games.getWindow().getDecorView();
        List<String> texts = AppRule.texts(screen);
        assertTrue(texts.toString(), texts.contains(tag) && texts.containsAll(expected));
        // each row has its download button, labelled by the game's state
        assertTrue(((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvStartGame)).getText().length() > 0);

        // a later page that fails is asked for again by the next load-more, not skipped
        java.lang.reflect.Field routes = backend.Backend.class.getDeclaredField("routes");
        routes.setAccessible(true);
        backend.Backend.Handler searchTag = ((java.util.Map<String, backend.Backend.Handler>) routes.get(AppRule.backend())).get("api/V5/searchTag");
        List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        AppRule.backend().route("api/V5/searchTag", r -> {
            asked.add(r.param("page"));
            throw new backend.Backend.ApiError(backend.Backend.ERR_PARAM, "busy " + asked.size());
        });
        try {
            games.onLoadMoreRequested();
            assertTrue(AppRule.waitFor(() -> "busy 1".equals(ShadowToast.getTextOfLatestToast())));
            games.onLoadMoreRequested();
            assertTrue(AppRule.waitFor(() -> "busy 2".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            AppRule.backend().route("api/V5/searchTag", searchTag);
        }
        assertEquals("[2, 2]", asked.toString());
    }

    @Test
    public void aRestartedDiscoverTabShowsItsCachedPagesBeforeTheServerAnswers() throws Exception {
        AppRule.backend();
        org.robolectric.android.controller.ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.get().findViewById(R.id.main_tab_discover).performClick();
        List<String> platforms = new ArrayList<>();
        for (JsonObject p : AppRule.backend().store().table("gamePlatforms")) {
            platforms.add(p.get("name").getAsString());
        }
        assertTrue(AppRule.waitFor(() -> AppRule.texts(first.get().getWindow().getDecorView()).containsAll(platforms)));
        first.pause().stop().destroy();
        synchronized (AppRule.backend().store()) { // the stand-in answers nothing until the block ends
            MainActivity again = openDiscover();
            assertTrue(AppRule.waitFor(() -> AppRule.texts(again.getWindow().getDecorView()).containsAll(platforms)));
        }
    }

    private static MainActivity openDiscover() throws Exception {
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.main_tab_discover).performClick();
        return main;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
