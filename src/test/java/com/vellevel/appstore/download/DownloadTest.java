package com.vellevel.appstore.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;
import com.vellevel.appstore.rank.fragment.RankGameListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import backend.Store;

/** Downloads from a download button: the checks, the FileDownloader task, the record, the checks of the file, the install. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** A download that installs, then the refused and switched ones in the same app run (FileDownloader's service is bound once per process). */
    @Test
    public void downloadFromRankListVerifiesAndInstalls() throws Exception {
        Store store = AppRule.backend().store();
        JsonObject game = store.find("games", "gameName", "星际远征");
        int downloads = store.table("downloads").size();
        MainActivity main = openRankWithDownloader();

        row(main, "星际远征").findViewById(R.id.rl_start_game).performClick();
        confirm(DialogAction.POSITIVE); // the mobile-data warning comes first; the user goes on

        Intent[] install = new Intent[1];
        assertTrue(waitFor(() -> (install[0] = installIntent()) != null));
        DownloadGameBean bean = record(game);
        assertEquals(6, bean.getDownloadStatus());
        assertEquals(game.get("apkHash").getAsString(), bean.getMd5());
        assertEquals(new File(bean.getPath()).length(), bean.getTotalSize());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // api/V5/downloadUpdate recorded the download in the stand-in, and the button offers the install
        assertTrue(waitFor(() -> store.table("downloads").size() == downloads + 1));
        assertTrue(waitFor(() -> AppRule.texts(row(main, "星际远征")).contains("a_5035")));
        headHashMismatchRefusedAndDeadLineSwitched(store, main);
    }

    /**
     * A download whose head hash differs is refused (1002 reported, record and file gone, no install);
     * a download whose first line doesn't answer goes on from the next line (1004 reported) and installs.
     */
    private void headHashMismatchRefusedAndDeadLineSwitched(Store store, MainActivity main) throws Exception {
        JsonObject bad = store.find("games", "gameName", "剑影江湖");
        JsonObject moved = store.find("games", "gameName", "方块物语");
        String head = bad.get("apkHeadHash").getAsString();
        JsonObject before = moved.deepCopy();
        bad.addProperty("apkHeadHash", "0123456789abcdef0123456789abcdef");
        // the game's first line (on the app's download line) has lost the file; the second line still has it
        String dead = store.url(store.object("appConfig").getAsJsonArray("downloadLine").get(0).getAsJsonObject().get("url").getAsString()) + "0-gone.apk";
        String good = moved.getAsJsonArray("downloadUrlList").get(1).getAsJsonObject().get("url").getAsString();
        JsonArray lines = new JsonArray();
        for (String url : new String[]{good, dead}) {
            JsonObject line = new JsonObject();
            line.addProperty("url", url);
            lines.add(line);
        }
        moved.add("downloadUrlList", lines);
        try {
            int logs = store.table("downloadLogs").size();
            // the list is read again, so the rows carry the changed games
            ((RankGameListFragment) visibleList(main)).onRefreshData();
            RecyclerView list = visibleList(main).getView().findViewById(R.id.rv_list);
            assertTrue(waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream()
                    .anyMatch(o -> "0123456789abcdef0123456789abcdef".equals(((GameEntity) o).getApkHeadHash()))));
            row(main, "剑影江湖").findViewById(R.id.rl_start_game).performClick();
            confirm(DialogAction.POSITIVE);
            assertTrue(waitFor(() -> store.table("downloadLogs").size() > logs));
            JsonObject log = store.table("downloadLogs").get(logs);
            assertEquals("1002", log.get("type").getAsString());
            assertEquals(bad.get("gameId").getAsString(), log.get("gameId").getAsString());
            assertTrue(waitFor(() -> record(bad) == null));
            assertNull(installIntent());

            row(main, "方块物语").findViewById(R.id.rl_start_game).performClick();
            confirm(DialogAction.POSITIVE);
            assertTrue(waitFor(() -> installIntent() != null));
            assertTrue(waitFor(() -> {
                synchronized (store) { // the stand-in writes under this lock
                    return store.table("downloadLogs").stream().anyMatch(l -> "1004".equals(l.get("type").getAsString())
                            && moved.get("gameId").getAsString().equals(l.get("gameId").getAsString()));
                }
            }));
            assertEquals(good, record(moved).getUrl());
            assertEquals(6, record(moved).getDownloadStatus());
        } finally {
            bad.addProperty("apkHeadHash", head);
            moved.add("downloadUrlList", before.get("downloadUrlList"));
        }
    }

    @Test
    public void rulesOfTheChecksAndTheButton() throws Exception {
        File f = File.createTempFile("apk", ".apk");
        Files.write(f.toPath(), "hello".getBytes("UTF-8"));
        // the MD5 of the whole file: equal (any case) passes, different or missing file fails with 1003
        assertTrue(DownloadFileUtil.verifyMd5("5D41402ABC4B2A76B9719D911017C592", f.getPath()).isSuccess());
        assertEquals(1003, DownloadFileUtil.verifyMd5("00000000000000000000000000000000", f.getPath()).getCode());
        assertEquals(1003, DownloadFileUtil.verifyMd5("5d41402abc4b2a76b9719d911017c592", f.getPath() + ".gone").getCode());
        // sizes
        assertEquals("512B", SizeConverter.BTrim.convert(512));
        assertEquals("1.5MB", SizeConverter.BTrim.convert(1536 * 1024));
        assertEquals("2MB", SizeConverter.KBTrim.convert(2048));
        // the record's status drives the button: its state, its text, and the bar only while loading or paused
        Object[][] map = {{1, 9, "a_5097", 25}, {2, 10, "a_5083", 25}, {3, 13, "a_5032", 25}, {4, 12, "a_5033", 25},
                {5, 20, "a_5082", 0}, {6, 15, "a_5035", 0}, {8, 16, "a_5038", 0}};
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        ProgressBar bar = new ProgressBar(RuntimeEnvironment.getApplication(), null, android.R.attr.progressBarStyleHorizontal);
        for (Object[] m : map) {
            DownloadGameBean b = new DownloadGameBean("9", "", "u", "", (Integer) m[0], "", "n", "p", 1);
            b.setSoFarBytes(1);
            b.setTotalSize(4);
            GameEntity e = new GameEntity();
            DownloadButtonBinder.syncEntityFromBean(b, e, RuntimeEnvironment.getApplication());
            DownloadButtonBinder.applyStatusText(text, bar, e);
            assertEquals(m[1], e.getStatus());
            assertEquals(m[2], text.getText().toString());
            assertEquals(m[3], bar.getProgress());
        }
        // the minimum Android version: a game needing 7.0 on a 6.0 device asks first (the dialog names the
        // release); the user cancels and nothing is downloaded
        assertEquals("Android 7.0", DownloadFileUtil.getAndroidVersionName(24));
        MainActivity main = AppRule.startMain();
        GameEntity needs24 = new GameEntity();
        needs24.setId("m24");
        needs24.setMiniVersion(24);
        needs24.setDownloadUrl("http://127.0.0.1:9/m24.apk");
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            DownloadManager.getInstance().startGameDownload(needs24, main, ok -> {
            }, "");
            confirm(DialogAction.POSITIVE);
            assertEquals("a_5051", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
            confirm(DialogAction.NEGATIVE);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNull(DownloadGameCacheHolder.getDownloadGameCache().findByPackageName("m24"));
    }

    /**
     * A download line of this machine for a file the stand-in serves: until let go, it answers with the
     * file's headers and keeps the bytes back, so a download on it stays running; it then drops those
     * answers and sends the whole file to the next requests.
     */
    static final class HeldLine implements AutoCloseable {
        final String url;
        private final CountDownLatch go = new CountDownLatch(1);
        private final ExecutorService pool = Executors.newCachedThreadPool();
        private final HttpServer server;

        HeldLine(String file) throws IOException {
            byte[] bytes = AppRule.fetch(file);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setExecutor(pool);
            server.createContext("/", ex -> {
                boolean held = go.getCount() > 0;
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    if (held) {
                        go.await();
                    } else {
                        out.write(bytes);
                    }
                } catch (InterruptedException | IOException e) {
                    // a held answer ends short
                }
            });
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + file.substring(file.lastIndexOf('/'));
        }

        void letGo() {
            go.countDown();
        }

        @Override
        public void close() {
            letGo();
            server.stop(0);
            pool.shutdown();
        }
    }

    /** AppRule.waitFor that also moves the fake clock: FileDownloader hands its callbacks to the main thread with a delay. */
    static boolean waitFor(BooleanSupplier condition) {
        return AppRule.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Taps a button of the dialog on screen, a second after any earlier tap (the app's guard). */
    static void confirm(DialogAction which) {
        shadowOf(Looper.getMainLooper()).idle();
        long at = System.currentTimeMillis();
        AppRule.waitFor(() -> System.currentTimeMillis() - at > 1100);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(which).performClick();
    }

    static DownloadGameBean record(JsonObject game) {
        return DownloadGameCacheHolder.getDownloadGameCache().findByPackageName(game.get("gameId").getAsString());
    }

    static MainActivity openRankWithDownloader() throws Exception {
        AppRule.bindDownloader();
        MainActivity main = AppRule.startMain();
        main.findViewById(R.id.main_tab_rank).performClick();
        return main;
    }

    static View row(MainActivity main, String name) {
        View root = main.getWindow().getDecorView();
        RecyclerView[] rv = new RecyclerView[1];
        assertTrue(AppRule.waitFor(() -> (rv[0] = list(root)) != null && rv[0].getChildCount() > 0));
        rv[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv[0].layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv[0].getChildCount(); i++) {
            if (AppRule.texts(rv[0].getChildAt(i)).contains(name)) {
                return rv[0].getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The next package-installer intent the app started, if any. */
    static Intent installIntent() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    private static android.support.v4.app.Fragment visibleList(MainActivity main) {
        for (android.support.v4.app.Fragment f : allFragments(main.getSupportFragmentManager())) {
            if (f instanceof RankGameListFragment && f.isVisible() && f.getUserVisibleHint()) {
                return f;
            }
        }
        throw new AssertionError("no rank list");
    }

    private static List<android.support.v4.app.Fragment> allFragments(android.support.v4.app.FragmentManager fm) {
        List<android.support.v4.app.Fragment> out = new ArrayList<>();
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            out.add(f);
            out.addAll(allFragments(f.getChildFragmentManager()));
        }
        return out;
    }

    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView && v.getId() == R.id.rv_list && v.isShown()) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
