/*
 * Runs the first step of phone sign-in. It collects a phone number and area code and keeps the
 * next button enabled only while the number is non-empty and the agreement box is checked. On
 * submit it validates the number and asks the presenter whether the number is known. Right after
 * issuing that request, next saves the number and area code under "login_phone" and
 * "login_city_code", which the SMS screen reads. checkPhoneNumSuc maps the presenter's result code
 * to one of three screens opened through the host activity.
 */
package com.vellevel.appstore.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.EditTextFormator;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.ClearEditText;
import com.evmebex.widgets.keyboard.EmoticonsKeyboardUtils;
import com.vellevel.appstore.R;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.login.activity.RegisterAndLoginActivity;
import com.vellevel.appstore.login.activity.SelectCountryActivity;
import com.vellevel.appstore.login.contract.LoginContract;
import com.vellevel.appstore.login.presenter.CheckPhonePresenterImpl;
import com.vellevel.appstore.utils.Navigator;

import java.lang.ref.WeakReference;

public class RegisterAndLoginFragment extends BaseMvpFragment<LoginContract.CheckPhoneView, LoginContract.CheckPhonePresenter> implements LoginContract.CheckPhoneView {
    public static final String TAG = RegisterAndLoginFragment.class.getSimpleName();

    private LinearLayout llPhoneCountry;
    private ClearEditText ctRegisterPhone;
    private TextView tvLoginAgreement;
    private CheckBox cbAgreement;
    private TextView tvPhoneCountry;
    private Button btnNext;


    /**
     * Starts true, so until the checkbox reports a change the agreement counts as accepted.
     */
    private boolean isChecked = true;
    private String mPhoneNumber;
    private String mAreaCode;
    /**
     * Label of the entry point, read from arguments and attached to the login-click analytics
     * event.
     */
    private String fromBurialPoint;
    /**
     * Held weakly so a presenter reply that arrives after the activity is gone is ignored in
     * checkPhoneNumSuc.
     */
    private WeakReference<RegisterAndLoginActivity> activityWeakReference;


    public static RegisterAndLoginFragment getInstance(String fromBurialPoint) {
        RegisterAndLoginFragment fragment = new RegisterAndLoginFragment();
        Bundle data = new Bundle();
        data.putString("from_burial_point", fromBurialPoint);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public int getResourceId() {
        return R.layout.fragment_register_and_login;
    }

    @Override
    public LoginContract.CheckPhonePresenter createPresenter() {
        return new CheckPhonePresenterImpl();
    }

    @Override
    protected void initWidgets() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            fromBurialPoint = arguments.getString("from_burial_point");
        }
        // The cast requires the host to be RegisterAndLoginActivity.
        activityWeakReference = new WeakReference<>((RegisterAndLoginActivity) getActivity());
        llPhoneCountry = (LinearLayout) findViewById(R.id.ll_phone_country);
        ctRegisterPhone = (ClearEditText) findViewById(R.id.ct_register_phone);
        tvLoginAgreement = (TextView) findViewById(R.id.login_agreement_tv);
        cbAgreement = (CheckBox) findViewById(R.id.checkbox_agreement);
        tvPhoneCountry = (TextView) findViewById(R.id.tv_phone_country);
        btnNext = (Button) findViewById(R.id.btn_next);
        // Starts disabled because the number field is empty.
        btnNext.setEnabled(false);
        llPhoneCountry.setOnClickListener(this);

