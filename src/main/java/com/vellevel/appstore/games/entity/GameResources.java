package com.vellevel.appstore.games.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media item of a game (the "rescourse" list): type 1 is a video whose url holds the play
 * info, any other type an image. thumbUrl, width and height describe the preview. play marks the
 * item whose video is playing in the list; it is screen state only and is not parcelled.
 */
public class GameResources implements Parcelable {

    private int type;
    private String url;
    private String thumbUrl;
    private int width;
    private int height;
    private transient boolean play;

    public GameResources() {
    }

    /**
     * Field order must match writeToParcel: type, url, thumbUrl, width, height.
     */
    protected GameResources(Parcel in) {
        type = in.readInt();
        url = in.readString();
        thumbUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(thumbUrl);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameResources> CREATOR = new Creator<GameResources>() {
        @Override
        public GameResources createFromParcel(Parcel in) {
            return new GameResources(in);
        }

        @Override
        public GameResources[] newArray(int size) {
            return new GameResources[size];
        }
    };

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
