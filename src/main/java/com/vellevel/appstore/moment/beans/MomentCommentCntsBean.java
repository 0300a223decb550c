/*
 * Holds the counters of one dynamic entry: down and up counts, a display form of the up count, a
 * reply count, the entry id and a vote status, with the counts kept as strings. Gson fills status
 * from the JSON key upAndDown, while the other fields map by their own names. Parcelling writes
 * dynamicId first, unlike the declaration order, and the Parcel constructor reads in exactly that
 * order.
 */
package com.vellevel.appstore.moment.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MomentCommentCntsBean implements Parcelable {

    private String downNum;
    private String upNum;
    private String displayUp;
    private String replyNum;
    private String dynamicId;

    @SerializedName(value = "upAndDown")
    private int status;

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getDownNum() {
        return downNum;
    }

    public void setDownNum(String downNum) {
        this.downNum = downNum;
    }

    public String getUpNum() {
        return upNum;
    }

    public void setUpNum(String upNum) {
        this.upNum = upNum;
    }

    public String getDisplayUp() {
        return displayUp;
    }

    public void setDisplayUp(String displayUp) {
        this.displayUp = displayUp;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public MomentCommentCntsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order and the read order in the Parcel constructor must stay identical;
        // moving one call shifts every later value, for example upNum would land in downNum.
        dest.writeString(this.dynamicId);
        dest.writeString(this.downNum);
        dest.writeString(this.upNum);
        dest.writeString(this.displayUp);
        dest.writeString(this.replyNum);
        dest.writeInt(this.status);
    }

    /**
     * Mirrors writeToParcel exactly: dynamicId, downNum, upNum, displayUp, replyNum, then status
     * as an int.
     */
    protected MomentCommentCntsBean(Parcel in) {
        this.dynamicId = in.readString();
        this.downNum = in.readString();
        this.upNum = in.readString();
        this.displayUp = in.readString();
        this.replyNum = in.readString();
        this.status = in.readInt();
    }

    public static final Creator<MomentCommentCntsBean> CREATOR = new Creator<MomentCommentCntsBean>() {
        @Override
        public MomentCommentCntsBean createFromParcel(Parcel in) {
            return new MomentCommentCntsBean(in);
        }

        @Override
        public MomentCommentCntsBean[] newArray(int size) {
            return new MomentCommentCntsBean[size];
        }
    };

}
