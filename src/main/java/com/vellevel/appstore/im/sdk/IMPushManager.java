/*
 * Reacts to events from the IM connection layer and keeps connection, login and retry state in
 * step with them, storing flags through IMConfigToolkit and forwarding results to a
 * ListenerManager. Incoming packets enter through onMessageReceived: heartbeats are answered,
 * login responses go to onAuthResponse, system commands may clear login state, and content lists
 * are acknowledged, saved on an IO thread and then delivered on the main thread. Delayed work runs
 * through one Handler with three message codes: 1 reconnects, 2 fetches a token and reconnects,
 * and 3 fires the login timeout. A successful login, a disconnect or a finished connect attempt
 * each reset loginRetryCount, and a matched login response cancels codes 2 and 3.
 */
package com.vellevel.appstore.im.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmebex.android.lib.utils.FileLogUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.vellevel.appstore.im.sdk.bean.CMDMessageBody;
import com.vellevel.appstore.im.sdk.bean.ContentMessage;
import com.vellevel.appstore.im.sdk.bean.ContentMessageListBody;
import com.vellevel.appstore.im.sdk.bean.IMMessage;
import com.vellevel.appstore.im.sdk.bean.MessageBody;
import com.vellevel.appstore.im.sdk.bean.ResponseMessageBody;
import com.vellevel.appstore.im.sdk.bean.RuntimeParams;
import com.vellevel.appstore.im.sdk.constant.CMDType;
import com.vellevel.appstore.im.sdk.constant.ConnectionState;
import com.vellevel.appstore.im.sdk.constant.ErrorCode;
import com.vellevel.appstore.im.sdk.constant.PacketFormat;
import com.vellevel.appstore.im.sdk.constant.PacketType;
import com.vellevel.appstore.im.sdk.exception.IMSessionDisableException;
import com.vellevel.appstore.im.sdk.http.HttpExecutor;
import com.vellevel.appstore.im.sdk.http.HttpFactory;
import com.vellevel.appstore.im.sdk.listener.BackgroundMessageListener;
import com.vellevel.appstore.im.sdk.listener.Callback;
import com.vellevel.appstore.im.sdk.listener.ListenerManager;
import com.vellevel.appstore.im.sdk.util.IMConfigKey;
import com.vellevel.appstore.im.sdk.util.IMConfigToolkit;
import com.vellevel.appstore.im.sdk.util.IMUtil;
import com.vellevel.appstore.im.sdk.util.MessageStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.apache.mina.core.RuntimeIoException;

class IMPushManager {

    /**
     * Holds the application context, set in the constructor, so that the Handler and callbacks
     * that outlive a caller do not keep a caller's context alive.
     */
    private Context context;
    private ListenerManager listener;
    private BackgroundMessageListener backgroundListener;
    /**
     * Counts failed login responses in a row; onAuthResponse gives up once it reaches 3, and
     * success, disconnect and connect completion reset it to 0.
     */
    private int loginRetryCount;

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates this manager; every delayed retry and timeout is posted here.
     */
    private Handler handler;

