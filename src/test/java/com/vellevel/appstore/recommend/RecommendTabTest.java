package com.vellevel.appstore.recommend;

import static com.vellevel.appstore.AppRule.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.appraise.AppraiseDetailActivity;
import com.vellevel.appstore.appraise.TodayHotAppraiseActivity;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.evaluation.activity.EvaluationActivity;
import com.vellevel.appstore.greendao.cache.CommonKeyValueCache;
import com.vellevel.appstore.login.activity.RegisterAndLoginActivity;
import com.vellevel.appstore.moment.activity.CommentCreateActivity;
import com.vellevel.appstore.moment.view.RichEditorView;
import com.vellevel.appstore.recommend.activity.RecSpecialDetailActivity;
import com.vellevel.appstore.recommend.activity.RecommendDiscussActivity;
import com.vellevel.appstore.recommend.bean.TodayRecommendbean;
import com.evmebex.widgets.TitleBarWhite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The Recommend tab: feed, specials with their comments, evaluations, hot appraisals, tab icons. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTabTest {

    @After
    public void logout() {
        AppStoreApplication.getInstance().logout();
    }

    /** Lays the screen out (a tall list binds every row, as scrolling would) and returns its texts. */
    private static List<String> shown(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        return AppRule.texts(root);
    }

    private static boolean shows(View root, String text) {
        return shown(root).stream().anyMatch(t -> t.contains(text));
    }

    private static RecyclerView feed(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.recommend_recyclerview);
        assertTrue(AppRule.waitFor(() -> rv.getAdapter().getItemCount() > 2));
        return rv;
    }

    /** Taps the first feed card of the mode and returns the started activity. */
    private static <T extends Activity> T open(MainActivity main, String mode, Class<T> expected) throws Exception {
        RecyclerView rv = feed(main);
        shown(rv);
        List<TodayRecommendbean> cards = ((com.chad.library.adapter.base.BaseQuickAdapter<TodayRecommendbean, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < cards.size(); i++) {
            if (mode.equals(cards.get(i).getMode())) {
                rv.findViewHolderForAdapterPosition(i).itemView.performClick();
                return follow(main, expected);
            }
        }
        throw new AssertionError("no " + mode + " card");
    }

    private static JsonObject row(String table, String key, String value) throws Exception {
        return AppRule.backend().store().find(table, key, value);
    }

    @Test
    public void feedMapsCardTypesToTheirViews() throws Exception {
        RecyclerView rv = feed(AppRule.startMain());
        View root = rv.getRootView();
        assertTrue(shows(root, row("specials", "subjectId", "1").get("subjectName").getAsString()));
        List<TodayRecommendbean> cards = ((com.chad.library.adapter.base.BaseQuickAdapter<TodayRecommendbean, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < cards.size(); i++) {
            TodayRecommendbean card = cards.get(i);
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            boolean video = card.getData() != null && !card.getData().getVideo().isEmpty();
            int expected = "hotComments".equals(card.getMode()) ? 2 : video ? 1 : 3;
            assertEquals(card.getMode(), expected, rv.getAdapter().getItemViewType(i));
            assertEquals(expected == 1, item.findViewById(R.id.sampler_video_player) != null);
            assertEquals(expected == 2, item.findViewById(R.id.RecommendRecView) != null);
            assertEquals(expected == 3, item.findViewById(R.id.iv_photo) != null);
        }
        // the hot card lists the games of the most voted appraisals
        View hot = rv.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(AppRule.texts(hot).contains("剑影江湖"));
    }

    @Test
    public void feedPagesUntilAnEmptyPage() throws Exception {
        MainActivity main = AppRule.startMain();
        RecyclerView rv = main.findViewById(R.id.recommend_recyclerview);
        long total = AppRule.backend().store().table("recommendCards").stream()
                .filter(c -> "推荐首页".equals(c.get("scene").getAsString())).count();
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter();
        // the first page from the stand-in has come when the spinner stops (an earlier start's cached page may show first)
        android.support.v4.widget.SwipeRefreshLayout spinner = main.findViewById(R.id.recommend_refresh);
        assertTrue(AppRule.waitFor(() -> !spinner.isRefreshing() && !adapter.getData().isEmpty()));
        assertTrue(total > adapter.getData().size());
        // binding the last row asks for the next page, until a page comes back empty
        assertTrue(AppRule.waitFor(() -> shown(rv).contains("No more")));
        assertEquals(total, adapter.getData().size());
    }

    @Test
    public void secondStartShowsTheCachedFeedBeforeTheNetwork() throws Exception {
        AppRule.backend();
        org.robolectric.android.controller.ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        feed(start.get());
        assertTrue(AppRule.waitFor(() -> CommonKeyValueCache.getInstance().getTodayRecommendList("recommend_new") != null));
        String first = row("specials", "subjectId", "1").get("subjectName").getAsString();
        start.pause().stop().destroy();
        // holding the store keeps the stand-in from answering: only the cache can fill the feed
        synchronized (AppRule.backend().store()) {
            MainActivity again = AppRule.startMain();
            assertTrue(AppRule.waitFor(() -> shows(again.findViewById(R.id.recommend_recyclerview), first)));
        }
    }

    @Test
    public void specialShowsContentGamesAndSidePanel() throws Exception {
        RecSpecialDetailActivity special = open(AppRule.startMain(), "subjectRecommend", RecSpecialDetailActivity.class);
        View root = special.getWindow().getDecorView();
        assertTrue(AppRule.waitFor(() -> shows(root, "下班路上、午休片刻")));
        assertTrue(shown(root).containsAll(java.util.Arrays.asList("方块物语", "像素农场")));
        // each game row carries its download button
        assertEquals(2, shown(root).stream().filter(special.getString(R.string.a_5038)::equals).count());
        TextView sidebar = special.findViewById(R.id.tv_show_sidebar);
        assertTrue(sidebar.getText().toString().startsWith("2"));
        sidebar.performClick();
        AppRule.waitFor(() -> special.findViewById(R.id.rv_game) != null);
        RecyclerView panel = special.findViewById(R.id.rv_game);
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) panel.getAdapter()).getData().size());
        assertTrue(shown(panel).contains("像素农场"));
    }

    @Test
    public void specialCommentIsWrittenAndCounted() throws Exception {
        AppRule.loginAs("13800000001", "123456");
        MainActivity main = AppRule.startMain();
        RecSpecialDetailActivity special = open(main, "subjectRecommend", RecSpecialDetailActivity.class);
        TextView count = special.findViewById(R.id.evaluation_comment_count);
        assertTrue(AppRule.waitFor(() -> count.getText().length() > 0));
        int before = Integer.parseInt(count.getText().toString());
        special.findViewById(R.id.evaluation_comment).performClick();
        RecommendDiscussActivity discuss = follow(special, RecommendDiscussActivity.class);
        View list = discuss.findViewById(R.id.rv_list);
        assertTrue(AppRule.waitFor(() -> shows(list, "方块物语真的很适合通勤！")));

        discuss.findViewById(R.id.v_click).performClick();
        ShadowActivity.IntentForResult request = shadowOf(discuss).getNextStartedActivityForResult();
        CommentCreateActivity create = Robolectric.buildActivity(CommentCreateActivity.class, request.intent).setup().get();
        TextView submit = ((TitleBarWhite) create.findViewById(R.id.title_bar)).getRightText();
        EditText box = (EditText) ((RichEditorView) create.findViewById(R.id.moment_content_view)).getChildAt(0);
        shown(create.getWindow().getDecorView());
        box.performClick();
        // a blank comment is refused by the server and the screen stays open
        box.setText("   ");
        submit.performClick();
        AppRule.waitFor(() -> false);
        assertFalse(create.isFinishing());
        box.setText("通勤路上玩了一周，推荐！");
        submit.performClick();
        assertTrue(AppRule.waitFor(create::isFinishing));
        shadowOf(discuss).receiveResult(request.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        assertTrue(shown(list).toString(), shows(list, "通勤路上玩了一周，推荐！"));

        RecSpecialDetailActivity reopened = Robolectric.buildActivity(RecSpecialDetailActivity.class, special.getIntent()).setup().get();
        TextView count2 = reopened.findViewById(R.id.evaluation_comment_count);
        assertTrue(AppRule.waitFor(() -> String.valueOf(before + 1).equals(count2.getText().toString())));
    }

    @Test
    public void evaluationShowsArticleAndItsGame() throws Exception {
        EvaluationActivity ev = open(AppRule.startMain(), "evaluationRecommend", EvaluationActivity.class);
        View root = ev.getWindow().getDecorView();
        JsonObject evaluation = row("evaluations", "evaluationId", "1");
        assertTrue(AppRule.waitFor(() -> shows(root, "战斗系统以连招为核心")));
        List<String> texts = shown(root);
        assertTrue(texts.contains(evaluation.get("evaluationName").getAsString()));
        assertTrue(texts.contains(row("games", "gameId", evaluation.get("gameId").getAsString()).get("gameName").getAsString()));
        // the article's video block gets a player set up with that video
        String video = AppRule.backend().store().url(java.util.stream.StreamSupport.stream(evaluation.getAsJsonArray("contentList").spliterator(), false)
                .map(c -> c.getAsJsonObject()).filter(c -> c.has("video")).findFirst().get().getAsJsonObject("video").get("url").getAsString());
        RecyclerView article = ev.findViewById(R.id.evaluation_recyclerView);
        boolean bound = false;
        for (int i = 0; i < article.getChildCount(); i++) {
            View player = article.getChildAt(i).findViewById(R.id.sampler_video_player);
            bound |= player != null && video.equals(((com.vellevel.video.TXMStandardVideoPlayer) player).getPlayTag());
        }
        assertTrue(bound);
        // the blocks are spaced by a strip drawn under each one
        List<Float> strips = new ArrayList<>();
        article.getItemDecorationAt(0).onDraw(new android.graphics.Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, android.graphics.Paint paint) {
                strips.add(top);
            }
        }, article, new RecyclerView.State());
        assertEquals(article.getChildAt(0).getBottom(), strips.get(0), 0f);
    }

    @Test
    public void hotAppraisalsListByHeatAndOpenOne() throws Exception {
        TodayHotAppraiseActivity hot = open(AppRule.startMain(), "hotComments", TodayHotAppraiseActivity.class);
        RecyclerView rv = hot.findViewById(R.id.recyclerView);
        String top = row("appraises", "commentId", "1").get("content").getAsString();
        assertTrue(AppRule.waitFor(() -> shows(rv, top)));
        List<String> texts = shown(rv);
        assertTrue(texts.indexOf(top) < texts.indexOf(row("appraises", "commentId", "4").get("content").getAsString()));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppraiseDetailActivity detail = follow(hot, AppraiseDetailActivity.class);
        assertTrue(AppRule.waitFor(() -> shows(detail.getWindow().getDecorView(), top)));
    }

    @Test
    public void loggedOutBellOpensTheLogin() throws Exception {
        MainActivity main = AppRule.startMain();
        // messages need a login first
        main.findViewById(R.id.rl_remind).performClick();
        assertEquals(RegisterAndLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
