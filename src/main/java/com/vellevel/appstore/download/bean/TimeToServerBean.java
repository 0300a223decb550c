/*
 * Holds five usage values for one package. They are set once through the constructor and exposed
 * only through getters, so an instance does not change after creation. PackageAndTimeBean builds
 * these from UsageStats, and writeToParcel and the Parcel constructor move them in one fixed
 * order.
 */
package com.vellevel.appstore.download.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 传给服务器的对象
 */
public class TimeToServerBean implements Parcelable {

    /**
     * Four of the five arguments are long and three of them sit side by side, so swapping two
     * timestamps still compiles.
     */
    public TimeToServerBean(long firstTimeStamp, long lastTimeStamp, long lastTimeUsed, String packageName,
                            long totalTimeInForeground) {
        this.firstTimeStamp = firstTimeStamp;
        this.lastTimeStamp = lastTimeStamp;
        this.lastTimeUsed = lastTimeUsed;
        this.packageName = packageName;
        this.totalTimeInForeground = totalTimeInForeground;
    }

    private long firstTimeStamp;
    private long lastTimeStamp;
    private long lastTimeUsed;
    private String packageName;
    private long totalTimeInForeground;

    public long getFirstTimeStamp() {
        return firstTimeStamp;
    }


    public long getLastTimeStamp() {
        return lastTimeStamp;
    }


    public long getLastTimeUsed() {
        return lastTimeUsed;
    }


    public String getPackageName() {
        return packageName;
    }


    public long getTotalTimeInForeground() {
        return totalTimeInForeground;
    }

    @Override
    public String toString() {
        // Builds one line holding all five fields with the package name in single quotes, for
        // example TimeToServerBean{firstTimeStamp=1, ..., packageName='a.b', ...}. A null name
        // shows as 'null'.
        return "TimeToServerBean{" +
                "firstTimeStamp=" + firstTimeStamp +
                ", lastTimeStamp=" + lastTimeStamp +
                ", lastTimeUsed=" + lastTimeUsed +
                ", packageName='" + packageName + '\'' +
                ", totalTimeInForeground=" + totalTimeInForeground +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These values must be read back in this exact order: three longs, then the string, then
        // the last long.
        dest.writeLong(this.firstTimeStamp);
        dest.writeLong(this.lastTimeStamp);
        dest.writeLong(this.lastTimeUsed);
        dest.writeString(this.packageName);
        dest.writeLong(this.totalTimeInForeground);
    }

    protected TimeToServerBean(Parcel in) {
        this.firstTimeStamp = in.readLong();
        this.lastTimeStamp = in.readLong();
        this.lastTimeUsed = in.readLong();
        this.packageName = in.readString();
        this.totalTimeInForeground = in.readLong();
    }

    public static final Parcelable.Creator<TimeToServerBean> CREATOR = new Parcelable.Creator<TimeToServerBean>() {
        @Override
        public TimeToServerBean createFromParcel(Parcel source) {
            return new TimeToServerBean(source);
        }

        @Override
        public TimeToServerBean[] newArray(int size) {
            return new TimeToServerBean[size];
        }
    };
}
