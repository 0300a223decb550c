/*
 * Hosts the login and registration screens as fragments in one container. It opens either a
 * register/login fragment or a forgot-password fragment, depending on whether the "from" extra is
 * set. Each goto method looks up a cached fragment by a fixed index, creates it if missing, and
 * hands it to switchFragment, which records the shown fragment in mTempFragment. The Back key and
 * the title bar's left icon both run back(), which pops the fragment back stack while more than
 * one entry remains and otherwise finishes the activity.
 */
package com.vellevel.appstore.login.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.keyboard.EmoticonsKeyboardUtils;
import com.vellevel.appstore.R;
import com.vellevel.appstore.login.fragment.ForgotPassFragment;
import com.vellevel.appstore.login.fragment.PassRegisterLoginFragment;
import com.vellevel.appstore.login.fragment.PhoneRegisterLoginFragment;
import com.vellevel.appstore.login.fragment.RegisterAndLoginFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class RegisterAndLoginActivity extends BaseMvpActivity {
    public static final int REQUEST_COUNTRY_CODE = 0x11;

    public static final String FROM = "from";
    public static final String FROM_BURIAL_POINT = "from_burial_point";

    /**
     * The fragment last switched to, which switchFragment hides when a new fragment is added.
     */
    private Fragment mTempFragment;

    /**
     * Fragments keyed by fixed indexes 0 to 3, held softly so the garbage collector may clear
     * them.
     */
    private Map<Integer, SoftReference<Fragment>> mapFragment;

    private TitleBarWhite titleBarWhite;

    private boolean isChange;
    private String from;
    private String fromBurialPoint;
    private boolean fromConflict;

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this,
                ResUtil.getColor(this,R.color.color_4697FA),
                ResUtil.getColor(this,R.color.colorNavigation),true);
    }

    @Override
    public boolean isAlived() {
        return !this.isFinishing();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_register_and_login;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mapFragment = new HashMap<>(5);
        // Resizes the layout when the soft keyboard opens so input fields stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        isChange = getIntent().getBooleanExtra("is_change", false);
        from = getIntent().getStringExtra(FROM);
        fromBurialPoint = getIntent().getStringExtra(FROM_BURIAL_POINT);
        titleBarWhite = findViewById(R.id.title_bar_white);
        titleBarWhite.setLineVisibility(View.GONE);
        titleBarWhite.setLeftImage(ResUtil.getDrawable(getContext(), R.drawable.login_white_back));
        titleBarWhite.setTitleBarBackground(ResUtil.getColor(getContext(), R.color.transparent));
        // The left icon follows the same path as the Back key.
        titleBarWhite.setUpLeftImage(() -> {back();return true;});
        addFirstFragment();
        fromConflict = getIntent().getBooleanExtra("from_conflict", false);
    }

    /**
     * With no "from" extra, the first fragment goes on the back stack, so the count is 1 and
     * back() finishes instead of popping to an empty container. With "from" set, replace() records
     * no entry, so the count reflects only later switches.
     */
    private void addFirstFragment() {
        if (StringUtils.isEmpty(from)) {
            mTempFragment = RegisterAndLoginFragment.getInstance(fromBurialPoint);
            getSupportFragmentManager().beginTransaction().
                    add(R.id.container, mTempFragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            mTempFragment = ForgotPassFragment.getInstance(isChange);
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.container, mTempFragment)
                    .commit();
        }
    }

    /**
     * Returns null both when no entry exists for the index and when the soft reference has been
     * cleared; callers then create a new instance.
     */
    private Fragment getFragment(int index) {
        if (mapFragment.containsKey(index)) {
            SoftReference<Fragment> tempRef = mapFragment.get(index);
            if (tempRef != null) {
                return tempRef.get();
            }
        }
        return null;
    }

    /**
     * A fragment not yet added is added on top of the hidden current one in a back-stack entry, so
     * popping that entry removes it and shows the previous one again. An already added fragment is
     * only shown; no entry is recorded and the current fragment is not hidden.
     */
    private void switchFragment(Fragment to) {
        if (!to.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .hide(mTempFragment)
                    .addToBackStack(null)
                    .add(R.id.container, to)
                    .commit();
            mTempFragment = to;
        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(to)
                    .commit();
            mTempFragment = to;
        }
    }

    public void gotoRegister(String fromBurialPoint) {
        // Index 0 and index 1 both hold a PhoneRegisterLoginFragment, but as separate instances,
        // so register and phone login keep separate state.
        Fragment targetFragment = getFragment(0);
        if (targetFragment == null) {
            targetFragment = PhoneRegisterLoginFragment.getInstance(fromBurialPoint);
            mapFragment.put(0, new SoftReference<>(targetFragment));
        }
        switchFragment(targetFragment);
    }
    public void gotoPhoneRegisterLogin(String fromBurialPoint) {
        Fragment targetFragment = getFragment(1);
        if (targetFragment == null) {
            targetFragment = PhoneRegisterLoginFragment.getInstance(fromBurialPoint);
            mapFragment.put(1, new SoftReference<>(targetFragment));
        }
        switchFragment(targetFragment);
    }

    public void gotoPassRegisterLogin() {
        Fragment targetFragment = getFragment(2);
        if (targetFragment == null) {
            targetFragment = PassRegisterLoginFragment.getInstance();
            mapFragment.put(2, new SoftReference<>(targetFragment));
        }
        switchFragment(targetFragment);
    }

    public void gotoForgotPass() {
        Fragment targetFragment = getFragment(3);
        if (targetFragment == null) {
            targetFragment = ForgotPassFragment.getInstance(isChange);
            mapFragment.put(3, new SoftReference<>(targetFragment));
        }
        switchFragment(targetFragment);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through back() instead of the default finish. Other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    private void back() {
        // Example: after the first fragment and one gotoPassRegisterLogin, the count is 2, so Back
        // pops to the first fragment; a second Back sees 1 and finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            // When launched with from_conflict, the main screen is started in a new task before
            // this activity finishes.
            if (fromConflict) {
                IntentManager.get().target(this, "TARGET_MAIN")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .startActivity(this);
            }
            finish();
        }
    }

    /**
     * Finishes at once, skipping the back stack and the from_conflict redirect.
     */
    public void backAll(){
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard so it does not stay open after this screen leaves the foreground.
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
    }
}
