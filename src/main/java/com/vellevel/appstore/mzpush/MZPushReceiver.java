/*
 * Receives Meizu push callbacks, of which only registration does real work: the push ID from a
 * registration status is saved under MZPushConfigKey.MZToken and, when non-empty, handed to
 * IMPushService to bind the device. A notification click is only logged, and every other callback
 * is left empty. MeizuPushBridgeImpl reads the same saved token, so a later registerMZPush call
 * can bind without registering again.
 */
package com.vellevel.appstore.mzpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evmebex.android.lib.utils.StringUtils;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.vellevel.appstore.im.sdk.IMPushService;
import com.vellevel.appstore.im.sdk.util.IMConfigToolkit;

public class MZPushReceiver extends MzPushMessageReceiver {
    @Override
    public void onRegister(Context context, String s) {
    }

    @Override
    public void onMessage(Context context, String s) {

    }

    @Override
    public void onUnRegister(Context context, boolean b) {

    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    /**
     * @onRegisterStatus:给用户分配ID
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        Log.i("MZPush","魅族【onRegisterStatus】"+registerStatus.toString());
        String pushId = registerStatus.getPushId();
        // The ID is saved before the emptiness check, so an empty ID still overwrites whatever
        // token was stored earlier.
        IMConfigToolkit.putString(context,MZPushConfigKey.MZToken,pushId);

        if(!StringUtils.isEmpty(pushId)) {
            // Same action and mz_token extra that MeizuPushBridgeImpl.registerMZPush sends for a
            // saved token, so both paths issue an identical bind request.
            Intent intent = new Intent(context, IMPushService.class);
            intent.setAction("com.vellevel.im.bind_meizu_device");
            intent.putExtra("mz_token",pushId);
            context.startService(intent);
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {

    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        // Logs only; a click opens nothing here.
        Log.i("MZPush","魅族【onNotificationClicked】"+mzPushMessage.toString());
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {

    }


}
