/*
 * Key/value text row that inflates two labels, fills them from keyValueStyle attributes in XML,
 * and shows a forward arrow as the right-hand drawable of the value text. Afterwards callers
 * change the value text and toggle the arrow. They can also store a weight, which this class only
 * holds for them and never applies to its own layout.
 */
package com.vellevel.appstore.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewDebug;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evmebex.android.lib.utils.ResUtil;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;

public class KeyValueView extends LinearLayout {

    TextView keyText;
    TextView valueText;

    /**
     * Tracks the arrow state so setArrowVisible only touches drawables on a change; because it
     * starts at true, a constructor call with true leaves the value text's drawables as inflated.
     */
    private boolean arrowVisible = true;
    private int weight=1;

    public KeyValueView(Context context) {
        this(context, null);
    }

    public KeyValueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.me_key_value, this);

        keyText = findViewById(R.id.key);
        valueText = findViewById(R.id.value);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.keyValueStyle);
        try {
            // attribute indices within keyValueStyle: 0 key, 1 arrow visibility, 3 value text, 4 weight
            String keyString = typedArray.getString(0);
            String valueString = typedArray.getString(3);
            boolean arrowVisible = typedArray.getBoolean(1, true);
            // Defaults to 1 when the attribute is absent and is kept only for callers through
            // getWeight.
            weight = typedArray.getInt(4, 1);
            keyText.setText(keyString);
            valueText.setText(valueString);
            setArrowVisible(arrowVisible);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            typedArray.recycle();
        }
    }

    @ViewDebug.CapturedViewProperty
    public CharSequence getText() {
        return valueText.getText();
    }

    public void setText(CharSequence text) {
        valueText.setText(text);
    }

    public void setText(int resId) {
        valueText.setText(resId);
    }

    public TextView getValue() {
        return valueText;
    }

    public void setArrowVisible(boolean arrowVisible) {
        // Example: the field is true after construction, so setArrowVisible(false) clears the
        // right drawable and stores false, and a second setArrowVisible(false) then does nothing.
        if (this.arrowVisible != arrowVisible) {
            Drawable drawable = null;
            if (arrowVisible) {
                drawable = ResUtil.getDrawable(AppStoreApplication.appContext, R.drawable.forward_icon);
            }
            // A null drawable removes the arrow; the left, top and bottom drawables are cleared on
            // every change as well.
            valueText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            this.arrowVisible = arrowVisible;
        }
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }
}
