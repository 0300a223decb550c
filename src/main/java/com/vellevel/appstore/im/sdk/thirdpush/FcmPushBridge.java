/*
 * Bridge to FCM push: initialise with a Context, get the config file name and token, and
 * unregister.
 */
package com.vellevel.appstore.im.sdk.thirdpush;

import android.content.Context;

/**
 * fcm 接口
 */
public interface FcmPushBridge {
    /**
     * 初始化
     */
    public void init(final Context context);

    /**
     * 获取配置文件名
     */
    public String getJSONFileName(Context context);

    /**
     * 获取FCM的token
     */
    public String getToken(Context context);

    public void unRegister(Context context);


}
