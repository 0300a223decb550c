package com.vellevel.appstore.download;

import static com.vellevel.appstore.download.DownloadTest.confirm;
import static com.vellevel.appstore.download.DownloadTest.record;
import static com.vellevel.appstore.download.DownloadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.evmebex.project.preferences.PreferenceHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.download.activity.DownloadGameActivity;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.Store;

/** The download manager (Me → downloads) lists the running downloads and pauses, resumes and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void runningDownloadIsPausedResumedAndDeleted() throws Exception {
        Store store = AppRule.backend().store();
        JsonObject game = store.find("games", "gameName", "像素农场");
        JsonArray urls = game.getAsJsonArray("downloadUrlList");
        try (DownloadTest.HeldLine line = new DownloadTest.HeldLine(urls.get(0).getAsJsonObject().get("url").getAsString())) {
            // a download started from the game's row, on its one line, which keeps the file's bytes back
            JsonObject only = new JsonObject();
            only.addProperty("url", line.url);
            game.add("downloadUrlList", new JsonArray());
            game.getAsJsonArray("downloadUrlList").add(only);
            MainActivity main = DownloadTest.openRankWithDownloader();
            DownloadTest.row(main, "像素农场").findViewById(R.id.rl_start_game).performClick();
            confirm(DialogAction.POSITIVE);
            assertTrue(waitFor(() -> record(game) != null && record(game).getDownloadStatus() == 2));
            // the list shows only while the app config allows downloads (MainActivity reads it at start)
            assertTrue(AppRule.waitFor(() -> PreferenceHelper.getInt(main, "isShowDownload", 0) == 1));

            main.findViewById(R.id.main_tab_me).performClick();
            assertTrue(AppRule.waitFor(() -> main.findViewById(R.id.ll_mine_game_download) != null));
            main.findViewById(R.id.ll_mine_game_download).performClick();
            Activity manager = AppRule.follow(main, DownloadGameActivity.class);

            // running: a tap pauses it
            assertTrue(waitFor(() -> AppRule.texts(row(manager)).contains("a_5083")));
            row(manager).findViewById(R.id.tvStartGame).performClick();
            assertTrue(waitFor(() -> record(game).getDownloadStatus() == 4 && AppRule.texts(row(manager)).contains("a_5033")));
            // paused: a tap resumes it (after the mobile-data warning), now that the line sends, to the end; the row offers the install
            line.letGo();
            AppRule.click(row(manager).findViewById(R.id.tvStartGame));
            confirm(DialogAction.POSITIVE);
            assertTrue(waitFor(() -> record(game).getDownloadStatus() == 6 && AppRule.texts(row(manager)).contains("a_5035")));
            File apk = new File(record(game).getPath());
            assertEquals(apk.length(), record(game).getTotalSize());
            assertTrue(DownloadFileUtil.verifyMd5(game.get("apkHash").getAsString(), apk.getPath()).isSuccess());
            // a long press asks, and the confirmed delete removes the record, the file and the row
            row(manager).performLongClick();
            confirm(DialogAction.POSITIVE);
            assertTrue(waitFor(() -> record(game) == null && !AppRule.texts(manager.getWindow().getDecorView()).contains("像素农场")));
            assertFalse(apk.exists());
        } finally {
            game.add("downloadUrlList", urls);
        }
    }

    @Test
    public void downloadOverTwoGigabytesShowsItsBarAndSizes() throws Exception {
        JsonObject game = AppRule.backend().store().find("games", "gameName", "像素农场");
        MainActivity main = AppRule.startMain();
        assertTrue(AppRule.waitFor(() -> PreferenceHelper.getInt(main, "isShowDownload", 0) == 1));
        // a paused download of a 3 GB package, half of it loaded, as the record keeps it
        DownloadGameBean big = new DownloadGameBean(game.get("gameId").getAsString(), "", "http://127.0.0.1:9/big.apk", "",
                4, "", "像素农场", game.get("packageName").getAsString(), 1);
        big.setTotalSize(3L << 30);
        big.setSoFarBytes(3L << 29);
        DownloadGameCacheHolder.getDownloadGameCache().saveOrReplace(big);
        try {
            main.findViewById(R.id.main_tab_me).performClick();
            assertTrue(AppRule.waitFor(() -> main.findViewById(R.id.ll_mine_game_download) != null));
            main.findViewById(R.id.ll_mine_game_download).performClick();
            Activity manager = AppRule.follow(main, DownloadGameActivity.class);
            assertTrue(waitFor(() -> AppRule.texts(row(manager)).contains("a_5033")));
            ProgressBar bar = row(manager).findViewById(R.id.progressDown);
            // the row's bar has the plain (indeterminate) style, which reports no progress; its max is the bytes' scale
            assertTrue(String.valueOf(bar.getMax()), bar.getMax() > 0);
            assertEquals("1.5GB/3GB", ((TextView) row(manager).findViewById(R.id.tvGameDownloadCount)).getText().toString());
        } finally {
            DownloadGameCacheHolder.getDownloadGameCache().delete(big);
        }
    }

    /** The downloading tab's row of the game. */
    private static View row(Activity manager) {
        RecyclerView list = manager.findViewById(R.id.rv_list);
        assertNotNull(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRule.texts(list.getChildAt(i)).contains("像素农场")) {
                return list.getChildAt(i);
            }
        }
        return list;
    }
}
