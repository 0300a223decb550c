package com.vellevel.appstore.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One banner of the discover page: the picture and the in-app link opened on a tap.
 */
public class BannerEntity implements Parcelable {

    private String img;
    private String link;

    public BannerEntity() {
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    protected BannerEntity(Parcel in) {
        img = in.readString();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BannerEntity> CREATOR = new Creator<BannerEntity>() {
        @Override
        public BannerEntity createFromParcel(Parcel in) {
            return new BannerEntity(in);
        }

        @Override
        public BannerEntity[] newArray(int size) {
            return new BannerEntity[size];
        }
    };
}
