package com.vellevel.appstore.download.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 传给服务器的对象: one installed app, sent as an entry of the packageData JSON.
 */
public class GameToServerBean implements Parcelable {

    private String appName;
    private String packageName;
    private String versionName;
    private String versionCode;

    public GameToServerBean(String appName, String packageName, String versionName, String versionCode) {
        this.appName = appName;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    @Override
    public String toString() {
        return "GameToServerBean{appName='" + appName + "', packageName='" + packageName
                + "', versionName='" + versionName + "', versionCode='" + versionCode + "'}";
    }

    protected GameToServerBean(Parcel in) {
        appName = in.readString();
        packageName = in.readString();
        versionName = in.readString();
        versionCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeString(versionCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameToServerBean> CREATOR = new Creator<GameToServerBean>() {
        @Override
        public GameToServerBean createFromParcel(Parcel in) {
            return new GameToServerBean(in);
        }

        @Override
        public GameToServerBean[] newArray(int size) {
            return new GameToServerBean[size];
        }
    };
}
