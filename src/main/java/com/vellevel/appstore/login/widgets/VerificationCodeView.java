/*
 * Four-box input for a verification code, built on a hidden-cursor DeletableEditText that only
 * captures keystrokes. Each text change in that field is added to the codes list as one entry, and
 * the field is then emptied. The delete key removes the last entry instead. After every change,
 * refreshViews copies the entries into the four boxes, gives the next empty box the focus
 * background, and reports to OnInputCallback. It calls the success callback with the joined code
 * at four entries and the failure callback for one to three. After release() the entry list is
 * null, so input and deletion are ignored.
 */
package com.vellevel.appstore.login.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.widgets.rich.DeletableEditText;
import com.vellevel.appstore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码输入组件
 */
public class VerificationCodeView extends RelativeLayout {
    private Context context;
    private DeletableEditText codeEditText;
    private TextView digitView1;
    private TextView digitView2;
    private TextView digitView3;
    private TextView digitView4;
    /**
     * Entries in input order, at most four; each entry is the whole string from one text change,
     * so pasted text like "12" becomes a single entry shown in one box.
     */
    private List<String> codes;
    private OnInputCallback callback;

    public VerificationCodeView(Context context) {
        super(context);
        initView(context);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        codes = new ArrayList<>();

        LayoutInflater.from(context).inflate(R.layout.layout_verification_code_view, this);

        codeEditText = (DeletableEditText) findViewById(R.id.et_code);
        digitView1 = (TextView) findViewById(R.id.text1);
        digitView2 = (TextView) findViewById(R.id.text2);
        digitView3 = (TextView) findViewById(R.id.text3);
        digitView4 = (TextView) findViewById(R.id.text4);

        codeEditText.setCursorVisible(false);
        // Caps a single change at four characters.
        codeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field below fires this watcher again with "", which the empty check
                // skips, so only real input adds an entry.
                String str = editable.toString();
                if (!StringUtils.isEmpty(str)) {
                    setText(str);
                    // Keeps the hidden field empty so each keystroke arrives as a fresh
                    // one-character change, and its own content never builds up.
                    codeEditText.setText("");
                }
            }
        });


        codeEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN makes one press remove one entry instead of two
                // (down and up); returning true stops the field from handling the delete itself.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    deleteLastCode();
                    return true;
                }
                return false;
            }
        });

        // At construction the list is empty, so this just runs clearViews, blanking the boxes and
        // highlighting the first.
        deleteLastCode();

    }


    /**
     * 把输入的字符加入
     */
    private void setText(String str) {
        if (codes != null) {
            // A fifth entry is dropped silently, so the list never exceeds four.
            if (codes.size() < 4) {
                codes.add(str);
                refreshViews();
            }
        }
    }

    /**
     * 删除最后一位验证码
     */
    private void deleteLastCode() {
        if (codes != null) {
            // Deleting from an empty list only redraws the empty state, and no callback runs then,
            // even when the last entry has just been removed.
            if (codes.isEmpty()) {
                clearViews();
            } else {
                codes.remove(codes.size() - 1);
                refreshViews();
            }
        }
    }

    private void refreshViews() {
        if (codes.isEmpty()) {
            clearViews();
        } else {
            // The switch depends only on the list size, so every pass makes the same updates. Only
            // the box for the newest position gets its text, and the boxes after it are blanked.
            // For example, going from three entries down to ["5","8"] sets box 2 to "8", blanks
            // boxes 3 and 4, and highlights box 3. Boxes before the newest keep the text written
            // earlier.
            for (int i = 0; i < codes.size(); i++) {
                switch (codes.size()) {
                    case 1:
                        digitView1.setText(codes.get(0));
                        digitView2.setText("");
                        digitView3.setText("");
                        digitView4.setText("");
                        digitView2.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_focus_bg));
                        digitView1.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_bg));
                        digitView3.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_bg));
                        digitView4.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_bg));
                        break;
                    case 2:
                        digitView2.setText(codes.get(1));
                        digitView3.setText("");
                        digitView4.setText("");
                        digitView3.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_focus_bg));
                        digitView1.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_bg));
                        digitView2.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_bg));
                        digitView4.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_bg));
                        break;
                    case 3:
                        digitView3.setText(codes.get(2));
                        digitView4.setText("");
                        digitView4.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_focus_bg));
                        digitView2.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_bg));
                        digitView1.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_bg));
                        digitView3.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_bg));
                        break;
                    case 4:
                        digitView4.setText(codes.get(3));
                        digitView4.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_bg));
                        digitView2.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_bg));
                        digitView3.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_bg));
                        digitView1.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_bg));
                        break;
                }
            }

            // Callbacks fire on every non-empty change: adding or deleting down to one to three
            // entries reports failure, and only a full list reports success.
            if (codes.size() == 4) {
                if (callback != null) {
                    callback.onInputCallbackSuc(getVerification());
                }
            } else {
                if (callback != null) {
                    callback.onInputCallbackFail();
                }
            }
        }
    }

    /**
     * Empty state: all boxes blank, with the focus background on the first box to show where input
     * goes next.
     */
    private void clearViews() {
        digitView1.setText("");
        digitView2.setText("");
        digitView3.setText("");
        digitView4.setText("");
        digitView1.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_focus_bg));
        digitView2.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_bg));
        digitView3.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_bg));
        digitView4.setBackground(ResUtil.getDrawable(context, R.drawable.register_code_text_bg));
    }


    /**
     * 获取验证码
     */
    public String getVerification() {

        // Built from the box texts, not the codes list, so it still works after release(). Each
        // box is trimmed and blank boxes are skipped; boxes "1", "2", "", "" give "12", and an
        // incomplete code simply comes out shorter.
        String verification = "";
        if (digitView1 != null && digitView2 != null && digitView3 != null && digitView4 != null) {
            StringBuffer stringBuffer = new StringBuffer();
            String txt1 = digitView1.getText().toString().trim();
            String txt2 = digitView2.getText().toString().trim();
            String txt3 = digitView3.getText().toString().trim();
            String txt4 = digitView4.getText().toString().trim();
            if (!StringUtils.isEmpty(txt1)) stringBuffer.append(txt1);
            if (!StringUtils.isEmpty(txt2)) stringBuffer.append(txt2);
            if (!StringUtils.isEmpty(txt3)) stringBuffer.append(txt3);
            if (!StringUtils.isEmpty(txt4)) stringBuffer.append(txt4);
            verification = stringBuffer.toString();
        }

        return verification;
    }


    public void setOnInputCallback(OnInputCallback callback) {
        this.callback = callback;
    }

    /**
     * After this, setText and deleteLastCode see a null list and do nothing, so the view stops
     * accepting input.
     */
    public void release() {
        if (codes != null) {
            codes.clear();
            codes = null;
        }

        if (callback != null) {
            callback = null;
        }
    }

    /**
     * 返回内部的EditText
     */
    public EditText getEditText() {
        return (codeEditText != null ? codeEditText : null);
    }

    /**
     * onInputCallbackSuc receives the code from getVerification once four entries exist;
     * onInputCallbackFail is called whenever one to three entries remain.
     */
    public interface OnInputCallback {
        void onInputCallbackSuc(String code);

        void onInputCallbackFail();
    }

}
