/*
 * Receives Xiaomi push callbacks and forwards them to a BackgroundMessageListener, created lazily
 * by reflection from a class name held in config. Arrivals and clicks both go through
 * handleMessage, which parses the JSON payload, stores each new message once and reports it as
 * sent, and on a click also reports it as received. A successful register result stores a changed
 * registration id and asks IMPushService to bind it. The listener and the last message id are
 * static, so every receiver instance in the process shares them.
 */
package com.vellevel.appstore.im.mipush;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.evmebex.android.lib.utils.LogUtils;
import com.vellevel.appstore.im.sdk.IMPushService;
import com.vellevel.appstore.im.sdk.bean.ContentMessage;
import com.vellevel.appstore.im.sdk.listener.BackgroundMessageListener;
import com.vellevel.appstore.im.sdk.util.IMConfigKey;
import com.vellevel.appstore.im.sdk.util.IMConfigToolkit;
import com.vellevel.appstore.im.sdk.util.MessageStore;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.lang.reflect.Constructor;
import java.util.List;

public class XiaoMiMessageReceiver extends PushMessageReceiver {

    /**
     * Stays null until a configured class loads, and each callback that calls
     * initBackgroundListener retries while it is null.
     */
    private static BackgroundMessageListener backgroundListener;
    /**
     * Id of the last message handled; it tells a first arrival apart from a repeat or a click on a
     * message already seen.
     */
    private static String lastMessageId;

    private void initBackgroundListener(Context ctx) {
        if (backgroundListener == null) {
            try {
                String backGroundListener = IMConfigToolkit.getString(ctx, IMConfigKey.BackgroundMessageListener);
                if (backGroundListener != null && !backGroundListener.isEmpty()) {
                    // The configured class must implement BackgroundMessageListener and have a
                    // public constructor taking a Context; otherwise the exception is caught
                    // below.
                    Class clsListener = Class.forName(backGroundListener);

                    Constructor<BackgroundMessageListener> cListener = clsListener.getConstructor(Context.class);
                    backgroundListener = cListener.newInstance(ctx);
                }
            } catch (Throwable throwable) {
               // The failure is only printed, so the listener stays null, handleMessage returns
               // early and the next callback tries again.
               com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(throwable);
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        handleMessage(context, miPushMessage, true);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        handleMessage(context, miPushMessage, false);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        initBackgroundListener(context);
        if (miPushCommandMessage == null)
            return;

        String command = miPushCommandMessage.getCommand();
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            handleRegisterResult(context, miPushCommandMessage);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        LogUtils.e(TAG, "onCommandResult is called. " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log;
        // For register commands only success, a result code of 0, or failure is logged; other
        // commands log the reason.
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                log = context.getString(R.string.register_success);
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else {
            log = miPushCommandMessage.getReason();
        }

        LogUtils.e(TAG, "onCommandResult is called. " + log);
    }

    private void handleMessage(Context context, MiPushMessage miPushMessage, boolean isClick) {
        initBackgroundListener(context);
        // Without a listener the message is neither parsed nor stored, and lastMessageId is left
        // unchanged.
        if (miPushMessage == null || backgroundListener == null)
            return;
        String msgId = miPushMessage.getMessageId();
        String title = miPushMessage.getTitle();
        String summary = miPushMessage.getDescription();

        String content = miPushMessage.getContent();
        ContentMessage cm = null;
        try {
            // Example: an arrival of id A parses and saves. A later click on A parses again, skips
            // the save and only calls onMessageReceived. A second arrival of A does nothing.
            if (!msgId.equals(lastMessageId) || isClick) {
                // lastMessageId==null or lastMessageId!=msgId说明是新的消息
                // lastMessageId==msgId and isClick意味着是点击消息
                LogUtils.e(TAG, "MiMessage=" + content);
                cm = JSON.parseObject(content, ContentMessage.class);
            }

            // Only a new id is stored; the stored result replaces cm, and onMessageSent fires only
            // when that result is non-null.
            if (!msgId.equals(lastMessageId)) {
                // 保存消息
                cm = MessageStore.saveContentMessage(context, cm, true);
                if (cm != null) {

                    backgroundListener.onMessageSent(title, summary, cm);
                }
            }
        } catch (Exception e) {
            // A parse or store failure is logged and swallowed, and a click still reaches the
            // listener below, possibly with a null message.
            LogUtils.e(TAG, "Parse xiaomi message failed, content=" + content + e);
        } finally {
            // Set in finally, so a failed message also counts as seen and a repeat arrival does
            // not parse it again.
            lastMessageId = msgId;
        }
        if (isClick) {
            LogUtils.e(TAG, "MiMessage clicked, message=" + content);
            backgroundListener.onMessageReceived(title, summary, cm);
        }
    }

    private void handleRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String regId = null;
        long resultCode = miPushCommandMessage.getResultCode();
        // A result code of 0 means success and takes the first command argument as the id;
        // otherwise regId stays null.
        if (resultCode == 0) {
            List<String> commandArguments = miPushCommandMessage.getCommandArguments();
            if (commandArguments != null && !commandArguments.isEmpty())
                regId = commandArguments.get(0);
        } else {
            LogUtils.e(TAG, "Register MiPush failed, code=" + resultCode + ", reason=" + miPushCommandMessage.getReason());
        }

        // The listener receives the id even when it is null after a failure.
        if (backgroundListener != null)
            backgroundListener.onMessageRead(regId);

        if (regId != null && !regId.isEmpty()) {
            String oldId = IMConfigToolkit.getString(context, MiPushConfigKey.MiRegId);
            // An id equal to the stored one needs no rebind, so the method returns before storing,
            // binding or the final log.
            if (oldId != null && !oldId.isEmpty() && oldId.equals(regId)) {
                return;
            }
            LogUtils.e(TAG, "onRegisterResult:" + regId);
            IMConfigToolkit.putString(context, MiPushConfigKey.MiRegId, regId);

            Intent intent = new Intent(context, IMPushService.class);
            intent.setAction("com.vellevel.im.bind_xiaomi_device");
            intent.putExtra("mi_reg_id", regId);
            context.startService(intent);
        }
        LogUtils.e(TAG, "RegId=" + regId);
    }

    private static final String TAG = "XiaoMiMessageReceiver";
}
