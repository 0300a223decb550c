package com.vellevel.appstore.download;

import static com.vellevel.appstore.download.DownloadTest.confirm;
import static com.vellevel.appstore.download.DownloadTest.record;
import static com.vellevel.appstore.download.DownloadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.evmebex.project.preferences.PreferenceHelper;
import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.download.activity.DownloadGameActivity;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.Store;

/** Job 3: the download manager (Me → downloads) lists the local records and pauses, resumes and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void recordLeftByTheLastRunIsPausedResumedAndDeleted() throws Exception {
        Store store = AppRule.backend().store();
        JsonObject game = store.find("games", "gameName", "像素农场");
        MainActivity main = DownloadTest.openRankWithDownloader();
        // the record a running download left when the app last stopped (greenDAO keeps it across restarts)
        File apk = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "pixelfarm.apk");
        DownloadGameBean left = new DownloadGameBean(game.get("gameId").getAsString(), apk.getPath(), store.url(game.get("downloadUrl").getAsString()),
                game.get("apkHash").getAsString(), 3, "", "像素农场", game.get("packageName").getAsString(), game.get("gameVersionCode").getAsInt());
        DownloadGameCacheHolder.getDownloadGameCache().saveOrReplace(left);
        // the list shows only while the app config allows downloads (MainActivity reads it at start)
        assertTrue(AppRule.waitFor(() -> PreferenceHelper.getInt2(main, "isShowDownload", 0) == 1));

        main.findViewById(R.id.main_tab_me).performClick();
        assertTrue(AppRule.waitFor(() -> main.findViewById(R.id.ll_mine_game_download) != null));
        main.findViewById(R.id.ll_mine_game_download).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadGameActivity.class.getName(), next.getComponent().getClassName());
        Activity manager = Robolectric.buildActivity(DownloadGameActivity.class, next).setup().get();

        // downloading: a tap pauses it
        assertTrue(waitFor(() -> AppRule.texts(row(manager)).contains("a_5032")));
        row(manager).findViewById(R.id.tvStartGame).performClick();
        assertTrue(waitFor(() -> record(game).getDownloadStatus() == 4 && AppRule.texts(row(manager)).contains("a_5033")));
        // paused: a tap resumes it (after the mobile-data warning) to the end, and the row offers the install
        long at = System.currentTimeMillis();
        AppRule.waitFor(() -> System.currentTimeMillis() - at > 900);
        row(manager).findViewById(R.id.tvStartGame).performClick();
        confirm(DialogAction.POSITIVE);
        assertTrue(waitFor(() -> record(game).getDownloadStatus() == 6 && AppRule.texts(row(manager)).contains("a_5035")));
        assertEquals(apk.length(), record(game).getTotalSize());
        assertTrue(DownloadFileUtil.verifyMd5(game.get("apkHash").getAsString(), apk.getPath()).isSuccess());
        // a long press asks, and the confirmed delete removes the record, the file and the row
        row(manager).performLongClick();
        confirm(DialogAction.POSITIVE);
        assertTrue(waitFor(() -> record(game) == null && !AppRule.texts(manager.getWindow().getDecorView()).contains("像素农场")));
        assertFalse(apk.exists());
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
