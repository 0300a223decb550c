/*
 * Holds the result of an up or down vote, made of the vote state as an int and a display string
 * for the up count, parcelled in that order.
 */
package com.vellevel.appstore.moment.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点踩点赞数据
 */

public class MomentUpDownBean implements Parcelable {

    /**
     * Shares its name with the upAndDown key that MomentCommentCntsBean maps into status; both
     * hold the vote state as an int.
     */
    private int upAndDown;
    private String displayUp;

    /**
     * Reads the int before the string, matching writeToParcel; swapping either side would misread
     * both values.
     */
    protected MomentUpDownBean(Parcel in) {
        upAndDown = in.readInt();
        displayUp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(upAndDown);
        dest.writeString(displayUp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MomentUpDownBean> CREATOR = new Creator<MomentUpDownBean>() {
        @Override
        public MomentUpDownBean createFromParcel(Parcel in) {
            return new MomentUpDownBean(in);
        }

        @Override
        public MomentUpDownBean[] newArray(int size) {
            return new MomentUpDownBean[size];
        }
    };

    public int getUpAndDown() {
        return upAndDown;
    }

    public void setUpAndDown(int upAndDown) {
        this.upAndDown = upAndDown;
    }

    public String getDisplayUp() {
        return displayUp;
    }

    public void setDisplayUp(String displayUp) {
        this.displayUp = displayUp;
    }

}
