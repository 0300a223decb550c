package com.vellevel.appstore.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.evmebex.android.lib.utils.DESUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.im.http.IMHttpFactory;
import com.vellevel.appstore.im.sdk.SessionHolder;
import com.vellevel.appstore.im.sdk.bean.ContentMessage;
import com.vellevel.appstore.im.sdk.bean.ContentMessageListBody;
import com.vellevel.appstore.im.sdk.bean.HeartbeatMessageBody;
import com.vellevel.appstore.im.sdk.bean.IMMessage;
import com.vellevel.appstore.im.sdk.codec.MessageCodec;
import com.vellevel.appstore.im.sdk.constant.MessageType;
import com.vellevel.appstore.im.sdk.constant.PacketType;
import com.vellevel.appstore.im.sdk.listener.Callback;
import com.vellevel.appstore.im.sdk.util.IMConfigKey;
import com.vellevel.appstore.im.sdk.util.IMConfigToolkit;
import com.vellevel.appstore.systemmsg.activity.SystemMessageActivity;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.AbstractProtocolDecoderOutput;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.ImRoutes;
import backend.ImServer;

/** The IM connection against the IM server stand-in, its relayed messages and a tapped notification, the kick-off, the IM HTTP calls. */
@RunWith(RobolectricTestRunner.class)
public class ImConnectionTest {

    @Rule
    public final ImServiceRule services = new ImServiceRule();

