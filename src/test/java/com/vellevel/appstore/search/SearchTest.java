package com.vellevel.appstore.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.sliding.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.search.activity.SearchActivity;
import com.vellevel.appstore.search.activity.SearchFeedbackActivity;
import com.vellevel.appstore.search.fragment.GameSearchListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

/** Search from a tab's search icon, the four result tabs, follow from results, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity search;
    private View root;

    @After
    public void logout() {
        AppStoreApplication.getInstance().logout();
    }

    /** The recommend tab's search icon, then the activity it starts. */
    private void openSearch() throws Exception {
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.iv_search).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        root = search.getWindow().getDecorView();
    }

    private boolean shows(String text) {
        return AppRule.waitFor(() -> AppRule.texts(root).contains(text));
    }

    /**
     * Types the word and presses the keyboard's enter key (the search button drops taps 800 ms
     * apart); waits until the word heads the saved history and the history list is back.
     */
    private void searchFor(String keyword) {
        EditText box = search.findViewById(R.id.editText);
        box.setText(keyword);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView list = search.findViewById(R.id.recyclerView);
        AppRule.waitFor(() -> String.valueOf(storedHistory()).startsWith("[\"" + keyword + "\"")
                && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getFooterLayoutCount() > 0);
    }

    private void tab(int position) {
        View tab = (View) ((SlidingTabLayout) search.findViewById(R.id.slidingTabLayout)).getTitleView(position).getParent();
        tab.performClick();
    }

    private static String storedHistory() {
        return PreferenceHelper.getString(RuntimeEnvironment.getApplication(), "searchHistory", (String) null);
    }

    @Test
    public void hotWordsSuggestionsAndAHistoryClearedOnDemand() throws Exception {
        openSearch();
        // hot words: nothing searched yet here, so the most downloaded games of the store lead
        assertTrue(shows("剑影江湖"));
        assertTrue(shows("星际远征"));
        ((EditText) search.findViewById(R.id.editText)).setText("远");
        assertTrue("suggestion while typing", shows("星际远征"));
        assertFalse(AppRule.texts(root).contains("剑影江湖"));

        searchFor("剑");
        assertTrue(shows("剑影江湖"));
        searchFor("星际");
        assertTrue(shows("星际远征"));
        searchFor("剑");
        assertEquals("[\"剑\",\"星际\"]", storedHistory());
        View clear = search.findViewById(R.id.ivDelete);
        assertTrue(clear.getWidth() > 0);
        clear.performClick();
        assertTrue("newest first, no duplicate: " + AppRule.texts(root), AppRule.waitFor(() -> {
            List<String> texts = AppRule.texts(root);
            return texts.contains("搜索历史") && texts.indexOf("剑") >= 0 && texts.indexOf("剑") < texts.indexOf("星际")
                    && texts.indexOf("剑") == texts.lastIndexOf("剑");
        }));

        search.findViewById(R.id.clear).performClick();
        assertTrue(AppRule.waitFor(() -> storedHistory() == null && !AppRule.texts(root).contains("星际")));
    }

    @Test
    public void theKeyboardsSearchActionSearches() throws Exception {
        openSearch();
        EditText box = search.findViewById(R.id.editText);
        box.setText("剑");
        // the soft keyboard's search key: an editor action without a key event
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        try {
            assertTrue(AppRule.shows(search.findViewById(R.id.viewPager), "剑影江湖"));
        } finally {
            // the word would lead the hot words of the next searches
            Store store = AppRule.backend().store();
            synchronized (store) {
                store.table("searchLogs").removeIf(l -> "剑".equals(Store.str(l, "keyword")));
            }
        }
    }

    @Test
    public void historyKeepsTwentyAndAnEmptyQueryIsNotSearched() throws Exception {
        openSearch();
        // a blank query is not searched: the result tabs, shown as a search starts, stay hidden
        ((EditText) search.findViewById(R.id.editText)).setText("   ");
        AppRule.click(search.findViewById(R.id.tvSearch));
        assertEquals(View.GONE, search.findViewById(R.id.viewPager).getVisibility());

        try {
            for (int i = 0; i < 20; i++) {
                searchFor("w" + i);
            }
            searchFor("w5");
            searchFor("方块");
            assertTrue(shows("方块物语"));
            List<String> saved = Arrays.asList(new Gson().fromJson(storedHistory(), String[].class));
            assertEquals(20, saved.size());
            assertEquals(Arrays.asList("方块", "w5", "w19"), saved.subList(0, 3));
            assertFalse("the oldest drops out", saved.contains("w0"));
            assertEquals(saved.indexOf("w5"), saved.lastIndexOf("w5"));
        } finally {
            // these words would lead the hot words of the next searches
            Store store = AppRule.backend().store();
            synchronized (store) {
                store.table("searchLogs").removeIf(l -> Store.str(l, "keyword").matches("w\\d+|方块"));
            }
        }
    }

    @Test
    public void fourResultTabsFromTheStore() throws Exception {
        openSearch();
        Store store = AppRule.backend().store();
        // eleven hits: the first page holds ten, the eleventh comes on scrolling to the end
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            JsonObject g = store.find("games", "gameName", "方块物语").deepCopy();
            g.addProperty("gameId", "page" + i);
            g.addProperty("gameName", "分页" + i);
            added.add(g);
        }
        store.table("games").addAll(added);
        try {
            searchFor("分页");
            RecyclerView phone = null;
            for (Fragment f : search.getSupportFragmentManager().getFragments()) {
                phone = f instanceof GameSearchListFragment && f.getArguments().getInt("parent_id") == 1 ? f.getView().findViewById(R.id.rv_list) : phone;
            }
            RecyclerView rv = phone;
            assertTrue(AppRule.waitFor(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 10));
            assertTrue(AppRule.waitFor(() -> {
                rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 1080, 4000);
                return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 11;
            }));
        } finally {
            store.table("games").removeAll(added);
            store.table("searchLogs").removeIf(l -> "分页".equals(Store.str(l, "keyword")));
        }

        searchFor("剑");
        assertTrue(shows("剑影江湖"));
        SlidingTabLayout tabs = search.findViewById(R.id.slidingTabLayout);
        // the moment tab counts the live moments whose title or text has the word
        long moments = store.table("moments").stream().filter(m -> m.get("title").getAsString().contains("剑")).count();
        assertEquals(String.valueOf(moments), ((TextView) ((LinearLayout) tabs.getTitleView(3).getParent()).getChildAt(1)).getText().toString());
        tab(3);
        assertTrue(shows("剑影江湖连招心得"));

        searchFor("孤岛");
        tab(1);
        assertTrue("steam tab", shows("孤岛求生"));
        searchFor("li");
        tab(2);
        assertTrue("users tab", shows("Lily"));
    }

    @Test
    public void followAUserFromTheUsersTab() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        openSearch();
        searchFor("杰");
        tab(2);
        assertTrue(shows("阿杰"));
        Store store = AppRule.backend().store();
        store.table("follows").removeIf(f -> "10001".equals(f.get("fromUserId").getAsString())
                && "10003".equals(f.get("toUserId").getAsString()));
        TextView follow = root.findViewById(R.id.user_follow);
        assertEquals("a_3100", follow.getText().toString());
        follow.performClick();
        // 阿杰 already follows 小明, so the two now follow each other
        assertTrue(AppRule.waitFor(() -> "a_3105".equals(((TextView) root.findViewById(R.id.user_follow)).getText().toString())));
        assertTrue(store.table("follows").stream().anyMatch(f -> "10001".equals(f.get("fromUserId").getAsString())
                && "10003".equals(f.get("toUserId").getAsString())));
        store.table("follows").removeIf(f -> "10001".equals(f.get("fromUserId").getAsString())
                && "10003".equals(f.get("toUserId").getAsString()));
    }

    @Test
    public void reportAPoorResultNeedsLoginAndSomeContent() throws Exception {
        openSearch();
        searchFor("没有这个游戏");
        assertTrue(shows("a_4091"));
        View action = findByText(root, "a_4091");
        action.performClick();
        Intent login = shadowOf(search).getNextStartedActivity();
        assertFalse("logged out: login first", login.getComponent().getClassName().endsWith("SearchFeedbackActivity"));

        AppRule.loginAs("13800000001", "123456");
        action.performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        Activity feedback = Robolectric.buildActivity(SearchFeedbackActivity.class, next).setup().get();
        View submit = feedback.findViewById(R.id.tv_submit);
        assertFalse("nothing to send yet", submit.isEnabled());
        ((EditText) feedback.findViewById(R.id.et_msg)).setText("   ");
        assertFalse("blank text is nothing", submit.isEnabled());
        LinearLayout reasons = feedback.findViewById(R.id.ll_feedback_msg);
        ((CheckBox) reasons.getChildAt(0).findViewById(R.id.cb_search)).setChecked(true);
        assertTrue(submit.isEnabled());
        int before = AppRule.backend().store().table("searchFeedbacks").size();
        submit.performClick();
        assertTrue(AppRule.waitFor(feedback::isFinishing));
        List<JsonObject> rows = AppRule.backend().store().table("searchFeedbacks");
        assertEquals(before + 1, rows.size());
        assertEquals("没有这个游戏", rows.get(before).get("keyword").getAsString());
        assertEquals("[\"搜索没有结果\"]", rows.get(before).get("content").toString());
    }

    private static View findByText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
