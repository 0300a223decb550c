package com.vellevel.appstore.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One game search tag of TagListBean. Its name is shown on the label and becomes the title of the
 * more-games page.
 */
public class GameTag implements Parcelable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    public GameTag() {
    }

    protected GameTag(Parcel in) {
        this.name = in.readString();
    }

    public static final Parcelable.Creator<GameTag> CREATOR = new Parcelable.Creator<GameTag>() {
        @Override
        public GameTag createFromParcel(Parcel source) {
            return new GameTag(source);
        }

        @Override
        public GameTag[] newArray(int size) {
            return new GameTag[size];
        }
    };
}
