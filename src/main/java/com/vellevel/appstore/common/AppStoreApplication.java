/*
 * The process-wide Android Application. In every process, onCreate installs a global RxJava error
 * handler, initialises shared library singletons, forces a Chinese locale and registers an
 * activity counter that tracks whether the app is in the foreground. Only in the main process does
 * it also check the IM database, register push by ROM type, and set up the image loader, file
 * downloader, deep links and analytics. The class saves login data into UserSession and the IM
 * config. It also drives the IM connection: connectIm obtains a server, which is cached or
 * requested, and connects its socket, now or after a delay. ensureImConnected then brings the IM
 * login into line with the app's current user. The static instance and appContext are set only
 * inside onCreate.
 */
package com.vellevel.appstore.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.MWConfiguration;
import cn.magicwindow.MagicWindowSDK;

import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.base.IApp;
import com.evmebex.android.lib.broadcast.BroadcastCenter;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.ContextHolder;
import com.evmebex.android.lib.utils.CrashUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.PermissionUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.BadgeCounts;
import com.evmebex.image.ImageLoaderHelper;
import com.ishumei.smantifraud.SmAntiFraud;
import com.liulishuo.filedownloader.FileDownloader;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.common.navigation.ActivityTargets;
import com.vellevel.appstore.core.fileupload.OssUploadManager;
import com.vellevel.appstore.download.AppInstallManager;
import com.vellevel.appstore.hw.push.HWPushBridgeImpl;
import com.vellevel.appstore.im.ImSdkHelper;
import com.vellevel.appstore.im.entity.IMServer;
import com.vellevel.appstore.im.mipush.MiPushBridgeImpl;
import com.vellevel.appstore.im.sdk.IMDatabase;
import com.vellevel.appstore.im.sdk.IMPushManager2;
import com.vellevel.appstore.im.sdk.bean.SocketHost;
import com.vellevel.appstore.im.sdk.http.HttpExecutor;
import com.vellevel.appstore.im.sdk.http.HttpFactory;
import com.vellevel.appstore.im.sdk.listener.Callback;
import com.vellevel.appstore.im.sdk.listener.ListenerManager;
import com.vellevel.appstore.im.sdk.util.IMConfigKey;
import com.vellevel.appstore.im.sdk.util.IMConfigToolkit;
import com.vellevel.appstore.im.sdk.util.IMUtil;
import com.vellevel.appstore.im.utils.IMServerManager;
import com.vellevel.appstore.mzpush.MeizuPushBridgeImpl;
import com.vellevel.appstore.utils.AppForegroundHelper;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zxy.tiny.Tiny;

import io.reactivex.Observable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.net.Proxy;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Through IApp, library code registered with AppMaster gets the application id, context and
 * version from this object.
 */
public class AppStoreApplication extends MultiDexApplication implements IApp{
    public static Context appContext;
    private static AppStoreApplication instance;
    /**
     * This flag is cleared the first time every started activity has been stopped.
     */
    private static boolean firstLaunch = true;

    /**
     * This field is static even though it is written through an instance method. Its only writer
     * is ForegroundTracker.
     */
    private static boolean isForeground = false;
    private boolean loggedIn = false;
    /**
     * This field is created lazily by getOssUploadManager and discarded by
     * releaseOssUploadManager. Because it is static, all callers share one manager.
     */
    private static OssUploadManager ossUploadManager;
    /**
     * This flag makes the work started on the first activity start run once per process.
     */
    private boolean backgroundTasksStarted = false;

    private ImSdkHelper imSdkHelper;
    /**
     * This handler is created lazily in connectIm. It holds the delayed IM connect, and
     * onTerminate clears it.
     */
    private Handler mainHandler;
    /**
     * This field caches getTimeZoneOffset's result after the first call.
     */
    private String timeZoneOffset;
    private long startTime = 0;

    /**
     * The method returns null until onCreate has run.
     */
    public static AppStoreApplication getInstance() {
        return instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        // 预先获取输入法服务
        base.getSystemService(Context.INPUT_METHOD_SERVICE);
        super.attachBaseContext(base);
        // Logging is turned off here, before onCreate, so library code that logs early through
        // LogUtils is already covered by the switch.
        new LogUtils.Builder(base).setLogSwitch(false);
    }

