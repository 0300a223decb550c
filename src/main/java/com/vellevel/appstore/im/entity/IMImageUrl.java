package com.vellevel.appstore.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image address of MessageImageUrls.
 */
public class IMImageUrl implements Parcelable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public IMImageUrl() {
    }

    protected IMImageUrl(Parcel in) {
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    public static final Parcelable.Creator<IMImageUrl> CREATOR = new Parcelable.Creator<IMImageUrl>() {
        @Override
        public IMImageUrl createFromParcel(Parcel source) {
            return new IMImageUrl(source);
        }

        @Override
        public IMImageUrl[] newArray(int size) {
            return new IMImageUrl[size];
        }
    };
}
