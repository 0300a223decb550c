package com.vellevel.appstore.moment.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a feed item: its address and the background colour shown while it loads.
 */
public class ImgBean implements Parcelable {
    private String url;
    private String bgColor;

    public ImgBean() {
    }

    protected ImgBean(Parcel in) {
        url = in.readString();
        bgColor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(bgColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImgBean> CREATOR = new Creator<ImgBean>() {
        @Override
        public ImgBean createFromParcel(Parcel in) {
            return new ImgBean(in);
        }

        @Override
        public ImgBean[] newArray(int size) {
            return new ImgBean[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
}
