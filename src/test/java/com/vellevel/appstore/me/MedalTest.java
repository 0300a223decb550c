package com.vellevel.appstore.me;

import static com.vellevel.appstore.me.UserPageTest.follow;
import static com.vellevel.appstore.me.UserPageTest.shows;
import static com.vellevel.appstore.me.UserPageTest.store;
import static com.vellevel.appstore.me.UserPageTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.login.activity.MyMedalListActivity;
import com.vellevel.appstore.share.activity.ShareUserMedalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** Medals: from a medal on my page to my medal wall, and from a medal there to its share card. */
@RunWith(RobolectricTestRunner.class)
public class MedalTest {

    @Test
    public void myMedalWallListsMyMedalsLatestFirstAndOpensTheShareCard() throws Exception {
        String me = AppRule.loginAs("13800000001", "123456").getUserId();
        Activity page = UserPageTest.openMyPage();
        ViewGroup medals = page.findViewById(R.id.ll_user_medal);
        assertTrue(AppRule.waitFor(() -> medals.getChildCount() > 0));
        tap(medals.getChildAt(0).findViewById(R.id.iv_medal));
        MyMedalListActivity wall = (MyMedalListActivity) follow(page);

        List<JsonObject> mine = store().table("userMedals").stream().filter(m -> me.equals(m.get("userId").getAsString()))
                .sorted(Comparator.comparingLong((JsonObject m) -> m.get("time").getAsLong()).reversed()).collect(Collectors.toList());
        List<String> expected = mine.stream().map(m -> m.get("medalName").getAsString() + "Lv." + m.get("medalLevel").getAsInt())
                .collect(Collectors.toList());
        View root = wall.getWindow().getDecorView();
        assertTrue(AppRule.texts(root).toString(), AppRule.waitFor(() -> AppRule.texts(root).containsAll(expected)));
        RecyclerView list = wall.findViewById(R.id.rv_medal_list);
        assertEquals(expected.size(), list.getAdapter().getItemCount());

        tap(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_medal));
        Intent share = shadowOf(wall).getNextStartedActivity();
        assertEquals(ShareUserMedalActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(mine.get(0).get("userMedalId").getAsInt(), share.getIntExtra("intent_medal_id", 0));
        Activity card = org.robolectric.Robolectric.buildActivity(ShareUserMedalActivity.class, share).setup().get();
        View cardRoot = card.getWindow().getDecorView();
        assertTrue(AppRule.texts(cardRoot).toString(), AppRule.waitFor(() -> shows(cardRoot, mine.get(0).get("medalName").getAsString())));
    }
}
