package com.vellevel.appstore.comment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.evmebex.widgets.TitleBarWhite;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.moment.activity.CommentCreateActivity;
import com.vellevel.appstore.moment.activity.MomentDetailActivity;
import com.vellevel.appstore.moment.view.RichEditorView;
import com.vellevel.appstore.utils.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.Store;

/** A new moment comment with one picture, picked, uploaded through OSS to the stand-in, then posted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CommentCreateTest {

    @Test
    public void commentWithOnePictureIsUploadedAndPosted() throws Exception {
        System.setProperty("appstore.oss.endpoint", "http://127.0.0.1:" + AppRule.backend().port());
        AppStoreApplication.getInstance().releaseOssUploadManager();
        Activity main = AppRule.startMain();
        AppRule.loginAs("13800000001", "123456");
        Navigator.openMomentDetail(main, "501", "test");
        Activity moment = Robolectric.buildActivity(MomentDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        click(moment.findViewById(R.id.editText), () -> shadowOf(moment).peekNextStartedActivity() != null);
        Intent toCreate = shadowOf(moment).getNextStartedActivity();
        CommentCreateActivity create = Robolectric.buildActivity(CommentCreateActivity.class, toCreate).setup().get();
        TitleBarWhite title = create.findViewById(R.id.title_bar);
        assertFalse(title.getRightText().isClickable());

        RichEditorView editor = create.findViewById(R.id.moment_content_view);
        editor.performClick();
        EditText text = (EditText) editor.getChildAt(0);
        text.setText("图里是第三关的解法");
        text.setSelection(text.length());
        assertTrue(title.getRightText().isClickable());
        File png = new File("stubs/backend/files/game.png").getAbsoluteFile();
        create.findViewById(R.id.add_pic_image).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(create).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(AppRule.waitFor(() -> editor.getInputImageNum() == 1));
        create.findViewById(R.id.add_pic_image).performClick();
        assertEquals(create.getString(R.string.a_00008, "1"), ShadowToast.getTextOfLatestToast());

        int before = Store.current().table("comments").size();
        click(title.getRightText(), create::isFinishing);
        JsonObject posted = Store.current().table("comments").get(before);
        assertEquals("501", Store.str(posted, "targetId"));
        JsonArray body = posted.getAsJsonArray("comment");
        assertEquals("图里是第三关的解法", Store.str(body.get(0).getAsJsonObject(), "content"));
        JsonObject img = body.get(1).getAsJsonObject();
        assertEquals("img", Store.str(img, "type"));
        String url = Store.str(img, "url");
        assertTrue(url, url.startsWith(AppRule.backend().baseUrl() + "gamemall-avatars/app_dynamic_comment/"));
        assertArrayEquals(Files.readAllBytes(png.toPath()), AppRule.fetch(url));

        shadowOf(moment).receiveResult(toCreate, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        assertTrue(AppRule.waitFor(() -> AppRule.texts(moment.getWindow().getDecorView()).contains("图里是第三关的解法")));
    }

    /** A tap once the app's double-tap guard (800 ms) has passed, then a wait for its effect. */
    private static void click(android.view.View v, java.util.function.BooleanSupplier done) {
        AppRule.click(v);
        assertTrue(AppRule.waitFor(done::getAsBoolean));
    }
}
