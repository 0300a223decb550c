/*
 * Posts auto-cancelling notifications whose vibration and sound follow a stored NotificationType,
 * read again on each post through needVibrate and needSound. setNotificationType saves the type by
 * enum name in IM config, or removes it when null, and mirrors the change to the Mi push bridge
 * when one is available.
 */
package com.vellevel.appstore.im.sdk.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.vellevel.appstore.im.sdk.IMPushManager2;
import com.vellevel.appstore.im.sdk.constant.NotificationType;
import com.vellevel.appstore.im.sdk.thirdpush.MiPushBridge;

public class NotificationToolkit {
	
	public static void showNotification(Context ctx, Intent intent, int tag, int smallIcon, CharSequence title, CharSequence contentText) {
		showNotification(ctx, intent, tag, smallIcon, title, contentText, null, null, null);
	}
	
	public static void showNotification(Context ctx, Intent intent, int tag, int smallIcon, CharSequence title,
			CharSequence contentText, CharSequence ticker, CharSequence subText, CharSequence contentInfo) {
		NotificationManager manager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		
		int apiLevel = Build.VERSION.SDK_INT;
		Notification.Builder builder = new Notification.Builder(ctx);
		// tag is both the PendingIntent request code and the notify id, so a later call with the
		// same tag replaces the earlier notification and its intent extras.
		builder.setContentIntent(PendingIntent.getActivity(ctx, tag, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		builder.setAutoCancel(true);
		builder.setSmallIcon(smallIcon);
		builder.setContentTitle(title);
		builder.setContentText(contentText);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentInfo(contentInfo);
		builder.setSubText(subText);
		builder.setTicker(ticker);

		// Lights are always on; vibration and sound are added only when the stored type calls for
		// them.
		int defaults = Notification.DEFAULT_LIGHTS;
		if (needVibrate(ctx))
			defaults |= Notification.DEFAULT_VIBRATE;
		if (needSound(ctx))
			defaults |= Notification.DEFAULT_SOUND;
		builder.setDefaults(defaults);
		
		// Notification.Builder.build() exists only from Jelly Bean, so older levels use
		// getNotification().
		manager.notify(tag, apiLevel < Build.VERSION_CODES.JELLY_BEAN ? builder.getNotification() : builder.build());
	}
	
	public static void setNotificationType(Context ctx, NotificationType type) {
		Context appCtx = ctx.getApplicationContext();
		MiPushBridge miPushBridge = IMPushManager2.getMiPushBridge(appCtx); 
		if (type == null) {
			IMConfigToolkit.remove(ctx, IMConfigKey.NotificationType);
			if (miPushBridge != null) {
				miPushBridge.clearMiNotificationType(appCtx);
			}
		} else {
			// The enum name is stored so getNotificationType can parse it back with valueOf.
			IMConfigToolkit.putString(ctx, IMConfigKey.NotificationType, type.name());
			if (miPushBridge != null) {
				miPushBridge.setMiNotificationType(appCtx);
			}
		}
	}
	
	public static NotificationType getNotificationType(Context ctx) {
		NotificationType r = NotificationType.VibrateSound;
		
		String type = IMConfigToolkit.getString(ctx, IMConfigKey.NotificationType);
		// A missing key gives valueOf a null, which throws like any unknown name, so an unset or
		// unrecognised value falls back to VibrateSound.
		try {
			r = NotificationType.valueOf(type);
		} catch (Exception e) {
			r = NotificationType.VibrateSound;
		} finally {
			if (r == null)
				r = NotificationType.VibrateSound;
		}
		
		return r;
	}
	
	public static boolean needVibrate(Context ctx) {
		int value = getNotificationType(ctx).getValue();
		int and = NotificationType.VibrateOnly.getValue() | NotificationType.VibrateSound.getValue();
		
		// True when the stored type's value shares a bit with VibrateOnly or VibrateSound.
		return (value & and) > 0;
	}
	
	public static boolean needSound(Context ctx) {
		int value = getNotificationType(ctx).getValue();
		int and = NotificationType.SoundOnly.getValue() | NotificationType.VibrateSound.getValue();
		
		// True when the stored type's value shares a bit with SoundOnly or VibrateSound.
		return (value & and) > 0;
	}

}
