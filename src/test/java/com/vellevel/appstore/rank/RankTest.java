package com.vellevel.appstore.rank;

import static com.vellevel.appstore.AppRule.findShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.rank.fragment.RankGameListFragment;
import com.vellevel.appstore.rank.fragment.RankLabelFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import backend.Store;

/** The Rank tab: platforms, their columns and areas, and each column's ranked games from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    @Test
    public void rankTabShowsPlatformsColumnsAndAreas() throws Exception {
        MainActivity main = openRank();
        View root = main.getWindow().getDecorView();
        List<String> expected = new ArrayList<>();
        for (JsonObject p : store().table("gamePlatforms")) {
            expected.add(p.get("name").getAsString());
        }
        expected.add("好评榜");
        expected.add("热门榜");
        expected.add("角色扮演");
        assertTrue(AppRule.texts(root).toString(), AppRule.waitFor(() -> AppRule.texts(root).containsAll(expected)));
    }

    @Test
    public void columnListIsRankedByTheStandInsNumbersPagedAndOpensDetail() throws Exception {
        // twelve more games than a page holds: the rest come on scrolling to the end
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            JsonObject g = game("方块物语").deepCopy();
            g.addProperty("gameId", "rank" + i);
            g.addProperty("gameName", "排行" + i);
            g.addProperty("packageName", "com.example.rank" + i);
            g.addProperty("score", 5 + i / 100.0);
            added.add(g);
        }
        store().table("games").addAll(added);
        try {
            MainActivity main = openRank();
            // the first page from the stand-in (a list cached by an earlier start may show first)
            List<String> first = ranked(1, "score", null, 10);
            assertTrue(shownNames(main).toString(), AppRule.waitFor(() -> shownNames(main).equals(first)));

            RankGameListFragment list = shownList(main);
            RecyclerView rv = list.getView().findViewById(R.id.rv_list);
            List<String> all = ranked(1, "score", null, 100);
            assertTrue(AppRule.waitFor(() -> {
                rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 1080, 4000);
                return shownNames(main).equals(all);
            }));
            // the top three wear a badge, the others their rank, counted on across pages; each row its download button
            for (int i : new int[]{0, 3, 12}) {
                View row = rv.findViewHolderForAdapterPosition(i).itemView;
                assertEquals(i < 3 ? "" : String.valueOf(i + 1), ((TextView) row.findViewById(R.id.tvPosition)).getText().toString());
                assertTrue(((TextView) row.findViewById(R.id.tvStartGame)).getText().length() > 0);
            }
            rv.getChildAt(0).performClick();
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals("com.vellevel.appstore.games.activity.GameDetailActivity", detail.getComponent().getClassName());
            assertTrue(detail.getExtras().toString().contains(shownNames(main).get(0)));
        } finally {
            store().table("games").removeAll(added);
        }
    }

    @Test
    public void switchingColumnsAndAreasKeepsEachItsOwnList() throws Exception {
        MainActivity main = openRank();
        List<String> byScore = ranked(1, "score", null);
        assertTrue(AppRule.waitFor(() -> shownNames(main).equals(byScore)));
        ViewPager pager = labelFragment(main).getView().findViewById(R.id.vp_list);

        pager.setCurrentItem(1);
        List<String> byDownloads = ranked(1, "download", null);
        assertTrue(AppRule.waitFor(() -> shownNames(main).equals(byDownloads)));
        pager.setCurrentItem(0);
        assertTrue(AppRule.waitFor(() -> shownNames(main).equals(byScore)));

        // an area tab narrows the column to the games of its tag
        clickText(labelFragment(main).getView(), "角色扮演");
        List<String> tagged = ranked(1, "score", "角色扮演");
        assertTrue(AppRule.waitFor(() -> shownNames(main).equals(tagged)));

        // the stand-in's numbers decide: a raised score moves the game up on the next refresh
        clickText(labelFragment(main).getView(), "全部");
        assertTrue(AppRule.waitFor(() -> "全部".equals(shownList(main).getArguments().getString("area_name"))));
        JsonObject last = game(byScore.get(byScore.size() - 1));
        double old = last.get("score").getAsDouble();
        last.addProperty("score", 9.99);
        try {
            shownList(main).onRefreshData();
            assertTrue(AppRule.waitFor(() -> shownNames(main).get(0).equals(last.get("gameName").getAsString())));
        } finally {
            last.addProperty("score", old);
        }
    }

    private static MainActivity openRank() throws Exception {
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.main_tab_rank).performClick();
        return main;
    }

    private static Store store() throws Exception {
        return AppRule.backend().store();
    }

    private static JsonObject game(String name) throws Exception {
        return store().find("games", "gameName", name);
    }

    /** The platform's game names as the stand-in's numbers order them (first row per game id). */
    private static List<String> ranked(int platformId, String key, String tag) throws Exception {
        return ranked(platformId, key, tag, 10);
    }

    private static List<String> ranked(int platformId, String key, String tag, int limit) throws Exception {
        Store store = store();
        List<JsonObject> games = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (JsonObject g : store.table("games")) {
            String id = g.get("gameId").getAsString();
            if (!ids.contains(id) && g.get("gamePlatformId").getAsInt() == platformId
                    && (tag == null || g.get("gameTags").toString().contains("\"" + tag + "\""))) {
                games.add(g);
            }
            ids.add(id);
        }
        Comparator<JsonObject> order = "score".equals(key)
                ? Comparator.comparingDouble(g -> g.get("score").getAsDouble())
                : Comparator.comparingLong(g -> downloads(store, g));
        return games.stream().sorted(order.reversed()).map(g -> g.get("gameName").getAsString()).limit(limit)
                .collect(Collectors.toList());
    }

    private static long downloads(Store store, JsonObject g) {
        long n = g.has("downloads") ? g.get("downloads").getAsLong() : 0;
        for (JsonObject d : store.table("downloads")) {
            n += g.get("gameId").getAsString().equals(d.get("gameId").getAsString()) ? 1 : 0;
        }
        return n;
    }

    private static RankLabelFragment labelFragment(MainActivity main) {
        for (Fragment f : all(main.getSupportFragmentManager().getFragments())) {
            if (f instanceof RankLabelFragment && shown(f)) {
                return (RankLabelFragment) f;
            }
        }
        return null;
    }

    /** The ranked list the user sees: added, not hidden, and on the pager's current page. */
    private static RankGameListFragment shownList(MainActivity main) {
        for (Fragment f : all(main.getSupportFragmentManager().getFragments())) {
            if (f instanceof RankGameListFragment && shown(f)) {
                return (RankGameListFragment) f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> shownNames(MainActivity main) {
        RankGameListFragment f = shownList(main);
        if (f == null || f.getView() == null) {
            return new ArrayList<>();
        }
        RecyclerView rv = f.getView().findViewById(R.id.rv_list);
        List<GameEntity> data = ((BaseQuickAdapter<GameEntity, ?>) rv.getAdapter()).getData();
        return data.stream().map(GameEntity::getName).collect(Collectors.toList());
    }

    private static boolean shown(Fragment f) {
        for (Fragment p = f; p != null; p = p.getParentFragment()) {
            if (!p.isAdded() || p.isHidden() || !p.getUserVisibleHint()) {
                return false;
            }
        }
        return true;
    }

    private static List<Fragment> all(List<Fragment> fragments) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : fragments) {
            out.add(f);
            if (f.isAdded()) {
                out.addAll(all(f.getChildFragmentManager().getFragments()));
            }
        }
        return out;
    }

    private static void clickText(View root, String text) {
        View v = findShown(root, text);
        assertTrue("no view shows " + text, v != null);
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners() || p.isClickable()) {
                p.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap at " + text);
    }
}
