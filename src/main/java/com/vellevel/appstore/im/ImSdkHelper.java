/*
 * Turns IM SDK events into app actions. Content messages from onMessagesReceived and
 * onMessageIntercepted, and opened ones from onMessageReceived, go through notifyMessage, which
 * passes Notification and Command types to handleCommand. There, content type 403 either logs the
 * user out or hands the message to MessageDispatcher. Sync failures and a busy server are reported
 * to IMServerManager and trigger AppStoreApplication.connectIm(true). Kick-off and conflict errors
 * log out and broadcast ACTION_TOKEN_FAIL.
 */
package com.vellevel.appstore.im;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evmebex.android.lib.broadcast.BroadcastCenter;
import com.evmebex.android.lib.utils.FileLogUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.im.cmd.MessageDispatcher;
import com.vellevel.appstore.im.model.BaseNotificationHelper;
import com.vellevel.appstore.im.sdk.IMPushManager2;
import com.vellevel.appstore.im.sdk.bean.ContentMessage;
import com.vellevel.appstore.im.sdk.bean.IMMessage;
import com.vellevel.appstore.im.sdk.constant.ErrorCode;
import com.vellevel.appstore.im.sdk.constant.MessageType;
import com.vellevel.appstore.im.sdk.listener.ListenerAdapter;
import com.vellevel.appstore.im.sdk.util.IMUtil;
import com.vellevel.appstore.im.utils.IMServerManager;

import java.util.List;

public class ImSdkHelper extends ListenerAdapter {

    private Context context;
    private static final String TAG = ImSdkHelper.class.getSimpleName();

    private BaseNotificationHelper imModel;
    private Handler handler;

    private int reconnectCount;

    private final int reconnectDelay = 1500;
    private final int retryLimit = 1;

    private long connectStartTime;

    public ImSdkHelper(Context context) {
        imModel = new BaseNotificationHelper();
        imModel.initialize(context);

        initHandler();

        this.context = context;
    }

    /**
     * A message with what == 1 sent to this handler resets reconnectCount to 0. The callback
     * returns false, so Handler's own handleMessage still runs afterwards.
     */
    private void initHandler() {
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                if(msg != null && msg.what == 1) {
                    reconnectCount = 0;
                }
                return false;
            }
        };

        // The handler binds to the constructing thread's Looper, so the helper must be built on a
        // thread that has one.
        handler = new Handler(callback);
    }

    @Override
    public void onConnected() {
        Log.e(TAG, "onConnectStarted: -------------------");

    }

    @Override
    public void onSyncFinished(boolean isSuccess, boolean remain, Exception exception) {
        IMPushManager2.getCurrentSocketHost(context);

        if(this.connectStartTime > 0) {
            this.connectStartTime = 0;

        }

        // A success reports the current server as good. A failure triggers a report and a
        // reconnect only when an exception is given and the network is up; otherwise nothing
        // happens here.
        if(isSuccess) {

            IMServerManager.reportSuccess();

            Log.e(TAG, "onConnectDone: -------------------");


        } else if(exception != null && IMUtil.isNetworkConnected(context)) {
            LogUtils.d("IMPushManager", "MyApplication.getInstance().imSdkConnect(true)");
            IMServerManager.reportFailure(context);
            AppStoreApplication.getInstance().connectIm(true);
        }

    }

    @Override
    public void onStateChanged(boolean isOnline, boolean isSocketOnline, boolean isNotificationOnline, int socketState, String socketStateText) {


    }

    @Override
    public void onMessageRead(String result) {

    }

    @Override
    public void onMessagesReceived(List<ContentMessage> contentMessages) {
        handleMessages(contentMessages);
    }

    @Override
    public void onMessageReceived(String source, String chatKey, ContentMessage content) {

        // This is the opened-message path, so isClicked is true. A null message is ignored by
        // notifyMessage, and the check below only guards the log.
        notifyMessage(content, true);

        if(content != null) {
            LogUtils.d("ContentType", "onThirdMessageClicked--" + content.getPayload().getContentSonType());
        }

    }

    @Override
    public void onMessageSendResult(boolean result, IMMessage message, Exception exception) {

    }

    @Override
    public boolean onMessageIntercepted(IMMessage message) {
        LogUtils.d("ContentType", "onMessageReceived--" + message.getBody().toJSONString());

        // Only content messages are handled, and each one is passed on as not clicked.
        if(message != null && message.isContentMessage()) {
            handleMessages(message.getContentMessages());
        }

        return false;
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onErrorOccurred(ErrorCode errorCode, String errorMessage) {
        LogUtils.w("onErrorMessage", "onErrorMessage");

        // ServerBusy marks the server as failed before reconnecting. KickOff and Conflict both log
        // out and broadcast ACTION_TOKEN_FAIL. Every other code is ignored.
        switch (errorCode) {
            case ServerBusy:
                IMServerManager.reportFailure(context);

                //重新连接
                AppStoreApplication.getInstance().connectIm(true);
                break;
            case KickOff:
            case Conflict:
                AppStoreApplication.getInstance().logout();

                BroadcastCenter.getInstance().action("ACTION_TOKEN_FAIL").broadcast();

                FileLogUtils.add("IMPushManager", "Conflict--Conflict");
                break;
            default:
                return;
        }
    }

    @Override
    public void onOnlineChanged(boolean isOnline) {

    }

    private void handleMessages(List<ContentMessage> messages) {
        if(messages != null && ! messages.isEmpty()) {
            for(ContentMessage message : messages) {
                notifyMessage(message, false);
            }
        }
    }

    private void notifyMessage(ContentMessage message, boolean isClicked) {
        if(message != null) {
            LogUtils.d("notifyMessage:" + message.toString());

            MessageType messageType = (message == null) ? null : message.getMessageType();

            if (messageType != null) {

                LogUtils.e("notifyMessage:" + messageType.getValue());

                // Notification and Command take the same path into handleCommand; all other types
                // are dropped.
                switch (messageType) {
                    case Notification:

                        this.handleCommand(message, isClicked);
                        break;
                    case Command:
                        this.handleCommand(message, isClicked);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    private void handleCommand(ContentMessage message, boolean isClicked) {
        ContentMessage.Payload payload = message.getPayload();
        String content = (payload == null) ? null : payload.getContent();
        LogUtils.e("handleUserUpdateCmd", content);

        // Messages with no payload or empty content are skipped before the content type is read.
        if(content != null && ! content.isEmpty()) {

            LogUtils.e("ContentType", payload.getContentType() + "");

            switch (payload.getContentType()) {

                // Content type 403 is the only one acted on. Example: son type "20001" logs out
                // and broadcasts ACTION_KICK_OFF, while any other son type, such as "20002", goes
                // to MessageDispatcher with the context and message.
                case 403:

                    if("20001".equals(payload.getContentSonType())){
                        AppStoreApplication.getInstance().logout();

                        BroadcastCenter.getInstance().action("ACTION_KICK_OFF").broadcast();
                    }else {
                        MessageDispatcher.dispatch(context, message, payload.getContentSonType());
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
