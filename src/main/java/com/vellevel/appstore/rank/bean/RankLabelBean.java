/*
 * Holds one ranking label: a column id, a key/value pair and a list of sub-area labels.
 * Implementing Parcelable lets it be written to a Parcel and passed in Bundles or Intents.
 */
package com.vellevel.appstore.rank.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RankLabelBean implements Parcelable {
    private int columnId;
    private String key;
    private String value;
    private List<RankSmallLabelBean> area;

    public RankLabelBean() {
    }

    public List<RankSmallLabelBean> getArea() {
        return area;
    }

    public void setArea(List<RankSmallLabelBean> area) {
        this.area = area;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order, so adding or reordering a field means changing both places together.
        dest.writeInt(this.columnId);
        dest.writeString(this.key);
        dest.writeString(this.value);
        // The area list is written as typed Parcelables and rebuilt through
        // RankSmallLabelBean.CREATOR, so every element must be that type; a null list is written
        // as a marker and read back as null.
        dest.writeTypedList(this.area);
    }

    protected RankLabelBean(Parcel in) {
        this.columnId = in.readInt();
        this.key = in.readString();
        this.value = in.readString();
        this.area = in.createTypedArrayList(RankSmallLabelBean.CREATOR);
    }

    /**
     * Android uses this CREATOR to rebuild single instances and arrays when reading from a Parcel.
     */
    public static final Parcelable.Creator<RankLabelBean> CREATOR = new Parcelable.Creator<RankLabelBean>() {
        @Override
        public RankLabelBean createFromParcel(Parcel source) {
            return new RankLabelBean(source);
        }

        @Override
        public RankLabelBean[] newArray(int size) {
            return new RankLabelBean[size];
        }
    };
}
