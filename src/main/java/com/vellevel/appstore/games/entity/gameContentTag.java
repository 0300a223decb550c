package com.vellevel.appstore.games.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A content mark of a game (the "contentIcon" list): an icon shown with its name.
 */
public class gameContentTag implements Parcelable {

    private String name;
    private String icon;

    public gameContentTag() {
    }

    /**
     * Field order must match writeToParcel: name, icon.
     */
    protected gameContentTag(Parcel in) {
        name = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<gameContentTag> CREATOR = new Creator<gameContentTag>() {
        @Override
        public gameContentTag createFromParcel(Parcel in) {
            return new gameContentTag(in);
        }

        @Override
        public gameContentTag[] newArray(int size) {
            return new gameContentTag[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
