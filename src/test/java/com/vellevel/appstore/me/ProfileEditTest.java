package com.vellevel.appstore.me;

import static com.vellevel.appstore.me.UserPageTest.follow;
import static com.vellevel.appstore.me.UserPageTest.store;
import static com.vellevel.appstore.me.UserPageTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.me.activity.CityActivity;
import com.vellevel.appstore.me.activity.ProfileModifyActivity;
import com.vellevel.appstore.me.view.KeyValueView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Editing one's profile from the user page: nick name (empty refused), gender, province then city; avatar via OSS. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /** Runs the editor the screen started and hands its result back to the screen, as the system does. */
    private static Activity edit(Activity screen, int rowId, java.util.function.Consumer<Activity> inEditor) {
        tap(screen.findViewById(rowId));
        Intent started = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity editor = follow(screen);
        inEditor.accept(editor);
        assertTrue(editor.isFinishing());
        shadowOf(screen).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return editor;
    }

    private static String value(Activity a, int id) {
        return ((KeyValueView) a.findViewById(id)).getValue().getText().toString();
    }

    @Test
    public void editedNameGenderAndAreaAreKeptAndShownOnMyPage() throws Exception {
        String me = AppRule.loginAs("13800000001", "123456").getUserId();
        String oldName = store().user(me).get("nickName").getAsString();
        Activity page = UserPageTest.openMyPage();
        assertTrue(AppRule.waitFor(() -> oldName.equals(((TextView) page.findViewById(R.id.tv_name)).getText().toString())));
        tap(page.findViewById(R.id.tv_add_follow));
        Intent toProfile = shadowOf(page).peekNextStartedActivityForResult().intent;
        ProfileModifyActivity profile = (ProfileModifyActivity) follow(page);

        edit(profile, R.id.nickname_layout, editor -> {
            EditText text = editor.findViewById(R.id.setinfo_editor);
            TitleBarWhite bar = editor.findViewById(R.id.title_container);
            text.setText("  ");
            tap(bar.getRightText());
            AppRule.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("a_0960", ShadowToast.getTextOfLatestToast());
            assertFalse(editor.isFinishing());
            text.setText("新名字");
            tap(bar.getRightText());
        });
        assertTrue(AppRule.waitFor(() -> "新名字".equals(value(profile, R.id.nickname_layout))));
        assertEquals("新名字", store().user(me).get("nickName").getAsString());
        assertEquals("新名字", UserSession.getInstance().getNickname());

        edit(profile, R.id.gender_item, editor -> tap(editor.findViewById(R.id.set_female_layout)));
        assertTrue(AppRule.waitFor(() -> "a_0062".equals(value(profile, R.id.gender_item))));
        assertEquals(2, store().user(me).get("sex").getAsInt());

        edit(profile, R.id.area_item, province -> {
            ListView provinces = province.findViewById(R.id.select_list);
            provinces.performItemClick(null, 8, 8);
            Intent toCity = shadowOf(province).peekNextStartedActivityForResult().intent;
            CityActivity city = (CityActivity) follow(province);
            ((ListView) city.findViewById(R.id.select_list)).performItemClick(null, 1, 1);
            shadowOf(province).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        });
        assertTrue(AppRule.waitFor(() -> "上海 徐汇区".equals(value(profile, R.id.area_item))));
        assertEquals("上海 徐汇区", store().user(me).get("location").getAsString());

        tap(profile.findViewById(R.id.birthday_item));
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(1995, 7, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRule.waitFor(() -> "1995-08-01".equals(value(profile, R.id.birthday_item))));

        profile.onBackPressed();
        shadowOf(page).receiveResult(toProfile, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        assertEquals("新名字", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        // the stand-in's star sign for the new birthday
        assertTrue(AppRule.texts(page.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("上海 徐汇区", "狮子座")));

        store().user(me).addProperty("nickName", oldName);
        store().user(me).addProperty("sex", 1);
        store().user(me).addProperty("location", "上海");
        store().user(me).addProperty("birthday", "1995-04-12");
    }

    @Test
    public void editorsOpenEmptyForANameOrSignatureWithFilteredPunctuation() throws Exception {
        String me = AppRule.loginAs("13800000001", "123456").getUserId();
        String oldName = store().user(me).get("nickName").getAsString();
        String oldSign = store().user(me).get("sign").getAsString();
        // a dot in the name; a signature past the 30-character limit, with punctuation within it
        store().user(me).addProperty("nickName", "小明.2");
        store().user(me).addProperty("sign", "只玩好游戏。周末一起开黑，欢迎加我好友！平时主要玩动作和角色扮演类游戏");
        Activity page = UserPageTest.openMyPage();
        assertTrue(AppRule.waitFor(() -> "小明.2".equals(((TextView) page.findViewById(R.id.tv_name)).getText().toString())));
        tap(page.findViewById(R.id.tv_add_follow));
        ProfileModifyActivity profile = (ProfileModifyActivity) follow(page);

        // the editors open with the refused characters' text dropped and the counters at zero
        tap(profile.findViewById(R.id.nickname_layout));
        Activity name = follow(profile);
        assertFalse(name.isFinishing());
        assertEquals("", ((EditText) name.findViewById(R.id.setinfo_editor)).getText().toString());
        assertEquals("0/10", ((TextView) name.findViewById(R.id.curr_textsize_and_max_size)).getText().toString());
        tap(profile.findViewById(R.id.signature_item));
        Activity sign = follow(profile);
        assertFalse(sign.isFinishing());
        assertEquals("", ((EditText) sign.findViewById(R.id.setinfo_editor)).getText().toString());
        assertEquals("0/30", ((TextView) sign.findViewById(R.id.curr_textsize_and_max_size)).getText().toString());

        store().user(me).addProperty("nickName", oldName);
        store().user(me).addProperty("sign", oldSign);
    }

    @Test
    public void pickedAvatarIsUploadedStoredAndShown() throws Exception {
        String me = AppRule.loginAs("13800000001", "123456").getUserId();
        String oldAvatar = store().user(me).get("avatar").getAsString();
        // the Me tab's head shows my avatar (files/avatar.png is blue)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        AppRule.waitFor(() -> main.findViewById(R.id.circleImageViewHead) != null);
        ImageView head = main.findViewById(R.id.circleImageViewHead);
        assertTrue(AppRule.waitFor(() -> centre(head) == 0xff4697fa));
        head.performClick();
        Activity page = UserPageTest.follow(main);
        assertTrue(AppRule.waitFor(() -> page.findViewById(R.id.cv_head).hasOnClickListeners()));
        tap(page.findViewById(R.id.tv_add_follow));
        Intent toProfile = shadowOf(page).peekNextStartedActivityForResult().intent;
        ProfileModifyActivity profile = (ProfileModifyActivity) follow(page);

        File png = new File("stubs/backend/files/game.png").getAbsoluteFile();
        tap(profile.findViewById(R.id.profile_avatarv_fl));
        ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(AppRule.waitFor(() -> !oldAvatar.equals(store().user(me).get("avatar").getAsString())));
        String url = store().user(me).get("avatar").getAsString();
        assertTrue(url, url.startsWith(AppRule.backend().baseUrl() + "gamemall-avatars/app_avatar/"));
        assertArrayEquals(Files.readAllBytes(png.toPath()), AppRule.fetch(url));
        assertTrue(AppRule.waitFor(() -> url.equals(UserSession.getInstance().getAvatar())));

        profile.onBackPressed();
        shadowOf(page).receiveResult(toProfile, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        tap(page.findViewById(R.id.cv_head));
        List<String> shown = shadowOf(page).getNextStartedActivity().getStringArrayListExtra("messageurls");
        assertEquals(java.util.Collections.singletonList(url), shown);
        // leaving my page, the Me tab's head shows the uploaded picture (game.png is green)
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(AppRule.waitFor(() -> centre(head) == 0xff3cb371));

        store().user(me).addProperty("avatar", oldAvatar);
    }

    private static int centre(ImageView v) {
        android.graphics.drawable.Drawable d = v.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(4, 4) : 0;
    }
}
