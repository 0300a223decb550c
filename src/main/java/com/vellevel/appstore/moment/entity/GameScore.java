/*
 * Holds a star count and a float score value as a Parcelable, flattened as an int followed by a
 * float.
 */
package com.vellevel.appstore.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏评分得分
 */

public class GameScore implements Parcelable {
    private int star;
    private float value;

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.star);
        dest.writeFloat(this.value);
    }

    public GameScore() {
    }

    protected GameScore(Parcel in) {
        // The reads must follow the write order, int then float. The Parcel stores no field names,
        // so swapping the two would read each value from the other's slot.
        this.star = in.readInt();
        this.value = in.readFloat();
    }

    public static final Parcelable.Creator<GameScore> CREATOR = new Parcelable.Creator<GameScore>() {
        @Override
        public GameScore createFromParcel(Parcel source) {
            return new GameScore(source);
        }

        @Override
        public GameScore[] newArray(int size) {
            return new GameScore[size];
        }
    };
}
