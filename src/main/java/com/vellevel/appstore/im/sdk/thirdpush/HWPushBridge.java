/*
 * Bridge to Huawei push: register, fetch or delete the token, query state, and check connection.
 */
package com.vellevel.appstore.im.sdk.thirdpush;

import android.content.Context;

/**
 * 华为推送
 */
public interface HWPushBridge {


    public boolean registerHWPush(Context context);

    /**
     * 获取华为token
     */
    public String getToken(Context context);


    public void getState();

    /**
     * 是否已经连接华为
     */
    public boolean isConnected();

    /**
     * 删除华为Token
     */
    public void delToken(Context context);
}
