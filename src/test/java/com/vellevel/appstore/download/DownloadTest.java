package com.vellevel.appstore.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.Store;

/** Downloads from a download button: the checks, the FileDownloader task, the record, the checks of the file, the install. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void downloadFromRankListVerifiesAndInstalls() throws Exception {
        Store store = AppRule.backend().store();
        JsonObject game = store.find("games", "gameName", "星际远征");
        int downloads = store.table("downloads").size();
        MainActivity main = openRankWithDownloader();
        View row = row(main, "星际远征");

        row.findViewById(R.id.rl_start_game).performClick();
        // the mobile-data warning comes first; the user goes on (a second after any earlier dialog tap)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        Intent[] install = new Intent[1];
        assertTrue(AppRule.waitFor(() -> (install[0] = installIntent(main)) != null));
        DownloadGameBean bean = DownloadGameCacheHolder.getDownloadGameCache().findByPackageName(game.get("gameId").getAsString());
        assertEquals(6, bean.getDownloadStatus());
        assertEquals(game.get("apkHash").getAsString(), bean.getMd5());
        assertEquals(new File(bean.getPath()).length(), bean.getTotalSize());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // api/V5/downloadUpdate recorded the download in the stand-in
        assertTrue(AppRule.waitFor(() -> store.table("downloads").size() == downloads + 1));
        headHashMismatchIsRefusedWith1002(store, main);
    }

    /** A second download whose head hash differs: refused, 1002 reported, record gone (same app run: FileDownloader's service is bound once per process). */
    private void headHashMismatchIsRefusedWith1002(Store store, MainActivity main) throws Exception {
        JsonObject game = store.find("games", "gameName", "剑影江湖");
        String head = game.get("apkHeadHash").getAsString();
        game.addProperty("apkHeadHash", "0123456789abcdef0123456789abcdef");
        try {
            int logs = store.table("downloadLogs").size();
            // the list is read again, so the row's game carries the changed hash
            ((com.vellevel.appstore.rank.fragment.RankGameListFragment) visibleList(main)).onRefreshData();
            View list = visibleList(main).getView().findViewById(R.id.rv_list);
            assertTrue(AppRule.waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter()).getData().stream()
                    .anyMatch(o -> "0123456789abcdef0123456789abcdef".equals(((com.vellevel.appstore.games.entity.GameEntity) o).getApkHeadHash()))));
            View row = row(main, "剑影江湖");
            row.findViewById(R.id.rl_start_game).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            assertTrue(AppRule.waitFor(() -> store.table("downloadLogs").size() > logs));
            JsonObject log = store.table("downloadLogs").get(logs);
            assertEquals("1002", log.get("type").getAsString());
            assertEquals(game.get("gameId").getAsString(), log.get("gameId").getAsString());
            // the record and the file are gone, and nothing was handed to the installer
            assertTrue(AppRule.waitFor(() -> DownloadGameCacheHolder.getDownloadGameCache().findByPackageName(game.get("gameId").getAsString()) == null));
            assertEquals(null, installIntent(main));
        } finally {
            game.addProperty("apkHeadHash", head);
        }
    }

    @Test
    public void rulesOfTheChecksAndTheButton() throws Exception {
        File f = File.createTempFile("apk", ".apk");
        java.nio.file.Files.write(f.toPath(), "hello".getBytes("UTF-8"));
        // the MD5 of the whole file: equal (any case) passes, different or missing file fails with 1003
        assertTrue(DownloadFileUtil.verifyMd5("5D41402ABC4B2A76B9719D911017C592", f.getPath()).isSuccess());
        assertEquals(1003, DownloadFileUtil.verifyMd5("00000000000000000000000000000000", f.getPath()).getCode());
        assertEquals(1003, DownloadFileUtil.verifyMd5("5d41402abc4b2a76b9719d911017c592", f.getPath() + ".gone").getCode());
        // the head hash: the first bytes are checked as they are read
        com.liulishuo.filedownloader.HeadHashTask.create("http://h/ok", "5d41402abc4b2a76b9719d911017c592", 5);
        byte[] buf = new byte[16];
        assertEquals(6, com.liulishuo.filedownloader.HeadHashTask.check("http://h/ok", 0, new java.io.ByteArrayInputStream("hello!".getBytes("UTF-8"))).read(buf));
        com.liulishuo.filedownloader.HeadHashTask.create("http://h/bad", "5d41402abc4b2a76b9719d911017c592", 5);
        try {
            com.liulishuo.filedownloader.HeadHashTask.check("http://h/bad", 0, new java.io.ByteArrayInputStream("HELLO!".getBytes("UTF-8"))).read(buf);
            throw new AssertionError("head hash mismatch not seen");
        } catch (com.liulishuo.filedownloader.exception.FileDownloadMD5Exception expected) {
            // refused
        }
        // sizes
        assertEquals("512B", SizeConverter.BTrim.convert(512));
        assertEquals("1.5MB", SizeConverter.BTrim.convert(1536 * 1024));
        assertEquals("2MB", SizeConverter.KBTrim.convert(2048));
        // the minimum-version dialog names the release
        assertEquals("Android 7.0", DownloadFileUtil.getAndroidVersionName(24));
        // the record's status drives the button: 1 waiting, 2 connecting, 3 running, 4 paused, 6 done, 8 refused
        int[][] map = {{1, 9}, {2, 10}, {3, 13}, {4, 12}, {5, 20}, {6, 15}, {8, 16}};
        for (int[] m : map) {
            DownloadGameBean b = new DownloadGameBean("9", "", "u", "", m[0], "", "n", "p", 1);
            com.vellevel.appstore.games.entity.GameEntity e = new com.vellevel.appstore.games.entity.GameEntity();
            DownloadButtonBinder.syncEntityFromBean(b, e, RuntimeEnvironment.getApplication());
            assertEquals(m[1], e.getStatus());
        }
    }

    static MainActivity openRankWithDownloader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the system's part: FileDownloader's service, which Robolectric does not start by itself
        Intent i = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, i).create().get().onBind(i));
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

    private static Intent installIntent(MainActivity main) {
        Intent next;
        Application app = RuntimeEnvironment.getApplication();
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    private static android.support.v4.app.Fragment visibleList(MainActivity main) {
        for (android.support.v4.app.Fragment f : allFragments(main.getSupportFragmentManager())) {
            if (f instanceof com.vellevel.appstore.rank.fragment.RankGameListFragment && f.isVisible() && f.getUserVisibleHint()) {
                return f;
            }
        }
        throw new AssertionError("no rank list");
    }

    private static java.util.List<android.support.v4.app.Fragment> allFragments(android.support.v4.app.FragmentManager fm) {
        java.util.List<android.support.v4.app.Fragment> out = new java.util.ArrayList<>();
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
