/*
 * Lets the user edit one line of profile text, a nickname or a signature, and hands it back to the
 * calling screen as an activity result. The caller passes the title, type, current text, max
 * length, hint and a back-prompt flag as extras. initWidgets reads them, installs a
 * special-character filter plus a length filter, and prefills the field. Counter updates and
 * toasts go through a Handler created in onCreate. Saving puts the text under RETURN_TEXT_KEY with
 * RESULT_OK, and leaving without saving gives RESULT_CANCELED, after an optional confirm dialog
 * when the text has changed.
 */
package com.vellevel.appstore.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.AppManager;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.login.bean.UserInfoBean;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileModifySingleTextActivity extends BaseMvpActivity {

    public static final String TITLE_KEY = "set_title";

    // 是否是back的时候提醒用户更改未保存
    public static final String BACK_TIP_KEY = "back_tip";
    public static final String TYPE_KEY = "type";// 区分哪种类型 ：签名和昵称
    public static final String CURR_TEXT_KEY = "curr_text";// 签名和昵称界面当前已填写内容（回显）
    public static final String MAX_LENGTH_KEY = "max_len"; // 最大长度
    public static final String CURR_HINT_KEY = "curr_hint";// 输入框为空时展示的hint

    /**
     * return类型
     */
    public static final String RETURN_TEXT_KEY = "return_text";

    /**
     * 更改昵称
     */
    public static final int TYPE_MODIFY_NICKNAME = 1;

    /**
     * 更改签名
     */
    public static final int TYPE_MODIFY_SIGNATURE = 2;
    // 默认长度
    private final int DEFAULT_MAX_LEN = 10;
    private EditText mEditText;
    private TextView mCurrIndexTextView;
    private MaterialDialog commonDialog;
    private TitleBarWhite txtTitle;
    // 是否需要返回提醒
    private boolean isBackTip;
    // 默认最大长度
    private int mMaxLen = DEFAULT_MAX_LEN;
    /**
     * Text passed in by the caller; back navigation compares the field against it to decide
     * whether to prompt.
     */
    private String currText;
    /**
     * One of the TYPE_ constants, or 0 when the extra is missing; it decides which field is set on
     * save and whether empty text is allowed.
     */
    private int type;
    private String title;
    /**
     * Created lazily in saveEdits only to carry the saved value into the result intent.
     */
    private UserInfoBean userInfoModel;

    /**
     * Nulled in onDestroy; its messages run on the thread that created it, which is the thread
     * running onCreate.
     */
    private Handler mHandler;

    private final int MSG_TOAST = 0x01;// 提示
    private final int MSG_NOTIFY_TEXT_CHANGE = 0x02; // 修改字数提示

    @Override
    public boolean isImmersive() {
        return true;
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null) {
                    switch (msg.what) {
                        case MSG_TOAST:
                            if (msg.obj != null) {
                                ToastUtil.showToast(ProfileModifySingleTextActivity.this, msg.obj.toString());
                            }
                            break;
                        case MSG_NOTIFY_TEXT_CHANGE:
                            if (msg.obj != null) {
                                // Shows the count as typed/max, e.g. 7 characters with a limit of
                                // 10 reads 7/10.
                                mCurrIndexTextView.setText(msg.obj.toString() + "/" + mMaxLen);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    public boolean isAlived() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before the base onCreate so it is ready before any creation-time code posts
        // counter updates to it.
        initHandler();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initWidgets() {
        mEditText = findViewById(R.id.setinfo_editor);
        // Must run before the length filter is appended below, because it replaces the whole
        // filter array; in the reverse order the length limit would be lost.
        setEditTextInhibitInputSpeChat(mEditText);
        mCurrIndexTextView = findViewById(R.id.curr_textsize_and_max_size);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras there is nothing to edit, so the screen closes at once and skips the rest
        // of setup.
        if (bundle == null) {
            AppManager.getAppManager().finishActivity(this.getClass());
            return;
        }
        title = bundle.getString(TITLE_KEY);
        txtTitle = findViewById(R.id.title_container);
        txtTitle.setHeaderTitle(title);
        txtTitle.setRightText(ResUtil.getString(AppStoreApplication.getInstance(), R.string.comfirm));
        txtTitle.setLeftImageVisiable(true);
        txtTitle.setUpLeftImage(() -> {
            leftBack();
            return false;
        });
        txtTitle.setRightTextOnClickListener(v -> saveEdits());
        // Read from the intent directly, unlike the other values; it is 0 when absent, which
        // matches neither type constant.
        type = intent.getIntExtra(TYPE_KEY, 0);
        currText = bundle.getString(CURR_TEXT_KEY);
        // -1 marks a missing extra and falls back to DEFAULT_MAX_LEN of 10; any other value,
        // including 0, is used as given.
        mMaxLen = bundle.getInt(MAX_LENGTH_KEY, -1);
        if (mMaxLen == -1) {
            mMaxLen = DEFAULT_MAX_LEN;
        }
        isBackTip = bundle.getBoolean(BACK_TIP_KEY, false);
        mCurrIndexTextView.setText("0" + "/" + mMaxLen);
        // 保留特殊字符过滤，追加长度限制
        InputFilter[] filters = mEditText.getFilters();
        // Copying with one spare slot keeps the existing character filter first and puts the
        // LengthFilter after it.
        InputFilter[] newFilters = Arrays.copyOf(filters, filters.length + 1);
        newFilters[filters.length] = new InputFilter.LengthFilter(mMaxLen);
        mEditText.setFilters(newFilters);
        // Prefills only non-empty text; otherwise the caller's hint, or a default string, is shown
        // instead.
        if (!StringUtils.isEmpty(currText)) {
            if (currText.length() <= mMaxLen) {
                mEditText.setText(currText);
                mEditText.setSelection(mEditText.length());
                // Posted rather than set directly, so the counter changes on a later pass of the
                // message loop.
                mHandler.obtainMessage(MSG_NOTIFY_TEXT_CHANGE, mEditText.length() + "").sendToTarget();
            } else {
                // Longer text is cut to the limit, e.g. 14 characters with a limit of 10 keeps the
                // first 10.
                mEditText.setText(currText.substring(0, mMaxLen));
                mEditText.setSelection(mEditText.length());
                mHandler.obtainMessage(MSG_NOTIFY_TEXT_CHANGE, mEditText.length() + "").sendToTarget();
            }
        } else {
            String currHint = bundle.getString(CURR_HINT_KEY);
            if (!StringUtils.isEmpty(currHint)) {
                mEditText.setHint(currHint);
            } else {
                mEditText.setHint(getResources().getString(R.string.a_0959));
            }
        }
        mEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s != null) {
                    // Reports the full length after each change; the LengthFilter keeps it at or
                    // below mMaxLen.
                    mHandler.obtainMessage(MSG_NOTIFY_TEXT_CHANGE, s.length() + "").sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_NOTIFY_TEXT_CHANGE, 0 + "").sendToTarget();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 拒绝包含特殊字符的输入
    public void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            // Checks only the inserted chunk: if any listed symbol appears, the whole chunk is
            // dropped by returning an empty string, so pasting ab#c inserts nothing; returning
            // null accepts the input unchanged.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\"\"\"]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) return "";
                else return null;
            }
        };
        // Replaces any filters already on the view with this single one.
        editText.setFilters(new InputFilter[]{filter});
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops pending toast and counter messages so none run after the screen is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        super.onDestroy();
    }

    /**
     * 获取资源ID
     */
    public int getResourceId() {

        return R.layout.activity_modify_user_name;
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Title-bar back action; it makes the same decision as onBackPressed.
     */
    public void leftBack() {
        if (isBackTip) {
            // With prompting on, an empty field or text equal to the original closes with
            // RESULT_CANCELED without asking, so clearing a previously filled field also closes
            // without a prompt.
            if (mEditText.getEditableText() == null || StringUtils.isEmpty(mEditText.getEditableText().toString())) {
                setResult(RESULT_CANCELED);
                AppManager.getAppManager().finishActivity(this.getClass());
            }else if (mEditText.getEditableText().toString().equals(currText)){
                setResult(RESULT_CANCELED);
                AppManager.getAppManager().finishActivity(this.getClass());
            } else {
                if (commonDialog != null) {
                    // Any earlier dialog is cancelled first so only one confirm dialog is held.
                    commonDialog.cancel();
                    commonDialog = null;
                }
                commonDialog = DialogFactory.createDualButtonDialog(this, R.string.a_0963,
                        R.string.a_0089, R.string.cancel,
                        (dialog, which) -> {
                            commonDialog.dismiss();
                            // Confirm saves; if saveEdits rejects the text it shows a toast and
                            // the screen stays open.
                            saveEdits();
                        },
                        (dialog, which) -> {
                            commonDialog.dismiss();
                            setResult(RESULT_CANCELED);
                            AppManager.getAppManager().finishActivity(this.getClass());
                        });
            }
        } else {
            setResult(RESULT_CANCELED);
            AppManager.getAppManager().finishActivity(this.getClass());
        }
    }

    /**
     * 返回保存
     */
    private void saveEdits() {
        // 当前输入内容
        Editable mEdistr = mEditText.getEditableText();
        if (mEdistr == null) {
            mHandler.obtainMessage(MSG_TOAST, getResources().getString(R.string.a_0960)).sendToTarget();
            return;
        }
        String currStr = mEdistr.toString();
        // Only the signature may be saved empty; for any other type, blank or whitespace-only text
        // such as three spaces is rejected with a toast.
        if (type != TYPE_MODIFY_SIGNATURE &&
                ("".equalsIgnoreCase(currStr) ||
                        "".equalsIgnoreCase(currStr.trim()))) {
            mHandler.obtainMessage(MSG_TOAST, getResources().getString(R.string.a_0960)).sendToTarget();
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (type == TYPE_MODIFY_SIGNATURE) {
            if (userInfoModel == null) {
                userInfoModel = new UserInfoBean();
            }
            userInfoModel.setSign(currStr);
        } else if (type == TYPE_MODIFY_NICKNAME) {
            if (userInfoModel == null) {
                userInfoModel = new UserInfoBean();
            }
            userInfoModel.setNickName(currStr);
        }
        Intent intentRet = new Intent();

        // For a type matching neither constant, the screen still returns RESULT_OK but with no
        // RETURN_TEXT_KEY extra.
        switch (type) {
            case TYPE_MODIFY_SIGNATURE:
                intentRet.putExtra(RETURN_TEXT_KEY, userInfoModel.getSign());
                break;
            case TYPE_MODIFY_NICKNAME:
                intentRet.putExtra(RETURN_TEXT_KEY, userInfoModel.getNickName());
                break;
            default:
                break;
        }

        setResult(RESULT_OK, intentRet);
        AppManager.getAppManager().finishActivity(this.getClass());

    }

    /**
     * Replaces the system back handling without calling super, so the screen closes only through
     * the branches below.
     */
    public void onBackPressed() {
        if (isBackTip) {
            if (mEditText.getEditableText() == null || StringUtils.isEmpty(mEditText.getEditableText().toString())) {
                setResult(RESULT_CANCELED);
                AppManager.getAppManager().finishActivity(this.getClass());
            } else if (mEditText.getEditableText().toString().equals(currText)){
                setResult(RESULT_CANCELED);
                AppManager.getAppManager().finishActivity(this.getClass());
            } else {
                if (commonDialog != null) {
                    commonDialog.cancel();
                    commonDialog = null;
                }
                commonDialog = DialogFactory.createDualButtonDialog(this, R.string.a_0963,
                        R.string.a_0089, R.string.cancel,
                        (dialog, which) -> {
                            commonDialog.dismiss();
                            saveEdits();
                        },
                        (dialog, which) -> {
                            commonDialog.dismiss();
                            setResult(RESULT_CANCELED);
                            AppManager.getAppManager().finishActivity(this.getClass());
                        });
            }
        } else {
            setResult(RESULT_CANCELED);
            AppManager.getAppManager().finishActivity(this.getClass());
        }
    }

}
