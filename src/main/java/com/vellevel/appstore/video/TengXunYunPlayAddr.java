package com.vellevel.appstore.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The playable form of a video: its address, cover pictures, size in pixels, duration, file size
 * text and transcoding state.
 */
public class TengXunYunPlayAddr implements Parcelable {

    /**
     * Set on a video just uploaded, while the server is still transcoding it.
     */
    public static final int VIDEO_STATUS_TRANSCODING = 1;

    private String url;
    private String coverUrl;
    private String bgCoverUrl;
    private int width;
    private int height;
    private long duration;
    private String size;
    private int status;
    private String persistentId;

    public TengXunYunPlayAddr() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getBgCoverUrl() {
        return bgCoverUrl;
    }

    public void setBgCoverUrl(String bgCoverUrl) {
        this.bgCoverUrl = bgCoverUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPersistentId() {
        return persistentId;
    }

    public void setPersistentId(String persistentId) {
        this.persistentId = persistentId;
    }

    protected TengXunYunPlayAddr(Parcel in) {
        url = in.readString();
        coverUrl = in.readString();
        bgCoverUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        size = in.readString();
        status = in.readInt();
        persistentId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(coverUrl);
        dest.writeString(bgCoverUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeString(size);
        dest.writeInt(status);
        dest.writeString(persistentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TengXunYunPlayAddr> CREATOR = new Creator<TengXunYunPlayAddr>() {
        @Override
        public TengXunYunPlayAddr createFromParcel(Parcel in) {
            return new TengXunYunPlayAddr(in);
        }

        @Override
        public TengXunYunPlayAddr[] newArray(int size) {
            return new TengXunYunPlayAddr[size];
        }
    };
}