    /** A request of another device straight to the stand-in. */
    private static JsonObject post(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppRule.backend().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject loginElsewhere(String mobile, String password) throws Exception {
        return post("api/user/login", "mobile=" + mobile + "&password="
                + DESUtils.encode("DES_KEY_PLACEHOLDER", password), null).getAsJsonObject("data");
    }

    @Test
    public void connectsLogsInKeepsAliveGetsRelayedMessagesReconnectsAndIsKickedOff() throws Exception {
        AppRule.backend();
        ImServer im = ImRoutes.server();
        Application app = RuntimeEnvironment.getApplication();
        String me = AppRule.loginAs("13800000002", "abc12345").getUserId();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // connected, heartbeat request answered with the auth packet, logged in; device bound
        assertTrue("IM login", services.waitFor(() -> im.isOnline(me) && IMConfigToolkit.isLogin(app)));
        assertTrue("registerDevice", services.waitFor(() -> ImRoutes.server() != null && backend.Store.current().find("imDevices", "userId", me) != null));

        // another user follows me; in the background the relayed message badges and notifies
        List<String> badges = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                badges.add(intent.getAction());
            }
        }, new IntentFilter("notify_tab_follow_num;"));
        main.pause().stop();
        JsonObject other = loginElsewhere("13800000001", "123456");
        post("api/user/follow", "toUserId=" + me + "&operate=2", other.get("token").getAsString());
        post("api/user/follow", "toUserId=" + me + "&operate=1", other.get("token").getAsString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("follow notification", services.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
        assertTrue(badges.contains("notify_tab_follow_num;"));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(shadowOf(n).getContentText().toString().contains("关注了你"));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(10004, tap.getBundleExtra("notification_bundle").getInt("notify_sub_type"));

        // back in the foreground the app sends a heartbeat, which the server answers
        int beats = im.heartbeatsFrom(me);
        main.restart();
        assertTrue("heartbeat", services.waitFor(() -> im.heartbeatsFrom(me) > beats));

        // the heartbeat rule on an idle session: an answer within 65 s sends a heartbeat (answered: the clock
        // restarts), none for longer closes the session, and the app connects and logs in again
        IoSession old = SessionHolder.getInstance().getSession();
        int sent = im.heartbeatsFrom(me);
        long answered = System.currentTimeMillis() - 60_000;
        IMConfigToolkit.putLong(app, IMConfigKey.sessionIdleTime, answered);
        old.getFilterChain().fireSessionIdle(IdleStatus.BOTH_IDLE);
        assertTrue("heartbeat answered", services.waitFor(() -> im.heartbeatsFrom(me) > sent
                && IMConfigToolkit.getLong(app, IMConfigKey.sessionIdleTime, 0) > answered));
        assertTrue("heartbeat timeout", services.waitFor(() -> {
            if (old.isConnected()) { // again while a late answer restarts the clock
                IMConfigToolkit.putLong(app, IMConfigKey.sessionIdleTime, System.currentTimeMillis() - 70_000);
                old.getFilterChain().fireSessionIdle(IdleStatus.BOTH_IDLE);
            }
            IoSession now = SessionHolder.getInstance().getSession();
            return !old.isConnected() && now != null && now != old && im.isOnline(me) && IMConfigToolkit.isLogin(app);
        }));

        // the connection drops: the app reconnects and logs in again
        assertTrue(im.drop(me));
        assertTrue("reconnect", services.waitFor(() -> im.isOnline(me)));

        // the same account logs in on another device: kicked off, logged out, dialog
        loginElsewhere("13800000002", "abc12345");
        assertTrue("kick-off", services.waitFor(() -> UserSession.getInstance().getUserId() == null
                || UserSession.getInstance().getUserId().isEmpty()));
        assertFalse(im.isOnline(me));
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTappedReplyNotificationOpensTheMessagesOnTheRepliesTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String me = AppRule.loginAs("13800000001", "123456").getUserId();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue("IM login", services.waitFor(() -> ImRoutes.server().isOnline(me)));
        main.pause().stop();
        // another user answers my moment 502 on his device; the app, in the background, posts a notification
        post("api/dynamic/addComment", "dynamicId=502&comment="
                + URLEncoder.encode("[{\"type\":\"txt\",\"content\":\"通知点开了\"}]", "UTF-8"),
                loginElsewhere("13800000002", "abc12345").get("token").getAsString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("reply notification", services.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        // the one main screen (singleTask) is handed the tap
        main.restart().newIntent(AppRule.next(main.get(), i -> MainActivity.class.getName().equals(i.getComponent().getClassName()))).resume();
        SystemMessageActivity messages = AppRule.follow(main.get(), SystemMessageActivity.class);
        assertEquals(0, ((ViewPager) messages.findViewById(R.id.vp_list)).getCurrentItem());
        assertTrue(AppRule.shows(messages, "通知点开了"));
    }

    @Test
    public void imTokenComesFromTheBackendOnlyForALoggedInUser() throws Exception {
        AppRule.backend();
        Application app = RuntimeEnvironment.getApplication();
        String[] result = new String[2];
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onSuccess(String token) {
                result[0] = token;
            }

            @Override
            public void onError(Integer code, String msg) {
                result[1] = msg;
            }
        };
        UserSession.getInstance().logout();
        new IMHttpFactory(app).getIMToken(callback);
        assertEquals("User not logged in.", result[1]);

        String token = AppRule.loginAs("13800000001", "123456").getAccessToken();
        new IMHttpFactory(app).getIMToken(callback);
        assertTrue(AppRule.waitFor(() -> result[0] != null));
        assertEquals(token, result[0]);
        UserSession.getInstance().logout();
    }

    @Test
    public void codecFramesSplitAndJoinedPacketsAndEncodesTheAppsOwn() throws Exception {
        MessageCodec codec = new MessageCodec();
        ProtocolCodecSession session = new ProtocolCodecSession();
        HeartbeatMessageBody body = new HeartbeatMessageBody();
        body.setSeq(7);
        body.setPayload("123");
        IMMessage ping = new IMMessage(PacketType.HeartbeatReq);
        ping.setBody(body);
        codec.getEncoder(session).encode(session, ping, session.getEncoderOutput());
        IoBuffer encoded = (IoBuffer) session.getEncoderOutputQueue().poll();
        byte[] frame = new byte[encoded.remaining()];
        encoded.get(frame);
        String json = "{\"P\":\"123\",\"S\":7}";
        assertEquals(json.length(), ((frame[2] & 0xff) << 8) | (frame[3] & 0xff));
        assertEquals(4, frame[4]);
        assertEquals('\r', frame[6]);
        assertEquals(json, new String(frame, 8, frame.length - 8, StandardCharsets.US_ASCII));

        List<IMMessage> out = new ArrayList<>();
        AbstractProtocolDecoderOutput sink = new AbstractProtocolDecoderOutput() {
            @Override
            public void flush(org.apache.mina.core.filterchain.IoFilter.NextFilter nextFilter,
                              org.apache.mina.core.session.IoSession s) {
            }

            @Override
            public void write(Object message) {
                out.add((IMMessage) message);
            }
        };
        ProtocolDecoder decoder = codec.getDecoder(session);
        ((CumulativeProtocolDecoder) decoder).setTransportMetadataFragmentation(false); // a socket's reads split packets
        decoder.decode(session, IoBuffer.wrap(frame, 0, 9), sink);
        assertTrue(out.isEmpty());
        decoder.decode(session, IoBuffer.wrap(frame, 9, frame.length - 9), sink);
        assertEquals(1, out.size());
        byte[] two = new byte[frame.length * 2];
        System.arraycopy(frame, 0, two, 0, frame.length);
        System.arraycopy(frame, 0, two, frame.length, frame.length);
        decoder.decode(session, IoBuffer.wrap(two), sink);
        assertEquals(3, out.size());
        assertEquals(PacketType.HeartbeatReq, out.get(2).getPacketType());
        assertEquals("123", ((HeartbeatMessageBody) out.get(2).getBody()).getPayload());

        // a packet type without a body class is dropped, not passed on
        frame[4] = 8;
        decoder.decode(session, IoBuffer.wrap(frame), sink);
        assertEquals(3, out.size());
        assertNull(IMMessage.fromBytes(new byte[]{0, 0, 0, 9, 4, 0, '\r', '\n', '{'}));
    }

    @Test
    public void codecFramesAChatInChineseByItsBytesSoTheOtherSideReadsItWhole() throws Exception {
        ContentMessage chat = new ContentMessage();
        chat.setUuid("chat-1");
        chat.setConversationId("10002");
        chat.setMessageType(MessageType.Private.getValue());
        chat.setContent("你好，这个游戏真好玩！");
        ContentMessageListBody body = new ContentMessageListBody();
        body.setSeq(9);
        body.setMessages(Collections.singletonList(chat));
        IMMessage sent = new IMMessage(PacketType.ContentMessageList);
        sent.setBody(body);
        MessageCodec codec = new MessageCodec();
        ProtocolCodecSession session = new ProtocolCodecSession();
        codec.getEncoder(session).encode(session, sent, session.getEncoderOutput());
        IoBuffer frame = (IoBuffer) session.getEncoderOutputQueue().poll();
        // the header counts what follows the CRLF, as the IM server reads it
        assertEquals(frame.remaining() - 8, frame.getInt(frame.position()));
        codec.getDecoder(session).decode(session, frame, session.getDecoderOutput());
        IMMessage read = (IMMessage) session.getDecoderOutputQueue().poll();
        assertEquals("你好，这个游戏真好玩！", read.getContentMessages().get(0).getContent());
    }
}
