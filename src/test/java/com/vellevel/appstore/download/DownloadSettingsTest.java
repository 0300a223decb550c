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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.bean.FileUrlEntity;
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
import java.util.List;

import backend.Store;

/** Download settings (job 6): the download line and the storage path. In its own JVM: it downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSettingsTest {

    private static DownloadGameBean record(String gameId) {
        return DownloadGameCacheHolder.getDownloadGameCache().findByPackageName(gameId);
    }

    /** Me → settings → download settings: the chosen line is kept by the server and the running download restarts on it; then the SD card path. */
    @Test
    public void chosenLineRestartsTheRunningDownloadAndTheSdCardBecomesThePath() throws Exception {
        AppRule.bindDownloader();
        String me = AppRule.loginAs("13800000001", "123456").getUserId();
        Store store = AppRule.backend().store();
        JsonObject game = store.find("games", "gameName", "像素农场");
        String id = game.get("gameId").getAsString();
        // a download that was running when the app last stopped, on the first line
        List<FileUrlEntity> urls = new Gson().fromJson(game.get("downloadUrlList"), new TypeToken<List<FileUrlEntity>>() { }.getType());
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getExternalFilesDir(null), "farm.apk");
        DownloadGameBean running = new DownloadGameBean(id, file.getPath(), urls.get(0).getUrl(), game.get("apkHash").getAsString(),
                3, "", "像素农场", game.get("packageName").getAsString(), game.get("gameVersionCode").getAsInt());
        running.setDownloadUrlList(urls);
        running.setDownloadId(12345);
        DownloadGameCacheHolder.getDownloadGameCache().saveOrReplace(running);

        MainActivity main = UpdatesAndToolsTest.openMe();
        main.findViewById(R.id.ll_mine_game_setting).performClick();
        Activity settings = follow(main);
        settings.findViewById(R.id.si_download).performClick();
        Activity lines = follow(settings);
        tap(lines.findViewById(R.id.si_download));
        tap(row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rvListItem, "线路二"));

        assertTrue(waitFor(() -> record(id).getDownloadStatus() == 6));
        assertNotEquals(12345, record(id).getDownloadId());
        assertTrue(DownloadFileUtil.verifyMd5(game.get("apkHash").getAsString(), file.getPath()).isSuccess());
        JsonObject line = store.user(me).getAsJsonObject("config").getAsJsonObject("priority_download_line");
        assertEquals("2", line.get("key").getAsString());
        assertTrue(record(id).getUrl().startsWith(store.url(line.get("url").getAsString())));
        assertTrue(AppRule.texts(lines.findViewById(R.id.si_download)).contains("线路二"));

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
