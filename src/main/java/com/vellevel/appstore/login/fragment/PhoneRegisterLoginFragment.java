/*
 * Runs the second step of phone sign-in. It requests an SMS code for the number saved in
 * preferences under "login_phone", lets the user type the code, and submits it to the presenter as
 * a registration or a login, depending on the "login_type" argument. getSms runs once from
 * onViewCreated and again from the resend label. The presenter answers through sendSmsSuc or
 * sendSmsFail, which start or reset the countdown kept in mCompositeDisposable, and through
 * registerSuc or loginSuc, which save the user and leave the screen. Every check compares against
 * "register", so any other type, including null, takes the login path.
 */
package com.vellevel.appstore.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.AppManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.keyboard.EmoticonsKeyboardUtils;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.login.activity.PerfectMessageActivity;
import com.vellevel.appstore.login.activity.RegisterAndLoginActivity;
import com.vellevel.appstore.login.contract.LoginContract;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.login.presenter.LoginPresenterImpl;
import com.vellevel.appstore.login.widgets.VerificationCodeView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 短信验证
 */

public class PhoneRegisterLoginFragment extends BaseMvpFragment<LoginContract.LoginView, LoginContract.LoginPresenter>
        implements LoginContract.LoginView, VerificationCodeView.OnInputCallback {
    public static final String TAG = PhoneRegisterLoginFragment.class.getSimpleName();
    /**
     * Bundle key read in initWidgets; getInstance is the only shown place that writes it.
     */
    public static final String LOGIN_TYPE = "login_type";

    private VerificationCodeView vcCode;
    private Button btnNext;
    private TextView tvCountDown;
    private TextView tvSubtitle;
    private TextView tvSubtitleNum;
    private TextView tvTitle;

    /**
     * Holds only the countdown subscription, so clearing it in stopTimer cancels exactly that
     * timer.
     */
    private CompositeDisposable mCompositeDisposable;

    private String mPhoneNumber;
    private String loginType;
    private String verificationCode;
    private String areaCode;
    private static final int TIME = 0;
    /**
     * Seconds left on the resend countdown; sendSmsSuc overwrites it with the server value before
     * startTimer reads it.
     */
    private int time = TIME;

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Without arguments loginType stays null and every branch below falls through to the login
        // path.
        Bundle bundle = getArguments();
        if (bundle != null) {
            loginType = bundle.getString(LOGIN_TYPE);
        }
        vcCode = (VerificationCodeView) findViewById(R.id.vc_code);
        btnNext = (Button) findViewById(R.id.btn_next);
        tvCountDown = (TextView) findViewById(R.id.tv_count_down);
        tvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
        tvSubtitleNum = (TextView) findViewById(R.id.tv_subtitle_num);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        if ("register".equals(loginType)) {
            tvTitle.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3006));
        } else {
            tvTitle.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3007));
        }
        // Until the first SMS response arrives, the label shows the countdown format filled with
        // TIME.
        tvCountDown.setText(String.format(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3010), TIME));

        // RegisterAndLoginFragment.next saves both values before this screen opens; each falls
        // back to an empty string when missing.
        mPhoneNumber = PreferenceHelper.getString(AppStoreApplication.appContext, "login_phone", "");
        areaCode = PreferenceHelper.getString(AppStoreApplication.appContext, "login_city_code", "");
        tvSubtitleNum.setText(" " + mPhoneNumber);
        vcCode.setFocusable(true);
        vcCode.requestFocus();
        vcCode.setOnInputCallback(this);
        btnNext.setOnClickListener(this);
        // Disabled so resend cannot be tapped while the first request is pending; failure, a null
        // response or the countdown reaching zero enables it again.
        tvCountDown.setEnabled(false);
        tvCountDown.setOnClickListener(this);
        // Must be created before the offline branch below, because stopTimer calls clear() on it
        // and would throw NullPointerException if it were still null.
        mCompositeDisposable = new CompositeDisposable();

        EditText editText = vcCode.getEditText();
        if (editText != null) EmoticonsKeyboardUtils.openSoftKeyboard(editText);
        // When offline at start, the resend label is shown at once so the user can retry once the
        // network is back.
        if(!DeviceUtils.isNetWorkConnected(getContext())){
            ToastUtil.showToast(getContext(), getResources().getString(R.string.a_0210));
            stopTimer();
            tvCountDown.setVisibility(View.VISIBLE);
            tvCountDown.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3021));
            tvCountDown.setEnabled(true);
            tvCountDown.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.color_4697FA));
        }
    }

    /**
     * Passing "register" selects the registration flow; any other value leads to login.
     */
    public static PhoneRegisterLoginFragment getInstance(String s) {
        PhoneRegisterLoginFragment fragment = new PhoneRegisterLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LOGIN_TYPE, s);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getResourceId() {
        return R.layout.fragment_phone_register_login;
    }

    @Override
    public LoginContract.LoginPresenter createPresenter() {
        return new LoginPresenterImpl();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sends the first SMS request as soon as the view exists; it depends on initWidgets having
        // bound tvCountDown and created mCompositeDisposable.
        getSms();
    }

    @Override
    public void onInputCallbackSuc(String verification) {
        next();
    }

    @Override
    public void onInputCallbackFail() {
        btnNext.setEnabled(false);
    }

    /**
     * Both the submit button and the resend label were given this fragment as listener in
     * initWidgets, so the view id decides the action.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                next();
                break;
            case R.id.tv_count_down:
                getSms();
                break;


            default:
                break;
        }
    }

    private void next() {
        // Offline taps only show a toast; no request is sent and the entered code is kept.
        if (!DeviceUtils.isNetWorkConnected(getContext())) {
            ToastUtil.showToast(getContext(), getResources().getString(R.string.a_0210));
            return;
        }

        if (mPresenter != null) {
            verificationCode = vcCode.getVerification();
            if ("register".equals(loginType)) {
                mPresenter.register(mPhoneNumber, verificationCode);
            } else {
                // Login by SMS passes an empty string as the middle argument and the code as the
                // last.
                mPresenter.login(mPhoneNumber, "", verificationCode);
            }
        }
    }

    private void getSms() {
        // The offline branch leaves the label in the same state as sendSmsFail, so the user can
        // tap it to try again.
        if (!DeviceUtils.isNetWorkConnected(getContext())) {
            ToastUtil.showToast(getContext(), getResources().getString(R.string.a_0210));
            stopTimer();
            tvCountDown.setVisibility(View.VISIBLE);
            tvCountDown.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3021));
            tvCountDown.setEnabled(true);
            tvCountDown.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.color_4697FA));
            return;
        }

        // With no presenter the request is dropped silently and the label keeps its current state.
        if (mPresenter == null) return;
        if ("register".equals(loginType)) {
            // The second argument tells the server which flow the code is for, matching the flow
            // later used in next.
            mPresenter.sendSms(mPhoneNumber, "register");
        } else {
            mPresenter.sendSms(mPhoneNumber, "login");
        }
    }


    /**
     * User data is stored only for a non-null bean, but navigation below happens either way, so
     * PerfectMessageActivity may get a null "user_info".
     */
    private void verificationSuc(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            AppStoreApplication.getInstance().saveUserInfo(
                    userInfoBean.getToken(),
                    userInfoBean.getUserId(),
                    userInfoBean.getUserMobile(),
                    userInfoBean.getNickName(),
                    userInfoBean.getAvatar(),
                    userInfoBean.getAge(),
                    userInfoBean.getSex(),
                    userInfoBean.getLocation(),
                    userInfoBean.getSign(),
                    userInfoBean.getBirthday(),
                    userInfoBean.getAccessToken()
            );

        }
        if ("register".equals(loginType)) {
            IntentManager.get()
                    .setClass(getContext(), PerfectMessageActivity.class)
                    .put("user_info", userInfoBean)
                    .startActivity(getContext());
        } else {
            // Closes every tracked activity except the login host before opening MainActivity; the
            // host itself is closed through backAll below.
            AppManager.getAppManager().finishActivitysExceptAssign(RegisterAndLoginActivity.class);
            Intent intent = new Intent(getContext(), MainActivity.class);
            getContext().startActivity(intent);

        }

        ((RegisterAndLoginActivity) (getActivity())).backAll();
    }

    /**
     * The parameter only fills the first label, while each tick decrements the field time, so
     * callers must set time to the same value first. Example: with 60 the label shows 60, then 59
     * after one second, and after 60 ticks it switches to the resend text.
     */
    private void startTimer(int i) {
        // Cancels any running interval first; otherwise a second success would leave two timers,
        // each decrementing time once per second.
        stopTimer();
        tvCountDown.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.black3));
        tvCountDown.setText(String.format(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3010), i));
        tvCountDown.setEnabled(false);
        mCompositeDisposable.add(
                Observable.interval(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long coundDownTime) {
                                time--;
                                // At zero the callback clears its own subscription, which ends the
                                // interval, and re-enables resend.
                                if (time == 0) {
                                    tvCountDown.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3021));
                                    tvCountDown.setEnabled(true);
                                    tvCountDown.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.color_4697FA));
                                    stopTimer();
                                    return;
                                }
                                tvCountDown.setText(String.format(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3010), time));
                            }
                        })
        );

    }


    /**
     * clear() disposes the subscriptions but keeps the container usable for the next startTimer
     * call.
     */
    private void stopTimer() {
        mCompositeDisposable.clear();
    }

    @Override
    public void registerSuc(UserInfoBean userInfoBean) {
        verificationSuc(userInfoBean);
    }

    @Override
    public void loginSuc(UserInfoBean userInfoBean) {
        verificationSuc(userInfoBean);
    }

    @Override
    public void loginFail() {

    }

    @Override
    public void sendSmsSuc(UserInfoBean userInfoBean) {
        tvCountDown.setVisibility(View.VISIBLE);
        if (userInfoBean != null) {
            // The server supplies the countdown length and the message shown in the toast.
            time = userInfoBean.getCountdown();
            ToastUtil.showToast(getContext(), userInfoBean.getMsg());
            startTimer(time);
        }else{
            // A null response is handled the same way as sendSmsFail.
            stopTimer();
            tvCountDown.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3021));
            tvCountDown.setEnabled(true);
            tvCountDown.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.color_4697FA));
        }
    }

    @Override
    public void sendSmsFail() {
        tvCountDown.setVisibility(View.VISIBLE);
        stopTimer();
        tvCountDown.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3021));
        tvCountDown.setEnabled(true);
        tvCountDown.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.color_4697FA));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (vcCode != null) {
            vcCode.release();
        }
        // Stops the interval so it cannot keep updating this fragment's views after it is
        // destroyed.
        stopTimer();
    }
}
