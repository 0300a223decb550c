package com.vellevel.appstore.systemmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.FragmentCache;
import com.vellevel.appstore.im.ImServiceRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.ImRoutes;
import backend.ImServer;
import backend.Store;

/** Issue 19 job 4: another user's write reaches the app over IM and the tab bells show the new unread total. */
@RunWith(RobolectricTestRunner.class)
public class UnreadBellTest {

    @Rule
    public final ImServiceRule im = new ImServiceRule();

    private static long unread(Store s, String userId) {
        synchronized (s) {
            return s.table("messages").stream().filter(m -> userId.equals(Store.str(m, "receiveId"))
                    && Store.num(m, "status", 0) == 1).count();
        }
    }

    private static String bell(android.support.v4.app.Fragment tab) {
        TextView tip = tab.getView().findViewById(R.id.rtv_msg_tip);
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : "";
    }

    @Test
    public void anotherUsersFollowShowsOnTheTabBellsWithoutOpeningTheMessages() throws Exception {
        Store store = AppRule.backend().store();
        ImServer server = ImRoutes.server();
        Application app = RuntimeEnvironment.getApplication();
        String me = AppRule.loginAs("13800000001", "123456").getUserId();
        PreferenceHelper.saveString(app, "im_server_ct", "{\"userHost\":\"" + server.host() + "\",\"userPort\":" + server.port() + "}");
        MainActivity main = AppRule.startMain();
        assertTrue("IM login", im.waitFor(() -> server.isOnline(me)));
        long before = unread(store, me);
        // 10002, on his own device, unfollows and follows me again: the stand-in adds a follow message
        String token = Store.str(store.openSession(store.user("10002")), "token");
        for (String operate : new String[]{"2", "1"}) {
            HttpURLConnection c = (HttpURLConnection) new URL(store.baseUrl() + "api/user/follow").openConnection();
            c.setRequestProperty("token", token);
            c.setDoOutput(true);
            c.getOutputStream().write(("toUserId=" + me + "&operate=" + operate).getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
        }
        assertEquals(before + 1, unread(store, me));
        String total = String.valueOf(before + 1);
        assertTrue("recommend bell", im.waitFor(() -> total.equals(bell(FragmentCache.getInstance().getRecommendFragment()))));
        main.findViewById(R.id.main_tab_me).performClick();
        assertTrue("Me tab", im.waitFor(() -> FragmentCache.getInstance().getMeFragment().getView() != null));
        assertEquals(total, bell(FragmentCache.getInstance().getMeFragment()));
    }
}
