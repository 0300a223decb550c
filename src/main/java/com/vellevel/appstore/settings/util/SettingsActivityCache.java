/*
 * Stores and resolves a default line, a ComKeyValue, in shared preferences as fastjson strings.
 * Per-user keys are the UserSession user id followed by a fixed suffix, and
 * getDefaultSettingActivity reads the same suffixes with no prefix. Resolution prefers a saved
 * list: the entry whose name equals the saved name, else the list's first entry; only when no list
 * string exists does it fall back to one saved object. saveSettingActivity writes that single
 * object and saveSettingActivityName records a name taken from the list, while no method in this
 * class writes the list itself. A separate boolean tracks the first launch.
 */
package com.vellevel.appstore.settings.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.recommend.bean.ComKeyValue;

import java.util.ArrayList;

public class SettingsActivityCache {
    /**
     * 获取默认线路
     */
    public static ComKeyValue getSettingActivity(Context context) {
        // The user id is joined to the suffix, so each account reads its own entries and one
        // account's choice does not show up for another.
        String settingActivityNameString = PreferenceHelper.getString(context, UserSession.getInstance().getUserId() + "SETTINGACTIVITYNAME", "");
        String settingActivityListString = PreferenceHelper.getString(context, UserSession.getInstance().getUserId() + "SETTINGACTIVITY_LIST", "");
        // Once a list string is stored, the single saved object is not consulted at all, even when
        // no list entry matches the saved name.
        if (!TextUtils.isEmpty(settingActivityListString)) {
            ArrayList<ComKeyValue> settingActivityList = (ArrayList<ComKeyValue>) JSON.parseArray(settingActivityListString, ComKeyValue.class);
            if (settingActivityList != null && settingActivityList.size() > 0) {
                ComKeyValue settingActivity = null;
                for (int i = 0; i < settingActivityList.size(); i++) {
                    // An empty saved name matches nothing, so the loop falls through to the first
                    // entry. Example: list [A, B] with saved name "B" returns B; saved name "" or
                    // "C" returns A.
                    if (!TextUtils.isEmpty(settingActivityNameString) && settingActivityList.get(i).getName().equals(settingActivityNameString)) {
                        return settingActivityList.get(i);
                    }
                }
                // Reached only when no name matched, so the first list entry serves as the
                // fallback.
                if (settingActivity == null) {
                    return settingActivityList.get(0);
                }
            }
        } else {
            // Read only when no list string is stored; an empty stored string here leads to a null
            // result.
            String settingActivityString = PreferenceHelper.getString(context, UserSession.getInstance().getUserId() + "SETTINGACTIVITY_OBJRCT", "");
            if (!TextUtils.isEmpty(settingActivityString)) {
                return JSON.parseObject(settingActivityString, ComKeyValue.class);
            }
        }
        // Also reached when the list string parses to null or to an empty list.
        return null;
    }

    /**
     * 保存默认线路
     */
    public static void saveSettingActivity(Context context, ComKeyValue filterBean) {
        // Overwrites the per-user single object; getSettingActivity returns it only while no list
        // is stored for that user.
        PreferenceHelper.saveString(context, UserSession.getInstance().getUserId() + "SETTINGACTIVITY_OBJRCT",
                JSON.toJSONString(filterBean));
    }

    /**
     * 获取未登录时默认线路
     */
    public static ComKeyValue getDefaultSettingActivity(Context context) {
        // Same resolution order as getSettingActivity, but the keys carry no user id prefix, so
        // the result does not depend on who is signed in.
        String settingActivityNameString = PreferenceHelper.getString(context, "SETTINGACTIVITYNAME", "");
        String settingActivityListString = PreferenceHelper.getString(context, "SETTINGACTIVITY_LIST", "");
        if (!TextUtils.isEmpty(settingActivityListString)) {
            ArrayList<ComKeyValue> settingActivityList = (ArrayList<ComKeyValue>) JSON.parseArray(settingActivityListString, ComKeyValue.class);
            if (settingActivityList != null && settingActivityList.size() > 0) {
                ComKeyValue settingActivity = null;
                for (int i = 0; i < settingActivityList.size(); i++) {
                    if (!TextUtils.isEmpty(settingActivityNameString) && settingActivityList.get(i).getName().equals(settingActivityNameString)) {
                        return settingActivityList.get(i);
                    }
                }
                if (settingActivity == null) {
                    return settingActivityList.get(0);
                }
            }
        } else {
            String settingActivityString = PreferenceHelper.getString(context, "SETTINGACTIVITY_OBJRCT", "");
            if (!TextUtils.isEmpty(settingActivityString)) {
                return JSON.parseObject(settingActivityString, ComKeyValue.class);
            }
        }
        return null;
    }

    /**
     * 是否第一次进入应用
     */
    public static boolean isFirstLogin(Context context) {
        // Defaults to true, so an install where setFirstLogin was never called reports a first
        // launch.
        return PreferenceHelper.getBoolean(context, "FristLogin", Boolean.valueOf(true));
    }

    /**
     * 保存第一次进入应用
     */
    public static void setFirstLogin(Context context, boolean value) {
        PreferenceHelper.saveBoolean(context, "FristLogin", Boolean.valueOf(value));
    }

    /**
     * 保存默认线路 线路名字
     */
    public static void saveSettingActivityName(Context context, ComKeyValue filterBean) {
        // Reads the current user's list; when it is missing or empty, nothing is saved and the
        // stored name stays as it was.
        String settingActivityListString =
                PreferenceHelper.getString(context, UserSession.getInstance().getUserId() + "SETTINGACTIVITY_LIST", "");
        if (!TextUtils.isEmpty(settingActivityListString)) {
            ArrayList<ComKeyValue> settingActivityList = (ArrayList<ComKeyValue>) JSON.parseArray(settingActivityListString, ComKeyValue.class);
            if (settingActivityList != null && settingActivityList.size() > 0) {
                for (int i = 0; i < settingActivityList.size(); i++) {
                    // Matches by key but saves the list entry's name rather than the passed
                    // bean's, so getSettingActivity later finds exactly that entry by name.
                    // filterBean must be non-null whenever the list has entries.
                    if (settingActivityList.get(i).getKey().equals(filterBean.getKey())) {
                        PreferenceHelper.saveString(context, UserSession.getInstance().getUserId() + "SETTINGACTIVITYNAME",
                                settingActivityList.get(i).getName());
                        // The first matching key wins; later duplicates of the same key are
                        // ignored.
                        return;
                    }
                }
            }
        }
    }
}
