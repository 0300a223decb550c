package com.evmebex.widgets.rich;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One block of rich content (a moment or a comment): text ("txt"), an image ("img") or a video
 * ("video"), with the fields each type uses.
 */
public class RichEditData implements Parcelable {

    private String type;
    private String content;
    private String url;
    private String localPath;
    private String width;
    private String height;
    private String imageType;
    private String color;
    private String size;
    private String bold;
    private String italic;
    private String underLine;
    private String title;
    private long length;
    @SerializedName("placeholder_url")
    private String placeholderUrl;
    private String persistentId;
    private String videoPath;
    /**
     * Upload state of a local video; held in memory only.
     */
    private transient LygVideoInfo lygVideoInfo;

    public RichEditData() {
    }

    public RichEditData(String type) {
        this.type = type;
    }

    /**
     * An image block of the given url and display size.
     */
    public RichEditData(String url, int width, int height) {
        this.type = "img";
        this.url = url;
        this.width = String.valueOf(width);
        this.height = String.valueOf(height);
    }

    protected RichEditData(Parcel in) {
        type = in.readString();
        content = in.readString();
        url = in.readString();
        localPath = in.readString();
        width = in.readString();
        height = in.readString();
        imageType = in.readString();
        color = in.readString();
        size = in.readString();
        bold = in.readString();
        italic = in.readString();
        underLine = in.readString();
        title = in.readString();
        length = in.readLong();
        placeholderUrl = in.readString();
        persistentId = in.readString();
        videoPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(localPath);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(imageType);
        dest.writeString(color);
        dest.writeString(size);
        dest.writeString(bold);
        dest.writeString(italic);
        dest.writeString(underLine);
        dest.writeString(title);
        dest.writeLong(length);
        dest.writeString(placeholderUrl);
        dest.writeString(persistentId);
        dest.writeString(videoPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RichEditData> CREATOR = new Creator<RichEditData>() {
        @Override
        public RichEditData createFromParcel(Parcel in) {
            return new RichEditData(in);
        }

        @Override
        public RichEditData[] newArray(int size) {
            return new RichEditData[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getBold() {
        return bold;
    }

    public String getItalic() {
        return italic;
    }

    public String getUnderLine() {
        return underLine;
    }

    public String getTitle() {
        return title;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getPlaceholderUrl() {
        return placeholderUrl;
    }

    public void setPlaceholderUrl(String placeholderUrl) {
        this.placeholderUrl = placeholderUrl;
    }

    public String getPersistentId() {
        return persistentId;
    }

    public void setPersistentId(String persistentId) {
        this.persistentId = persistentId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public LygVideoInfo getLygVideoInfo() {
        return lygVideoInfo;
    }

    /**
     * A local video being published, with what the video service reported for it.
     */
    public static class LygVideoInfo {
        private TxVideoInfo txVideoInfo;

        public TxVideoInfo getTxVideoInfo() {
            return txVideoInfo;
        }
    }

    public static class TxVideoInfo {
        private String localCoverPath;

        public String getLocalCoverPath() {
            return localCoverPath;
        }
    }
}
