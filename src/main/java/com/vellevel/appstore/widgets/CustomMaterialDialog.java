/*
 * Shows a phone-entry dialog that prefills the number last stored under the appointment_phone
 * preference and checks the trimmed input on confirm. On success it stores the number, reports it
 * to the registered OnSubmitListener and closes. Check failures show in the tips label and keep
 * the dialog open. The soft keyboard is asked for on start and hidden on every dismiss, including
 * cancel.
 */
package com.vellevel.appstore.widgets;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.rich.MaterialDesignEditText;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;

public class CustomMaterialDialog extends MaterialDialog {

    private MaterialDesignEditText etPhone;
    private TextView tvConfirm;
    private TextView tvCancel;
    private TextView mTips;
    private OnSubmitListener listener;

    public interface OnSubmitListener {

        void onSubmitClick(String phone);
    }


    public CustomMaterialDialog(Builder builder) {
        super(builder);
        String last_phone = PreferenceHelper.getString(AppStoreApplication.getInstance(), "appointment_phone", "");
        etPhone = (MaterialDesignEditText) findViewById(R.id.et_phone);
        etPhone.setText(last_phone);
        setCanceledOnTouchOutside(false);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTips = (TextView) findViewById(R.id.tv_tips);
        etPhone.bindingErrorTipsView(mTips);
        // A view holds a single click listener, so the lambda on the next statement replaces this
        // one and only the lambda runs.
        tvConfirm.setOnClickListener(this);
        tvConfirm.setOnClickListener(view -> {
            String phone = etPhone.getText().toString().trim();
            // Hiding the tip first clears any earlier error, so only the current check's message
            // can be shown.
            mTips.setVisibility(View.GONE);
            if (StringUtils.isEmptyOrNullStr(phone)) {
                mTips.setText(ResUtil.getString(R.string.a_3510));
                mTips.setVisibility(View.VISIBLE);
            }else if (!StringUtils.isMobileNumLegal(phone)) {
                mTips.setText(ResUtil.getString(R.string.a_3511));
                mTips.setVisibility(View.VISIBLE);
            } else {
                // The number is saved before the callback, so the next dialog is prefilled with
                // it. With no listener set, the number is still saved and the dialog still closes.
                PreferenceHelper.saveString(AppStoreApplication.getInstance(), "appointment_phone", phone);
                if (listener != null) {
                    listener.onSubmitClick(phone);
                }
                dismiss();
            }
        });
        tvCancel.setOnClickListener(view -> dismiss());
    }

    public void setSubmitListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // Asks for the keyboard each time the dialog window starts, so the number can be typed
        // right away.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the window is removed, while etPhone is still attached and
        // its window token is available to hideSoftInputFromWindow.
        closeKeyboard();
        super.dismiss();
    }

    private void closeKeyboard() {
        if (etPhone != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
        }
    }
}
