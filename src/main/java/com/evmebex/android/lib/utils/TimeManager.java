/*
 * Tracks server time as an offset from the monotonic boot clock: initServerTime sets the offset
 * and getServiceTime applies it. Until the offset is set, or if the sum is not positive, the
 * device wall clock is used instead.
 */
package com.evmebex.android.lib.utils;

import android.os.SystemClock;

public class TimeManager {

	
	private static TimeManager instance = null;
	
	private boolean isServerTime;
	
	private long differenceTime;

	private TimeManager() {
		this.isServerTime = false;
	}

	public static TimeManager getInstance() {
		if (null == instance) {
			synchronized(TimeManager.class){
				if(null==instance)instance = new TimeManager();
			}
		}
		return instance;
	}
	
	/**
	 * 获取服务器自纪元以来的UTC毫秒时间戳
	 */
	public synchronized long getServiceTime(){
		if(!isServerTime){
			return System.currentTimeMillis();
		}
		long serviceTime = differenceTime+SystemClock.elapsedRealtime();
		if( serviceTime <= 0 ){
			serviceTime = System.currentTimeMillis();
		}
		return serviceTime;
	}
	
	/**
	 * 初始化服务器时间
	 */
	public synchronized long initServerTime(long time){
		// For example, a server time of 1000000 at elapsed 400 gives an offset of 999600, so
		// elapsed 500 later reads as 1000100.
		differenceTime=time-SystemClock.elapsedRealtime();
		isServerTime=true;
		return time;
	}
}
