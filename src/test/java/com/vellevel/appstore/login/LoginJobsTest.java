package com.vellevel.appstore.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.android.lib.broadcast.BroadcastCenter;
import com.google.gson.JsonObject;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.login.activity.PerfectMessageActivity;
import com.vellevel.appstore.login.activity.RegisterAndLoginActivity;
import com.vellevel.appstore.login.activity.SelectCountryActivity;
import com.vellevel.appstore.login.bean.CountryCode;
import com.vellevel.appstore.login.fragment.ForgotPassFragment;
import com.vellevel.appstore.login.fragment.PassRegisterLoginFragment;
import com.vellevel.appstore.login.fragment.PhoneRegisterLoginFragment;
import com.vellevel.appstore.login.fragment.RegisterAndLoginFragment;
import com.vellevel.appstore.login.widgets.VerificationCodeView;
import com.vellevel.appstore.settings.activity.AccountSecurityActivity;
import com.vellevel.appstore.settings.activity.AccountSecurityMoreActivity;
import com.vellevel.appstore.settings.activity.SettingActivity;
import com.vellevel.appstore.webview.activity.CommonWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import backend.Store;

/** The login, registration and account jobs, each started from MainActivity's Me tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private static final AtomicLong NEXT_PHONE = new AtomicLong(System.currentTimeMillis() % 100000000L);

    private Store store;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void loggedOut() throws Exception {
        store = AppRule.backend().store();
        UserSession.getInstance().logout();
    }

    @Test
    public void smsLoginFromTheMeTabHeader() throws Exception {
        String phone = newUser(null);
        RegisterAndLoginActivity login = openLoginFromMe();
        PhoneRegisterLoginFragment sms = enterPhone(login, phone, PhoneRegisterLoginFragment.class);
        typeCode(sms, phone);
        MainActivity main = follow(login, MainActivity.class);
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(store.userByMobile(phone).get("userId").getAsString(), UserSession.getInstance().getUserId());
        meTab(main).findViewById(R.id.circleImageViewHead).performClick();
        assertEquals("com.vellevel.appstore.me.activity.UserInfoActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerThenCompleteTheProfile() throws Exception {
        String phone = freshPhone();
        RegisterAndLoginActivity login = openLoginFromMe();
        // the agreement a new user accepts opens from its link, as the stand-in serves it
        AppRule.findShown(login.getWindow().getDecorView(), text(R.string.login_agreement)).performClick();
        CommonWebViewActivity agreement = follow(login, CommonWebViewActivity.class);
        String page = agreement.getIntent().getStringExtra("url");
        assertEquals(page, shadowOf((WebView) ((ViewGroup) agreement.findViewById(R.id.webContainer)).getChildAt(0)).getLastLoadedUrl());
        assertTrue(new String(AppRule.fetch(page), "UTF-8").contains("<title>用户协议</title>"));
        PhoneRegisterLoginFragment sms = enterPhone(login, phone, PhoneRegisterLoginFragment.class);
        // a wrong code gets the server's answer on the screen, and the right one then goes through
        typeCode(sms, phone, 1);
        // (the code-sent toast may come after it, so any toast shown counts)
        assertTrue(AppRule.waitFor(() -> ShadowToast.showedToast("验证码错误")));
        assertNull(store.userByMobile(phone));
        for (int i = 0; i < 4; i++) {
            ((VerificationCodeView) sms.getView().findViewById(R.id.vc_code)).getEditText()
                    .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
        typeCode(sms, phone);
        PerfectMessageActivity profile = follow(login, PerfectMessageActivity.class);
        assertNotNull("registered", store.userByMobile(phone));
        // an avatar picked while offline is not sent, and the screen is not left loading
        ConnectivityManager network = (ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        pickAvatar(profile);
        assertEquals(text(R.string.a_0210), ShadowToast.getTextOfLatestToast());
        assertFalse("loading", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(network).setActiveNetworkInfo(online);
        // the picked avatar goes up through the OSS path, then editInfo keeps its URL
        pickAvatar(profile);
        assertTrue(AppRule.waitFor(() -> store.userByMobile(phone).has("avatar")));
        String avatar = store.userByMobile(phone).get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith(AppRule.backend().baseUrl() + "gamemall-avatars/app_avatar/"));
        ((EditText) profile.findViewById(R.id.et_name)).setText("新玩家" + phone.substring(7));
        profile.findViewById(R.id.tv_date).performClick();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(2001, 4, 6);
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRule.waitFor(() -> "2001-05-06".equals(((TextView) profile.findViewById(R.id.tv_date)).getText().toString())));
        profile.findViewById(R.id.ll_woman).performClick();
        profile.findViewById(R.id.btn_suc).performClick();
        MainActivity main = follow(profile, MainActivity.class);
        JsonObject user = store.userByMobile(phone);
        assertEquals("新玩家" + phone.substring(7), user.get("nickName").getAsString());
        assertEquals("2001-05-06", user.get("birthday").getAsString());
        assertEquals(2, user.get("sex").getAsInt());
        assertEquals(avatar, UserSession.getInstance().getAvatar());
        meTab(main).findViewById(R.id.ll_mine_game_setting).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);
        assertTrue(AppRule.texts(settings.getWindow().getDecorView()).contains("新玩家" + phone.substring(7)));
    }

    @Test
    public void theMainScreenAfterLoginShowsTheRecommendFeed() throws Exception {
        String phone = newUser("feed-pass1");
        RegisterAndLoginActivity login = openLoginFromMe();
        PassRegisterLoginFragment pass = enterPhone(login, phone, PassRegisterLoginFragment.class);
        ((EditText) pass.getView().findViewById(R.id.ct_register_phone)).setText("feed-pass1");
        pass.getView().findViewById(R.id.btn_next).performClick();
        // as on a device, the new main screen is made before the finished one is destroyed
        MainActivity main = AppRule.follow(login, MainActivity.class);
        assertTrue("Recommend feed", AppRule.waitFor(() -> {
            RecyclerView feed = main.findViewById(R.id.recommend_recyclerview);
            return feed != null && feed.isShown() && feed.getAdapter().getItemCount() > 2;
        }));
    }

    @Test
    public void passwordLoginAndAWrongPassword() throws Exception {
        String phone = newUser("secret123");
        RegisterAndLoginActivity login = openLoginFromMe();
        PassRegisterLoginFragment pass = enterPhone(login, phone, PassRegisterLoginFragment.class);
        EditText field = pass.getView().findViewById(R.id.ct_register_phone);
        field.setText("wrong-one");
        pass.getView().findViewById(R.id.btn_next).performClick();
        assertTrue("errcode 2130 shows the failure dialog", AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppRule.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text(R.string.a_3029))));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(UserSession.getInstance().isLoggedIn());
        field.setText("secret123");
        pass.getView().findViewById(R.id.btn_next).performClick();
        follow(login, MainActivity.class);
        assertEquals(store.userByMobile(phone).get("userId").getAsString(), UserSession.getInstance().getUserId());
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() throws Exception {
        String phone = newUser("old-pass1");
        RegisterAndLoginActivity login = openLoginFromMe();
        PassRegisterLoginFragment pass = enterPhone(login, phone, PassRegisterLoginFragment.class);
        pass.getView().findViewById(R.id.login_agreement_tv).performClick();
        ForgotPassFragment forgot = waitForFragment(login, ForgotPassFragment.class);
        setNewPassword(forgot, phone, "new-pass2");
        follow(login, MainActivity.class);
        assertTrue(UserSession.getInstance().isLoggedIn());
        UserSession.getInstance().logout();
        assertEquals(phone, AppRule.loginAs(phone, "new-pass2").getUserMobile());
    }

    @Test
    public void changePasswordFromAccountSecurity() throws Exception {
        String phone = newUser("before-1");
        MainActivity main = passwordLogin(phone, "before-1");
        AccountSecurityActivity security = openAccountSecurity(main);
        security.findViewById(R.id.si_pasw).performClick();
        RegisterAndLoginActivity change = follow(security, RegisterAndLoginActivity.class);
        ForgotPassFragment fragment = waitForFragment(change, ForgotPassFragment.class);
        assertEquals(text(R.string.a_3022), ((TextView) fragment.getView().findViewById(R.id.tv_title)).getText().toString());
        setNewPassword(fragment, phone, "after-22");
        follow(change, MainActivity.class);
        assertEquals("after-22", store.userByMobile(phone).get("password").getAsString());
    }

    @Test
    public void pickACountryCodeForThePhoneField() throws Exception {
        RegisterAndLoginActivity login = openLoginFromMe();
        login.findViewById(R.id.ll_phone_country).performClick();
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        SelectCountryActivity countries = start(SelectCountryActivity.class, pick);
        ListView list = countries.findViewById(R.id.list_country);
        String previous = "";
        int hongKong = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CountryCode c = (CountryCode) list.getAdapter().getItem(i);
            assertTrue("sorted by pinyin initial, # last: " + previous + " then " + c.getName(),
                    "#".equals(c.getName()) || !"#".equals(previous) && previous.compareTo(c.getName()) <= 0);
            previous = c.getName();
            hongKong = "中国香港".equals(c.getName_cn()) ? i : hongKong;
        }
        assertEquals("Z", ((CountryCode) list.getAdapter().getItem(hongKong)).getName());
        list.performItemClick(null, hongKong, hongKong);
        assertTrue(countries.isFinishing());
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_phone_country)).getText().toString());
    }

    @Test
    public void accountSecurityShowsTheMaskedPhoneAndOpensTheAccountPage() throws Exception {
        String phone = newUser("masked-1");
        AccountSecurityActivity security = openAccountSecurity(passwordLogin(phone, "masked-1"));
        String masked = phone.substring(0, 3) + "****" + phone.substring(7);
        assertTrue(AppRule.texts(security.getWindow().getDecorView()).contains(masked));
        security.findViewById(R.id.si_more).performClick();
        AccountSecurityMoreActivity more = follow(security, AccountSecurityMoreActivity.class);
        more.findViewById(R.id.si_logout).performClick();
        Intent web = shadowOf(more).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("mobile=" + masked));
    }

    @Test
    public void logoutFromSettingsAndATokenFailureEndTheSession() throws Exception {
        MainActivity main = passwordLogin(newUser("leave-me1"), "leave-me1");
        String token = UserSession.getInstance().getUserToken();
        meTab(main).findViewById(R.id.ll_mine_game_setting).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);
        settings.findViewById(R.id.si_logout).performClick();
        tapDialog(DialogAction.POSITIVE);
        assertTrue(AppRule.waitFor(() -> !UserSession.getInstance().isLoggedIn()));
        assertNull("the server closed the session", store.session(token));
        follow(settings, MainActivity.class);

        MainActivity again = passwordLogin(newUser("kicked-1"), "kicked-1");
        BroadcastCenter.getInstance().action("ACTION_TOKEN_FAIL").broadcast();
        assertTrue(AppRule.waitFor(() -> !UserSession.getInstance().isLoggedIn()));
        tapDialog(DialogAction.POSITIVE);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(RegisterAndLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_conflict", false));
    }

    @Test
    public void anEmptyOrMalformedPhoneIsRefusedBeforeAnyRequest() throws Exception {
        RegisterAndLoginActivity login = openLoginFromMe();
        View next = login.findViewById(R.id.btn_next);
        assertFalse("empty: Next stays disabled", next.isEnabled());
        ((EditText) login.findViewById(R.id.ct_register_phone)).setText("12345");
        assertTrue(next.isEnabled());
        next.performClick();
        assertEquals(text(R.string.a_0313), ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("still on the phone step", shown(login) instanceof RegisterAndLoginFragment);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private String freshPhone() {
        String phone;
        do {
            phone = String.format("137%08d", NEXT_PHONE.incrementAndGet() % 100000000L);
        } while (store.userByMobile(phone) != null);
        return phone;
    }

    /** A user of this test's own (no password: SMS login only). */
    private String newUser(String password) {
        String phone = freshPhone();
        JsonObject u = new JsonObject();
        synchronized (store) {
            u.addProperty("userId", store.nextId("users", "userId", 10001));
            u.addProperty("mobile", phone);
            u.addProperty("nickName", "玩家" + phone.substring(7));
            if (password != null) {
                u.addProperty("password", password);
            }
            store.table("users").add(u);
        }
        return phone;
    }

    private static String text(int id) {
        return com.vellevel.appstore.common.AppStoreApplication.getInstance().getString(id);
    }

    private RegisterAndLoginActivity openLoginFromMe() throws Exception {
        AppRule.backend();
        MainActivity main = start(MainActivity.class, null); // as AppRule.startMain, keeping its controller
        meTab(main).findViewById(R.id.circleImageViewHead).performClick();
        return follow(main, RegisterAndLoginActivity.class);
    }

    private static MainActivity meTab(MainActivity main) {
        main.findViewById(R.id.main_tab_me).performClick();
        assertTrue(AppRule.waitFor(() -> main.findViewById(R.id.circleImageViewHead) != null));
        return main;
    }

    private MainActivity passwordLogin(String phone, String password) throws Exception {
        RegisterAndLoginActivity login = openLoginFromMe();
        PassRegisterLoginFragment pass = enterPhone(login, phone, PassRegisterLoginFragment.class);
        ((EditText) pass.getView().findViewById(R.id.ct_register_phone)).setText(password);
        pass.getView().findViewById(R.id.btn_next).performClick();
        return follow(login, MainActivity.class);
    }

    private AccountSecurityActivity openAccountSecurity(MainActivity main) {
        meTab(main).findViewById(R.id.ll_mine_game_setting).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);
        settings.findViewById(R.id.si_pasw).performClick();
        return follow(settings, AccountSecurityActivity.class);
    }

    private <F extends Fragment> F enterPhone(RegisterAndLoginActivity login, String phone, Class<F> step) {
        ((EditText) login.findViewById(R.id.ct_register_phone)).setText(phone);
        login.findViewById(R.id.btn_next).performClick();
        return waitForFragment(login, step);
    }

    private void typeCode(Fragment sms, String phone) {
        typeCode(sms, phone, 0);
    }

    /** Types the code sent to the phone with each digit raised by shift (0: the code itself). */
    private void typeCode(Fragment sms, String phone, int shift) {
        assertTrue("code sent", AppRule.waitFor(() -> store.codeFor(phone) != null));
        VerificationCodeView code = sms.getView().findViewById(R.id.vc_code);
        for (char c : store.codeFor(phone).toCharArray()) {
            code.getEditText().setText(String.valueOf((c - '0' + shift) % 10));
        }
    }

    /** Taps the profile's camera icon and hands back a picture from the gallery it opens. */
    private static void pickAvatar(Activity profile) {
        profile.findViewById(R.id.im_camera_icon).performClick();
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(new java.io.File("stubs/backend/files/game.png").getAbsoluteFile())));
    }

    private void setNewPassword(ForgotPassFragment forgot, String phone, String password) {
        assertTrue("code sent", AppRule.waitFor(() -> store.codeFor(phone) != null));
        ((EditText) forgot.getView().findViewById(R.id.ct_verification)).setText(store.codeFor(phone));
        ((EditText) forgot.getView().findViewById(R.id.ct_new_pass)).setText(password);
        assertTrue(forgot.getView().findViewById(R.id.btn_next).isEnabled());
        forgot.getView().findViewById(R.id.btn_next).performClick();
    }

    /** Taps a button of the latest dialog, past the app's one-second click debounce. */
    private static void tapDialog(DialogAction action) {
        long start = System.currentTimeMillis();
        AppRule.waitFor(() -> System.currentTimeMillis() - start > 1100);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
    }

    private static Fragment shown(FragmentActivity activity) {
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getClass().getName().startsWith("com.vellevel")) {
                top = f;
            }
        }
        return top;
    }

    private static <F extends Fragment> F waitForFragment(FragmentActivity activity, Class<F> type) {
        assertTrue("shows " + type.getSimpleName(), AppRule.waitFor(() -> type.isInstance(shown(activity))));
        return type.cast(shown(activity));
    }

    /**
     * Waits for the activity to start cls, then creates it with that intent, after destroying the
     * activities that finished meanwhile (as the system does; their fragments leave FragmentCache).
     */
    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = AppRule.next(from, i -> i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()));
        assertTrue("starts " + cls.getSimpleName(), next != null);
        for (java.util.Iterator<ActivityController<?>> it = started.iterator(); it.hasNext(); ) {
            ActivityController<?> c = it.next();
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                it.remove();
            }
        }
        return start(cls, next);
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }
}
