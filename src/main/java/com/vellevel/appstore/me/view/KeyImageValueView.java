/*
 * Compound row that inflates a key label, a value image and a trailing arrow icon, then fills them
 * once from the keyValueStyle attributes given in XML. After that, callers can only change the
 * value image, either through setImageResource or through the exposed ImageView.
 */
package com.vellevel.appstore.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.vellevel.appstore.R;

public class KeyImageValueView extends LinearLayout {

    TextView keyText;
    ImageView valueImage;
    ImageView indexImage;

    public KeyImageValueView(Context context) {
        this(context, null);
    }

    public KeyImageValueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.me_key_image_value, this);

        keyText = findViewById(R.id.key);
        valueImage = findViewById(R.id.value);
        indexImage = findViewById(R.id.index);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.keyValueStyle);
        try {
            // attribute indices within keyValueStyle: 0 key text, 1 arrow visibility, 2 value image
            String keyString = typedArray.getString(0);
            boolean arrowVisible = typedArray.getBoolean(1, true);
            // getResourceId returns the default 0 when the attribute is absent, so the check below
            // keeps whatever image the inflated layout already shows.
            int imageId = typedArray.getResourceId(2, 0);

            keyText.setText(keyString);
            if (imageId > 0){

                valueImage.setImageResource(imageId);
            }
            // GONE frees the arrow's space in the row; when the attribute is absent, the default
            // true keeps the arrow shown.
            indexImage.setVisibility(arrowVisible?VISIBLE:GONE);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // Recycling in finally returns the array even when reading it throws; a failure is
            // only printed, which leaves the row partly filled.
            typedArray.recycle();
        }
    }

    public ImageView getImageView() {
        return valueImage;
    }

    public void setImageResource(int resId) {
        valueImage.setImageResource(resId);
    }
}
