package com.vellevel.appstore;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.Backend;
import backend.ImRoutes;

/** Test helpers: the backend stand-in on a free port, the start from the launcher, waiting for the screen. */
public final class AppRule {

    private static Backend backend;

    private AppRule() {
    }

    /** Starts the stand-in once per JVM and points the app's API-root, OSS, IM and qiniu settings at it. */
    public static synchronized Backend backend() throws IOException {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("appstore.api.root", backend.baseUrl());
            System.setProperty("appstore.oss.endpoint", "http://127.0.0.1:" + backend.port());
            System.setProperty("appstore.im.server", ImRoutes.server().host() + ":" + ImRoutes.server().port());
            System.setProperty("appstore.qiniu.host", backend.baseUrl() + "qiniu");
        }
        return backend;
    }

    /** Runs the main looper, letting background requests finish, until the condition holds or 20 s pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** The launcher's way in: SplashActivity, its 1.5 s delay, then the activity it starts. */
    public static Activity startFromLauncher() throws IOException {
        backend();
        Activity splash = Robolectric.buildActivity(com.vellevel.appstore.activity.SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts MainActivity as the launcher reaches it (after the splash), with the stand-in running. */
    public static com.vellevel.appstore.activity.MainActivity startMain() throws IOException {
        backend();
        return Robolectric.buildActivity(com.vellevel.appstore.activity.MainActivity.class).setup().get();
    }

    /**
     * Logs in with a password through the app's own LoginApi and keeps the user as the password
     * login screen does (AppStoreApplication.saveUserInfo).
     */
    public static com.vellevel.appstore.login.bean.UserInfoBean loginAs(String mobile, String password) throws IOException {
        backend();
        final com.vellevel.appstore.login.bean.UserInfoBean[] result = new com.vellevel.appstore.login.bean.UserInfoBean[1];
        com.vellevel.appstore.login.model.LoginApi.getInstance().login(null, mobile,
                com.evmebex.android.lib.utils.DESUtils.encode("DES_KEY_PLACEHOLDER", password), "",
                new io.reactivex.observers.DisposableObserver<com.vellevel.appstore.login.bean.UserInfoBean>() {
                    @Override
                    public void onNext(com.vellevel.appstore.login.bean.UserInfoBean user) {
                        result[0] = user;
                    }

                    @Override
                    public void onError(Throwable e) {
                        throw new IllegalStateException(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        waitFor(() -> result[0] != null);
        com.vellevel.appstore.login.bean.UserInfoBean u = result[0];
        com.vellevel.appstore.common.AppStoreApplication.getInstance().saveUserInfo(u.getToken(), u.getUserId(),
                u.getUserMobile(), u.getNickName(), u.getAvatar(), u.getAge(), u.getSex(), u.getLocation(),
                u.getSign(), u.getBirthday(), u.getAccessToken());
        return u;
    }

    /** The texts the screen shows, in view order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The texts the activity's window shows, in view order. */
    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Waits (as waitFor) until a shown text contains text. */
    public static boolean shows(View root, String text) {
        return waitFor(() -> texts(root).stream().anyMatch(t -> t.contains(text)));
    }

    /** Waits (as waitFor) until a text the activity's window shows contains text. */
    public static boolean shows(Activity a, String text) {
        return waitFor(() -> texts(a).stream().anyMatch(t -> t.contains(text)));
    }

    /** The first view (depth first) whose text equals text, hidden ones included; null if none. */
    public static View find(View root, String text) {
        return find(root, text::contentEquals, false);
    }

    /** As find, but only among visible views (a hidden group hides its children). */
    public static View findShown(View root, String text) {
        return find(root, text::contentEquals, true);
    }

    /** The first view (depth first) whose text contains text, hidden ones included; null if none. */
    public static View findContaining(View root, String text) {
        return find(root, t -> t.toString().contains(text), false);
    }

    private static View find(View v, Predicate<CharSequence> match, boolean shownOnly) {
        if (shownOnly && v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && match.test(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match, shownOnly);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits (as waitFor) for from to start cls, passing over other starts, and creates that activity. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = next(from, i -> i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()));
        assertNotNull(cls.getName(), next);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Waits (as waitFor) for a started activity matching test, passing over other starts; null if none. */
    public static Intent next(Activity from, Predicate<Intent> test) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = test.test(i) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A tap after the app's double-tap guard (NoDoubleClickProxy, 800 ms of real time) has passed. */
    public static void click(View v) {
        long at = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - at > 900);
        v.performClick();
    }

    /**
     * The system's part for downloads: storage permission, free space on the storage (a ranged
     * download sets the file's length first), and FileDownloader's service, which Robolectric does
     * not bind by itself (once per test JVM). Called before the test's first screen: a new
     * progress tracker, since the one-second timer of an earlier test's tracker outlives the posts
     * that Robolectric drops from the main looper between tests, and may wait on one for good.
     */
    public static void bindDownloader() {
        com.vellevel.appstore.download.DownloadProgressTracker.getInstance().stopProgressTimer();
        org.robolectric.util.ReflectionHelpers.setStaticField(com.vellevel.appstore.download.DownloadProgressTracker.class, "instance", null);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        Intent i = new Intent(app, com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(i.getComponent(),
                Robolectric.buildService(com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class, i).create().get().onBind(i));
    }

    /** The bytes the stand-in serves at that URL. */
    public static byte[] fetch(String url) throws IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The list's row at the adapter position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
