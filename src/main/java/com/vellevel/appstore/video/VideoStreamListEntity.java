package com.vellevel.appstore.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stream of a video (an entry of PlayVideoEntity's stream_list).
 */
public class VideoStreamListEntity implements Parcelable {

    private String url;

    public VideoStreamListEntity() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected VideoStreamListEntity(Parcel in) {
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoStreamListEntity> CREATOR = new Creator<VideoStreamListEntity>() {
        @Override
        public VideoStreamListEntity createFromParcel(Parcel in) {
            return new VideoStreamListEntity(in);
        }

        @Override
        public VideoStreamListEntity[] newArray(int size) {
            return new VideoStreamListEntity[size];
        }
    };
}
