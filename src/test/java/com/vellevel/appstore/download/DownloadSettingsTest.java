package com.vellevel.appstore.download;

import static com.vellevel.appstore.download.UpdatesAndToolsTest.follow;
import static com.vellevel.appstore.download.UpdatesAndToolsTest.row;
import static com.vellevel.appstore.download.UpdatesAndToolsTest.tap;
import static com.vellevel.appstore.download.DownloadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;
import com.vellevel.appstore.settings.util.StoragePathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

import backend.Store;

/** Download settings: the download line and the storage path. In its own JVM: it downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSettingsTest {

    private static DownloadGameBean record(String gameId) {
        return DownloadGameCacheHolder.getDownloadGameCache().findByPackageName(gameId);
    }

    /** Me → settings → download settings: the chosen line is kept by the server and the running download restarts on it; then the SD card path. */
    @Test
    public void chosenLineRestartsTheRunningDownloadAndTheSdCardBecomesThePath() throws Exception {
        String me = AppRule.loginAs("13800000001", "123456").getUserId();
        Store store = AppRule.backend().store();
        JsonObject game = store.find("games", "gameName", "像素农场");
        String id = game.get("gameId").getAsString();
        // the service's first download line, the user's line, is slow: it keeps the file's bytes back
        JsonObject config = store.object("appConfig");
        JsonObject firstLine = config.getAsJsonArray("downloadLine").get(0).getAsJsonObject();
        JsonObject first = game.getAsJsonArray("downloadUrlList").get(0).getAsJsonObject();
        String lineUrl = firstLine.get("url").getAsString();
        String firstUrl = first.get("url").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        DownloadTest.HeldLine line = new DownloadTest.HeldLine(firstUrl);
        Activity lines;
        try {
            String slow = line.url.substring(0, line.url.lastIndexOf('/') + 1);
            firstLine.addProperty("url", slow);
            config.getAsJsonObject("priority_download_line").addProperty("url", slow);
            first.addProperty("url", line.url);
            // a download started from the game's row runs on it
            MainActivity main = DownloadTest.openRankWithDownloader();
            DownloadTest.row(main, "像素农场").findViewById(R.id.rl_start_game).performClick();
            DownloadTest.confirm(DialogAction.POSITIVE);
            assertTrue(waitFor(() -> record(id) != null && record(id).getDownloadStatus() == 2));
            int running = record(id).getDownloadId();

            main.findViewById(R.id.main_tab_me).performClick();
            assertTrue(AppRule.waitFor(() -> main.findViewById(R.id.ll_mine_game_setting) != null));
            main.findViewById(R.id.ll_mine_game_setting).performClick();
            Activity settings = follow(main);
            settings.findViewById(R.id.si_download).performClick();
            lines = follow(settings);
            tap(lines.findViewById(R.id.si_download));
            tap(row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rvListItem, "线路二"));

            assertTrue(waitFor(() -> record(id).getDownloadStatus() == 6));
            assertNotEquals(running, record(id).getDownloadId());
            assertTrue(DownloadFileUtil.verifyMd5(game.get("apkHash").getAsString(), record(id).getPath()).isSuccess());
            JsonObject chosen = store.user(me).getAsJsonObject("config").getAsJsonObject("priority_download_line");
            assertEquals("2", chosen.get("key").getAsString());
            assertTrue(record(id).getUrl().startsWith(store.url(chosen.get("url").getAsString())));
            assertTrue(AppRule.texts(lines.findViewById(R.id.si_download)).contains("线路二"));
        } finally {
            line.close();
            firstLine.addProperty("url", lineUrl);
            config.getAsJsonObject("priority_download_line").addProperty("url", lineUrl);
            first.addProperty("url", firstUrl);
        }

        // the storage path: the SD card is offered once the system has one
        tap(lines.findViewById(R.id.si_download_path));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_sd_path).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        File sd = new File(app.getCacheDir(), "sdcard");
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("sd", sd, "SD", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        Activity again = Robolectric.buildActivity(lines.getClass(), lines.getIntent()).setup().get();
        tap(again.findViewById(R.id.si_download_path));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_sd_path));
        assertTrue(AppRule.texts(again.findViewById(R.id.si_download_path)).contains(again.getString(R.string.a_5109)));
        assertTrue(StoragePathUtils.getApkDirectory(app).startsWith(sd.getPath()));
        UserSession.getInstance().logout();
    }
}
