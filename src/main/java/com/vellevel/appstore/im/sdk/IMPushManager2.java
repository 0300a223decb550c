/*
 * Static entry point that sets up the IM push SDK and controls IMPushService by sending it Intents
 * with action strings; nothing here touches the socket directly. Settings are kept through
 * IMConfigToolkit so the service can read them. initialize stores the listener, one vendor bridge
 * class name chosen by priority, and the runtime params, then ages out stale tokens and binds the
 * device. The stored flags Stopped, Destroyed, LoggedIn and Connected gate later calls:
 * closeConnection sets Stopped, and destroyConnection sets both Destroyed and Stopped. Vendor
 * bridges and RuntimeParams are built on first use from stored class names or JSON and cached in
 * static fields.
 */
package com.vellevel.appstore.im.sdk;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evmebex.android.lib.utils.FileLogUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.vellevel.appstore.im.sdk.bean.IMMessage;
import com.vellevel.appstore.im.sdk.bean.LoginMessageBody;
import com.vellevel.appstore.im.sdk.bean.RuntimeParams;
import com.vellevel.appstore.im.sdk.bean.SocketHost;
import com.vellevel.appstore.im.sdk.constant.AuthType;
import com.vellevel.appstore.im.sdk.constant.ConnectionState;
import com.vellevel.appstore.im.sdk.constant.PacketType;
import com.vellevel.appstore.im.sdk.listener.BackgroundMessageListener;
import com.vellevel.appstore.im.sdk.thirdpush.FcmPushBridge;
import com.vellevel.appstore.im.sdk.thirdpush.HWPushBridge;
import com.vellevel.appstore.im.sdk.thirdpush.MZPushBridge;
import com.vellevel.appstore.im.sdk.thirdpush.MiPushBridge;
import com.vellevel.appstore.im.sdk.util.IMConfigKey;
import com.vellevel.appstore.im.sdk.util.IMConfigToolkit;
import com.vellevel.appstore.im.sdk.util.IMConst;
import com.vellevel.appstore.im.sdk.util.IMUtil;

import java.util.Locale;

/**
 * 消息管理
 */
public class IMPushManager2 {

    private final static String TAG =
            IMPushManager2.class.getSimpleName();
    /**
     * Cache filled by getRuntimeParams. The initialize parameter of the same name shadows this
     * field, so initialize writes only the stored JSON and leaves this cache as it is.
     */
    private static RuntimeParams runtimeParams;
    /**
     * Each bridge field is set on the first successful lookup and reused afterwards; a failed
     * lookup leaves it null, so the next call tries again.
     */
    private static MiPushBridge miPushBridge;
    private static FcmPushBridge fcmPushBridge;
    private static HWPushBridge hwPushBridge;
    private static MZPushBridge mzPushBridge;
    private static int pushMode;