    IMPushManager(Context context, ListenerManager listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        createBackgroundListener();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Reads the field rather than the constructor parameter, and stops if it is null,
                // so a queued message does nothing once no context is held.
                Context context = IMPushManager.this.context;
                if (context == null) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        //重连
                        IMPushManager2.reconnectIfAllowed(context);
                        break;
                    case 2:
                        //重新登录
                        requestToken(false);
                        break;
                    case 3:
                        //登录超时
                        onLoginTimeout();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Optionally loads a BackgroundMessageListener whose class name is stored in config, creating
     * it through a public constructor that takes a Context. A missing name, an unknown class, a
     * missing constructor or a failing constructor all leave the field null, and only the stack
     * trace is printed.
     */
    private void createBackgroundListener() {
        backgroundListener = null;
        try {
            String clazz = IMConfigToolkit.getString(context, IMConfigKey.BackgroundMessageListener);
            if (clazz != null && !clazz.isEmpty()) {
                backgroundListener =
                        (BackgroundMessageListener) Class.forName(clazz)
                                .getConstructor(Context.class)
                                .newInstance(context);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * 网络状态变化
     */
    void onNetworkChanged() {
        // A missing ConnectivityManager is treated the same as having no active network, so info
        // is null and no reconnect is tried.
        ConnectivityManager cm =
                (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            IMPushManager2.reconnectIfAllowed(context);
        }
        // The listener is told about every change, including loss of network, with info possibly
        // null.
        if (listener != null) {
            listener.notifyNetworkChanged(info);
        }
    }


    /**
     * Any disconnect clears the retry count, the Connected flag and a pending login timeout. With
     * clearSession, every pending handler message is dropped, the database is released and the
     * listener hears about it; otherwise a reconnect is tried only while a network is up.
     */
    void onDisconnected(boolean clearSession) {
        loginRetryCount = 0;
        IMConfigToolkit.putBoolean(context, IMConfigKey.Connected, false);
        handler.removeMessages(3); // Stop Login timeout
        if (clearSession) {
            handler.removeCallbacksAndMessages(null); // Stop All
            IMDatabase.getInstance(context).release();
            if (listener != null) {
                listener.notifyOnlineChanged(clearSession);
            }
        } else if (IMUtil.isNetworkConnected(context)) {
            IMPushManager2.reconnectIfAllowed(context);
        }
    }


    /**
     * Only forwards to the listener's connected notification; no state here is changed.
     */
    void notifyPaused() {
        if (listener != null) {
            listener.notifyConnected();
        }
    }

    /**
     * 连接状态变化
     */
    void onConnectDone(boolean successed, Exception exception) {
        LogUtils.d("IMPushManager", "IMPushManager--onConnectDone--successed-----" + successed);
        // A finished connect attempt, whether it worked or not, starts a fresh login retry count
        // and cancels any reconnect that is still queued.
        loginRetryCount = 0;
        handler.removeMessages(1); // Stop Connect
        IMConfigToolkit.putBoolean(context, IMConfigKey.Destroyed, false);
        IMConfigToolkit.putBoolean(context, IMConfigKey.Stopped, false);
        IMConfigToolkit.putBoolean(context, IMConfigKey.Connected, successed);
        // 连接失败 - 重连
        if (!successed) {
            if (IMUtil.isNetworkConnected(context)) {
                // A failed attempt is retried after the configured interval only while the network
                // is up and the failure is not a RuntimeIoException; an IO failure from MINA is
                // left to other paths such as network changes.
                if (exception == null || !(exception instanceof RuntimeIoException)) {
                    RuntimeParams params = IMPushManager2.getRuntimeParams(context);
                    handler.sendEmptyMessageDelayed(1, params.getReconnectInterval());
                }
            }
        }
        if (listener != null) {
            listener.notifySyncFinished(successed, false, exception);
        }
    }

    /**
     * 超时时间
     */
    void scheduleLoginTimeout() {
        // Posts code 3 after the configured login timeout; onAuthResponse cancels it when the
        // matching response arrives, and onDisconnected cancels it too.
        RuntimeParams params = IMPushManager2.getRuntimeParams(context);
        Message message = Message.obtain();
        message.what = 3;
        handler.sendMessageDelayed(message, params.getLoginTimeout());
    }

    /**
     * 接收到消息
     */
    void onMessageReceived(IMMessage message) {

        if (message == null) {
            return;
        }
        MessageBody body = message.getBody();
        if (body == null) {
            return;
        }
        LogUtils.d("IMPushManager", "onMessageReceived:" + message.getPacketType() + "----");
        FileLogUtils.add("IMPushManager", "onMessageReceived:" + message.getPacketType() + "----");
        boolean sendResponse = false;
        switch (message.getPacketType()) {
            case HeartbeatReq:
                LogUtils.e("IMPushManager", "onMessageReceived:--HeartbeatReq");
                // The received heartbeat request is reused as the reply by switching its packet
                // type to HeartbeatResp and sending it back unchanged.
                message.setPacketType(PacketType.HeartbeatResp);
                IMPushManager2.sendMessage(context, message);
                long lastHeartbeatTime = 0;
                JSONObject jsonObject = JSON.parseObject(body.toJSONString());
                if (jsonObject != null) {
                    Long P = jsonObject.getLong("P");
                    // P is cut down by integer division; for example, a P of 3500000000 gives a
                    // lastHeartbeatTime of 3, and a missing or non-positive P leaves it at 0
                    // before autoLogin is called.
                    if (P != null && P > 0) {
                        lastHeartbeatTime = P / 1000000000;
                        LogUtils.e("IMPushManager", "LastHeartbeatTime--" + lastHeartbeatTime);
                        FileLogUtils.add("IMPushManager", "LastHeartbeatTime--" + P / 1000000000);
                    }
                }
                IMPushManager2.autoLogin(context, lastHeartbeatTime);
                break;
            case HeartbeatResp:
                LogUtils.d("IMPushManager", "onMessageReceived:--HeartbeatResp");
                FileLogUtils.add("IMPushManager", "onMessageReceived:--HeartbeatResp");
                break;
            case Response:
                if (body instanceof ResponseMessageBody) {
                    ResponseMessageBody responseMessage = (ResponseMessageBody) body;
                    int errorCode = responseMessage.getErrorCode();
                    String errorMessage = responseMessage.getErrorMessage();
                    LogUtils.d("IMBroadcastReceiver", "errorCode:" + errorCode + "errorMessage:" + errorMessage);
                    FileLogUtils.add("IMPushManager", "errorCode:" + errorCode + "errorMessage:" + errorMessage);
                    // Passes null for success so that onAuthResponse works it out from the error
                    // code and message.
                    this.onAuthResponse(body.getSeq(), null, errorCode, errorMessage);
                }
                break;
            case SysCMD:
                if (body instanceof CMDMessageBody) {
                    CMDMessageBody cmdBody = (CMDMessageBody) body;
                    ErrorCode cmdErrorCode = null;
                    CMDMessageBody.Payload payload = cmdBody.getPayload();
                    if (payload != null) {
                        cmdErrorCode = ErrorCode.fromCode(payload.getErrorCode());
                    }
                    // Acts only on CMDType.Other commands whose payload carries an error code that
                    // ErrorCode.fromCode recognises; other commands fall through with no effect.
                    if (cmdErrorCode != null && cmdBody.getCMDType() == CMDType.Other) {
                        String errMsg = payload.getErrorMessage();
                        switch (cmdErrorCode) {
                            case ServerBusy:
                                LogUtils.d("IMPushManager", "ServerBusy");
                                FileLogUtils.add("IMPushManager", "ServerBusy:");
                                // Server busy clears login state with true, while Conflict and
                                // KickOff clear it with false.
                                IMPushManager2.clearLoginState(context, true);
                                break;
                            case Conflict:
                                // Conflict records the flag and then falls through into KickOff,
                                // so both clear login state the same way.
                                IMConfigToolkit.putBoolean(context, IMConfigKey.Conflicted, true);
                            case KickOff:
                                IMPushManager2.clearLoginState(context, false);
                                break;
                            default:
                                break;
                        }
                        // Every recognised error except AuthFailed, including codes not handled by
                        // the switch, is also reported to the listener.
                        if (cmdErrorCode != ErrorCode.AuthFailed) {
                            FileLogUtils.add("IMPushManager", "cmdErrorCode-----" + cmdErrorCode);
                            LogUtils.d("IMPushManager", "cmdErrorCode-----" + cmdErrorCode);
                            this.onServerError(cmdErrorCode, errMsg);
                        }
                    }
                }
                break;
            case ContentMessageList:
                // Only a ContentMessageList packet is acknowledged; the reply below carries its
                // sequence number with error code 0.
                sendResponse = true;
                break;
            default:
                break;
        }

        // 发送Response
        if (sendResponse) {
            ResponseMessageBody responseBody = new ResponseMessageBody();
            responseBody.setSeq(body.getSeq());
            responseBody.setErrorCode(0);
            responseBody.setErrorMessage("Success");
            IMMessage resp = new IMMessage(PacketType.Response);
            resp.setBody(responseBody);
            resp.setPacketFormat(PacketFormat.Plain);
            IMPushManager2.sendMessage(context, resp);
        }
        // Content lists are branched on by body type, not packet type. An offline flag of 1 makes
        // the listener hear a disconnect before the messages are saved, and a reconnect notice
        // once saving completes.
        if (body instanceof ContentMessageListBody) {
            LogUtils.e("IMPushManager", "messageReceived:" + message.getBody().toJSONString() + "---" + message.getPacketType() + "--");
            FileLogUtils.add("IMPushManager_ssh", "messageReceived:" + message.getBody().toJSONString() + "---" + message.getPacketType() + "--");
            ContentMessageListBody listBody = (ContentMessageListBody) body;
            if (listBody.getOffline() == 1) {
                if (listener != null) {
                    listener.notifyDisconnected();
                }
            }
            Observable.create(new ObservableOnSubscribe<List<ContentMessage>>() {
                @Override
                public void subscribe(ObservableEmitter<List<ContentMessage>> e) throws Exception {
                    // Saving runs on an IO thread, and the saved list replaces the body's
                    // messages, so the message later passed to the listener carries what
                    // MessageStore returned rather than the raw input.
                    List<ContentMessage> list = MessageStore.saveContentMessages(context, listBody.getMessages(), true);
                    listBody.setMessages(list);
                    e.onNext(list);
                    e.onComplete();
                }
            }).subscribeOn(
                    Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<ContentMessage>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<ContentMessage> value) {
                            dispatchMessages(value);

                        }

                        // Runs on the main thread. Nothing is delivered for an empty or null saved
                        // list; otherwise the main listener gets the whole message and the
                        // background listener gets the list only when there is no main listener.
                        public void dispatchMessages(List<ContentMessage> value) {
                            boolean shouldNotify = value != null && !value.isEmpty();
                            if (shouldNotify) {
                                if (listener != null) {
                                    listener.notifyMessageReceived(message);
                                } else if (backgroundListener != null && value != null) {
                                    backgroundListener.onMessagesReceived(value);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A non-Exception Throwable is wrapped in a RuntimeException so that
                            // onException's signature is met.
                            onException(e instanceof Exception ? (Exception) e : new RuntimeException(e));
                        }

                        @Override
                        public void onComplete() {
                            // Any exception raised by the reconnect notification is swallowed, so
                            // completion never reaches onError.
                            try {
                                if (listBody.getOffline() == 1) {
                                    listener.notifyReconnecting();
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
        } else if (listener != null) {
            // Packets whose body is not a content list, heartbeats and responses included, are
            // still passed to the listener here after the switch has handled them.
            LogUtils.d("IMPushManager3", "messageReceived" + message.getBody().toJSONString() + "---" + message.getPacketType() + "--");
            listener.notifyMessageReceived(message);
        } else if (backgroundListener != null && null != null) {
            backgroundListener.onMessagesReceived((List<ContentMessage>) null);
        }
    }

    /**
     * 登录结果
     *
     * @param messageSeq   消息序列号
     * @param success      是否成功
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    private void onAuthResponse(int messageSeq, Boolean success, int errorCode, String errorMessage) {
        // A response counts only if its sequence equals the stored login sequence, which defaults
        // to 0 when none is stored; a response that does not match leaves all state untouched and
        // notifies no one.
        int userLoginMessageSeq = IMConfigToolkit.getInteger(context, IMConfigKey.UserLoginMessageSeq, 0);
        boolean match = messageSeq == userLoginMessageSeq;
        boolean needRetry = false;
        LogUtils.d("IMPushManager", "onAuthResponse--" + errorMessage);
        LogUtils.d("IMPushManager", "userLoginMessageSeq:" + userLoginMessageSeq + "messageSeq:" + messageSeq);
        FileLogUtils.add("IMPushManager", "userLoginMessageSe---" + userLoginMessageSeq + "----messageSeq----" + messageSeq);
        if (match) {
            // Stop Login timeout
            handler.removeMessages(3);
            // Stop Reconnect
            handler.removeMessages(2);
            if (match) {
                // Removing the stored sequence means a second response with the same sequence no
                // longer matches.
                IMConfigToolkit.remove(context, IMConfigKey.UserLoginMessageSeq);
            }
            if (success == null) {
                // For example, error code 0 with any message, or code 5 with message "SUCCESS",
                // both count as success, because the text is compared without case.
                success = (errorCode == 0) || "Success".equalsIgnoreCase(errorMessage);
            }
            if (success) {
                loginRetryCount = 0;
                IMConfigToolkit.putBoolean(context, IMConfigKey.LoggedIn, true);
                FileLogUtils.add("IMPushManager", "successed--" + success);
            } else {
                LogUtils.e("IMPushManager", "errorMessage:--" + errorMessage);
                // A positive number from the error message is used as the retry delay in
                // milliseconds. For example, if it parses to 5000, the first and second failures
                // each post code 2 after 5000 ms, and the third failure makes the count 3 and
                // clears login state instead.
                long retryInterval = IMUtil.parseLong(errorMessage);
                loginRetryCount += 1;
                needRetry = retryInterval > 0 && loginRetryCount < 3;
                if (!needRetry) {
                    IMPushManager2.clearLoginState(context, false);
                    LogUtils.d("IMPushManager", "!needRetry)");
                    FileLogUtils.add("IMPushManager", "!needRetry)");
                } else if (IMPushManager2.isConnected(context)) {
                    LogUtils.d("IMPushManager", "else if (IMPushManager.isConnected(context))");
                    LogUtils.d("IMPushManager", "else if (IMPushManager.isConnected(context))---retryInterval---" + retryInterval);
                    FileLogUtils.add("IMPushManager", "else if (IMPushManager.isConnected(context))---retryInterval---" + retryInterval);
                    Message message = Message.obtain();
                    message.what = 2;
                    handler.sendMessageDelayed(message, retryInterval);
                }
            }
            // Bind UserId/DeviceInfo -> Server
            if (match && success) {
                // After a matched success, the stored bind value is dropped and IMPushService is
                // started with the bind action so that the current user id is sent again.
                IMConfigToolkit.remove(context, IMConfigKey.UserDeviceBindValue);
                String userId = IMConfigToolkit.getUserId(context);
                Intent intent = new Intent(context, IMPushService.class);
                intent.setAction("com.vellevel.im.bind_user_device");
                intent.putExtra("user_id", userId);
                context.startService(intent);
            }
            // Notify Listener
            if (listener != null) {
                // The listener hears both outcomes, with needRetry telling it whether another
                // attempt is queued.
                listener.notifyStateChanged(success, needRetry, errorCode, errorMessage);
            }
        }
    }

    /**
     * 获取IM token后重连
     */
    private void requestToken(final boolean printLog) {
        // In the Normal state a reconnect always follows, whether or not the token request
        // succeeds. In states other than Normal and Destroyed, stored credentials are written back
        // instead, or a device is bound.
        ConnectionState state = IMPushManager2.getConnectionState(context);
        String userId = IMConfigToolkit.getUserId(context);
        String cookie = IMConfigToolkit.getCookie(context);
        if (state == ConnectionState.Normal) {
            // With printLog true no token is requested and the reconnect happens at once; only the
            // handler's code 2 path passes false and fetches a fresh token.
            HttpFactory httpFactory = printLog ? null : HttpExecutor.getInstance().getHttpFactory(context);
            if (httpFactory != null) {
                httpFactory.getIMToken(new Callback<String>() {
                    @Override
                    public void onSuccess(String token) {
                        // The new token is stored as the cookie before reconnecting, so the next
                        // login uses it.
                        IMConfigToolkit.putCookie(context, token);
                        IMPushManager2.reconnect(context);
                        LogUtils.e("IMPushManager", "httpFactory != null onSuccess");
                        FileLogUtils.add("IMPushManager", "httpFactory != null onSuccess");
                    }

                    @Override
                    public void onError(Integer errorCode, String errorMessage) {
                        IMPushManager2.reconnect(context);
                        LogUtils.e("IMPushManager", "httpFactory != null onFailure" + "errorCode:" + errorCode + "errorMessage:" + errorMessage);
                    }
                });
            } else {
                IMPushManager2.reconnect(context);
                LogUtils.e("IMPushManager", "httpFactory == null");
            }
        } else if (state != ConnectionState.Destroyed) {
            saveUserCredentials(userId, cookie, IMConfigToolkit.getDeviceCode(context));
        }
    }

    /**
     * 保存登录信息
     *
     * @param userId     用户ID
     * @param cookie     用户Cookie
     * @param deviceCode 设备编码
     */
    private void saveUserCredentials(String userId, String cookie, String deviceCode) {
        // A user id and a cookie that are both present are written back. Otherwise, a device is
        // bound only when there is no device code and a network is up. With a device code but no
        // credentials, nothing happens.
        boolean credentials = !StringUtils.isEmpty(userId) && !StringUtils.isEmpty(cookie);
        boolean deviceId = !StringUtils.isEmpty(deviceCode);
        if (credentials) {
            IMConfigToolkit.putUserId(context, userId);
            IMConfigToolkit.putCookie(context, cookie);
        } else if (!deviceId && IMUtil.isNetworkConnected(context)) {
            IMPushManager2.bindDevice(context);
        }
    }

    /**
     * 超时处理
     */
    private void onLoginTimeout() {
        // Reads the same stored sequence that onAuthResponse compares against, so the timeout
        // always counts as a matched, failed login.
        int messageSeq = IMConfigToolkit.getInteger(context, IMConfigKey.UserLoginMessageSeq, 0);
        ErrorCode errorCode = ErrorCode.AuthFailed;
        String errorMessage = "Login timeout.";
        onAuthResponse(messageSeq, false, errorCode.getCode(), errorMessage);
        // Reconnects without fetching a token when the state is Normal, after the failure above
        // has updated the retry count.
        requestToken(true);
    }

    /**
     * A failed send is handled by cause. A disabled session asks for a reconnect. A connected but
     * logged-out client reconnects. A connected, logged-in client resends the same message. When
     * not connected, nothing is retried. The listener hears every result, success or not.
     */
    void onMessageSent(boolean success, IMMessage message, Exception e) {
        LogUtils.d("IMPushManager", "onMessageSent:");
        if (!success) {
            if (e instanceof IMSessionDisableException) {
                IMPushManager2.reconnectIfAllowed(context);
            } else if (IMPushManager2.isConnected(context)) {
                if (!IMConfigToolkit.isLogin(context)) {
                    IMPushManager2.reconnect(context);
                } else {
                    IMPushManager2.sendMessage(context, message);
                }
            }
        }
        if (listener != null) {
            listener.notifyMessageSendResult(success, message, e);
        }
    }

    /**
     * Reports a server error to the listener, if one is set, and changes no state here.
     */
    void onServerError(ErrorCode errorCode, String errorMessage) {
        if (listener != null) {
            listener.notifyErrorOccurred(errorCode, errorMessage);
        }
    }

    /**
     * Passes the exception to the listener if one is set, and otherwise drops it.
     */
    void onException(Exception e) {
        if (listener != null) {
            listener.notifyException(e);
        }
    }
}
