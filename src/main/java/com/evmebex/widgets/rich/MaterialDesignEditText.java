package com.evmebex.widgets.rich;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * An EditText bound to an error tips view: the tip is hidden as soon as the text is edited.
 */
public class MaterialDesignEditText extends AppCompatEditText {

    private TextView mErrorTipsView;

    public MaterialDesignEditText(Context context) {
        super(context);
        init();
    }

    public MaterialDesignEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mErrorTipsView != null) {
                    mErrorTipsView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void bindingErrorTipsView(TextView errorTipsView) {
        mErrorTipsView = errorTipsView;
    }
}
