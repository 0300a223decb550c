/*
 * Holds one tag record that Gson fills from the snake_case JSON keys tag_id, game_id and tag_name
 * plus use, and that travels between components as a Parcelable, for example inside
 * InsertTagPageEntity's lists.
 */
package com.vellevel.appstore.games.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Tag implements Parcelable {

    @SerializedName("tag_id")
    private String tagId;
    @SerializedName("game_id")
    private String gameid;
    @SerializedName("tag_name")
    private String tagName;
    private int use;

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

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public int getUse() {
        return use;
    }

    public void setUse(int use) {
        this.use = use;
    }

    public Tag() {
    }

    /**
     * Reads tagId, tagName and use in the exact order writeToParcel writes them; any field added
     * to the parcel needs the same position on both sides.
     */
    protected Tag(Parcel in) {
        tagId = in.readString();
        tagName = in.readString();
        use = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads these three values back in
        // this order.
        dest.writeString(tagId);
        dest.writeString(tagName);
        dest.writeInt(use);
    }

    /**
     * InsertTagPageEntity passes this CREATOR to createTypedArrayList to rebuild its Tag lists.
     */
    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
