/*
 * Describes a lucky bag tied to a game: its ids, a percentage, a name and description, a start and
 * end time, a status, a count and a receive state. The Parcel constructor and writeToParcel
 * flatten all ten fields by position only. CREATOR rebuilds an instance from a Parcel by calling
 * that constructor.
 */
package com.vellevel.appstore.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftBagBean implements Parcelable {
    private int luckyBagId;
    private int gameId;
    private int percentage;
    private String name;
    private long startTime;
    private String describe;
    private long endTime;
    private int status;
    // 礼包数量
    private int count;
    // 领取状态
    private int receive;

    public GiftBagBean() {
    }

    /**
     * The reads mirror writeToParcel exactly: three ints, a string, a long, a string, a long, then
     * three ints. Adding a field means inserting it at the same position in both methods, or every
     * later field shifts.
     */
    protected GiftBagBean(Parcel in) {
        luckyBagId = in.readInt();
        gameId = in.readInt();
        percentage = in.readInt();
        // name and describe may be null. writeString and readString carry a null through, so these
        // fields come back null when they were never set.
        name = in.readString();
        startTime = in.readLong();
        describe = in.readString();
        endTime = in.readLong();
        status = in.readInt();
        count = in.readInt();
        receive = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(luckyBagId);
        dest.writeInt(gameId);
        dest.writeInt(percentage);
        dest.writeString(name);
        dest.writeLong(startTime);
        dest.writeString(describe);
        dest.writeLong(endTime);
        dest.writeInt(status);
        dest.writeInt(count);
        dest.writeInt(receive);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name when unparceling, for example through the
     * readParcelable call in GameDetailsData. It must stay public, static and named CREATOR, or a
     * GiftBagBean cannot be read back.
     */
    public static final Creator<GiftBagBean> CREATOR = new Creator<GiftBagBean>() {
        @Override
        public GiftBagBean createFromParcel(Parcel in) {
            return new GiftBagBean(in);
        }

        @Override
        public GiftBagBean[] newArray(int size) {
            return new GiftBagBean[size];
        }
    };

    public void setLuckyBagId(int luckyBagId) {
        this.luckyBagId = luckyBagId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLuckyBagId() {
        return luckyBagId;
    }

    public int getGameId() {
        return gameId;
    }

    public int getPercentage() {
        return percentage;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getDescribe() {
        return describe;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getReceive() {
        return receive;
    }

    public void setReceive(int receive) {
        this.receive = receive;
    }
}
