package com.vellevel.appstore.games.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A titled text entry of a game: used both for its new-function notes ("content") and for the
 * permissions it asks for ("auth").
 */
public class PermissionEntity implements Parcelable {

    private String title;
    private String content;

    public PermissionEntity() {
    }

    /**
     * Field order must match writeToParcel: title, content.
     */
    protected PermissionEntity(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PermissionEntity> CREATOR = new Creator<PermissionEntity>() {
        @Override
        public PermissionEntity createFromParcel(Parcel in) {
            return new PermissionEntity(in);
        }

        @Override
        public PermissionEntity[] newArray(int size) {
            return new PermissionEntity[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
