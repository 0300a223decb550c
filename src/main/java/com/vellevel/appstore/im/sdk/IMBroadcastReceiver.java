/*
 * Turns broadcast intents into calls on one IMPushManager, which is built from the first receiving
 * Context and kept in a static field for later broadcasts in the same process. IM connection and
 * message events are unpacked from their extras and passed on as callbacks. Unlock, power,
 * package-restart, boot, screen, system-dialog and activity-lifecycle broadcasts pass on no data;
 * they only start IMPushService with the HEART_BEAT action, which the service hands to
 * ConnectionManager.checkHeartbeat().
 */
package com.vellevel.appstore.im.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmebex.android.lib.utils.LogUtils;
import com.vellevel.appstore.im.sdk.bean.IMMessage;
import com.vellevel.appstore.im.sdk.constant.ErrorCode;
import com.vellevel.appstore.im.sdk.listener.ListenerManager;

public class IMBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = IMBroadcastReceiver.class.getSimpleName();

	/**
	 * Static, so every receiver instance in the process reuses one manager and whatever state it
	 * keeps.
	 */
	private static IMPushManager forwarder;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (forwarder == null) {
			forwarder = new IMPushManager(context, ListenerManager.getInstance());
		}

		String action = intent.getAction();
		switch (action) {
			// A connect start is reported to the manager as a pause.
			case "com.vellevel.im.CONNECT_STARTED": {
				forwarder.notifyPaused();
				break;
			}

			case "com.vellevel.im.LOGIN_STARTED": {
				forwarder.scheduleLoginTimeout();
				break;
			}

			case "com.vellevel.im.CONNECT_FAILED": {
				// The sender must store an Exception as a Serializable extra; if the extra is
				// absent, null is passed on as the exception.
				Exception exception = (Exception) intent.getSerializableExtra("exception");
				forwarder.onConnectDone(false, exception);
				break;
			}

			// A successful connect is reported with a null exception, just as a failure passes the
			// exception it received.
			case "com.vellevel.im.CONNECT_SUCCESSED": {
				forwarder.onConnectDone(true, null);
				LogUtils.d("IMPushManager", "IMBrpadcastReceiver--forwarder.onConnectDone(true, null);");
				break;
			}

			case "com.vellevel.im.CONNECTION_CLOSED": {
				forwarder.onDisconnected(false);
				break;
			}

			// Closed and destroyed connections share one callback; the flag tells them apart.
			case "com.vellevel.im.CONNECTION_DESTROYED": {
				forwarder.onDisconnected(true);
				LogUtils.d("IMPushManager", "IMBrpadcastReceiver-- forwarder.onConnectionClosed(true);");
				break;
			}

			case "com.vellevel.im.UNKNOWN_EXCEPTION": {
				forwarder.onException((Exception) intent.getSerializableExtra("exception"));
				break;
			}
			case "com.vellevel.im.SENT_SUCCESSED": {
				IMMessage message = (IMMessage) intent.getSerializableExtra("message");
				LogUtils.d("IMPushManager", "fIMConst.ACTION_SENT_SUCCESSED:");
				forwarder.onMessageSent(true, message, null);
				break;
			}

			case "com.vellevel.im.SENT_FAILED": {
				// On success only the message is passed with a null exception; on failure both
				// extras are read.
				IMMessage message = (IMMessage) intent.getSerializableExtra("message");
				Exception exception = (Exception) intent.getSerializableExtra("exception");
				forwarder.onMessageSent(false, message, exception);
				break;
			}

			case "com.vellevel.im.MESSAGE_RECEIVED": {
				forwarder.onMessageReceived((IMMessage) intent.getSerializableExtra("message"));
				break;
			}

			case "com.vellevel.im.ERROR_MESSAGE": {
				// valueOf needs the exact name of an ErrorCode constant; any other name throws
				// IllegalArgumentException, and a missing extra throws NullPointerException.
				ErrorCode errorCode = ErrorCode.valueOf(intent.getStringExtra("error_code"));
				String message = intent.getStringExtra("error_message");
				forwarder.onServerError(errorCode, message);
				break;
			}
			// A connectivity change is forwarded to the manager instead of starting the service
			// directly.
			case "android.net.conn.CONNECTIVITY_CHANGE": {
				forwarder.onNetworkChanged();
				LogUtils.d("IMPushManager", "forwarder---ACTION_NETWORK_CHANGED");
				break;
			}
		case Intent.ACTION_USER_PRESENT:
		case Intent.ACTION_POWER_CONNECTED:
		case Intent.ACTION_POWER_DISCONNECTED:
		case Intent.ACTION_PACKAGE_RESTARTED:
		// The action is logged and then the service gets a heartbeat check, which decides whether
		// anything needs to happen.
		case Intent.ACTION_BOOT_COMPLETED: {
			LogUtils.d(TAG, "Received system broadcast, action=" + action);
			Intent intent2 = new Intent(context, IMPushService.class);
			intent2.setAction("com.vellevel.im.HEART_BEAT");
			context.startService(intent2);
			break;
		}
		case Intent.ACTION_SCREEN_ON:
		case Intent.ACTION_SCREEN_OFF:
		case Intent.ACTION_CLOSE_SYSTEM_DIALOGS: {
			Intent intent2 = new Intent(context, IMPushService.class);
			intent2.setAction("com.vellevel.im.HEART_BEAT");
			context.startService(intent2);
			break;
			 }
			case "com.vellevel.im.ACTIVITY_LIFECYCLE":{
				LogUtils.d("IMPushManager", "ACTION_ACTIVITY_LIFECYCLE");
				Intent intent2 = new Intent(context, IMPushService.class);
				intent2.setAction("com.vellevel.im.HEART_BEAT");
				context.startService(intent2);
				break;
			}
		}
	}

}