    /**
     * Does its work only in the main process, where it returns true; other processes get false.
     * Every process still records the application context in IMConst first.
     */
    public static boolean initialize(Context context,
                                     RuntimeParams runtimeParams, Class<? extends BackgroundMessageListener> backClass,
                                     Class<? extends MiPushBridge> miPushBridgeClass,
                                     Class<? extends FcmPushBridge> fcmPushBridgeClass,
                                     Class<? extends HWPushBridge> hwPushBridgeClass,
                                     Class<? extends MZPushBridge> mzPushBridgeClass) {
        boolean result = false;
        IMConst.applicationContext = context.getApplicationContext();
        if (IMUtil.isMainProcess(context)) {
            if (backClass == null) {
                IMConfigToolkit.remove(context,
                        IMConfigKey.BackgroundMessageListener);
            } else {
                IMConfigToolkit.putString(context,
                        IMConfigKey.BackgroundMessageListener,
                        backClass.getName());
            }
            // Only one vendor bridge is chosen, in the order Mi, HW, MZ, then FCM. Passing both Mi
            // and HW stores only the Mi name, and FCM is stored only when the other three are
            // null. Each lower branch removes the keys of the higher ones, but the Mi branch
            // leaves any stored HW or MZ names in place.
            if (miPushBridgeClass != null) {
                IMConfigToolkit.putString(context, IMConfigKey.MiPushBridge,
                        miPushBridgeClass.getName());
            } else if (hwPushBridgeClass != null) {
                IMConfigToolkit.remove(context, IMConfigKey.MiPushBridge);
                IMConfigToolkit.putString(context, IMConfigKey.HWPushBridge,
                        hwPushBridgeClass.getName());
            } else if (mzPushBridgeClass != null) {
                IMConfigToolkit.remove(context, IMConfigKey.MiPushBridge);
                IMConfigToolkit.remove(context, IMConfigKey.HWPushBridge);
                IMConfigToolkit.putString(context, IMConfigKey.MZPushBridge,
                        mzPushBridgeClass.getName());
            } else {
                IMConfigToolkit.remove(context, IMConfigKey.MiPushBridge);
                IMConfigToolkit.remove(context, IMConfigKey.HWPushBridge);
                IMConfigToolkit.remove(context, IMConfigKey.MZPushBridge);
                if (fcmPushBridgeClass != null) {
                    IMConfigToolkit.putString(context, IMConfigKey.FcmPushBridge,
                            fcmPushBridgeClass.getName());
                    // FCM is initialised here at once, while Mi, HW and MZ register later through
                    // bindDevice.
                    IMPushManager2.getFcmPushBridge(context).init(context);
                } else {
                    IMConfigToolkit.remove(context, IMConfigKey.FcmPushBridge);
                }
            }
            // This is the method parameter; a null value removes the stored JSON, so the next cold
            // load falls back to RuntimeParams.getDefault().
            if (runtimeParams == null) {
                IMConfigToolkit.remove(context, IMConfigKey.RuntimeParams);
            } else {
                IMConfigToolkit.putString(context, IMConfigKey.RuntimeParams,
                        JSON.toJSONString(runtimeParams));
            }
            // Runs before bindDevice below, so the registration it starts comes after any stale
            // ids have been cleared.
            clearStaleTokens(context, miPushBridgeClass, hwPushBridgeClass,
                    mzPushBridgeClass);
            LogUtils.d("bindDevice", "init");
            //初始化完成后，立即绑定设备 token
            IMPushManager2.bindDevice(context);
            result = true;
        }
        return result;
    }

    public static void setPushMode(int pushModes) {
        pushMode = pushModes;
    }

