/*
 * Keeps small per-user flags and key lists in shared preferences, and sends content-click
 * analytics events. Every preference key begins with the current user id from UserSession, so each
 * user's values stay apart on one device. Location-picture counts are saved under per-position
 * keys, and the names of those keys are collected in a per-user string set, the pic map, so
 * updatePicMap can delete them all at once. The notification and location-guide flags read false
 * until their enable method has run for that user.
 */
package com.vellevel.appstore.moment.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.moment.beans.MomentFeedInfoBean;

import java.util.HashSet;
import java.util.Set;

public class MomentPreferenceUtil {

    public static String getPageName(int pageType) {
        // Codes 1 to 7 each pick a page label for analytics; any other code falls back to the same
        // label as code 1.
        String pageName = "社区推荐屏";
        switch (pageType) {
            case 1:
                pageName = "社区推荐屏";
                break;
            case 2:
                pageName = "社区关注屏";
                break;
            case 3:
                pageName = "推荐首页屏";
                break;
            case 4:
                pageName = "个人页主客态的动态tab";
                break;
            case 5:
                pageName = "游戏详情的动态ta";
                break;
            case 6:
                pageName = "官方社区内页";
                break;
            case 7:
                pageName = "搜索结果";
                break;
        }
        return pageName;
    }

    /**
     * 内容点击
     */
    public static void trackContentClick(MomentBean momentBean, String clickAreaStr) {
        if (momentBean != null) {
            MomentFeedInfoBean feedinfo = momentBean.getFeedinfo();
            String cardClass = "文字";
            // Item types 2 and 5 count as video, 3 and 6 as image-and-text, and every other type
            // as text.
            if (momentBean.getItemType() == 2 || momentBean.getItemType() == 5) {
                cardClass = "视频";
            } else if (momentBean.getItemType() == 3 || momentBean.getItemType() == 6) {
                cardClass = "图文";
            }
            if (feedinfo != null) {
                String contentTag = "";
                // An item marked both excellent and pinned gets the joined tag "加精,置顶". Either
                // flag alone gives its own tag, and neither flag leaves the tag empty.
                if ("1".equals(feedinfo.getExcellent())) {
                    contentTag = "加精";
                    if ("1".equals(feedinfo.getTop())) {
                        contentTag += ",置顶";
                    }
                } else if ("1".equals(feedinfo.getTop())) {
                    contentTag = "置顶";
                }
                // An event is sent only when a MomentBean is given. With feed info it carries the
                // community, id, title and tag; without it, it carries only the card type, under
                // two property names, and the click area.
                new SensorsTracker().isCurrentUser("contentClick")
                        .addProperty("contentType", cardClass)
                        .addProperty("contentGame", feedinfo.getCommunityName())
                        .addProperty("contentID", feedinfo.getId())
                        .addProperty("contentTitle", feedinfo.getTitle())
                        .addProperty("contentTag", contentTag)
                        .addProperty("clickArea", clickAreaStr)
                        .isLoggedIn();
            } else {
                /**
                 * 该字段与卡片类型一致
                 */
                new SensorsTracker().isCurrentUser("contentClick")
                        .addProperty("contentType", cardClass)
                        .addProperty("cardClass", cardClass)
                        .addProperty("clickArea", clickAreaStr)
                        .isLoggedIn();
            }
        }
    }

    /**
     * 开启接受消息的通知
     */
    public static void enableNotify() {
        // For user id 42 the flag is stored under "42Notify", and isNotifyEnabled reads that same
        // key, so the flag is only seen while the same user is signed in.
        PreferenceHelper.saveBoolean(AppMaster.getInstance().getAppContext(), UserSession.getInstance().getUserId() + "Notify", true);
    }

    /**
     * 判断是否开启消息接收通知  true 开启  false  关闭
     */
    public static boolean isNotifyEnabled() {
        return PreferenceHelper.getBoolean(AppMaster.getInstance().getAppContext(), UserSession.getInstance().getUserId() + "Notify", false);
    }

    /**
     * 开启当前定位引导功能
     */
    public static void enableLocationPicGuild() {
        PreferenceHelper.saveBoolean(AppMaster.getInstance().getAppContext(), UserSession.getInstance().getUserId() + "loctionpicgild", true);
    }

    /**
     * 判断当前定位布局是否显示
     *
     * @return 是否显示
     */
    public static boolean isLocationPicGuildEnabled() {
        return PreferenceHelper.getBoolean(AppMaster.getInstance().getAppContext(), UserSession.getInstance().getUserId() + "loctionpicgild", false);
    }

    /**
     * 位置图片提示
     */
    public static void saveLocationPic(Context context, int position, int nums) {
        // User id 42 with position 3 gives the key "42loctionpic3". This is the same form
        // updatePicMap adds with source 2, which lets source 1 later remove these counts.
        PreferenceHelper.saveInt(context, UserSession.getInstance().getUserId() + "loctionpic" + position, nums);
    }

    /**
     * 更新发帖PicMap
     *
     * @param context
     * @param source  value 为1对整个pcikey 进行数据删除   2 为对picMap  放入新的数据
     */

    public static void updatePicMap(Context context, String value, int source) {
        Set<String> picMaps = getPicMap(context);

        // Source 1 deletes from the "cat" file every key listed in the pic map, then the pic map
        // itself. Source 2 records one more key, and any other source changes nothing.
        if (source == 1) {
            for (String name : picMaps
            ) {
                removePicEntry(context, name);
                System.out.println(name);
            }
            clearPicMap(context);
        } else if (source == 2) {
            //添加进新的数据
            picMaps.add(UserSession.getInstance().getUserId() + "loctionpic" + value);
            // The whole set, including the new key, is written back under the user's picmap key;
            // adding a key already present leaves the set unchanged.
            PreferenceHelper.saveStringSet(context, UserSession.getInstance().getUserId() + "picmap", picMaps);
        }
    }

    /**
     * 获取本地发帖的PicMap
     *
     * @param context
     * @return
     */

    public static Set<String> getPicMap(Context context) {
        // A new empty set is passed as the default for a user who has no saved pic map.
        Set<String> defValue = new HashSet<>();
        return PreferenceHelper.getStringSet(context, UserSession.getInstance().getUserId() + "picmap", defValue);
    }

    /**
     * 单个删除PicMap
     */

    public static void removePicEntry(Context context, String key) {
        // Removes the key from the preferences file named "cat", where PreferenceHelper saved it;
        // commit writes synchronously on the calling thread.
        SharedPreferences sp1 = context.getSharedPreferences("cat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp1.edit();
        editor.remove(key);//①对数据的删除操作
        editor.commit();//②提交修改
    }

    /**
     * 全部删除
     */
    public static void clearPicMap(Context context) {
        SharedPreferences sp1 = context.getSharedPreferences("cat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp1.edit();
        // Only the set's own key is removed here. The per-position entries it names have to be
        // removed first, as updatePicMap does through removePicEntry.
        editor.remove(UserSession.getInstance().getUserId() + "picmap");
        editor.commit();
    }
}
