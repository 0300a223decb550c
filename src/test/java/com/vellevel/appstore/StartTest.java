package com.vellevel.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.vellevel.appstore.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start, from the launcher to the main screen with the stand-in's data in its first tab (or the tab -Dtab names).
 * Also the README's start command: -Dtab=0..4 opens that tab (tapped in the tab bar), prints the
 * texts on screen and writes target/screen-tab&lt;N&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private static final int[] TABS = {R.id.main_tab_recommend, R.id.main_tab_moment, R.id.main_tab_rank,
            R.id.main_tab_discover, R.id.main_tab_me};
    private static final String[][] CONTENT = {{"recommendCards", "title", "column"}, {"moments", "title"}, {"games", "gameName"},
            {"gameSubjects", "gameSubjectName"}};

    @Test
    public void launcherReachesMainWithTheFeedFromTheBackend() throws Exception {
        Activity main = AppRule.startFromLauncher();
        assertEquals(MainActivity.class, main.getClass());
        int tab = Integer.parseInt(System.getProperty("tab", "0"));
        main.findViewById(TABS[tab]).performClick();
        View root = main.getWindow().getDecorView();
        // the tab's own content: the stand-in's rows it lists, or on the Me tab (logged out, no store game
        // installed) its empty list of often played games
        java.util.Set<String> content = new java.util.HashSet<>();
        if (tab == 4) {
            content.add(main.getString(R.string.a_8025));
        } else {
            for (com.google.gson.JsonObject row : AppRule.backend().store().table(CONTENT[tab][0])) {
                for (int k = 1; k < CONTENT[tab].length; k++) {
                    if (row.has(CONTENT[tab][k])) {
                        content.add(row.get(CONTENT[tab][k]).getAsString());
                    }
                }
            }
        }
        boolean shown = AppRule.waitFor(() -> AppRule.texts(root).stream().anyMatch(t -> content.stream().anyMatch(t::contains)));
        List<String> texts = AppRule.texts(root);
        System.out.println("[screen tab " + tab + "] " + texts);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        new java.io.File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen-tab" + tab + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue("tab " + tab + " shows its content: " + texts, shown);
    }
}
