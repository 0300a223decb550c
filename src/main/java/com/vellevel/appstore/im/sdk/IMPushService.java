/*
 * Long-running service that drives the push connection. When created, it clears the saved
 * connection-state flags, prepares a partial wake lock and, below Android O, goes to the
 * foreground. The wake lock is acquired at the start of each start command and released before it
 * returns. Each action is sent to IMPushClient or ConnectionManager; intents with no action, with
 * activate_push_service or with an unmatched action leave doConnect true, so they can start a
 * reconnect. START_STICKY and the restart in onDestroy keep the service running until the
 * Destroyed flag is set.
 */
package com.vellevel.appstore.im.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evmebex.android.lib.utils.LogUtils;
import com.vellevel.appstore.im.sdk.bean.IMMessage;
import com.vellevel.appstore.im.sdk.util.IMConfigKey;
import com.vellevel.appstore.im.sdk.util.IMConfigToolkit;
import com.vellevel.appstore.im.sdk.util.IMConst;
import com.vellevel.appstore.im.sdk.util.IMUtil;

public class IMPushService extends Service {
	private static final String TAG = IMPushService.class.getSimpleName();

	private IMPushClient pushClient;
	private ConnectionManager keepAliveManager;
	private PowerManager.WakeLock wakeLock;
	private boolean firstStart;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	//创建服务
	@Override
	public void onCreate() {
		// Set first, before IMPushClient and ConnectionManager are created below.
		IMConst.applicationContext = getApplicationContext();
		// Flags such as LoggedIn, Connected and LastHeartbeatTime persist in config beyond this
		// service, so they are removed here before a new service instance builds its own
		// connection state.
		removeConfigs();
		// Makes the first onStartCommand after creation skip the automatic reconnect check.
		this.firstStart = true;

		pushClient = IMPushClient.getInstance(this.getApplicationContext());
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, IMPushService.class.getName());
		if (keepAliveManager == null) {
			keepAliveManager = ConnectionManager.getInstance(this);
		}
		// On Android O and later, onCreate does not go to the foreground.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
			startWakeService();
		}
	}

	//移除sp配置
	private void removeConfigs() {
		LogUtils.e("IMPushManager", "----removeConfigs()-----");
		IMConfigToolkit.remove(this, IMConfigKey.UserLoginMessageSeq);
		IMConfigToolkit.remove(this, IMConfigKey.LoggedIn);
		IMConfigToolkit.remove(this, IMConfigKey.Connecting);
		IMConfigToolkit.remove(this, IMConfigKey.Connected);
		IMConfigToolkit.remove(this, IMConfigKey.Destroyed);
		IMConfigToolkit.remove(this, IMConfigKey.Stopped);
		IMConfigToolkit.remove(this, IMConfigKey.CurrentSocketHost);
		IMConfigToolkit.remove(this, IMConfigKey.Conflicted);
		IMConfigToolkit.remove(this, IMConfigKey.LastMessageSeq);
		IMConfigToolkit.remove(this, IMConfigKey.LastHeartbeatTime);
	}
	//显示通知栏
	private void startWakeService() {
		//设置service为前台服务
		//如果 Android 版本不低于 4.3，则还要启动一个 WakeService。
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			showForegroundNotification(this);
		} else {
			// Both branches post the foreground notification; from 4.3 up, WakeService is started
			// as well.
			showForegroundNotification(this);
			startService(new Intent(this, WakeService.class));
		}
	}
	/**
	 * 启动要给前台service
	 */
	public static void showForegroundNotification(Service context) {
		// "vellevelService" is the notification channel id given to the builder.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"vellevelService");
		builder.setContentTitle(" ").setAutoCancel(true);

		// WakeService calls this same method, so both services post notification id 3609.
		context.startForeground(3609, builder.getNotification());
	}
	//开启服务
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean doConnect = true;
		try {
			// Acquired without a timeout; the release after the switch makes it last for this
			// command only.
			if (wakeLock != null && !wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		if (intent != null) {
			String action = intent.getAction();
			// An intent without an action keeps doConnect true, so only the reconnect check below
			// applies.
			if (action == null) {
				doConnect = true;
			} else {
				switch (action) {
					case "com.vellevel.im.create_connection": {
						doConnect = false;
						LogUtils.e("IMPushManager", "ACTION_CREATE_CONNECTION");
						pushClient.connect();
						break;
					}

					case "com.vellevel.im.close_connection": {
						doConnect = false;
						LogUtils.d("IMPushManager", "ACTION_CLOSE_CONNECTION");
						pushClient.disconnect();
						break;
					}

					case "com.vellevel.im.send_heartbeat": {
						doConnect = false;
						LogUtils.d("IMPushManager", "ACTION_SEND_HEARTBEAT");
						pushClient.resume();
						break;
					}
					case "com.vellevel.im.bind_device": {
						doConnect = false;
						LogUtils.d("IMPushManager", "ACTION_BIND_DEVICE");
						pushClient.bindDeviceDefault();
						break;
					}
				case "com.vellevel.im.bind_user_device": {
					doConnect = false;
					LogUtils.d("IMPushManager", "ACTION_BIND_USER_DEVICE");
					pushClient.bindDeviceForGenericRom(intent.getStringExtra("user_id"));
					break;
				}

					case "com.vellevel.im.send_message": {
						doConnect = false;
						LogUtils.d("IMPushManager", "ACTION_SEND_MESSAGE");
						pushClient.sendMessage((IMMessage) intent.getSerializableExtra("message"));
						break;
					}

					case "com.vellevel.im.HEART_BEAT": {
						doConnect = false;
						LogUtils.d("IMPushManager", "ACTION_HEART_BEAT");
						// System and lifecycle broadcasts from IMBroadcastReceiver arrive here.
						keepAliveManager.checkHeartbeat();
						break;
					}

					case "com.vellevel.im.destory_connection": {
						doConnect = false;
						LogUtils.d("IMPushManager", "ACTION_DESTORY_CONNECTION");
						// Tears down the client and closes both databases; release() also clears
						// the IMDatabase singleton.
						pushClient.destroy();
						IMDatabase.getInstance(this).release();
						break;
					}
					case "com.vellevel.im.bind_xiaomi_device": {
						doConnect = false;
						// All vendor token actions go to the same bindDeviceWithToken call; only
						// the extra key differs.
						pushClient.bindDeviceWithToken(intent.getStringExtra("mi_reg_id"));
						LogUtils.d("IMPushManager", "ACTION_BIND_XIAOMI_DEVICE");
						break;
					}
					case "com.vellevel.im.bind_fcm_device": {
						doConnect = false;
						pushClient.bindDeviceWithToken(intent.getStringExtra("fcm_token"));
						LogUtils.d("IMPushManager", "ACTION_BIND_FCM_DEVICE");
						break;
					}
					case "com.vellevel.im.bind_meizu_device": {
						doConnect = false;
						pushClient.bindDeviceWithToken(intent.getStringExtra("mz_token"));
						LogUtils.d("IMPushManager", "ACTION_BIND_MEIZU_DEVICE");
						break;
					}
					case "com.vellevel.im.bind_huawei_device": {
						doConnect = false;
						pushClient.bindDeviceWithToken(intent.getStringExtra("hw_token"));
						LogUtils.d("IMPushManager", "ACTION_BIND_HUAWEI_DEVICE");
						break;
					}
					// doConnect stays true, so this action reaches only the reconnect check;
					// onDestroy sends it.
					case "com.vellevel.im.activate_push_service": {
						break;
					}
				}
			}
		}

		// Example: a second command with no action, while not connected, with the network up and
		// neither Destroyed nor Stopped set, calls connect(). The first command after onCreate
		// never does, because firstStart is still true.
		if (!this.firstStart && doConnect && !ConnectionManager.getInstance(this).isConnected() && IMUtil.isNetworkConnected(this)
				&& !IMConfigToolkit.isDestroyed(this) && !IMConfigToolkit.isStopped(this)) {
				LogUtils.e("IMPushManager", "connect();");
				pushClient.connect();

		}
		this.firstStart = false;

		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		// START_STICKY asks the system to recreate the service after it is killed; the recreated
		// service may get a null intent, which the null check above handles.
		return START_STICKY;
	}

	//服务销毁
	@Override
	public void onDestroy() {
		if ((this.wakeLock != null) && (this.wakeLock.isHeld())) {
			this.wakeLock.release();
		}
		this.wakeLock = null;

		this.stopForeground(true);

		// 未被销毁时重新启动服务
		if (!IMConfigToolkit.isDestroyed(this)) {
			try {
				Intent i = new Intent(this, IMPushService.class);
				i.setAction("com.vellevel.im.activate_push_service");
				startService(i);
			} catch (Throwable e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		super.onDestroy();
	}

	//wake service
	public static class WakeService extends Service {

		@Override
		public IBinder onBind(Intent intent) {
			throw new NullPointerException();
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			showForegroundNotification(this);
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			stopForeground(true);
		}
	}

}
