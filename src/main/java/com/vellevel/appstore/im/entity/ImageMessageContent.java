/*
 * Adds image size, MIME type, thumbnail location, upload progress and an original-image flag to
 * the file message content. uploadPercent and sendOriginalImage join the parent's "downloadStatus"
 * as local fields, so buildStringMessage leaves all three out of the message JSON. Parcel data is
 * the parent's four strings followed by this class's six fields, read back in the same order.
 */
package com.vellevel.appstore.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class ImageMessageContent extends FileMessageContent {
    private int width;
    private int height;
    private String mimeType;
    private String thumbnailUrl;


    private int uploadPercent;
    private boolean sendOriginalImage;


    /**
     * Hides the parent's static set of the same name. It is filled once with the parent's entries
     * plus two more, giving "downloadStatus", "uploadPercent" and "sendOriginalImage".
     */
    private static Set<String> localJSONFields;

    @Override
    protected Set<String> getLocalJSONFields() {
        if (localJSONFields == null) {
            localJSONFields = new HashSet<>();
            // Relies on the parent returning a non-null set. addAll would throw
            // NullPointerException on null.
            localJSONFields.addAll(super.getLocalJSONFields());
            localJSONFields.add("uploadPercent");
            localJSONFields.add("sendOriginalImage");
        }
        return localJSONFields;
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

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getUploadPercent() {
        return uploadPercent;
    }

    public void setUploadPercent(int uploadPercent) {
        this.uploadPercent = uploadPercent;
    }

    public boolean isSendOriginalImage() {
        return sendOriginalImage;
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must come first, because the Parcel constructor calls super(in)
        // before reading width and the rest.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.mimeType);
        dest.writeString(this.thumbnailUrl);
        dest.writeInt(this.uploadPercent);
        // Stored as one byte, 1 for true. The constructor treats any non-zero byte as true.
        dest.writeByte(this.sendOriginalImage ? (byte) 1 : (byte) 0);
    }

    public ImageMessageContent() {
    }

    protected ImageMessageContent(Parcel in) {
        super(in);
        this.width = in.readInt();
        this.height = in.readInt();
        this.mimeType = in.readString();
        this.thumbnailUrl = in.readString();
        this.uploadPercent = in.readInt();
        this.sendOriginalImage = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ImageMessageContent> CREATOR = new Parcelable.Creator<ImageMessageContent>() {
        @Override
        public ImageMessageContent createFromParcel(Parcel source) {
            return new ImageMessageContent(source);
        }

        @Override
        public ImageMessageContent[] newArray(int size) {
            return new ImageMessageContent[size];
        }
    };
}
