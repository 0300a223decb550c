/*
 * Registers the device for HMS push and hands the push token to IMPushService. registerHWPush
 * first looks for a token saved under HWPushConfigKey.HWToken. If one exists, it is sent straight
 * to the service; if not, a HuaweiApiClient is built once and connected. After that the client's
 * callbacks drive the flow: onConnected starts a token request on a background thread, and
 * MyReceiver.onToken later stores the delivered token under the same key and starts the service.
 * Reconnects after a suspension happen only while the main activity is alive.
 */
package com.vellevel.appstore.hw.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.evmebex.android.lib.utils.AppManager;
import com.evmebex.android.lib.utils.LogUtils;
import com.vellevel.appstore.im.sdk.IMPushService;
import com.vellevel.appstore.im.sdk.thirdpush.HWPushBridge;
import com.vellevel.appstore.im.sdk.util.IMConfigToolkit;

public class HWPushBridgeImpl implements HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener,
        HWPushBridge {

    private HuaweiApiClient apiClient;
    private Context appContext;

    @Override
    public boolean registerHWPush(Context context) {

        this.appContext = context;
        String token = getToken(context);

        // A null stored value and an empty one both count as no token, so the client path is taken
        // on first run or after delToken.
        if(token == null || token.isEmpty()){
            // The client is built lazily and reused, so later registrations reconnect the same
            // client instead of adding new callback registrations.
            if(apiClient == null){
                apiClient = new HuaweiApiClient.Builder(context)
                        .addApi(HuaweiPush.PUSH_API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
            }
            if(apiClient != null){
                apiClient.connect();
            }

        }else{

            // With a cached token, no connection is made. The service gets the bind action and the
            // token in the "hw_token" extra, which is the same intent MyReceiver.onToken sends.
            Intent startIntent = new Intent(context, IMPushService.class);
            startIntent.setAction("com.vellevel.im.bind_huawei_device");
            startIntent.putExtra("hw_token", token);
            context.startService(startIntent);

            LogUtils.e("HWPushBridgeImpl", token);
        }



        // Returns true in both branches, so the result does not tell whether a token is already
        // known.
        return true;
    }

    @Override
    public String getToken(Context context) {
        // Reads the value that MyReceiver.onToken saves under the same key; it returns null or
        // empty before any token arrives or after delToken.
        return IMConfigToolkit.getString(context, HWPushConfigKey.HWToken);
    }

    @Override
    public void delToken(Context context) {
        IMConfigToolkit.remove(context,HWPushConfigKey.HWToken);
    }

    @Override
    public void getState() {

    }

    @Override
    public boolean isConnected() {
        return false;
    }

    /**
     * <p>HuaweiApiClient 连接成功的时候回调此接口<p>
     *
     *
     */
    @Override
    public void onConnected() {
        LogUtils.e("HWPushBridgeImpl", "HuaweiApiClient 连接成功");
        fetchPushToken();
    }

    /**
     * Only onConnected calls this. If the client is not connected, it reconnects, and a successful
     * connection comes back here through onConnected.
     */
    private void fetchPushToken() {
        if (!apiClient.isConnected()) {
            LogUtils.i("HWPushBridgeImpl", "获取token失败，原因：HuaweiApiClient未连接");
            apiClient.connect();
        } else {
            new Thread() {
                @Override
                public void run() {
                    LogUtils.i("HWPushBridgeImpl", "同步接口获取push token");
                    // 需要在子线程中执行
                    TokenResult result = HuaweiPush.HuaweiPushApi.getToken(apiClient).await();
                    // A return code of 0 only means the request succeeded. The token itself is
                    // delivered by broadcast to MyReceiver.onToken.
                    if (result.getTokenRes().getRetCode() == 0) {
                        LogUtils.i("HWPushBridgeImpl", "获取push token 成功，等待广播");
                    }
                }
            }.start();
        }
    }

    /**
     * <p>HuaweiApiClient 连接断开的时候回调此接口<p>
     *
     * @param i int
     */
    @Override
    public void onConnectionSuspended(int i) {
        LogUtils.e("HWPushBridgeImpl", "HuaweiApiClient 连接断开");

        try {
            // The activity class is looked up by name and checked with AppManager. If the class
            // cannot be found, the catch is taken and no reconnect happens.
            boolean hasMainActivity = AppManager.getAppManager().hasActivity(Class.forName("com.vellevel.appstore.activity.MainActivity"));

            if (hasMainActivity) {
                // 重新连接HuaweiApiClient
                apiClient.connect();
            }
        } catch (ClassNotFoundException cnfe) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(cnfe);
        }
    }

    /**
     * <p>HuaweiApiClient 在尝试连接到HMS核心服务，产生异常时会回调此接口<p>
     *
     * @param connectionResult ConnectionResult
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failures are only logged and no retry is scheduled here, so the next connect comes from
        // a later registerHWPush call.
        LogUtils.e("HWPushBridgeImpl", "HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
    }
}