    /**
     * Ages out vendor push state by the time since the last start stored under LastStartTime.
     * After more than one day the vendor token is dropped; after more than 30 days the stored
     * device code and bind value are removed too. A missing timestamp reads as 0, which skips all
     * clearing on the first run. For example, a start 2 days ago gives a delta of about
     * 172,800,000 ms: above INTERVAL_DAY (86,400,000) but below 30 days, so only the token is
     * cleared. The branches follow the classes passed in, not the stored keys.
     */
    private static void clearStaleTokens(Context context,
                                         Class<? extends MiPushBridge> miPushBridgeClass,
                                         Class<? extends HWPushBridge> hwPushBridgeClass,
                                         Class<? extends MZPushBridge> mzPushBridgeClass) {
        long lastUpdateTime = IMConfigToolkit.getLong(context,
                IMConfigKey.LastStartTime, 0L);
        long now = System.currentTimeMillis();
        long delta = now - lastUpdateTime;
        if (miPushBridgeClass != null) {
            MiPushBridge mi = IMPushManager2.getMiPushBridge(context);
            // Mi clearing also needs MIUI push to be enabled; a null bridge counts as disabled,
            // which also keeps mi from being dereferenced below.
            boolean isMIUI = mi == null ? false : mi.isMIUIPushEnabled(context);
            if (isMIUI && lastUpdateTime > 0) {
                if (delta > AlarmManager.INTERVAL_DAY) {
                    mi.clearMiRegId(context);
                }
            }

            if (isMIUI && lastUpdateTime > 0) {
                if (delta > AlarmManager.INTERVAL_DAY * 30) {
                    IMConfigToolkit.remove(context, IMConfigKey.DeviceCode);
                    IMConfigToolkit.remove(context,
                            IMConfigKey.UserDeviceBindValue);
                }
            }
        }
        if (hwPushBridgeClass != null) {
            HWPushBridge hw = IMPushManager2.getHWPushBridge(context);
            if (hw != null && lastUpdateTime > 0 && now - lastUpdateTime > AlarmManager.INTERVAL_DAY) {
                hw.delToken(context);
            }
            // Unlike the Mi branch, the 30-day cleanup here does not depend on the bridge being
            // present.
            if (lastUpdateTime > 0) {
                if (delta > AlarmManager.INTERVAL_DAY * 30) {
                    IMConfigToolkit.remove(context, IMConfigKey.DeviceCode);
                    IMConfigToolkit.remove(context,
                            IMConfigKey.UserDeviceBindValue);
                }
            }
        }
        if (mzPushBridgeClass != null) {
            MZPushBridge mz = IMPushManager2.getMZPushBridge(context);
            if (mz != null && lastUpdateTime > 0 && now - lastUpdateTime > AlarmManager.INTERVAL_DAY) {
                mz.delToken(context);
            }
            // The MZ branch also removes ActiveDeviceCode.
            if (lastUpdateTime > 0) {
                if (delta > AlarmManager.INTERVAL_DAY * 30) {
                    IMConfigToolkit.remove(context, IMConfigKey.DeviceCode);
                    IMConfigToolkit.remove(context,
                            IMConfigKey.ActiveDeviceCode);
                    IMConfigToolkit.remove(context,
                            IMConfigKey.UserDeviceBindValue);
                }
            }
        }
        // Stored on every call, even when nothing was cleared, so the next delta counts from this
        // start.
        IMConfigToolkit.putLong(context, IMConfigKey.LastStartTime, now);
    }

    /**
     * Closes a live connection first, then replaces the stored host and port override; a null
     * userHost only clears it. After that it asks the service to create a connection.
     */
    public static void connect(Context context, SocketHost userHost) {
        LogUtils.d(TAG, "connect");
        if (isConnected(context)) {
            closeConnection(context);
        }
        IMConfigToolkit.remove(context, IMConfigKey.UserHost);
        IMConfigToolkit.remove(context, IMConfigKey.UserPort);
        if (userHost != null) {
            IMConfigToolkit.putString(context, IMConfigKey.UserHost,
                    userHost.getHost());
            IMConfigToolkit.putInteger(context, IMConfigKey.UserPort,
                    userHost.getPort());
        }
        startConnectionService(context, false);
    }

    /**
     * Every connection start goes through this create_connection Intent; what that action does is
     * up to IMPushService.
     */
    private static void startConnectionService(Context context,
                                               boolean keepStoped) {
        Intent in = new Intent(context, IMPushService.class);
        in.setAction("com.vellevel.im.create_connection");
        context.startService(in);
    }

    /**
     * Returns without starting when the user has stopped or destroyed the connection, so automatic
     * reconnects honour an explicit close.
     */
    static void reconnectIfAllowed(Context context) {
        LogUtils.w("IMPushManager", "IMConfigToolkit.isStopped(context)--" + IMConfigToolkit.isStopped(context));
        LogUtils.w("IMPushManager", "iIMConfigToolkit.isDestroyed(context)" + IMConfigToolkit.isDestroyed(context));
        if (IMConfigToolkit.isStopped(context)
                || IMConfigToolkit.isDestroyed(context)) {
            return;
        }
        startConnectionService(context, true);
    }

