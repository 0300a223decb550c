/*
 * Base activity that gives subclasses typed findViewById shortcuts, sends clicks from registered
 * views to its own onClick, and hooks lifecycle events. Session is told about each pause and
 * resume before the framework call. destory runs from both onPause and onStop whenever the
 * activity is finishing, so subclasses can override it for teardown.
 */
package com.evmebex.android.lib.base;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.magicwindow.Session;

import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.NoDoubleClickProxy;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * <p>Description:底层Activity</p>
 */
public abstract class BasicActivity extends RxAppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

    /**
     * 获得TextView控件
     */
    public TextView getTextView(@IdRes int id) {
        // The cast is unchecked: if the id resolves to another widget type this throws
        // ClassCastException, and an id missing from the layout returns null.
        return (TextView) findViewById(id);
    }

    public ImageView getImageView(@IdRes int id) {
        return (ImageView) findViewById(id);
    }

    public ImageButton getImageButton(@IdRes int id) {
        return (ImageButton) findViewById(id);
    }

    public Button getButton(@IdRes int id) {
        return (Button) findViewById(id);
    }

    public EditText getEditText(@IdRes int id) {
        return (EditText) findViewById(id);
    }

    public RatingBar getRatingBar(@IdRes int id) {
        return (RatingBar) findViewById(id);
    }

    public ProgressBar getProgressBar(@IdRes int id) {
        return (ProgressBar) findViewById(id);
    }


    /**
     * Null or empty arrays and null entries are skipped. Each remaining view gets its own
     * NoDoubleClickProxy wrapping this activity, instead of the activity itself as listener.
     */
    protected void setOnClickListener(View... views) {
        if (views != null && views.length > 0) {
            for (View v : views) {
                if (v != null) {
                    v.setOnClickListener(new NoDoubleClickProxy(this));
                }
            }
        }
    }

    @Override
    protected void onPause() {
        Session.onPause(this);
        super.onPause();
        // isFinishing is true only once finish has been called, so an ordinary pause while still
        // open does not reach destory.
        if (isFinishing()) {
            destory();
        }
    }

    @Override
    protected void onResume() {
        Session.onResume(this);
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            destory();
        }
    }

    public void destory() {
        LogUtils.i("######Destory " + this.getClass().getSimpleName());
    }
}
