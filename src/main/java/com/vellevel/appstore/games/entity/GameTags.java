package com.vellevel.appstore.games.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A label attached to a game (the "gameTags" list of a game). use is 0 for a plain label and any
 * other value for a label the user has applied.
 */
public class GameTags implements Parcelable {

    private String tagId;
    private String tagName;
    private int use;

    public GameTags() {
    }

    /**
     * Field order must match writeToParcel: tagId, tagName, use.
     */
    protected GameTags(Parcel in) {
        tagId = in.readString();
        tagName = in.readString();
        use = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagId);
        dest.writeString(tagName);
        dest.writeInt(use);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameTags> CREATOR = new Creator<GameTags>() {
        @Override
        public GameTags createFromParcel(Parcel in) {
            return new GameTags(in);
        }

        @Override
        public GameTags[] newArray(int size) {
            return new GameTags[size];
        }
    };

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getUse() {
        return use;
    }

    public void setUse(int use) {
        this.use = use;
    }
}
