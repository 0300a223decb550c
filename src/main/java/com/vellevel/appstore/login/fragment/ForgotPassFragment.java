/*
 * Drives the SMS-captcha screen that either resets a forgotten password or changes the current
 * one, with the isChange argument choosing the title, the SMS operate value and the presenter
 * call. Once the view is created it asks the presenter for an SMS code for the stored phone
 * number, and the presenter answers through sendSmsSuc or sendSmsFail. Those answers start or stop
 * a one-second countdown on tvCountDown that shares the time field and mCompositeDisposable with
 * startTimer and stopTimer. Two text watchers enable Next only when both fields are filled, and
 * forgotSuc leaves the login flow for MainActivity.
 */
package com.vellevel.appstore.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evmebex.android.lib.utils.AppManager;
import com.evmebex.android.lib.utils.DESUtils;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.ClearEditText;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.login.activity.RegisterAndLoginActivity;
import com.vellevel.appstore.login.contract.LoginContract;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.login.presenter.ForgotPresenterImpl;
import com.vellevel.appstore.utils.AppVersionInfo;
import com.vellevel.appstore.utils.LocaleInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ForgotPassFragment extends BaseMvpFragment<LoginContract.ForgotView, LoginContract.ForgotPresenter> implements LoginContract.ForgotView{
    public static final String TAG = ForgotPassFragment.class.getSimpleName();
    /**
     * Argument key: true selects change-password mode, false selects forgot-password mode.
     */
    public static final String IS_CHANGE = "is_change";
    private TextView tvSubtitle;
    private Button btnNext;
    private ClearEditText ctVerification;
    private String phoneNum;
    private String verification;
    private ClearEditText ctNewPass;
    private String pass;
    private TextView tvCountDown;
    /**
     * Seconds left before a new SMS may be requested; sendSmsSuc sets it from the server and each
     * timer tick lowers it by one.
     */
    private int time = 0;
    /**
     * Holds the running interval subscription; stopTimer clears it, and the same container is
     * reused by the next startTimer.
     */
    private CompositeDisposable mCompositeDisposable;
    private boolean isChange;
    private TextView tvTitle;


    /**
     * The mode travels in the arguments Bundle, which Android restores when it recreates the
     * fragment.
     */
    public static ForgotPassFragment getInstance(boolean isChange){
        ForgotPassFragment forgotPassFragment = new ForgotPassFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_CHANGE, isChange);
        forgotPassFragment.setArguments(bundle);
        return forgotPassFragment;
    }
    @Override
    public int getResourceId() {
        return R.layout.fragment_forgot_pass;
    }

    @Override
    public LoginContract.ForgotPresenter createPresenter() {
        return new ForgotPresenterImpl();
    }

    @Override
    protected void initWidgets() {
        Bundle bundle = getArguments();
        if (bundle != null){
            // Without arguments isChange stays false, so the screen runs in forgot-password mode.
            isChange = bundle.getBoolean(IS_CHANGE);
        }
        tvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
        btnNext = (Button)findViewById(R.id.btn_next);
        ctVerification = (ClearEditText)findViewById(R.id.ct_verification);
        ctNewPass = (ClearEditText)findViewById(R.id.ct_new_pass);
        tvCountDown = (TextView)findViewById(R.id.tv_count_down);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        // The countdown label starts disabled and shows the countdown format filled with 0 until
        // an SMS response arrives.
        tvCountDown.setText(String.format(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3010), 0));
        if (isChange){
            tvTitle.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3022));
        }else {
            tvTitle.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3014));
        }
        findViewById(R.id.btn_next).setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvCountDown.setEnabled(false);
        tvCountDown.setOnClickListener(this);
        // The phone number comes from preferences, not from this screen; if it is empty the
        // subtitle keeps its layout text.
        phoneNum = PreferenceHelper.getString(AppStoreApplication.appContext, "login_phone", "");
        String codeNum = PreferenceHelper.getString(AppStoreApplication.appContext, "login_city_code", "");
        if (!StringUtils.isEmpty(phoneNum)) {
            // The subtitle format receives the stored area code and the masked phone number, in
            // that order.
            tvSubtitle.setText(String.format(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3023), codeNum, LocaleInfo.getInstance().maskPhone(phoneNum)));
        }
        ctVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both watchers call next(), so the Next button always reflects the current
                // contents of both fields.
                next();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ctNewPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                next();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mCompositeDisposable = new CompositeDisposable();
        AppVersionInfo.showKeyboard(btnNext);
        // If there is no network at start, the label switches straight to its enabled, highlighted
        // resend state so the user can retry by tapping it.
        if(!DeviceUtils.isNetWorkConnected(getContext())) {
            ToastUtil.showToast(getContext(), getResources().getString(R.string.a_0210));
            stopTimer();
            tvCountDown.setVisibility(View.VISIBLE);
            tvCountDown.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3021));
            tvCountDown.setEnabled(true);
            tvCountDown.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.color_4697FA));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getSms();
    }

    private void next(){
        // The trimmed captcha is cached here, and forgotAndChange sends this cached value. Next is
        // enabled only when the captcha is non-blank and the trimmed password has at least 6
        // characters: "12345" keeps it disabled, "123456" enables it.
        verification = ctVerification.getText().toString().trim();
        if (StringUtils.isEmpty(verification)){
            btnNext.setEnabled(false);
        }else {
            pass = ctNewPass.getText().toString().trim();
            if (StringUtils.isEmpty(pass) || pass.length() < 6){
                btnNext.setEnabled(false);
            }else {
                btnNext.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                forgotAndChange();
                break;
            case R.id.tv_count_down:
                getSms();
                break;
        }
    }

    private void forgotAndChange() {
        if(!DeviceUtils.isNetWorkConnected(getContext())) {
            ToastUtil.showToast(getContext(), getResources().getString(R.string.a_0210));
        }else {
            if (mPresenter != null){
                // The trimmed new password goes through DESUtils.encode with a fixed key string
                // before it is sent; the plain text never reaches the presenter.
                String desPass = DESUtils.encode("DES_KEY_PLACEHOLDER", ctNewPass.getText().toString().trim());
                // Both presenter calls receive the same phone, encoded password and captcha; only
                // the call itself differs by mode.
                if (isChange){
                    mPresenter.resetPassword(phoneNum, desPass, verification);
                }else {
                    mPresenter.forgotPassword(phoneNum, desPass, verification);
                }
            }
        }
    }

    private void getSms() {
        if(!DeviceUtils.isNetWorkConnected(getContext())) {
            ToastUtil.showToast(getContext(), getResources().getString(R.string.a_0210));
            stopTimer();
            tvCountDown.setVisibility(View.VISIBLE);
            tvCountDown.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3021));
            tvCountDown.setEnabled(true);
            tvCountDown.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.color_4697FA));
        }else {
            if (mPresenter != null) {
                // The operate value sent with the SMS request matches the mode: "changePassword"
                // or "forgotPassword".
                if (isChange){
                    mPresenter.sendSms(phoneNum, "changePassword");
                }else {
                    mPresenter.sendSms(phoneNum, "forgotPassword");
                }
            }
        }
    }
    /**
     * 开启计时器
     */
    private void startTimer(int seconds) {
        // An earlier interval is cancelled first, so repeated SMS requests never stack
        // subscriptions that would lower time twice per second.
        stopTimer();
        tvCountDown.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.black3));
        tvCountDown.setText(String.format(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3010), seconds));
        tvCountDown.setEnabled(false);
        // The interval fires every second after a one-second delay and is observed on the main
        // thread because it updates views. With time = 60 the first tick shows 59, and the tick
        // that reaches 0 restores the resend state and stops itself.
        mCompositeDisposable.add(Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // Only the time field is decremented, never the seconds parameter, so callers must
                // set time before calling startTimer, as sendSmsSuc does.
                time--;
                if (time == 0) {
                    tvCountDown.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3021));
                    tvCountDown.setEnabled(true);
                    tvCountDown.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.color_4697FA));
                    stopTimer();
                }else {
                    tvCountDown.setText(String.format(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3010), time));
                }
            }
        }));
    }
    /**
     * 停止计时器
     */
    private void stopTimer() {
        // clear() disposes the current subscriptions but, unlike dispose(), leaves the container
        // able to accept new ones.
        mCompositeDisposable.clear();
    }

    @Override
    public void forgotSuc(UserInfoBean userInfoBean) {
        // Only forgot mode stores the returned user info and so signs the user in; change mode
        // skips saving but still navigates away.
        if (userInfoBean != null && !isChange){
            AppStoreApplication.getInstance().saveUserInfo(userInfoBean.getToken(), userInfoBean.getUserId(), userInfoBean.getUserMobile(),
                    userInfoBean.getNickName(), userInfoBean.getAvatar(), userInfoBean.getAge(), userInfoBean.getSex(),
                    userInfoBean.getLocation(), userInfoBean.getSign(), userInfoBean.getBirthday(), userInfoBean.getAccessToken());
        }
        // Every activity except RegisterAndLoginActivity is finished, MainActivity is started, and
        // then the host is closed through backAll, so this fragment must be hosted by
        // RegisterAndLoginActivity.
        AppManager.getAppManager().finishActivitysExceptAssign(RegisterAndLoginActivity.class);
        Intent intent = new Intent(getContext(), MainActivity.class);
        getContext().startActivity(intent);
        ((RegisterAndLoginActivity)getActivity()).backAll();
    }

    @Override
    public void sendSmsSuc(UserInfoBean userInfoBean) {
        tvCountDown.setVisibility(View.VISIBLE);
        if (userInfoBean != null){
            // The server supplies the countdown length, and its message is shown as a toast.
            time = userInfoBean.getCountdown();
            ToastUtil.showToast(getContext(), userInfoBean.getMsg());
            startTimer(time);
        }else {
            stopTimer();
            tvCountDown.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3021));
            tvCountDown.setEnabled(true);
            tvCountDown.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.color_4697FA));
        }

    }

    @Override
    public void sendSmsFail() {
        // On failure resend is offered immediately, in the same enabled, highlighted state used
        // when offline.
        tvCountDown.setVisibility(View.VISIBLE);
        stopTimer();
        tvCountDown.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3021));
        tvCountDown.setEnabled(true);
        tvCountDown.setTextColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.color_4697FA));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped on destroy so the interval no longer updates views of a fragment
        // that is gone.
        stopTimer();
    }
}
