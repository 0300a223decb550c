/*
 * Helpers that load an avatar into an ImageView, or set text on a TextView, and make that view
 * open a user's detail page through Navigator when tapped.
 */
package com.vellevel.appstore.common;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.vellevel.appstore.utils.Navigator;

public class LinkBinder {

    /*
     * 绑定事件到图片
     */

    /**
     * @param imageView imageView
     * @param img       图片路径
     * @param uid       跳转用户 id
     */
    public static void bindImageWithLink(Context context, ImageView imageView, String img, String uid) {
        // A null imageView is skipped entirely: no image is loaded and no listener is set.
        if (imageView != null) {
            ImageLoaderHelper.getInstance().displayAvatar(img, imageView);
            imageView.setOnClickListener(v -> {
                // The image still loads when uid is empty, but tapping it then does nothing.
                if (!StringUtils.isEmpty(uid)) {
                    //跳转用户详情
                    Navigator.openUserInfo(context, uid);
                }

            });
        }

    }


    /**
     * 绑定事件到文字
     *
     * @param text    显示文字
     * @param uid     跳转用户 id
     */
    public static void bindTextWithLink(Context context, TextView textView, String text, String uid) {
        // This method requires a non-null textView. Unlike bindImageWithLink, it passes uid to
        // Navigator without checking that it is non-empty.
        textView.setText(text);
        textView.setOnClickListener(v -> {
                    //用户详情
                    Navigator.openUserInfo(context, uid);
                }
        );
    }
}
