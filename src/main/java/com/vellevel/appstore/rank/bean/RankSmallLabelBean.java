package com.vellevel.appstore.rank.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable area sub-label of a RankLabelBean column: the area id sent with the rank request and
 * the text shown on its tab.
 */
public class RankSmallLabelBean implements Parcelable {
    private int areaId;
    private String value;

    public RankSmallLabelBean() {
    }

    public int getAreaId() {
        return areaId;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.areaId);
        dest.writeString(this.value);
    }

    protected RankSmallLabelBean(Parcel in) {
        this.areaId = in.readInt();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<RankSmallLabelBean> CREATOR = new Parcelable.Creator<RankSmallLabelBean>() {
        @Override
        public RankSmallLabelBean createFromParcel(Parcel source) {
            return new RankSmallLabelBean(source);
        }

        @Override
        public RankSmallLabelBean[] newArray(int size) {
            return new RankSmallLabelBean[size];
        }
    };
}
