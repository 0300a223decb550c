/*
 * Holds notification state for subclasses. initialize stores the context, looks up the
 * notification, audio and vibrator services, points texts at the shared template array and creates
 * an empty queue, then returns this so creation and setup can be chained.
 */
package com.vellevel.appstore.im.model;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.HashSet;

public class BaseNotificationHelper {
	
	public BaseNotificationHelper initialize(Context appContext){
		this.context = appContext;
		this.notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.texts = messageTemplates;
		this.queue = new ArrayList<Object>();
		
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		return this;

	}
	
	protected Context context;
	protected NotificationManager notificationManager = null;
	protected String[] texts;
	protected HashSet<String> uniqueSenders = new HashSet<String>();
	protected int count = 0;
	protected AudioManager audioManager;
	protected Vibrator vibrator;
	private ArrayList<Object> queue;
	
	/**
	 * The last template has %1 and %2 placeholders for a contact count and a message count.
	 */
	protected final static String[] messageTemplates = {
		"发来一条消息",
		"发来一张图片",
		"发来一段语音",
		"发来位置信息",
		"发来一个视频",
		"发来一个文件",
		"%1个联系人发来%2条消息"
	};
}
