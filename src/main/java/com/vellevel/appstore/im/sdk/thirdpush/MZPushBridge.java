/*
 * Bridge to Meizu push: register, fetch or delete the token, query state, and check connection.
 */
package com.vellevel.appstore.im.sdk.thirdpush;

import android.content.Context;

/**
 * 魅族推送
 */
public interface MZPushBridge {


    public boolean registerMZPush(Context context);

    /**
     * 获取魅族的token
     */
    public String getToken(Context context);

    public void getState();

    /**
     * 是否已经连接魅族
     */
    public boolean isConnected();

    /**
     * 删除魅族推送的Token
     */
    public void delToken(Context context);


}