    /**
     * The SDK is initialised with logging disabled before this application is registered with the
     * MLink API.
     */
    private void initMagicWindow() {
        MWConfiguration config = new MWConfiguration(this);
        config.setLogEnable(false);
        MagicWindowSDK.initSDK(config);
        MLinkAPIFactory.createAPI(this).registerWithAnnotation(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The error handler is installed first so that any RxJava error raised by the setup below
        // already reaches it.
        initRxErrorHandler();

        ContextHolder.init(this);
        CrashUtils.init();

        AppMaster.getInstance().setApp(this);
        BroadcastCenter.getInstance().init(this);
        // IntentManager is given the navigation targets before any activity can start, because the
        // locale and the foreground tracker follow immediately.
        IntentManager.get().init(ActivityTargets.getInstance().getTargets());
        initLocale();

        // Any code run by the calls above this line sees instance and appContext still null on a
        // fresh start, so nothing that depends on getInstance() may be moved above it.
        appContext = this;
        instance = this;
        startTime = System.currentTimeMillis();

        // The tracker is registered before any activity starts, so its started-activity count
        // begins at zero and stays balanced.
        registerActivityLifecycleCallbacks(new ForegroundTracker());

        // Push mode is set in every process, unlike the main-process block below.
        IMPushManager2.setPushMode(R.raw.client);
        initRiskSdk();

        // Application.onCreate runs once per process. This guard stops the IM, push, image,
        // download and analytics setup from running again in secondary processes.
        if (IMUtil.isMainProcess(this)) {
            IMDatabase.getInstance(this).checkDbVersion();

            if (PermissionUtils.Rom.isMiui()) {    // 小米推送
                // Push registration happens only when both meta-data values are present and
                // non-empty, and both are trimmed before use.
                String miPushAppId = IMUtil.getMetaValue(instance, "MI_APP_ID");
                String miPushAppToken = IMUtil.getMetaValue(instance, "MI_APP_KEY");
                if ((miPushAppId != null && !miPushAppId.isEmpty()) && (miPushAppToken != null && !miPushAppToken.isEmpty())) {
                    MiPushClient.registerPush(instance, miPushAppId.trim(), miPushAppToken.trim());
                }

            }
            // The helper is added as a listener before IMPushManager2.initialize receives its
            // class, so it is in place before push initialisation starts.
            imSdkHelper = new ImSdkHelper(instance);
            ListenerManager.getInstance().addListener(imSdkHelper);
            // The bridge classes are chosen from ROM checks. Each bridge slot is non-null only on
            // a device whose matching ROM check passes.
            IMPushManager2.initialize(instance, null, ImSdkHelper.class,
                    PermissionUtils.Rom.isMiui() ? MiPushBridgeImpl.class : null, null,
                    PermissionUtils.Rom.isEmui() ? HWPushBridgeImpl.class : null,
                    PermissionUtils.Rom.isFlyme() ? MeizuPushBridgeImpl.class : null);

            // The image loader is keyed with whatever user id UserSession holds at launch.
            ImageLoaderHelper.getInstance().initImageLoader(UserSession.getInstance().getUserId());
            initFileDownloader();
            AppInstallManager.getInstance().syncAppList();

            initMagicWindow();

            SensorsTracker.init(getApplicationContext());
        }
    }

    private void initRiskSdk() {
        // This method repeats the main-process check itself because it is called outside the
        // guarded block in onCreate.
        if (IMUtil.isMainProcess(this)) {
            SmAntiFraud.SmOption builder = new SmAntiFraud.SmOption();
            builder.setOrganization("YOUR_SHUMEI_ORGANIZATION");
            builder.setChannel("");
            //初始化风险SDK
            SmAntiFraud.create(this, builder);

            SmAntiFraud.getDeviceId();
        }
    }

    /**
     * Android calls onTerminate only in emulated process environments, not on production devices.
     */
    @Override
    public void onTerminate() {
        if (mainHandler != null) {
            // Passing null removes every pending callback, including a delayed IM connect posted
            // by connectIm.
            mainHandler.removeCallbacksAndMessages(null);
        }

        FragmentCache.getInstance().clear();
        BroadcastCenter.getInstance().unregisterAllReceiver();

        super.onTerminate();
    }

    /**
     * This method calls initTiny straight away; it adds no delay of its own.
     */
    private void initTinyDelayed() {
        initTiny();
    }

    private void initTiny() {
        // Tiny is initialised on the io scheduler so the activity start that triggers it is not
        // blocked. Because subscribe() has no error consumer, a failure here goes to the global
        // handler, which logs only UndeliverableException and drops every other error.
        Observable.create(e -> {
            Tiny.getInstance().init(instance);
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    public boolean isForeground() {
        return isForeground;
    }

    private void setForeground(boolean foreground) {
        isForeground = foreground;
    }

    /**
     * While an RxJava error handler is installed, errors that cannot be delivered go to it instead
     * of the thread's uncaught-exception handler. This one consumes every error and logs only
     * UndeliverableException.
     */
    private void initRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException) {
                //just catch
                LogUtils.d(getString(R.string.error_something));
            }
        });
    }

