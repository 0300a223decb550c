/*
 * Describes a server's host and port and tracks connection attempts against it. success clears
 * both the failure count and the delayed flag, fail adds one to the count and clears the flag, and
 * resetFailCount clears only the count. Only host and port reach JSON, because the getters for the
 * other two fields are marked serialize=false. All four fields still travel through the Parcel,
 * written and read in the same order.
 */
package com.vellevel.appstore.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class IMServer implements Parcelable {

    private String userHost;
    private int userPort;


    //================== 以下字段不序列化
    private int failCount;
    private boolean connectDelayed;

    public String getUserHost() {
        return userHost;
    }

    public void setUserHost(String userHost) {
        this.userHost = userHost;
    }

    public int getUserPort() {
        return userPort;
    }

    public void setUserPort(int userPort) {
        this.userPort = userPort;
    }

    @JSONField(serialize = false)
    public int getFailCount() {
        return failCount;
    }

    @JSONField(serialize = false)
    public boolean isConnectDelayed() {
        return connectDelayed;
    }

    @JSONField(serialize = false)
    public void setConnectDelayed(boolean connectDelayed) {
        this.connectDelayed = connectDelayed;
    }

    public void success() {
        failCount = 0;
        connectDelayed = false;
    }

    public void fail() {
        // The count has no upper bound here, so three calls to fail with no success in between
        // leave failCount at 3.
        failCount++;
        connectDelayed = false;
    }

    public void resetFailCount() {
        failCount = 0;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public IMServer() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userHost);
        dest.writeInt(this.userPort);
        dest.writeInt(this.failCount);
        // The boolean goes into the Parcel as one byte: 1 for true, 0 for false. It is read back
        // as true for any non-zero byte.
        dest.writeByte(this.connectDelayed ? (byte) 1 : (byte) 0);
    }

    protected IMServer(Parcel in) {
        this.userHost = in.readString();
        this.userPort = in.readInt();
        this.failCount = in.readInt();
        this.connectDelayed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<IMServer> CREATOR = new Parcelable.Creator<IMServer>() {
        @Override
        public IMServer createFromParcel(Parcel source) {
            return new IMServer(source);
        }

        @Override
        public IMServer[] newArray(int size) {
            return new IMServer[size];
        }
    };
}
