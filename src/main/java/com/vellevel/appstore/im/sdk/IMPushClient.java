/*
 * Thin facade with one application-wide instance that passes calls on to other singletons.
 * Connect, send, disconnect, heartbeat checks and teardown go to ConnectionManager. Device binding
 * goes to HttpExecutor. The socket host used by connect is read through IMConfigToolkit from the
 * stored Context.
 */
package com.vellevel.appstore.im.sdk;

import android.content.Context;

import com.evmebex.android.lib.utils.PermissionUtils;
import com.vellevel.appstore.im.sdk.bean.IMMessage;
import com.vellevel.appstore.im.sdk.bean.SocketHost;
import com.vellevel.appstore.im.sdk.http.HttpExecutor;
import com.vellevel.appstore.im.sdk.util.IMConfigToolkit;

public class IMPushClient {
	
	private static IMPushClient instance;
	
	private Context context;
	
	/**
	 * Only the Context from the first call is kept, and later callers get that same instance.
	 */
	public static synchronized IMPushClient getInstance(Context context) {
		if (instance == null) {
			instance = new IMPushClient(context);
		}
		return instance;
	}
	
	private IMPushClient(Context context) {
		this.context = context;
	}
	
	public void connect() {
		SocketHost socketHost = IMConfigToolkit.getSocketHost(context);
		ConnectionManager.getInstance(context).connect(socketHost);
	}
	
	public void sendMessage(IMMessage message) {
		ConnectionManager.getInstance(context).send(message);
	}
	
	public void disconnect() {
		ConnectionManager.getInstance(context).closeSession();
	}
	
	/**
	 * Shuts the connection first, then cancels pending HTTP work and releases the database.
	 */
	public void destroy() {
		ConnectionManager.getInstance(context).destroy();
		HttpExecutor.getInstance().cancelAll();
		IMDatabase.getInstance(context).release();
	}
	
	public void resume() {
		ConnectionManager.getInstance(context).checkHeartbeat();
	}
	
	public void bindDeviceDefault(){
		HttpExecutor.getInstance().bindDevice(context, null, false);
	}
	
	public void bindDeviceWithExt(String ext) {
		HttpExecutor.getInstance().bindDevice(context, ext, false);
	}
	
	/**
	 * The token goes in the same argument slot that bindDeviceWithExt uses for ext.
	 */
	public void bindDeviceWithToken(String token) {
		HttpExecutor.getInstance().bindDevice(context, token, false);
	}
	
	/**
	 * Binds only when the ROM is not EMUI, MIUI or Flyme; on those ROMs nothing happens.
	 */
	public void bindDeviceForGenericRom(String ext) {
		if(!PermissionUtils.Rom.isEmui() && !PermissionUtils.Rom.isMiui() && !PermissionUtils.Rom.isFlyme()) {
			HttpExecutor.getInstance().bindDevice(context, null, false);
		}
	}
	
}
