package com.vellevel.appstore.systemmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.FragmentCache;
import com.vellevel.appstore.im.ImServiceRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.ImRoutes;
import backend.ImServer;
import backend.Store;

/**
 * The tab bells: the unread total waiting at login, and another user's write reaching the app
 * over IM, without opening the messages.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadBellTest {

    @Rule
    public final ImServiceRule im = new ImServiceRule();

    private static String bell(android.support.v4.app.Fragment tab) {
        TextView tip = tab.getView().findViewById(R.id.rtv_msg_tip);
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : "";
    }

    @Test
    public void theBellsShowTheCountWaitingAtLogin() throws Exception {
        AppRule.loginAs("13800000001", "123456"); // the seed holds unread messages for him
        MainActivity main = AppRule.startMain();
        assertTrue("recommend bell", im.waitFor(() -> !bell(FragmentCache.getInstance().getRecommendFragment()).isEmpty()));
        String waiting = bell(FragmentCache.getInstance().getRecommendFragment());
        main.findViewById(R.id.main_tab_me).performClick();
        assertTrue("Me tab", im.waitFor(() -> FragmentCache.getInstance().getMeFragment().getView() != null));
        assertEquals(waiting, bell(FragmentCache.getInstance().getMeFragment()));
    }

    @Test
    public void anotherUsersFollowShowsOnTheTabBellsWithoutOpeningTheMessages() throws Exception {
        Store store = AppRule.backend().store();
        ImServer server = ImRoutes.server();
        String me = AppRule.loginAs("13800000001", "123456").getUserId();
        MainActivity main = AppRule.startMain();
        assertTrue("IM login", im.waitFor(() -> server.isOnline(me)));
        assertTrue("count at login", im.waitFor(() -> !bell(FragmentCache.getInstance().getRecommendFragment()).isEmpty()));
        String total = String.valueOf(Integer.parseInt(bell(FragmentCache.getInstance().getRecommendFragment())) + 1);
        // 10002, on his own device, unfollows and follows me again: the stand-in adds a follow message
        String token = Store.str(store.openSession(store.user("10002")), "token");
        for (String operate : new String[]{"2", "1"}) {
            HttpURLConnection c = (HttpURLConnection) new URL(store.baseUrl() + "api/user/follow").openConnection();
            c.setRequestProperty("token", token);
            c.setDoOutput(true);
            c.getOutputStream().write(("toUserId=" + me + "&operate=" + operate).getBytes(StandardCharsets.UTF_8));
            c.getResponseCode();
        }
        assertTrue("recommend bell", im.waitFor(() -> total.equals(bell(FragmentCache.getInstance().getRecommendFragment()))));
        main.findViewById(R.id.main_tab_me).performClick();
        assertTrue("Me tab", im.waitFor(() -> FragmentCache.getInstance().getMeFragment().getView() != null));
        assertEquals(total, bell(FragmentCache.getInstance().getMeFragment()));
    }
}
