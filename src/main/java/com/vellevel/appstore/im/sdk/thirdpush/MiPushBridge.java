package com.vellevel.appstore.im.sdk.thirdpush;

import android.content.Context;

/**
 * 小米推送
 */
public interface MiPushBridge {

    /**
     * 注册小米推送
     */
    public boolean registerMiPush(Context context);

    /**
     * 清除小米的regId
     */
    public void clearMiRegId(Context context);

    /**
     * 获取小米的regId
     */
    public String getMiRegId(Context context);

    /**
     * 是否使用MIUI推送通道
     */
    public boolean isMIUIPushEnabled(Context context);

    /**
     * 设置小米推送类型
     */
    public void setMiNotificationType(Context context);

    /**
     * 清除小米推送类型
     */
    public void clearMiNotificationType(Context context);

}