    /**
     * Synchronized, so only one caller at a time runs a registration. The registration path
     * follows whichever bridge name is stored, checked in the order Mi, HW, MZ. If none is stored,
     * IMPushService does the binding through the bind_device action. If a name is stored but its
     * bridge fails to load, nothing happens.
     */
    public static synchronized void bindDevice(Context context) {
        if (!StringUtils.isEmpty(IMConfigToolkit.
                getString(context, IMConfigKey.MiPushBridge))) {
            MiPushBridge mi = IMPushManager2.getMiPushBridge(context);
            if (mi != null) {
                mi.registerMiPush(context);
            }
        } else if (!StringUtils.isEmpty(IMConfigToolkit.
                getString(context, IMConfigKey.HWPushBridge))) {
            HWPushBridge hw = IMPushManager2.getHWPushBridge(context);
            if (hw != null) {
                hw.registerHWPush(context);
            }
        } else if (!StringUtils.isEmpty(IMConfigToolkit.
                getString(context, IMConfigKey.MZPushBridge))) {
            MZPushBridge HW = IMPushManager2.getMZPushBridge(context);
            if (HW != null) {
                HW.registerMZPush(context);
            }
        } else {
            Intent in = new Intent(context, IMPushService.class);
            in.setAction("com.vellevel.im.bind_device");
            context.startService(in);
        }
    }

    /**
     * A missing value reads as Hash. An unrecognised value for which fromValue returns null also
     * falls back to Hash.
     */
    public static AuthType getAuthType(Context context) {
        AuthType def = AuthType.Hash;
        AuthType authType = AuthType.fromValue(IMConfigToolkit.getInteger(
                context, IMConfigKey.AuthType, def.getValue()));
        return authType != null ? authType : def;
    }

