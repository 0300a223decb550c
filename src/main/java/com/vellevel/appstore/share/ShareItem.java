package com.vellevel.appstore.share;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Data holder for one share entry; platform stays -1 until set.
 */
public class ShareItem {
    public int platform = -1;
    public String title;
    public Bitmap bitmap;
    public View.OnClickListener clickListener;
    public String text;
}
