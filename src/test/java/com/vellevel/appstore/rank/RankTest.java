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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
    public void columnListShowsTheStandInsPagesInTheirOrderAndOpensDetail() throws Exception {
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
            List<String> first = answer(1, 0, 1);
            assertTrue(shownNames(main).toString(), AppRule.waitFor(() -> shownNames(main).equals(first)));

            RankGameListFragment list = shownList(main);
            RecyclerView rv = list.getView().findViewById(R.id.rv_list);
            List<String> all = answer(1, 0, 2);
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
        List<String> byScore = answer(1, 0, 1);
        assertTrue(AppRule.waitFor(() -> shownNames(main).equals(byScore)));
        ViewPager pager = labelFragment(main).getView().findViewById(R.id.vp_list);

        pager.setCurrentItem(1);
        List<String> byDownloads = answer(2, 0, 1);
        assertTrue(AppRule.waitFor(() -> shownNames(main).equals(byDownloads)));
        pager.setCurrentItem(0);
        assertTrue(AppRule.waitFor(() -> shownNames(main).equals(byScore)));

        // an area tab narrows the column to the games of its tag
        clickText(labelFragment(main).getView(), "角色扮演");
        List<String> tagged = answer(1, 1, 1);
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

    /** The game names the stand-in answers for the first platform's column (and area), pages 1 to pages, as the list asks for them. */
    private static List<String> answer(int columnId, int areaId, int pages) throws Exception {
        List<String> names = new ArrayList<>();
        for (int page = 1; page <= pages; page++) {
            String url = store().baseUrl() + "api/V5/rankList?gamePlatformId=1&columnId=" + columnId + "&areaId=" + areaId + "&page=" + page;
            for (JsonElement g : JsonParser.parseString(new String(AppRule.fetch(url), "UTF-8")).getAsJsonObject().getAsJsonArray("data")) {
                names.add(g.getAsJsonObject().get("gameName").getAsString());
            }
        }
        return names;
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
