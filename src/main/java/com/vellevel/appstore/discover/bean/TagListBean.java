/*
 * Game search tags split into two lists that Gson fills from the numeric JSON keys "1" and "2".
 * The object can be copied through a Parcel by writing the mobile list, then the stream list, and
 * reading them back in that order.
 */
package com.vellevel.appstore.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * game search tag
 */
public class TagListBean implements Parcelable {

    /**
     * Gson maps the JSON key "1" to this field.
     */
    @SerializedName("1")
    private List<GameTag> mobile;

    /**
     * Gson maps the JSON key "2" to this field.
     */
    @SerializedName("2")
    private List<GameTag> stream;

    public List<GameTag> getMobile() {
        return mobile;
    }

    public void setMobile(List<GameTag> mobile) {
        this.mobile = mobile;
    }

    public List<GameTag> getStream() {
        return stream;
    }

    public void setStream(List<GameTag> stream) {
        this.stream = stream;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes mobile before stream. The constructor reads two lists of the same type, so
        // swapping the order on only one side would swap their contents without any error.
        dest.writeTypedList(this.mobile);
        dest.writeTypedList(this.stream);
    }

    public TagListBean() {
    }

    protected TagListBean(Parcel in) {
        // Both lists use GameTag.CREATOR, and a null list written as -1 is read back as null.
        this.mobile = in.createTypedArrayList(GameTag.CREATOR);
        this.stream = in.createTypedArrayList(GameTag.CREATOR);
    }

    public static final Parcelable.Creator<TagListBean> CREATOR = new Parcelable.Creator<TagListBean>() {
        @Override
        public TagListBean createFromParcel(Parcel source) {
            return new TagListBean(source);
        }

        @Override
        public TagListBean[] newArray(int size) {
            return new TagListBean[size];
        }
    };
}
