/*
 * Keeps one MINA TCP connection to the IM server for the app and reports each stage of its life
 * through Android broadcasts. connect() checks the network and the stored state flags, marks the
 * manager as connecting and runs syncConnect on a small thread pool, which tries twice with a
 * three-second pause before it broadcasts failure. The inner SessionHandler publishes the session
 * into SessionHolder when it opens and clears it on close or error, and isConnected, send and
 * closeSession all read the session from there. send stamps each message body with a stored,
 * increasing sequence number and writes it on the pool, broadcasting failure when no session is
 * open or the write has not finished within a second. Idle events either send a heartbeat or close
 * the session, depending on how long ago the last message arrived.
 */
package com.vellevel.appstore.im.sdk;

import android.content.Context;
import android.content.Intent;

import com.evmebex.android.lib.utils.FileLogUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.vellevel.appstore.im.sdk.bean.HeartbeatMessageBody;
import com.vellevel.appstore.im.sdk.bean.IMMessage;
import com.vellevel.appstore.im.sdk.bean.LoginMessageBody;
import com.vellevel.appstore.im.sdk.bean.MessageBody;
import com.vellevel.appstore.im.sdk.bean.RuntimeParams;
import com.vellevel.appstore.im.sdk.bean.SocketHost;
import com.vellevel.appstore.im.sdk.codec.MessageCodec;
import com.vellevel.appstore.im.sdk.constant.PacketType;
import com.vellevel.appstore.im.sdk.exception.IMSessionDisableException;
import com.vellevel.appstore.im.sdk.exception.NetworkDisableException;
import com.vellevel.appstore.im.sdk.exception.WriteToClosedSessionException;
import com.vellevel.appstore.im.sdk.listener.IoListener;
import com.vellevel.appstore.im.sdk.util.IMConfigKey;
import com.vellevel.appstore.im.sdk.util.IMConfigToolkit;
import com.vellevel.appstore.im.sdk.util.IMUtil;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

class ConnectionManager {
    private final static String TAG = ConnectionManager.class.getSimpleName();

    /**
     * Process-wide singleton; destroy() resets it to null so the next getInstance call builds a
     * fresh connector and pool.
     */
    private static ConnectionManager instance;
    /**
     * Created lazily with three threads and shared by connect attempts and message writes, so a
     * slow write can delay a reconnect and the reverse.
     */
    private ExecutorService executor;

    private NioSocketConnector connector;
    /**
     * Most recent connect attempt, kept so that a new connect() can cancel it with an interrupt.
     */
    private Future<?> connectTask;
    /**
     * Guards the read-increment-store of LastMessageSeq so two senders never get the same number.
     */
    private final Object seqLock = new Object();

    private Context context;