        tvLoginAgreement.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        EditTextFormator.formatPhoneEditText(ctRegisterPhone);
        ctRegisterPhone.setFocusable(true);
        EmoticonsKeyboardUtils.openSoftKeyboard(ctRegisterPhone);
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                isChecked = checked;
                verification();
            }
        });
        ctRegisterPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    verification();
                    // If the area code is still unknown when the user types, it is read from the
                    // country label.
                    if (TextUtils.isEmpty(mAreaCode)) {
                        if (tvPhoneCountry != null && tvPhoneCountry.getText() != null && tvPhoneCountry.getText().toString() != null) {
                            mAreaCode = tvPhoneCountry.getText().toString();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (tvPhoneCountry != null && tvPhoneCountry.getText() != null && tvPhoneCountry.getText().toString() != null) {
            mAreaCode = tvPhoneCountry.getText().toString();
        }
        // The length limit is chosen once, from the label text at setup: "+86" allows 11
        // characters, any other code 20. setFilters replaces the view's whole filter array.
        if ("+86".equalsIgnoreCase(mAreaCode)) {
            if (ctRegisterPhone != null) ctRegisterPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else {
            if (ctRegisterPhone != null) ctRegisterPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
    }

    /**
     * Re-reads and trims the field on each call, storing the result in mPhoneNumber; the button is
     * enabled only when the number is non-empty and isChecked is true.
     */
    private void verification() {
        mPhoneNumber = ctRegisterPhone.getText().toString().trim();
        if (StringUtils.isEmpty(mPhoneNumber)) {
            btnNext.setEnabled(false);
        } else if (!isChecked) {
            btnNext.setEnabled(false);
        } else {
            btnNext.setEnabled(true);
        }
    }

    private void next() {
        // The event is sent before any check, so taps made offline or with an invalid number are
        // counted too.
        new SensorsTracker().isCurrentUser("loginClick").addProperty("signupPage",fromBurialPoint).isLoggedIn();
        if (!DeviceUtils.isNetWorkConnected(getContext())) {
            ToastUtil.showToast(getContext(), getResources().getString(R.string.a_0210));
            return;
        }
        mPhoneNumber = ctRegisterPhone.getText().toString().trim();
        // Validation uses the current mAreaCode, so the same digits can pass or fail depending on
        // the selected country.
        if (!StringUtils.isMobileNumLegalNew(mAreaCode, mPhoneNumber)) {
            ToastUtil.showToast(getContext(), getString(R.string.a_0313));
            return;
        }
        // Also guards the case where the button was enabled before the box was unchecked.
        if (!isChecked) {
            return;
        }
        mPresenter.checkPhoneNumber(mPhoneNumber);
        PreferenceHelper.saveString(AppStoreApplication.appContext, "login_phone", mPhoneNumber);
        PreferenceHelper.saveString(AppStoreApplication.appContext, "login_city_code", mAreaCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                next();
                break;
            case R.id.login_agreement_tv:
                // Opens the user agreement page, resolved against the current API root.
                Navigator.openWebView(getContext(), ServiceHolder.getApiRoot() + "api/user/userAgreement");
                break;
            case R.id.ll_phone_country:
                // The request code is defined on the host; the answer comes back through
                // onActivityResult.
                startActivityForResult(new Intent(getContext(), SelectCountryActivity.class), RegisterAndLoginActivity.REQUEST_COUNTRY_CODE);
                break;

            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result keeps the current area code; a selected code is shown with a
        // leading "+".
        if (resultCode == Activity.RESULT_OK && data != null) {
            String code = data.getStringExtra("return_code");
            mAreaCode = code;
            tvPhoneCountry.setText("+" + mAreaCode);
        }
    }

    /**
     * Result codes: 1 opens registration, 2 opens SMS login, 3 opens password login; any other
     * value does nothing.
     */
    @Override
    public void checkPhoneNumSuc(int codeNum) {
        RegisterAndLoginActivity activity = activityWeakReference.get();
        if (activity == null) return;
        switch (codeNum){
            case 1 :
                activity.gotoRegister("register");
                if (StringUtils.isEmpty(fromBurialPoint)) {
                }
                break;
            case 2 :
                activity.gotoPhoneRegisterLogin("login");
                break;
            case 3 :
                activity.gotoPassRegisterLogin();
                break;
            default :
                break;
        }

    }
}
