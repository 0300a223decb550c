package com.vellevel.appstore.download.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One download address of a game (an entry of downloadUrlList). The natural order is by url, so a
 * sorted list keeps addresses of the same host together.
 */
public class FileUrlEntity implements Parcelable, Comparable<FileUrlEntity> {

    private String url;

    public FileUrlEntity() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int compareTo(FileUrlEntity other) {
        String a = url == null ? "" : url;
        String b = other == null || other.url == null ? "" : other.url;
        return a.compareTo(b);
    }

    @Override
    public String toString() {
        return "FileUrlEntity{url='" + url + "'}";
    }

    protected FileUrlEntity(Parcel in) {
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

    public static final Creator<FileUrlEntity> CREATOR = new Creator<FileUrlEntity>() {
        @Override
        public FileUrlEntity createFromParcel(Parcel in) {
            return new FileUrlEntity(in);
        }

        @Override
        public FileUrlEntity[] newArray(int size) {
            return new FileUrlEntity[size];
        }
    };
}
