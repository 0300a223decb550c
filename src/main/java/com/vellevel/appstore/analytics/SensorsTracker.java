/*
 * Wraps the SensorsDataAPI analytics SDK. The static init sets up the shared SDK instance, turns
 * on automatic tracking, registers super properties attached to later events and records the
 * install event. setNickname logs a user in and getNickname logs them out; each also updates the
 * isLogin super property. An instance is a one-shot event builder: isCurrentUser stores the event
 * name, addProperty collects key/value pairs in a JSONObject, and isLoggedIn sends them, so the
 * name must be set before isLoggedIn is called.
 */
package com.vellevel.appstore.analytics;

import android.content.Context;

import com.evmebex.android.lib.base.AppMaster;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.vellevel.appstore.common.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsTracker {

    /**
     * Filled by every addProperty call on this instance and sent whole by isLoggedIn, so reusing
     * one tracker resends earlier keys that were not overwritten.
     */
    private JSONObject properties = new JSONObject();
    /**
     * Stays null until isCurrentUser is called; isLoggedIn passes it to track as is.
     */
    private String eventName;

    /**
     * 神策初始化方法
     */
    public static void init(Context mContext) {
        String SA_SERVER_URL = "https://analytics.example/sa?project=demo";
        // Creates the shared SDK instance from the context; the argument-less sharedInstance()
        // calls below and in the instance methods reach the instance made here.
        SensorsDataAPI.sharedInstance(mContext,
                SA_SERVER_URL,
                SensorsDataAPI.DebugMode.DEBUG_OFF);
        //自动追踪
        List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
        SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);
        //Fragment自动追踪
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
        //关闭日志
        SensorsDataAPI.sharedInstance().enableLog(false);
        //自动捕获程序崩溃信息
        SensorsDataAPI.sharedInstance().trackAppCrash();

        JSONObject properties = new JSONObject();
        try {
            properties.put("platform", "AndroidApp");
            // Captured once at init; setNickname and getNickname later re-register this key with
            // true or false.
            properties.put("isLogin", UserSession.getInstance().isLoggedIn());
            properties.put("apiVersion", "1.0.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().registerSuperProperties(properties);

        //App 安装后首次启动事件
        try {
            JSONObject installProperties = new JSONObject();
            installProperties.put("DownloadChannel", AppMaster.getInstance().getChannel());
            SensorsDataAPI.sharedInstance(mContext).trackInstallation("AppInstall", installProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SensorsTracker isCurrentUser(String eventName) {
        this.eventName = eventName;
        return this;
    }

    /**
     * Returns this for chaining, and a JSONException is only printed, leaving the property out.
     * With org.json a null value removes the key instead of storing null, so null card fields are
     * simply omitted from the event.
     */
    public SensorsTracker addProperty(String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Sends the collected properties under eventName; nothing is sent if the SDK instance is null.
     */
    public void isLoggedIn() {
        SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance();
        if (sensorsDataAPI != null) {
            sensorsDataAPI.track(eventName, properties);
        }
    }

    /**
     * 登录
     */
    public static void setNickname(String id) {
        // Logs the SDK in with id as the login ID and sets isLogin to true for the events that
        // follow.
        SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance();
        if (sensorsDataAPI != null) {
            sensorsDataAPI.login(id);
            JSONObject loginProperties = new JSONObject();
            try {
                loginProperties.put("isLogin", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sensorsDataAPI.registerSuperProperties(loginProperties);
        }
    }

    /**
     * 注销
     */
    public static void getNickname() {
        // Logs the SDK user out and sets isLogin back to false for later events.
        SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance();
        if (sensorsDataAPI != null) {
            sensorsDataAPI.logout();
            JSONObject loginProperties = new JSONObject();
            try {
                loginProperties.put("isLogin", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sensorsDataAPI.registerSuperProperties(loginProperties);

        }
    }
}
