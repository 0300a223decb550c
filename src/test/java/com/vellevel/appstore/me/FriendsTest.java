package com.vellevel.appstore.me;

import static com.vellevel.appstore.me.UserPageTest.confirm;
import static com.vellevel.appstore.me.UserPageTest.count;
import static com.vellevel.appstore.me.UserPageTest.follow;
import static com.vellevel.appstore.me.UserPageTest.rowOf;
import static com.vellevel.appstore.me.UserPageTest.shows;
import static com.vellevel.appstore.me.UserPageTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My follows and fans lists, and following back / unfollowing from a row. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Test
    public void fansListFollowsBackAndUnfollowsFromTheRow() throws Exception {
        String me = AppRule.loginAs("13800000001", "123456").getUserId();
        Activity page = UserPageTest.openMyPage();
        AppRule.waitFor(() -> ((TextView) page.findViewById(R.id.tv_fans)).getText().length() > 0);
        tap(page.findViewById(R.id.ll_fans));
        Activity friends = follow(page);
        View root = friends.getWindow().getDecorView();
        assertTrue(AppRule.waitFor(() -> shows(root, "阿杰") && shows(root, "Lily")));

        TextView button = rowOf(root, "阿杰").findViewById(R.id.user_follow);
        assertEquals("a_3100", button.getText().toString());
        long following = count("fromUserId", me);
        tap(button);
        assertTrue(AppRule.waitFor(() -> "a_3105".equals(((TextView) rowOf(root, "阿杰").findViewById(R.id.user_follow)).getText().toString())));
        assertEquals(following + 1, count("fromUserId", me));
        // and he is on my follows tab now
        ((android.support.v4.view.ViewPager) friends.findViewById(R.id.vp_list)).setCurrentItem(0);
        View follows = ((android.support.v4.app.FragmentActivity) friends).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_list + ":0").getView();
        assertTrue(AppRule.waitFor(() -> shows(follows, "阿杰")));

        tap(rowOf(root, "阿杰").findViewById(R.id.user_follow));
        confirm();
        assertTrue(AppRule.waitFor(() -> "a_3100".equals(((TextView) rowOf(root, "阿杰").findViewById(R.id.user_follow)).getText().toString())));
        assertEquals(following, count("fromUserId", me));
    }
}
