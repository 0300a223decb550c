/*
 * Shows a looping image animation in a dialog. show loads and starts the frame animation, and
 * dismiss stops it before closing.
 */
package com.evmebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.evmebex.common.R;

/**
 * Show a loading progress dialog.
 * 
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.common_dialog);
    }

    private ImageView image;
    /**
     * Per instance, so it holds the animation this dialog started, and dismiss stops that
     * one.
     */
    private AnimationDrawable animation;
    /**
     * Read only in show, so setCancelableOnOutside takes effect only when it is called before
     * show.
     */
    private boolean canceledOnTouchOutside = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_loading);
        image = (ImageView) findViewById(R.id.progress_image);
    }

    public LoadingDialog setCancelableOnOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so image is found before it is used below.
        super.show();
        if (image != null) {
            image.setImageResource(R.drawable.progress_bar_ani);
            // The cast expects progress_bar_ani to be a frame animation drawable.
            animation = (AnimationDrawable) image.getDrawable();
            if (animation != null) {
                animation.start();
            }
        }
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public void dismiss() {
        // An exception from stopping or from super.dismiss is printed and swallowed, so it does
        // not reach the caller.
        try {
            if (animation != null) {
                if(animation.isRunning()){
                    animation.stop();
                }
                animation = null;
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
