/*
 * Shows a feedback form for one search keyword, which comes from the "search_keyword" intent
 * extra. The preset reasons in the search_feedback_msg string array become checkboxes, and the
 * text of each checked box is kept in the strings set. The user can also type free text, and
 * checkButton enables submit when at least one reason is checked or the trimmed text is non-empty.
 * Submitting needs a network connection and sends the reasons plus the text to the presenter as
 * one JSON array under "content". Both the title-bar back arrow and the hardware back key go
 * through back(), which asks for confirmation when anything has been entered.
 */
package com.vellevel.appstore.search.activity;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.search.contract.SearchContract;
import com.vellevel.appstore.search.presenter.FeedbackPresenterImpl;

import java.util.HashMap;
import java.util.HashSet;

public class SearchFeedbackActivity extends BaseMvpActivity<SearchContract.FeedbackView, SearchContract.FeedbackPresenter> implements SearchContract.FeedbackView {

    private TitleBarWhite titleContainer;
    private TextView tvKeyword;
    private LinearLayout llFeedbackMsg;
    private EditText etMsg;
    private TextView tvTextNum;
    private TextView tvSubmit;
    private String searchKeyword;
    /**
     * Texts of the currently checked reasons. The text is the key, so two reasons with the same
     * wording share one entry.
     */
    private HashSet<String> strings;
    private ScrollView scrollView;

    @Override
    public int getResourceId() {
        return R.layout.activity_search_feedback;
    }

    @Override
    public FeedbackPresenterImpl createPresenter() {
        return new FeedbackPresenterImpl();
    }

    @Override
    public boolean isAlived() {
        // Stays true until the activity is finishing, including after finish() has been called.
        return !isFinishing();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(SearchFeedbackActivity.this, ResUtil.getColor(this, R.color.colorPrimary), ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // With ADJUST_RESIZE the window shrinks when the keyboard opens, so the scroll view can
        // scroll the input field into view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
        initListener();
    }


    @Override
    protected void initData() {
        // The initial capacity of 3 is only a sizing hint; the set grows as more boxes are
        // checked.
        strings = new HashSet<>(3);
        searchKeyword = getIntent().getStringExtra("search_keyword");
    }

    private void initView() {
        scrollView = findViewById(R.id.scrollView);
        llFeedbackMsg = findViewById(R.id.ll_feedback_msg);
        tvSubmit = findViewById(R.id.tv_submit);
        titleContainer = (TitleBarWhite) findViewById(R.id.title_container);
        tvKeyword = (TextView) findViewById(R.id.tv_keyword);
        tvTextNum = (TextView) findViewById(R.id.tv_text_num);
        etMsg = (EditText) findViewById(R.id.et_msg);

    }

    private void initListener() {
        titleContainer.setTitleBarWithLeftImage(ResUtil.getString(R.string.a_4088), () -> {
            back();
            return true;
        });
        titleContainer.setLineVisibility(View.GONE);
        // If StringUtils.isEmpty reports the keyword empty, an empty string is formatted in
        // instead of the keyword.
        tvKeyword.setText(String.format(ResUtil.getString(R.string.a_4084), StringUtils.isEmpty(searchKeyword) ? "" : searchKeyword));

        setFeedbackMsg();
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the untrimmed length, while checkButton trims the text. Typing
                // three spaces therefore shows 3 but leaves submit disabled.
                tvTextNum.setText(String.format(ResUtil.getString(R.string.a_4086), etMsg.getText().toString().length()));
                checkButton();
            }
        });
       etMsg.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    InputMethodManager imm = (InputMethodManager) tvSubmit.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(tvSubmit, 0);
                }
            }
        });
        // Sets the starting state: the counter shows 0 and submit is disabled at half alpha (128
        // of 255) until checkButton enables it.
        tvTextNum.setText(String.format(ResUtil.getString(R.string.a_4086), 0));
        tvSubmit.setEnabled(false);
        tvSubmit.getBackground().setAlpha(128);
        tvSubmit.setOnClickListener(view -> submit());
        etMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // Posting delays fullScroll until after the focus change has been handled,
                    // instead of scrolling while it is still in progress.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });

                }
            }
        });
    }

    private void submit() {
        // The network check runs before anything is built, so an offline tap only shows a toast
        // and sends nothing.
        if (!DeviceUtils.isNetWorkConnected(AppStoreApplication.getInstance())) {
            ToastUtil.showShortToastWithContext(getContext(), getResources().getString(R.string.a_0210));
            return;
        }
        String content = etMsg.getText().toString().trim();
        // Typed text joins a copy of the set at submit. Blank or whitespace-only text is never sent.
        HashSet<String> toSend = new HashSet<>(strings);
        if (!StringUtils.isEmpty(content)) {
            toSend.add(content);
        }
        HashMap<String, String> map = new HashMap<>();
        // Example: with "A" checked and "hi" typed, content is a JSON array holding "A" and "hi",
        // in HashSet iteration order. If the typed text matches a checked reason, it appears only
        // once.
        map.put("content", new Gson().toJson(toSend));
        getPresenter().submitFeedback(searchKeyword, map);

    }

    private void setFeedbackMsg() {
        // Clearing the container first means a second call rebuilds the checkboxes instead of
        // adding a duplicate set.
        llFeedbackMsg.removeAllViews();

        String[] msgs = getResources().getStringArray(R.array.search_feedback_msg);
        for (String msg : msgs) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.search_feedback_msg_item, null);
            llFeedbackMsg.addView(v);
            CheckBox checkBox = v.findViewById(R.id.cb_search);
            checkBox.setText(msg);
            // Adds or removes the box's own label text, so what gets submitted is exactly the
            // wording shown on screen.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    strings.add(buttonView.getText().toString());
                } else {
                    strings.remove(buttonView.getText().toString());
                }
                checkButton();
            });

        }

    }

    private void checkButton() {

        // The null check guards calls made before initData has created the set. Either a checked
        // reason or non-blank text gives full alpha (255) and enables the button.
        if (strings != null && !strings.isEmpty()) {
            tvSubmit.setEnabled(true);
            tvSubmit.getBackground().setAlpha(255);
        } else if (!StringUtils.isEmpty(etMsg.getText().toString().trim())) {
            tvSubmit.setEnabled(true);
            tvSubmit.getBackground().setAlpha(255);
        } else {
            tvSubmit.setEnabled(false);
            tvSubmit.getBackground().setAlpha(128);
        }

    }

    private void back() {

        String content = etMsg.getText().toString().trim();
        // The same condition as checkButton: leaving with nothing entered finishes at once, with
        // no dialog.
        if ((strings != null && !strings.isEmpty()) || !StringUtils.isEmpty(content)) {
            // The first listener finishes the activity and the second only closes the dialog, so
            // the user stays on the form.
            DialogFactory.createDualButtonDialog(SearchFeedbackActivity.this, R.string.a_4094, R.string.a_5043, R.string.a_0027, (dialog, which) -> {
                finish();
            }, (dialog, which) -> {
                dialog.dismiss();
            });

        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish is skipped and back()
        // decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void searchFeedbackSuc() {
        // A success toast is shown before finish closes the form.
        ToastUtil.showToast(this, ResUtil.getString(R.string.a_4100));
        finish();
    }
}
