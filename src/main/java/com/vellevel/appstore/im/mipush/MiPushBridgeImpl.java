/*
 * Implements MiPushBridge on top of the Xiaomi push client. It reports whether MIUI push should be
 * used, reads and clears the registration id that XiaoMiMessageReceiver stores under
 * MiPushConfigKey.MiRegId, sets or clears the local notification type, and re-sends a stored id to
 * IMPushService.
 */
package com.vellevel.appstore.im.mipush;

import android.content.Context;
import android.content.Intent;

import com.evmebex.android.lib.utils.LogUtils;
import com.vellevel.appstore.im.sdk.IMPushService;
import com.vellevel.appstore.im.sdk.thirdpush.MiPushBridge;
import com.vellevel.appstore.im.sdk.util.IMConfigToolkit;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushBridgeImpl implements MiPushBridge {
    @Override
    public boolean isMIUIPushEnabled(Context context) {
        return MiPushHelper.shouldUseMiuiPush(context);
    }

    @Override
    public String getMiRegId(Context context) {
        return IMConfigToolkit.getString(context, MiPushConfigKey.MiRegId);
    }

    @Override
    public void clearMiRegId(Context context) {
        IMConfigToolkit.remove(context, MiPushConfigKey.MiRegId);
    }

    @Override
    public void setMiNotificationType(Context context) {
        // The type value comes from the user's notification setting, mapped by MiPushHelper.
        MiPushClient.setLocalNotificationType(context, MiPushHelper.getLocalNotificationType(context));
    }

    @Override
    public void clearMiNotificationType(Context context) {
        MiPushClient.clearLocalNotificationType(context);
    }


    @Override
    public boolean registerMiPush(final Context context) {
        if (isMIUIPushEnabled(context)) {
            String miRegId = getMiRegId(context);
            // Only a stored non-empty id is bound here. A new id arrives through the receiver's
            // register callback, which starts the same bind itself.
            if (miRegId != null && !miRegId.isEmpty()) {
                Intent intent = new Intent(context, IMPushService.class);
                intent.setAction("com.vellevel.im.bind_xiaomi_device");
                intent.putExtra("mi_reg_id", miRegId);
                context.startService(intent);
                LogUtils.e("MiPushBridgeImpl", miRegId);
            }
        }

        // Returns true whether or not a bind was started.
        return true;
    }
}