    /**
     * Empty userId or cookie is ignored. When not connected, it stores the credentials and starts
     * the service unless destroyed; autoLogin later reads these stored values. When already
     * connected, it stores the new credentials and restarts the connection, even if the user id is
     * unchanged.
     */
    public static void login(Context context, String userId, String cookie) {
        LogUtils.d("IMPushManager", "login");
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(cookie)) {
            return;
        }
        if (!isConnected(context)) {
            IMConfigToolkit.putUserId(context, userId);
            IMConfigToolkit.putCookie(context, cookie);
            if (!IMConfigToolkit.isDestroyed(context)) {
                startConnectionService(context, true);
                LogUtils.d("IMPushManager", "IMConfigToolkit.isDestroyed(context)");
            }
            LogUtils.d("IMPushManager", "IMConfigToolkit.isDestroyed(context)---2");
        } else {

            String oldUserId = IMConfigToolkit.getUserId(context);

            LogUtils.d("IMPushManager", "userId:" + userId + "--oldUserId"
                    + oldUserId);
            FileLogUtils.add("IMPushManager", "userId:" + userId + "--oldUserId"
                    + oldUserId);

            IMConfigToolkit.putUserId(context, userId);
            IMConfigToolkit.putCookie(context, cookie);
            reconnect(context);
        }

    }

    public static void logout(Context context) {
        clearLoginState(context, true);
    }

    /**
     * Removes credentials and the LoggedIn flag. With stopped=true, as in logout, the connection
     * is destroyed. With false it reconnects, and autoLogin then finds no user and returns false.
     */
    static void clearLoginState(Context context, boolean stopped) {
        IMConfigToolkit.remove(context, IMConfigKey.UserId);
        IMConfigToolkit.remove(context, IMConfigKey.Cookie);
        IMConfigToolkit.remove(context, IMConfigKey.LoggedIn);
        if (stopped) {
            destroyConnection(context);
        } else {
            reconnect(context);
        }
    }

    /**
     * Both steps check Destroyed, so a destroyed connection is neither closed again nor restarted
     * here.
     */
    static void reconnect(Context context) {
        closeConnection(context);
        startConnection(context);
    }

    public static void removeCookie(Context context) {
        IMConfigToolkit.remove(context, IMConfigKey.Cookie);
    }

    /**
     * Returns null unless the service is running, Connected is set and the login flag is set; a
     * stored user id alone is not enough.
     */
    public static String getCurrentUserId(Context context) {
        String userId = null;
        if (isConnected(context) && IMConfigToolkit.isLogin(context)) {
            userId = IMConfigToolkit.getUserId(context);
        }
        return userId;
    }

    /**
     * Parses the JSON stored under CurrentSocketHost.
     */
    public static SocketHost getCurrentSocketHost(Context context) {
        return SocketHost.fromJSON(IMConfigToolkit.getString(context,
                IMConfigKey.CurrentSocketHost));
    }

    /**
     * @param timestamp auth timestamp in seconds; if timestamp<=0, the current
     *                  time in seconds is used
     */
    public static synchronized void sendAuthMessage(Context context,
                                                    String userId, String cookie, long timestamp) {
        LogUtils.w("IMPushManager", "timestamp--" + timestamp);
        FileLogUtils.add("IMPushManager", "timestamp--" + timestamp);

        // Non-positive values become current epoch seconds; for example, 5,123 ms truncates to 5.
        if (timestamp <= 0) {
            timestamp = System.currentTimeMillis() / 1000;
        }
        LogUtils.w("IMPushManager", "timestamp--" + timestamp);

        LogUtils.e("IMPushManager", "timestamp--System.currentTimeMillis()--" + System.currentTimeMillis());
        FileLogUtils.add("IMPushManager", "timestamp--System.currentTimeMillis()--" + System.currentTimeMillis());

        FileLogUtils.add("IMPushManager", "timestamp--" + timestamp);
        AuthType authType = getAuthType(context);
        // The raw userId and cookie are stored, and Conflicted is reset, before any hashing, so
        // only the message carries the hashed cookie.
        IMConfigToolkit.putUserId(context, userId);
        IMConfigToolkit.putCookie(context, cookie);
        IMConfigToolkit.putBoolean(context, IMConfigKey.Conflicted, false);
        // With Hash auth, the cookie sent is the authHash of the user id, the cookie and the
        // timestamp string. The same timestamp string goes into the payload.
        if (authType == AuthType.Hash) {
            LogUtils.w(TAG, "Send auth message AuthType.Hash");
            cookie = IMUtil.authHash(userId, cookie, String.valueOf(timestamp));
        }
        // Sends nothing if an auth request already has a sequence number while the service runs,
        // or if a user is already connected and logged in. This stops repeat calls from sending
        // duplicate auth packets.
        if (!isLoginMessageSent(context) && getCurrentUserId(context) == null) {
            LogUtils.e(TAG, "Send auth message, userId=" + userId);
            IMMessage message = new IMMessage(PacketType.AuthRequest);
            LoginMessageBody body = new LoginMessageBody();
            LoginMessageBody.LoginPayload payload = new LoginMessageBody.LoginPayload();
            // Has the form Android-<system version>_<app version>_<language code>.
            String platform = "";
            platform += "Android-"
                    + IMUtil.getSystemVersion() + "_"
                    + IMUtil.getAppVersion(context) + "_"
                    + Locale.getDefault().getLanguage();
            payload.setCookie(cookie);
            payload.setUserId(IMUtil.parseLong(userId));
            payload.setTimestamp(String.valueOf(timestamp));
            body.setAuthType(authType.getValue());
            body.setPayload(payload);
            body.setVersion(platform);
            message.setBody(body);
            LogUtils.e(TAG, "Send auth message  ---" + message.getPacketType() + "--");
            // Goes through sendMessage, so it is silently dropped when the connection is stopped
            // or destroyed.
            sendMessage(context, message);
        }
    }

    /**
     * Returns false when stopped, destroyed or missing stored credentials; otherwise true. It
     * sends an auth request only when not already logged in. lastRcvTime becomes the auth
     * timestamp, so a value of 0 or less means the current time.
     */
    static boolean autoLogin(Context context, long lastRcvTime) {
        LogUtils.d(TAG, "autoLogin");
        FileLogUtils.add("IMPushManager", "autoLogin");
        if (IMConfigToolkit.isStopped(context)
                || IMConfigToolkit.isDestroyed(context)) {
            return false;
        }
        String userId = IMConfigToolkit.getUserId(context);
        String cookie = IMConfigToolkit.getCookie(context);
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(cookie)) {
            return false;
        }
        if (!IMConfigToolkit.isLogin(context)) {
            sendAuthMessage(context, userId, cookie, lastRcvTime);
            LogUtils.d(TAG, "autoLogin--sendLoginMessage");
            FileLogUtils.add("IMPushManager", "autoLogin--sendLoginMessage");
        }
        return true;
    }

    /**
     * The message travels to the service as an Intent extra, so IMMessage must be Serializable or
     * Parcelable for this putExtra call to compile. It is dropped silently when stopped or
     * destroyed.
     */
    public static void sendMessage(Context context, IMMessage message) {
        if (IMConfigToolkit.isStopped(context)
                || IMConfigToolkit.isDestroyed(context)) {
            return;
        }
        Intent in = new Intent(context, IMPushService.class);
        in.putExtra("message", message);
        in.setAction("com.vellevel.im.send_message");
        context.startService(in);
    }

    /**
     * Does nothing once destroyed. It sets Stopped before sending close_connection, so
     * reconnectIfAllowed, autoLogin and sendMessage do nothing while the flag stays set.
     */
    public static void closeConnection(Context context) {
        if (!IMConfigToolkit.isDestroyed(context)) {
            IMConfigToolkit.remove(context, IMConfigKey.LoggedIn);
            IMConfigToolkit.putBoolean(context, IMConfigKey.Stopped, true);
            Intent in = new Intent(context, IMPushService.class);
            in.setAction("com.vellevel.im.close_connection");
            context.startService(in);
        }
    }

    /**
     * Unlike closeConnection, this runs even when already destroyed and sets both Destroyed and
     * Stopped. After that, startConnection, closeConnection and login do not start the service.
     */
    public static void destroyConnection(Context context) {
        IMConfigToolkit.putBoolean(context, IMConfigKey.Destroyed, true);
        IMConfigToolkit.putBoolean(context, IMConfigKey.Stopped, true);
        IMConfigToolkit.remove(context, IMConfigKey.LoggedIn);
        Intent in = new Intent(context, IMPushService.class);
        in.setAction("com.vellevel.im.destory_connection");
        context.startService(in);
    }

    /**
     * Unlike connect, this neither closes a live connection nor changes the stored host override.
     */
    public static void startConnection(Context context) {
        if (!IMConfigToolkit.isDestroyed(context)) {
            startConnectionService(context, true);
        }
    }

    /**
     * Counts as connected only if the service is running and the Connected flag is set, so a flag
     * left over from a dead service does not count.
     */
    public static boolean isConnected(Context context) {
        boolean serviceRunning = IMUtil.isServiceRunning(context,
                IMPushService.class.getName());
        LogUtils.d("IMPushManager", "serviceRunning-----" + serviceRunning);
        LogUtils.d("IMPushManager", "IMConfigToolkit.getBoolean(context, IMConfigKey.Connected, false)----" + IMConfigToolkit.getBoolean(context, IMConfigKey.Connected, false));
        return serviceRunning
                && IMConfigToolkit.getBoolean(context, IMConfigKey.Connected,
                false);
    }

    /**
     * Same check as isConnected, but on the Connecting flag.
     */
    public static boolean isConnecting(Context context) {
        boolean serviceRunning = IMUtil.isServiceRunning(context,
                IMPushService.class.getName());
        return serviceRunning
                && IMConfigToolkit.getBoolean(context,
                IMConfigKey.Connecting, false);
    }

    /**
     * A positive UserLoginMessageSeq marks an auth request as sent; 0 or missing means none.
     */
    public static boolean isLoginMessageSent(Context context) {
        boolean serviceRunning = IMUtil.isServiceRunning(context,
                IMPushService.class.getName());
        int seq = IMConfigToolkit.getInteger(context,
                IMConfigKey.UserLoginMessageSeq, 0);
        return serviceRunning && seq > 0;
    }

    /**
     * The order matters: a service that is not running gives Closed even when Destroyed is set.
     * After that come Destroyed, Stopped and the Connected flag.
     */
    public static ConnectionState getConnectionState(Context context) {
        boolean serviceRunning = IMUtil.isServiceRunning(context,
                IMPushService.class.getName());
        if (!serviceRunning) {
            return ConnectionState.Closed;
        } else if (IMConfigToolkit.isDestroyed(context)) {
            return ConnectionState.Destroyed;
        } else if (IMConfigToolkit.isStopped(context)) {
            return ConnectionState.Stoped;
        } else if (!isConnected(context)) {
            return ConnectionState.Closed;
        } else {
            return ConnectionState.Normal;
        }
    }

    /**
     * Loads once and caches. A parse error is printed and falls back to
     * RuntimeParams.getDefault(), and later changes to the stored JSON are not picked up while the
     * cache is set.
     */
    public static RuntimeParams getRuntimeParams(Context context) {
        if (runtimeParams == null) {
            try {
                String args = IMConfigToolkit.getString(context,
                        IMConfigKey.RuntimeParams);
                if (args != null && !args.isEmpty()) {
                    runtimeParams = JSON.parseObject(args,
                            RuntimeParams.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (runtimeParams == null) {
            runtimeParams = RuntimeParams.getDefault();
        }
        return runtimeParams;
    }

    /**
     * Instantiates the stored class through its accessible no-arg constructor. A missing name
     * returns null without caching. A load, access or cast failure is logged and also returns
     * null, so the next call tries again.
     */
    public static MiPushBridge getMiPushBridge(Context context) {
        if (miPushBridge == null) {
            String bridgeName = IMConfigToolkit.getString(context,
                    IMConfigKey.MiPushBridge);
            if (!((bridgeName != null) && !bridgeName.isEmpty())) {
                return null;
            }
            try {
                Class<?> btr = Class.forName(bridgeName);
                miPushBridge = (MiPushBridge) btr.newInstance();
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
        return miPushBridge;
    }

    /**
     * Same on-demand reflective load as getMiPushBridge, keyed by FcmPushBridge.
     */
    public static FcmPushBridge getFcmPushBridge(Context context) {
        if (fcmPushBridge == null) {
            String bridgeName = IMConfigToolkit.getString(context,
                    IMConfigKey.FcmPushBridge);
            if (!((bridgeName != null) && !bridgeName.isEmpty())) {
                return null;
            }
            try {
                Class<?> btr = Class.forName(bridgeName);
                fcmPushBridge = (FcmPushBridge) btr.newInstance();
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
        return fcmPushBridge;
    }

    /**
     * Same on-demand reflective load, keyed by HWPushBridge.
     */
    public static HWPushBridge getHWPushBridge(Context context) {
        if (hwPushBridge == null) {
            String bridgeName = IMConfigToolkit.getString(context,
                    IMConfigKey.HWPushBridge);
            if (!((bridgeName != null) && !bridgeName.isEmpty())) {
                return null;
            }

            try {
                Class<?> btr = Class.forName(bridgeName);
                hwPushBridge = (HWPushBridge) btr.newInstance();
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
        return hwPushBridge;
    }

    /**
     * Same on-demand reflective load, keyed by MZPushBridge.
     */
    public static MZPushBridge getMZPushBridge(Context context) {
        if (mzPushBridge == null) {
            String bridgeName = IMConfigToolkit.getString(context,
                    IMConfigKey.MZPushBridge);
            if (!((bridgeName != null) && !bridgeName.isEmpty())) {
                return null;
            }
            try {
                Class<?> btr = Class.forName(bridgeName);
                mzPushBridge = (MZPushBridge) btr.newInstance();
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
        return mzPushBridge;
    }
}
