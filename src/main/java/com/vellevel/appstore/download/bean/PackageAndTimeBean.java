/*
 * Takes installed-app entries (AppInfo) and usage statistics (UsageStats) and, as each source list
 * is set, converts every entry into a GameToServerBean or TimeToServerBean kept in a second list.
 * The whole object, with the two source lists and the two converted lists, is written to and read
 * back from a Parcel as four lists in a fixed order.
 */
package com.vellevel.appstore.download.bean;

import android.app.usage.UsageStats;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;

import com.evmebex.android.lib.utils.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装AppInfo和源生的 UsageStats
 *
 */
public class PackageAndTimeBean implements Parcelable {

    private List<AppInfo> appInfoList;
    private List<UsageStats> usageStatsList;
    List<GameToServerBean> gameToServerBeanList;
    List<TimeToServerBean> timeToServerBeanList;

    /**
     * Both constructors create the two converted lists, and the setters depend on this because
     * they only append to them.
     */
    public PackageAndTimeBean() {
        gameToServerBeanList = new ArrayList<>();
        timeToServerBeanList = new ArrayList<>();
    }

    public List<AppInfo> getAppInfoList() {
        return appInfoList;
    }

    public void setAppInfoList(List<AppInfo> appInfoList) {
        this.appInfoList = appInfoList;
        // Each call appends to gameToServerBeanList without clearing it, so setting the list twice
        // keeps both sets of entries. A null argument throws NullPointerException when the loop
        // starts.
        for (AppInfo appInfo : appInfoList) {
            // The version code becomes a String by concatenation, so 12 becomes "12".
            GameToServerBean bean = new GameToServerBean(appInfo.getAppName(), appInfo.getPackageName(),
                    appInfo.getVersionName(), appInfo.getVersionCode() + "");
            gameToServerBeanList.add(bean);
        }

    }

    public List<UsageStats> getUsageStatsList() {
        return usageStatsList;
    }

    /**
     * UsageStats exists only from API 21, so callers must check the SDK level before calling this.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setUsageStatsList(List<UsageStats> usageStatsList) {
        this.usageStatsList = usageStatsList;
        for (UsageStats usageStats : usageStatsList) {
            // Copies the five values that one UsageStats reports into a TimeToServerBean. Like
            // setAppInfoList, entries pile up across repeated calls.
            TimeToServerBean bean = new TimeToServerBean(usageStats.getFirstTimeStamp(), usageStats.getLastTimeStamp(),
                    usageStats.getLastTimeUsed(), usageStats.getPackageName(),
                    usageStats.getTotalTimeInForeground()
            );
            timeToServerBeanList.add(bean);
        }
    }

    public List<GameToServerBean> getGameToServerBeanList() {
        return gameToServerBeanList;
    }

    public List<TimeToServerBean> getTimeToServerBeanList() {
        return timeToServerBeanList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element through writeValue, so AppInfo, GameToServerBean and
        // TimeToServerBean must be types a Parcel can write.
        dest.writeList(this.appInfoList);
        // UsageStats is Parcelable with its own CREATOR, so it uses writeTypedList, and the
        // constructor rebuilds it with that CREATOR.
        dest.writeTypedList(this.usageStatsList);
        dest.writeList(this.gameToServerBeanList);
        dest.writeList(this.timeToServerBeanList);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected PackageAndTimeBean(Parcel in) {
        // Reads the four lists in the order writeToParcel wrote them. readList fills an existing
        // list, so each list is created first.
        this.appInfoList = new ArrayList<AppInfo>();
        in.readList(this.appInfoList, AppInfo.class.getClassLoader());
        this.usageStatsList = in.createTypedArrayList(UsageStats.CREATOR);
        this.gameToServerBeanList = new ArrayList<GameToServerBean>();
        in.readList(this.gameToServerBeanList, GameToServerBean.class.getClassLoader());
        this.timeToServerBeanList = new ArrayList<TimeToServerBean>();
        in.readList(this.timeToServerBeanList, TimeToServerBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<PackageAndTimeBean> CREATOR = new Parcelable.Creator<PackageAndTimeBean>() {
        @Override
        public PackageAndTimeBean createFromParcel(Parcel source) {
            return new PackageAndTimeBean(source);
        }

        @Override
        public PackageAndTimeBean[] newArray(int size) {
            return new PackageAndTimeBean[size];
        }
    };
}