    public static synchronized ConnectionManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no reference to the
            // caller's activity or service.
            instance = new ConnectionManager(context.getApplicationContext());
        }
        return instance;
    }

    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        return executor;
    }

    private ConnectionManager(Context context) {
        this.context = context;
        connector = new NioSocketConnector();
        RuntimeParams runtimeParams = IMPushManager2.getRuntimeParams(context);
        connector.setConnectTimeoutMillis(runtimeParams.getConnectTimeout());
        connector.getSessionConfig().setReadBufferSize(runtimeParams.getReadBufferSize());
        // MINA counts idle time in seconds, so sessionIdle fires after twenty seconds with neither
        // reads nor writes.
        connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 20);
        // Write timeout is one second, in line with the one-second wait in send.
        connector.getSessionConfig().setWriteTimeout(1);
        connector.getSessionConfig().setTcpNoDelay(true);
        // The codec filter sits in front of the handler, so session.write takes IMMessage objects
        // and messageReceived gets decoded objects back.
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MessageCodec()));
        connector.setHandler(new SessionHandler(context));
        connector.addListener(new IoListener(context));
    }

    /**
     * Synchronized, so at most one connect loop runs at a time even though the pool has three
     * threads.
     */
    private synchronized void syncConnect(String host, int port) {
        int count = 0;
        while (true) {
            count++;
            LogUtils.w("IMPushManager", "syncConnect:---" + count);
            FileLogUtils.add("IMPushManager", "syncConnect:---" + count);
            try {
                // The loop ends without an attempt when a session is already connected or when
                // destroy() has set the connector to null.
                if (!isConnected() && connector != null) {
                    InetSocketAddress socketAddress = new InetSocketAddress(host, port);
                    ConnectFuture future = connector.connect(socketAddress);
                    // Blocks until the attempt finishes, bounded by the configured connect
                    // timeout; interrupts are ignored here and only take effect during the sleep
                    // below.
                    future.awaitUninterruptibly();
                    // When the attempt failed, MINA's getSession throws instead of returning,
                    // which sends control into the catch block that does the retry.
                    if (future.getSession().isConnected()) {
                        count = 0;
                        setConnecting(false);
                        break;
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                try {
                    // Trace: the first failure leaves count at 1 and sleeps three seconds; the
                    // second leaves count at 2, clears the connecting flag, broadcasts
                    // CONNECT_FAILED and stops, so there are two attempts in all.
                    if (count == 2) {
                        setConnecting(false);
                        // Notify connect failed
                        Intent intent = new Intent("com.vellevel.im.CONNECT_FAILED");
                        intent.putExtra("exception", new NetworkDisableException());
                        context.sendBroadcast(intent);
                        break;
                    }
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    // Restores the interrupt flag that sleep cleared, so the cancelled pool thread
                    // still sees it, then leaves the loop.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    void connect(SocketHost socketHost) {
        LogUtils.d("IMPushManager", "isConnected()--" + isConnected());
        LogUtils.d("IMPushManager", "IMPushManager.isConnecting(context)--" + IMPushManager2.isConnecting(context));
        LogUtils.d("IMPushManager", "socketHost == null " + (socketHost == null));
        FileLogUtils.add("IMPushManager", "isConnected()--" + isConnected());
        FileLogUtils.add("IMPushManager", "IMPushManager.isConnecting(context)--" + IMPushManager2.isConnecting(context));
        if (!IMUtil.isNetworkConnected(context)) {
            return;
        }
        // The stored connecting flag keeps a second call from starting a parallel attempt while
        // one is in flight.
        if (!IMPushManager2.isConnecting(context) && !isConnected() && socketHost != null) {
            final String host = socketHost.getHost();
            final int port = socketHost.getPort();
            if (host != null && !host.isEmpty() && port > 0) {
                // The chosen host is recorded, and the login seq and logged-in flag from any
                // earlier session are dropped before a new connection exists.
                IMConfigToolkit.putString(context, IMConfigKey.CurrentSocketHost, socketHost.toString());
                Intent intent = new Intent("com.vellevel.im.CONNECT_STARTED");
                context.sendBroadcast(intent);
                IMConfigToolkit.remove(context, IMConfigKey.UserLoginMessageSeq);
                IMConfigToolkit.remove(context, IMConfigKey.LoggedIn);
                // Set before the task is submitted, so a call that arrives meanwhile is turned
                // away by the check above.
                setConnecting(true);
                if (IMUtil.isNetworkConnected(context)) {
                    // Interrupts a still-running earlier attempt; because syncConnect is
                    // synchronized, the new task waits until the old one returns.
                    if (connectTask != null) {
                        connectTask.cancel(true);
                    }
                    if (getExecutor() != null) {
                        connectTask = getExecutor().submit(new Runnable() {
                            @Override
                            public void run() {
                                syncConnect(host, port);
                            }
                        });
                    }
                } else {
                    Intent intentFailed = new Intent("com.vellevel.im.CONNECT_FAILED");
                    intentFailed.putExtra("exception", new NetworkDisableException());
                    context.sendBroadcast(intentFailed);
                    setConnecting(false);
                }
            }
        }
    }

    /**
     * Runs from sessionIdle: while the client is marked stopped or destroyed it asks IMPushClient
     * to reconnect instead of sending a heartbeat. With no session at all it reconnects even when
     * destroyed; with a session it reconnects only when that session is down and the state is not
     * destroyed.
     */
    public void checkHeartbeat() {
        if (IMUtil.isNetworkConnected(context)) {
            if (IMConfigToolkit.isStopped(context) || IMConfigToolkit.isDestroyed(context)) {
                IoSession session = getSession();
                if (session == null) {
                    IMPushClient.getInstance(context).connect();
                } else {
                    if (!session.isConnected() && !IMConfigToolkit.isDestroyed(context)) {
                        IMPushClient.getInstance(context).connect();
                    }
                }
            } else {
                HeartbeatMessageBody body = new HeartbeatMessageBody();
                // The payload is the current time in milliseconds as text.
                body.setPayload(String.valueOf(System.currentTimeMillis()));
                IMMessage message = new IMMessage(PacketType.HeartbeatReq);
                message.setBody(body);
                this.send(message);
            }

        }
    }

    void send(final IMMessage message) {
        MessageBody body = message.getBody();
        if (body != null) {
            // A positive seq set by the caller is kept; zero or negative is replaced. It is
            // assigned on the caller's thread, so numbers follow call order even though the writes
            // run on the pool.
            if (body.getSeq() <= 0) {
                body.setSeq(nextSeq());
            }
            if (body instanceof LoginMessageBody) {
                // Stores this seq under UserLoginMessageSeq and broadcasts LOGIN_STARTED;
                // connect() and sessionClosed remove the stored value again.
                cacheLoginSeq((LoginMessageBody) body);
            }
            if (getExecutor() != null) {
                getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        IoSession session = getSession();
                        if (session != null && session.isConnected()) {
                            WriteFuture future = session.write(message);
                            // Waits at most one second; a write still pending after that counts as
                            // not written and is reported as SENT_FAILED below.
                            future.awaitUninterruptibly(1000, TimeUnit.MILLISECONDS);
                            LogUtils.w("IMPushManager", "future.isWritten()--" + future.isWritten());
                            FileLogUtils.add("IMPushManager", "future.isWritten()--" + future.isWritten());
                            if (future.getException() != null) {
                                LogUtils.w("IMPushManager", "future.getException()--" + future.getException().getMessage());
                                FileLogUtils.add("IMPushManager", "future.getException()--" + future.getException().getMessage());
                            }
                            if (!future.isWritten()) {
                                Intent failedIntent = new Intent("com.vellevel.im.SENT_FAILED");
                                failedIntent.setPackage(context.getPackageName());
                                failedIntent.putExtra("exception", new WriteToClosedSessionException());
                                failedIntent.putExtra("message", message);
                                context.sendBroadcast(failedIntent);
                            }
                        } else {
                            // No open session: the message goes back in SENT_FAILED with
                            // IMSessionDisableException and is never queued.
                            Intent failedIntent = new Intent("com.vellevel.im.SENT_FAILED");
                            failedIntent.setPackage(context.getPackageName());
                            failedIntent.putExtra("exception", new IMSessionDisableException());
                            failedIntent.putExtra("message", message);
                            context.sendBroadcast(failedIntent);
                        }
                    }
                });
            }
        } else {
            // Bodiless messages get no seq and no failure broadcast, only this log line.
            LogUtils.e(TAG, "No message body, cancel send.");
        }
    }

    private void cacheLoginSeq(LoginMessageBody body) {
        int loginMessageSeq = body.getSeq();
        LogUtils.d("cacheLoginMessageSeq", "cacheLoginMessageSeq:" + loginMessageSeq);
        FileLogUtils.add("IMPushManager", "cacheLoginMessageSeq:" + loginMessageSeq);
        IMConfigToolkit.putInteger(context, IMConfigKey.UserLoginMessageSeq, loginMessageSeq);
        Intent intent = new Intent("com.vellevel.im.LOGIN_STARTED");

        context.sendBroadcast(intent);
    }

    private int nextSeq() {
        synchronized (seqLock) {
            int seq = IMConfigToolkit.getInteger(context, IMConfigKey.LastMessageSeq, 0);
            // Reads the last stored value, with 0 as the default, increments it and stores it: 0
            // gives 1, and MAX_VALUE - 1 gives MAX_VALUE % MAX_VALUE = 0, then 1 on the next call.
            seq = ++seq % Integer.MAX_VALUE;
            IMConfigToolkit.putInteger(context, IMConfigKey.LastMessageSeq, seq);
            return seq;
        }
    }

    /**
     * Disposes the connector, interrupts the pool threads, drops the singleton and clears the
     * connecting flag, so the next getInstance rebuilds everything.
     */
    void destroy() {
        if (connector != null && !connector.isDisposed()) {
            connector.dispose();
        }
        if (getExecutor() != null) {
            getExecutor().shutdownNow();
        }
        connector = null;
        executor = null;
        instance = null;
        Intent intent = new Intent("com.vellevel.im.CONNECTION_DESTROYED");
        context.sendBroadcast(intent);
        setConnecting(false);
    }

    /**
     * False both when no session has been published yet and when the published one has
     * disconnected.
     */
    boolean isConnected() {
        IoSession session = getSession();
        if (session == null) {
            return false;
        }
        return session.isConnected();
    }

    /**
     * closeNow drops any pending writes instead of flushing them; the session is cleared from the
     * holder in sessionClosed rather than here.
     */
    void closeSession() {
        final IoSession session = getSession();
        if (session != null) {
            session.closeNow();
        }
    }

    /**
     * The session reaches SessionHolder in sessionOpened and leaves it in sessionClosed or
     * exceptionCaught.
     */
    private IoSession getSession() {
        SessionHolder holder = SessionHolder.getInstance();
        return holder.getSession();
    }

    /**
     * Stored under IMConfigKey.Connecting; cleared on success, on failure after retries, on close
     * and on destroy.
     */
    public void setConnecting(boolean connecting) {
        IMConfigToolkit.putBoolean(context, IMConfigKey.Connecting, connecting);
    }

    /**
     * 网络连接状态监听
     */
    private class SessionHandler extends IoHandlerAdapter {
        /**
         * The same application context the outer manager holds; sessionClosed uses the outer one
         * through ConnectionManager.this.
         */
        private Context context;

        public SessionHandler(Context context) {
            this.context = context;
        }

        /**
         * 连接创建后触发
         */
        @Override
        public void sessionCreated(IoSession session) throws Exception {
            RuntimeParams runtimeParams = IMPushManager2.getRuntimeParams(context);
            Intent intent = new Intent("com.vellevel.im.CONNECT_SUCCESSED");
            context.sendBroadcast(intent);
            // The connecting flag is cleared here, when the session is created, while
            // SessionHolder only gets the session once it opens.
            setConnecting(false);
            LogUtils.d("IMPushManager", "IMConnectionManager--sessionCreated");
            // Turns on MINA's read-operation mode for this session.
            session.getConfig().setUseReadOperation(true);
            LogUtils.d("IMPushManager", "IMConnectionManager--sessionCreated--setIdleTime：" + runtimeParams.getHeartbeatTimeout());
            FileLogUtils.add("IMPushManager", "sessionCreated:----");
        }

        /**
         * 连接打开后触发
         */
        @Override
        public void sessionOpened(IoSession session) throws Exception {
            LogUtils.d("IMPushManager", "sessionOpened");
            // The session is published only on open, so isConnected() and send() see no session
            // between creation and opening.
            SessionHolder.getInstance().setSession(session);
            FileLogUtils.add("IMPushManager", "sessionOpened:----");
        }

        /**
         * 连接关闭时触发
         */
        @Override
        public void sessionClosed(IoSession session) throws Exception {
            SessionHolder holder = SessionHolder.getInstance();
            // Cleared first, so isConnected and send stop seeing the session before the broadcasts
            // go out.
            holder.clearSession();
            // Once the client is marked destroyed, CONNECTION_CLOSED is not broadcast, but the
            // state below is still reset.
            if (!IMConfigToolkit.isDestroyed(context)) {
                Intent notParseIntent = new Intent("com.vellevel.im.CONNECTION_CLOSED");
                context.sendBroadcast(notParseIntent);
            }
            LogUtils.d("IMPushManager", "sessionClosed");
            FileLogUtils.add("IMPushManager", "sessionClosed:----");
            setConnecting(false);
            IMConfigToolkit.putBoolean(ConnectionManager.this.context, IMConfigKey.Connected, false);
            IMConfigToolkit.remove(ConnectionManager.this.context, IMConfigKey.UserLoginMessageSeq);
            IMConfigToolkit.remove(ConnectionManager.this.context, IMConfigKey.LoggedIn);
            // Removing Stopped means the next checkHeartbeat takes the heartbeat branch unless the
            // client is destroyed.
            IMConfigToolkit.remove(ConnectionManager.this.context, IMConfigKey.Stopped);
        }

        /**
         * 连接空闲时触发
         */
        @Override
        public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
            // The timestamp comes from messageReceived; with none stored, the default 0 makes the
            // interval huge and the session closes.
            long sessionIdleTime = IMConfigToolkit.getLong(context, IMConfigKey.sessionIdleTime, 0L);
            long interval = System.currentTimeMillis() - sessionIdleTime;
            LogUtils.e("IMPushManager", "sessionIdle---" + interval);
            FileLogUtils.add("IMPushManager", "sessionIdle---" + interval);
            // Trace: a last message 30000 ms ago sends a heartbeat; one 70000 ms ago closes the
            // session after flushing; exactly 65000 ms does neither.
            if (interval < 65000) {
                checkHeartbeat();
            } else if (interval > 65000 && session != null) {
                session.closeOnFlush();
            }
        }

        /**
         * 异常
         */
        @Override
        public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
            // The session is dropped from the holder before closing, so callers see it as gone at
            // once, and the cause goes out with UNKNOWN_EXCEPTION.
            SessionHolder.getInstance().clearSession();
            session.closeOnFlush();
            Intent intent = new Intent("com.vellevel.im.UNKNOWN_EXCEPTION");
            intent.putExtra("exception", cause);
            context.sendBroadcast(intent);
            LogUtils.d("IMPushManager", "exceptionCaught");
            FileLogUtils.add("IMPushManager", "exceptionCaught:");
        }

        /**
         * 消息接收
         */
        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            if (message instanceof IMMessage) {
                FileLogUtils.add("IMPushManager", "messageReceived:" + ((IMMessage) message).getBody().toJSONString());
                // Each received IMMessage refreshes the time that sessionIdle compares against its
                // 65-second limit.
                IMConfigToolkit.putLong(context, IMConfigKey.sessionIdleTime, System.currentTimeMillis());
                Intent intent = new Intent("com.vellevel.im.MESSAGE_RECEIVED");
                // setPackage limits delivery to receivers in this app's own package, as with the
                // other message broadcasts.
                intent.setPackage(context.getPackageName());
                intent.putExtra("message", (IMMessage) message);
                context.sendBroadcast(intent);
            }
        }

        /**
         * 消息发送
         */
        @Override
        public void messageSent(IoSession session, Object message) throws Exception {
            // MINA calls this once a write has gone out; non-IMMessage objects are ignored.
            if (message instanceof IMMessage) {
                FileLogUtils.add("IMPushManager", "messageSent:" + ((IMMessage) message).getBody().toJSONString());
                Intent intent = new Intent("com.vellevel.im.SENT_SUCCESSED");
                intent.setPackage(context.getPackageName());
                intent.putExtra("message", (IMMessage) message);
                context.sendBroadcast(intent);
            }
        }
    }
}
