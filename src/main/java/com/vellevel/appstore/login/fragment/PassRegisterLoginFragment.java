/*
 * Signs in with the phone number stored in preferences and the secret typed into the single input
 * field, then moves to MainActivity on success. The typed text is DES-encoded and passed as the
 * second argument of mPresenter.login, and the presenter reports back through loginSuc or
 * loginFail. On failure, and through the agreement text, the user is sent to the host activity's
 * forgot-password flow.
 */
package com.vellevel.appstore.login.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.evmebex.dialog.DialogFactory;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.ClearEditText;
import com.evmebex.widgets.keyboard.EmoticonsKeyboardUtils;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.login.activity.RegisterAndLoginActivity;
import com.vellevel.appstore.login.contract.LoginContract;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.login.presenter.LoginPresenterImpl;
import com.vellevel.appstore.utils.LocaleInfo;

public class PassRegisterLoginFragment extends BaseMvpFragment<LoginContract.LoginView, LoginContract.LoginPresenter> implements LoginContract.LoginView {
    public static final String TAG = PassRegisterLoginFragment.class.getSimpleName();

    private TextView tvSubtitle;
    private Button btnNext;
    private ClearEditText ctRegisterPhone;
    /**
     * Loaded from preferences in initWidgets; the user never types the phone number on this
     * screen.
     */
    private String phoneNum;
    /**
     * Returns a fragment with an empty arguments Bundle; this screen reads no arguments.
     */
    public static PassRegisterLoginFragment getInstance() {
        PassRegisterLoginFragment passRegisterLoginFragment = new PassRegisterLoginFragment();
        Bundle bundle = new Bundle();
        passRegisterLoginFragment.setArguments(bundle);
        return passRegisterLoginFragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_pass_register_login;
    }

    @Override
    public LoginContract.LoginPresenter createPresenter() {
        return new LoginPresenterImpl();
    }

    @Override
    protected void initWidgets() {
        tvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
        btnNext = (Button) findViewById(R.id.btn_next);
        ctRegisterPhone = (ClearEditText) findViewById(R.id.ct_register_phone);
        // Focus and the soft keyboard are given to the input at once so the user can type without
        // tapping it.
        ctRegisterPhone.setFocusable(true);
        ctRegisterPhone.requestFocus();
        findViewById(R.id.btn_next).setOnClickListener(this);
        // Despite its id, this text opens the forgot-password screen of the host activity.
        findViewById(R.id.login_agreement_tv).setOnClickListener(this);
        btnNext.setOnClickListener(this);
        phoneNum = PreferenceHelper.getString(AppStoreApplication.appContext, "login_phone", "");
        String codeNum = PreferenceHelper.getString(AppStoreApplication.appContext, "login_city_code", "");
        if (!StringUtils.isEmpty(phoneNum)) {
            tvSubtitle.setText(String.format(ResUtil.getString(getContext(), R.string.a_3012), codeNum, LocaleInfo.getInstance().maskPhone(phoneNum)));
        }
        ctRegisterPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The raw, untrimmed length must exceed 5, so 5 characters keep Next disabled and
                // 6 enable it.
                if (charSequence.length() > 5) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        EmoticonsKeyboardUtils.openSoftKeyboard(ctRegisterPhone);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                if (!DeviceUtils.isNetWorkConnected(getContext())) {
                    ToastUtil.showToast(getContext(), getResources().getString(R.string.a_0210));
                } else {
                    if (mPresenter != null) {
                        // The trimmed input is encoded with a fixed key string; the third login
                        // argument is an empty string.
                        String desPar = DESUtils.encode("DES_KEY_PLACEHOLDER", ctRegisterPhone.getText().toString().trim());
                        mPresenter.login(phoneNum, desPar, "");
                    }
                }
                break;
            case R.id.login_agreement_tv:
                ((RegisterAndLoginActivity) getActivity()).gotoForgotPass();
                break;
        }
    }

    /**
     * Left empty; this screen only logs in.
     */
    @Override
    public void registerSuc(UserInfoBean userInfoBean) {

    }

    @Override
    public void loginSuc(UserInfoBean userInfoBean) {
        // A null response skips saving the user info, but the navigation below still runs.
        if (userInfoBean != null) {
            AppStoreApplication.getInstance().saveUserInfo(userInfoBean.getToken(), userInfoBean.getUserId(), userInfoBean.getUserMobile(),
                    userInfoBean.getNickName(), userInfoBean.getAvatar(), userInfoBean.getAge(), userInfoBean.getSex(),
                    userInfoBean.getLocation(), userInfoBean.getSign(), userInfoBean.getBirthday(), userInfoBean.getAccessToken());
        }
        // Same exit as after a password reset: other activities are finished, MainActivity is
        // started, and the host closes through backAll.
        AppManager.getAppManager().finishActivitysExceptAssign(RegisterAndLoginActivity.class);
        Intent intent = new Intent(getContext(), MainActivity.class);
        getContext().startActivity(intent);
        ((RegisterAndLoginActivity) getActivity()).backAll();

    }

    @Override
    public void loginFail() {
        // The first listener sends the user to forgot-password; the second adds nothing beyond
        // closing the dialog.
        DialogFactory.createDualButtonDialog(getContext(), R.string.a_3029, R.string.a_0028, R.string.a_0027,
                (dialog, which) -> ((RegisterAndLoginActivity) getActivity()).gotoForgotPass(),
                (dialog, which) -> {
                });
    }

    /**
     * Left empty, since nothing on this screen requests an SMS.
     */
    @Override
    public void sendSmsSuc(UserInfoBean userInfoBean) {

    }

    @Override
    public void sendSmsFail() {

    }

    @Override
    public void onDestroy() {
        // Unlike ForgotPassFragment, there is no timer here to stop.
        super.onDestroy();
    }
}