    private void initFileDownloader() {
        // 20 * 1000L gives 20000 ms, so both the connect timeout and the read timeout are 20
        // seconds. NO_PROXY makes downloads ignore any system proxy.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20 * 1000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(20 * 1000L, TimeUnit.MILLISECONDS);
        builder.proxy(Proxy.NO_PROXY);
        // FileDownloader is configured to open its connections with OkHttp, using the builder
        // above, and this setup is done from Application.onCreate.
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new cn.dreamtobe.filedownloader.OkHttp3Connection.Creator(builder));
    }

    @Override
    public void logout() {

        LogUtils.e("APP","logout");
        // The session is cleared before the IM logout.
        UserSession.getInstance().logout();
        IMPushManager2.logout(this);

        SensorsTracker.getNickname();
    }

    /**
     * The method is synchronized so that two saves cannot interleave their writes across
     * UserSession and the IM config. The accessToken is stored both as the session token and as
     * the IM cookie.
     */
    public synchronized void saveUserInfo(String token, String userId, String phone, String nickname,
                                          String avatar, String age, int sex, String location, String sign,
                                          String bir, String accessToken) {
        UserSession.getInstance().setUserId(userId);
        UserSession.getInstance().setUserToken(token);
        UserSession.getInstance().setPhone(phone);
        UserSession.getInstance().setNickname(nickname);
        UserSession.getInstance().setAvatar(avatar);
        UserSession.getInstance().setAge(age);
        UserSession.getInstance().setSex(sex);
        UserSession.getInstance().setLocation(location);
        UserSession.getInstance().setSign(sign);
        UserSession.getInstance().setBirthday(bir);
        UserSession.getInstance().setAccessToken(accessToken);

        // ensureImConnected reuses the stored cookie only when this stored id equals the session
        // user id. For that reason these two writes must stay in step with setUserId above.
        IMConfigToolkit.putString(this, IMConfigKey.UserId, userId);
        IMConfigToolkit.putString(this, IMConfigKey.Cookie, accessToken);

        SensorsTracker.setNickname(userId);
    }

    /**
     * A server that IMServerManager already has is handled at once on the calling thread.
     * Otherwise the same callback runs when the asynchronous server request answers.
     */
    public void connectIm(boolean ensureAfterConnect) {
        if (mainHandler == null) {
            // The no-argument Handler binds to the calling thread's Looper. connectIm must
            // therefore first be called on a thread that has a Looper, such as the main thread.
            mainHandler = new Handler();
        }

        IMServerManager.ServerCallback serverCallback = new IMServerManager.ServerCallback() {
            @Override
            public void onServerReady(IMServer server) {
                if (server != null) {
                    // The connect happens at once unless the server is flagged as delayed. A
                    // delayed server is connected 30000 ms, that is 30 seconds, later through
                    // mainHandler.
                    if (!server.isConnectDelayed() || mainHandler == null) {
                        connectTo(server);
                    } else {
                        // mainHandler 必然不为空
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                connectTo(server);
                            }
                        }, 30000);
                    }
                    // The flag is cleared right after the decision, so this server object is not
                    // delayed on a later call.
                    server.setConnectDelayed(false);
                } else {
                    Log.e("IMPushManager", "No im server.");
                }
            }

            private void connectTo(IMServer server) {
                SocketHost socketHost = new SocketHost(server.getUserHost(),
                        server.getUserPort());
                IMPushManager2.connect(AppStoreApplication.this, socketHost);
                // When ensureAfterConnect is true, the login is checked against the session user
                // straight after the connect call is made.
                if (ensureAfterConnect) {
                    ensureImConnected();
                }
            }
        };

        IMServer server = IMServerManager.acquireServer(this);
        if (server != null) {
            serverCallback.onServerReady(server);
        } else {
            IMServerManager.requestServer(this, serverCallback);
        }
    }

    /**
     * This method compares the session user with the IM user. For example, with session user "u1"
     * and a token: if the IM user is "u2", the method logs out and then reconnects; if it is "u1",
     * nothing happens; if it is empty, it reconnects. With no session user and IM user "u1", it
     * logs out only. With neither user present, it removes the cookie.
     */
    public void ensureImConnected() {
        boolean needLogout = false;
        boolean needReconnect = true;

        final String userId = UserSession.getInstance().getUserId();
        final String userToken = UserSession.getInstance().getUserToken();

        String imUserId = IMPushManager2.getCurrentUserId(this);

        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(userToken)) {
            needReconnect = false;
            if (!StringUtils.isEmpty(imUserId)) {
                needLogout = true;
            } else {
                IMPushManager2.removeCookie(this);
            }
        } else {
            if (!StringUtils.isEmpty(imUserId)) {
                if (!userId.equals(imUserId)) {
                    needLogout = true;
                } else {
                    needReconnect = false;
                }
            }
        }

        if (needLogout) {
            IMPushManager2.logout(this);
        }

        if (needReconnect) {
            String imId = IMConfigToolkit.getUserId(this);
            String cookie = IMConfigToolkit.getCookie(this);
            // The stored cookie is reused only when the stored IM id matches the session user. In
            // every other case a fresh IM token is fetched.
            if (!StringUtils.isEmpty(imId) && !StringUtils.isEmpty(cookie) && imId.equals(userId)) {
                // 已经登录过并写入了Cookie
                IMPushManager2.login(this, imId, cookie);
            } else {
                // 没写入Cookie就重新生成
                HttpFactory mainHttpFactory = HttpExecutor.getInstance().getHttpFactory(this);
                // When no HttpFactory is available, the method returns without any login attempt.
                if (mainHttpFactory != null) {
                    mainHttpFactory.getIMToken(new Callback<String>() {
                        @Override
                        public void onSuccess(String token) {
                            // The token is saved before the login so that the next check can take
                            // the stored-cookie path.
                            IMConfigToolkit.putString(AppStoreApplication.this, IMConfigKey.Cookie, token);
                            IMPushManager2.login(AppStoreApplication.this, userId, token);
                        }

                        @Override
                        public void onError(Integer errCode, String errMsg) {

                        }
                    });
                }
            }
        }
    }

    /**
     * The method forces the application resources to Locale.CHINA. The badge cache key is set to
     * "zh-CN" whether or not the locale had to change.
     */
    public void initLocale() {
        Resources resources = getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null) {
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                if (configuration.locale != Locale.CHINA) {
                    configuration.locale = Locale.CHINA;
                    resources.updateConfiguration(configuration, displayMetrics);
                }
                BadgeCounts.getInstance().setCacheKey("zh-CN");
            }
        }
    }

    @Override
    public String getApplicationId() {
        return "com.vellevel.appstore";
    }

    @Override
    public Context getAppContext() {
        return this;
    }

    /**
     * These values are constants in code, not read from the build or the package manager, so
     * changing the build version leaves them as they are.
     */
    @Override
    public String getVersionName() {
        return "1.0.8";
    }

    @Override
    public long getVersionCode() {
        return 9L;
    }

    /**
     * This flag is separate from UserSession and changes only through setLoggedIn.
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public OssUploadManager getOssUploadManager() {
        if (ossUploadManager == null) {
            // The manager is built from the application context, so it does not keep any activity
            // alive.
            ossUploadManager = new OssUploadManager(getInstance().getApplicationContext());
        }

        return ossUploadManager;
    }

    public void releaseOssUploadManager() {
        if (ossUploadManager != null) {
            // The API root is reset before the reference is dropped. The next getOssUploadManager
            // call then builds a new manager.
            ossUploadManager.resetApiRoot();
        }
        ossUploadManager = null;
    }

    public String getTimeZoneOffset() {
        if (StringUtils.isEmpty(timeZoneOffset)) {
            // getRawOffset is in milliseconds and ignores daylight saving time. For UTC+8 it
            // returns 28800000, which divided by 1000 gives "28800". Because the value is cached,
            // a later change of time zone is not picked up.
            int offset = TimeZone.getDefault().getRawOffset() / 1000;
            timeZoneOffset = String.valueOf(offset);
        }
        return timeZoneOffset;
    }

    /**
     * The tracker counts started activities minus stopped ones. A change from 0 to 1 means the app
     * came to the foreground, and a change from 1 to 0 means it went to the background.
     */
    public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        private int startedActivityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The check runs before the increment, so it fires only for the first started
            // activity. That activity marks the app as in the foreground, clears push
            // notifications and sends the lifecycle broadcast.
            if (startedActivityCount == 0) {
                LogUtils.i("后台->前台");

                setForeground(true);
                AppForegroundHelper.notifyForeground(getInstance());

                MiPushClient.clearNotification(appContext);
                sendBroadcast(new Intent("com.vellevel.im.ACTIVITY_LIFECYCLE"));
                if (!backgroundTasksStarted) {
                }
            }

            startedActivityCount++;
            // Tiny is initialised on the first activity start rather than in onCreate, and only
            // once per process.
            if (!backgroundTasksStarted) {
                initTinyDelayed();
                backgroundTasksStarted = true;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When switching activities, Android starts the new activity before stopping the old
            // one, so the count does not touch 0. For example, A starts (1), B starts (2), A stops
            // (1) and the app stays in the foreground; only when B stops (0) is it marked as in
            // the background.
            startedActivityCount--;
            if (startedActivityCount == 0) {
                LogUtils.i("前台->后台");
                if (firstLaunch) {
                    firstLaunch = false;
                }

                setForeground(false);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

}
