/*
 * Receives HMS push callbacks. onToken saves the token and forwards it to IMPushService. onPushMsg
 * (pass-through payloads) and onEvent (notification opened or button clicked) both feed
 * handleHwMessage, which parses the JSON into a ContentMessage, stores each message id once
 * through MessageStore and notifies a BackgroundMessageListener. The listener's class name is read
 * from config and the listener is created reflectively on first use. The listener and the last
 * message id are static, so every receiver instance the system creates shares them.
 */
package com.vellevel.appstore.hw.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.huawei.hms.support.api.push.PushReceiver;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.vellevel.appstore.im.sdk.IMPushService;
import com.vellevel.appstore.im.sdk.bean.ContentMessage;
import com.vellevel.appstore.im.sdk.listener.BackgroundMessageListener;
import com.vellevel.appstore.im.sdk.util.IMConfigKey;
import com.vellevel.appstore.im.sdk.util.IMConfigToolkit;
import com.vellevel.appstore.im.sdk.util.MessageStore;

/**
 * <p>
 * * 接收HMS Push SDK透传消息与通知消息事件的广播接收器，继承com.huawei.hms.support.api.push.PushReceiver
 *
 */

public class MyReceiver extends PushReceiver {

    /**
     * Holds the id of the last handled message, and a repeat of that id is not saved again. It
     * starts at 0, so a first message whose id is 0 already counts as a duplicate.
     */
    private static long lastMessageId = 0L;
    private static  BackgroundMessageListener backgroundListener = null;

    /**
     * If config holds no class name or construction throws, the listener stays null and creation
     * is tried again on the next message. The class needs a public constructor that takes a
     * Context.
     */
    private void initBackgroundListener(Context context) {
        if(MyReceiver.backgroundListener == null) {
            try {
                String className = IMConfigToolkit.getString(context, IMConfigKey.BackgroundMessageListener);
                if (className != null && ! className.isEmpty()) {
                    MyReceiver.backgroundListener = (BackgroundMessageListener)Class.forName(className).getConstructor(Context.class).newInstance(context);
                }
            } catch (Throwable t) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(t);
            }
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;


        //保存token
        IMConfigToolkit.putString(context, HWPushConfigKey.HWToken,token);
        if(!StringUtils.isEmpty(token)){
            Intent startIntent = new Intent(context, IMPushService.class);
            startIntent.setAction("com.vellevel.im.bind_huawei_device");
            startIntent.putExtra("hw_token", token);
            context.startService(startIntent);
        }

        LogUtils.e("MyReceiver", content);

    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // The payload bytes are decoded as UTF-8; decoding or handling errors are only
            // printed.
            String content = new String(msg, "UTF-8");
            handleHwMessage(context, content, false);

            Log.w("MyReceiver", content);

        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        return false;
    }

    private void handleHwMessage(Context context, String hwmsg, boolean isClicked) {
        initBackgroundListener(context);

        // A null or empty payload does nothing, for example a notification event whose extras
        // carry no "pushMsg".
        if(hwmsg != null && ! hwmsg.isEmpty()) {
            ContentMessage contentMessage = null;

            try {
                contentMessage = JSON.parseObject(hwmsg, ContentMessage.class);
                long messageId = contentMessage.getId();
                // the same message id as the previous push is not stored again
                boolean duplicated = messageId == MyReceiver.lastMessageId;

                if(! duplicated || isClicked) {
                    LogUtils.e("MyReceiver", "HWMessage=" + hwmsg);
                    contentMessage = JSON.parseObject(hwmsg, ContentMessage.class);
                }

                // Example: ids 5, 5, 7 arrive in turn. The second 5 is skipped and 7 is stored. A
                // later click on the notification for 7 is not stored again but still reaches
                // onMessageReceived below.
                if(! duplicated) {
                    // The value returned by saveContentMessage replaces the parsed message, and
                    // only a non-null result is passed to onMessageSent.
                    contentMessage = MessageStore.saveContentMessage(context, contentMessage, true);

                    if(contentMessage != null && MyReceiver.backgroundListener != null) {
                        MyReceiver.backgroundListener.onMessageSent(null, null, contentMessage);
                    }
                }

                // This is updated for duplicates and clicks as well. A parse failure jumps to the
                // catch and leaves it unchanged.
                MyReceiver.lastMessageId = messageId;
            } catch (Exception e) {
                Log.e("MyReceiver", "Parse HW message failed, content=" + hwmsg, e);
            }

            // Clicks reach the listener even when parsing failed; in that case it receives a null
            // message.
            if(isClicked && MyReceiver.backgroundListener != null) {
                Log.d("MyReceiver", "HWMessage clicked, message=" + hwmsg);
                MyReceiver.backgroundListener.onMessageReceived(null, null, contentMessage);
            }
        }
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {

        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A notify id of 0 is treated as absent, so nothing is cancelled.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "收到通知附加消息： " + extras.getString("pushMsg");
            LogUtils.e("MyReceiver",content);
            handleHwMessage(context, extras.getString("pushMsg"), true);
        }
        // The superclass still receives every event, including the two handled above.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        String content = "Push连接状态为:" + pushState;

        //广播方式发送
        Intent intent = new Intent();
        // The push state is only sent out as text in the "log" extra of an app broadcast.
        intent.setAction("action.updateUI");
        intent.putExtra("log", content);
        context.sendBroadcast(intent);
    }
}
