/*
 * Holds one hot-comment entry for a game (id, title, icon, a float score and a list of GameTags)
 * and moves it through an Android Parcel. The constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.vellevel.appstore.recommend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.games.entity.GameTags;

import java.util.ArrayList;

public class HotCommentsBean implements Parcelable {

    private String gameId;
    private String title;
    private String icon;
    private float score;
    private ArrayList<GameTags> tags;

    /**
     * The only constructor here. It reads the three strings, then the float, then the tag list,
     * matching writeToParcel field for field. A tag list written as null comes back null rather
     * than empty, because createTypedArrayList returns null for the -1 length marker that
     * writeTypedList stores.
     */
    protected HotCommentsBean(Parcel in) {
        gameId = in.readString();
        title = in.readString();
        icon = in.readString();
        score = in.readFloat();
        tags = in.createTypedArrayList(GameTags.CREATOR);
    }

    public static final Creator<HotCommentsBean> CREATOR = new Creator<HotCommentsBean>() {
        @Override
        public HotCommentsBean createFromParcel(Parcel in) {
            return new HotCommentsBean(in);
        }

        @Override
        public HotCommentsBean[] newArray(int size) {
            return new HotCommentsBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gameId);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeFloat(score);
        dest.writeTypedList(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public ArrayList<GameTags> getTags() {
        return tags;
    }

    public void setTags(ArrayList<GameTags> tags) {
        this.tags = tags;
    }


}
