/*
 * Picks one IM server address to connect to and shifts addresses between four static pools as
 * connection outcomes are reported. acquireServer fills the active pool from the cached preference
 * entry and the bundled list whenever the active and failed pools are both empty. It then keeps
 * returning its pick until reportFailure clears it. reportFailure moves a server that keeps
 * failing from active to failed, or from untried to exhausted. restoreFailedServers puts failed
 * addresses back into the active pool. The pools are changed under lock, which is taken inside the
 * class-level synchronized methods and also by requestServer's callback.
 */
package com.vellevel.appstore.im.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.im.entity.IMServer;
import com.vellevel.appstore.im.sdk.listener.Callback;
import com.vellevel.appstore.im.sdk.util.IMUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IMServerManager {

    public static final String TAG = IMServerManager.class.getSimpleName();

    //正在连接中的地址
    private static Map<String, IMServer> activeServers = new LinkedHashMap<String, IMServer>();

    //已尝试但连接失败的地址
    private static Map<String, IMServer> failedServers = new LinkedHashMap<String, IMServer>();

    //从未被尝试过的地址
    private static Map<String, IMServer> untriedServers = new LinkedHashMap<String, IMServer>();

    //已经被尝试过，但连接失败（挂起）的地址
    private static Map<String, IMServer> exhaustedServers = new LinkedHashMap<String, IMServer>();

    /**
     * Zero-length array used only as the monitor for the four pools and currentServer changes;
     * requestServer's callback takes it without the class lock.
     */
    private static byte[] lock = new byte[0];

    //当前选中的服务器
    private static IMServer currentServer;

    /**
     * 连接成功，汇报一次，复位失败计数值
     */
    public static synchronized void reportSuccess() {
        if (currentServer != null) {
            currentServer.success();
        }
    }

    /**
     * 连接失败，汇报一次，累加失败次数
     */
    public static synchronized void reportFailure(Context context) {
        //断网情况下不累积失败次数
        if (currentServer != null && IMUtil.isNetworkConnected(context)) {
            currentServer.fail();
            // Eviction needs getFailCount() above 1, so if fail() adds one per call from zero, the
            // first failure keeps the server and the second evicts it.
            if (currentServer.getFailCount() > 1) {
                synchronized (lock) {
                    String host = currentServer.getUserHost();
                    // The host is checked in both pools. An active entry goes to failedServers,
                    // which restoreFailedServers can revive, while an untried entry goes to
                    // exhaustedServers, which a restore only empties.
                    IMServer server = activeServers.remove(host);
                    if (server != null) {
                        failedServers.put(host, server);
                    }
                    server = untriedServers.remove(host);
                    if (server != null) {
                        exhaustedServers.put(host, server);
                    }
                    // Clearing the pick makes the next acquireServer choose again instead of
                    // handing back this host.
                    currentServer = null;
                }
            }
        }
    }

    /**
     * Returns the held pick without touching the pools; only when there is none does it seed,
     * optionally restore, select and cache.
     */
    public static synchronized IMServer acquireServer(Context context) {
        if (currentServer == null) {
            synchronized (lock) {
                // The cached address is inserted before the bundled ones, so it comes first. A
                // bundled entry with the same host replaces the value but keeps that first
                // position, because LinkedHashMap keeps the original insertion order.
                if (activeServers.isEmpty() && failedServers.isEmpty()) {
                    IMServer localServer = loadLocalServer(context);//加载缓存的服务器地址
                    List<IMServer> tempServers = loadBundledServers(context);//加载默认的服务器地址
                    if (localServer != null) {
                        activeServers.put(localServer.getUserHost(), localServer);
                    }
                    if (tempServers != null && !tempServers.isEmpty()) {
                        for (IMServer server : tempServers) {
                            activeServers.put(server.getUserHost(), server);
                        }
                    }
                }
                boolean refreshed = false;
                // Example: active empty, failed {A}, untried empty, so A moves back to active and
                // refreshed becomes true. The same happens when some hosts were exhausted and no
                // untried ones remain.
                if (untriedServers.isEmpty() && (!exhaustedServers.isEmpty() || activeServers.isEmpty())) {
                    refreshed = true;
                    restoreFailedServers();
                }

                //只有从activeServers中选出的地址才会被缓存
                boolean cacheable = false;
                // Active entries win over untried ones, and only an active pick is written to the
                // cache; otherwise an empty string is stored, which loadLocalServer skips.
                if (!activeServers.isEmpty()) {
                    currentServer = activeServers.values().iterator().next();
                    // refreshed tells the chosen server whether it came from a pool that was just
                    // restored.
                    currentServer.setConnectDelayed(refreshed);
                    cacheable = true;
                } else if (!untriedServers.isEmpty()) {
                    currentServer = untriedServers.values().iterator().next();
                } else {
                    currentServer = null;
                }
                //cache last
                PreferenceHelper.saveString(context, "im_server_ct", cacheable ? currentServer.toString() : "");
            }
        }
        return currentServer;
    }

    /**
     * A null callback returns before any server is acquired; a non-null pick is delivered straight
     * away.
     */
    public static void requestServer(final Context context, final ServerCallback callback) {
        if (callback == null) return;
        IMServer server = acquireServer(context);
        if (server != null) {
            callback.onServerReady(server);
            return;
        } else {
            //回调对象只被创建，没有交给任何请求
            new Callback<List<String>>() {
                @Override
                public void onSuccess(List<String> result) {
                    // With a non-empty host list it first retries acquireServer. Only if that
                    // still yields null does it replace the untried and exhausted pools with the
                    // listed hosts on a fixed port and acquire again, which then takes the first
                    // listed host if no active entry was seeded.
                    if (result != null && !result.isEmpty()) {
                        IMServer readyServer = acquireServer(context);
                        if (readyServer != null) {
                            callback.onServerReady(readyServer);
                        } else {
                            synchronized (lock) {
                                untriedServers.clear();
                                exhaustedServers.clear();
                                for (String host : result) {
                                    IMServer newServer = new IMServer();
                                    newServer.setUserHost(host);
                                    newServer.setUserPort(5222);
                                    untriedServers.put(newServer.getUserHost(), newServer);
                                }
                            }
                            callback.onServerReady(acquireServer(context));
                        }
                    } else {
                        // A null or empty list is handled as an error.
                        onError(-1, "Server list is empty.");
                    }
                }

                @Override
                public void onError(Integer errorCode, String errorMsg) {
                    synchronized (lock) {
                        restoreFailedServers();
                    }
                    IMServer readyServer = acquireServer(context);
                    readyServer.setConnectDelayed(true);
                    callback.onServerReady(readyServer);
                }
            };
        }
    }

    /**
     * 复活之前连接失败但没有被判为挂起的地址
     */
    private static void restoreFailedServers() {
        untriedServers.clear();
        exhaustedServers.clear();
        activeServers.putAll(failedServers);
        failedServers.clear();
        for (IMServer server : activeServers.values()) {
            server.resetFailCount();
        }
    }

    /**
     * 加载本地缓存的地址
     */
    private static IMServer loadLocalServer(Context context) {
        // Reads the key that acquireServer writes; a parse failure is logged and treated as no
        // cached server.
        String json = PreferenceHelper.getString(context, "im_server_ct", null);
        if (json != null && !json.isEmpty()) {
            try {
                return JSON.parseObject(json, IMServer.class);
            } catch (Throwable e) {
                Log.e(TAG, "Parse im server json from local fail, str=" + json, e);
            }
        }
        return null;
    }

    /**
     * 加载默认写死的地址
     */
    private static List<IMServer> loadBundledServers(Context context) {
        // The property is split at its last colon, so a value such as x:y:80 gives host x:y and
        // port 80; lastIndexOf > 0 requires a non-empty host part.
        List<IMServer> servers = new ArrayList<IMServer>();
        // The IM address setting (system property appstore.im.server, host:port) comes before the
        // bundled list, which is empty here.
        String setting = System.getProperty("appstore.im.server");
        if (setting != null && setting.lastIndexOf(':') > 0) {
            IMServer server = new IMServer();
            server.setUserHost(setting.substring(0, setting.lastIndexOf(':')));
            server.setUserPort(Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1)));
            servers.add(server);
        }
        String json = readAssetFile(context, "im_server_addr_product.json");
        if (json != null && !json.isEmpty()) {
            try {
                // Asset entries are appended after the property entry, keeping the property first
                // in the returned order.
                servers.addAll(JSON.parseArray(json, IMServer.class));
            } catch (Throwable e) {
                Log.e(TAG, "Parse im servers json fail, str=" + json, e);
            }
        }
        return servers;
    }

    /**
     * 读取Asset下的资源文件
     */
    private static String readAssetFile(Context context, String name) {
        String result;
        try {
            // The buffer is sized from available() and decoded as UTF-8; a missing asset or any
            // other error is logged and gives null, which loadBundledServers treats as no list.
            InputStream in = context.getAssets().open(name);
            byte[] buff = new byte[in.available()];
            in.read(buff);
            in.close();
            result = new String(buff, "UTF-8");
        } catch (Throwable e) {
            Log.e(TAG, "Read asset fail, name=" + name, e);
            result = null;
        }
        return result;
    }

    public interface ServerCallback {
        public void onServerReady(IMServer server);
    }

}
