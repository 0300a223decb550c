// Stand-in for the Sina Weibo SDK 4.x (not served by Maven Central): only the members this app calls.
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject extends BaseMediaObject {
    public ArrayList<Uri> imageList = new ArrayList<>();

    public void setImageList(ArrayList<Uri> list) {
        imageList = list == null ? new ArrayList<Uri>() : list;
    }
}
