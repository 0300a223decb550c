/*
 * Carries two lists of Tag, frequentTag and hotTag, which Gson fills from JSON keys of the same
 * names, and passes them between components as a Parcelable, always writing and reading
 * frequentTag before hotTag.
 */
package com.vellevel.appstore.games.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InsertTagPageEntity implements Parcelable {

    @SerializedName("frequentTag")
    private List<Tag> frequentTag;
    @SerializedName("hotTag")
    private List<Tag> hotTag;

    /**
     * The only constructor and public; it reads frequentTag and then hotTag, and either list comes
     * back null if a null list was written.
     */
    public InsertTagPageEntity(Parcel in) {
        this.frequentTag = in.createTypedArrayList(Tag.CREATOR);
        this.hotTag = in.createTypedArrayList(Tag.CREATOR);
    }

    public List<Tag> getFrequentTag() {
        return frequentTag;
    }

    public void setFrequentTag(List<Tag> frequentTag) {
        this.frequentTag = frequentTag;
    }

    public List<Tag> getHotTag() {
        return hotTag;
    }

    public void setHotTag(List<Tag> hotTag) {
        this.hotTag = hotTag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror the constructor, since both lists are read back with the same
        // Tag.CREATOR.
        dest.writeTypedList(this.frequentTag);
        dest.writeTypedList(this.hotTag);
    }

    /**
     * Static factory Android uses to rebuild this object from a Parcel.
     */
    public static final Creator<InsertTagPageEntity> CREATOR = new Creator<InsertTagPageEntity>() {
        @Override
        public InsertTagPageEntity createFromParcel(Parcel source) {
            return new InsertTagPageEntity(source);
        }

        @Override
        public InsertTagPageEntity[] newArray(int size) {
            return new InsertTagPageEntity[size];
        }
    };
}
