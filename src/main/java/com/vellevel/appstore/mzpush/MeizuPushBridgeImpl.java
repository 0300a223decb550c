/*
 * Bridges the IM SDK to Meizu push by keeping the token in IMConfigToolkit and starting
 * registration only when no token is saved.
 */
package com.vellevel.appstore.mzpush;

import android.content.Context;
import android.content.Intent;

import com.evmebex.android.lib.utils.StringUtils;
import com.meizu.cloud.pushsdk.PushManager;
import com.vellevel.appstore.im.sdk.IMPushService;
import com.vellevel.appstore.im.sdk.thirdpush.MZPushBridge;
import com.vellevel.appstore.im.sdk.util.IMConfigToolkit;
import com.vellevel.appstore.im.sdk.util.IMUtil;

public class MeizuPushBridgeImpl implements MZPushBridge {

    @Override
    public boolean registerMZPush(Context context) {
        String token = getToken(context);
        // A saved token is bound straight away through IMPushService; otherwise Meizu registration
        // is started, and the new ID arrives later in MZPushReceiver.onRegisterStatus, which saves
        // and binds it.
        if(!StringUtils.isEmpty(token)) {
            Intent intent = new Intent(context, IMPushService.class);
            intent.setAction("com.vellevel.im.bind_meizu_device");
            intent.putExtra("mz_token",token);
            context.startService(intent);
        } else {
            PushManager.register(context,IMUtil.getMetaValue(context,"MEIZU_APPID"),IMUtil.getMetaValue(context,"MEIZU_KEY"));
        }
        // Returns true on both paths, whether or not registration has finished.
        return true;
    }

    @Override
    public String getToken(Context context) {
        return IMConfigToolkit.getString(context,MZPushConfigKey.MZToken);
    }

    @Override
    public void delToken(Context context) {
        IMConfigToolkit.remove(context,MZPushConfigKey.MZToken);
    }

    @Override
    public void getState() {

    }

    @Override
    public boolean isConnected() {
        return false;
    }
}
