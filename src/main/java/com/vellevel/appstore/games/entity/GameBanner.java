package com.vellevel.appstore.games.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of a game's banner. type 1 is a video whose url holds the play info; any other type is
 * an image shown from url. ossUrl is the file's address in object storage.
 */
public class GameBanner implements Parcelable {

    private int type;
    private String url;
    private String ossUrl;

    public GameBanner() {
    }

    /**
     * Field order must match writeToParcel: type, url, ossUrl.
     */
    protected GameBanner(Parcel in) {
        type = in.readInt();
        url = in.readString();
        ossUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(ossUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameBanner> CREATOR = new Creator<GameBanner>() {
        @Override
        public GameBanner createFromParcel(Parcel in) {
            return new GameBanner(in);
        }

        @Override
        public GameBanner[] newArray(int size) {
            return new GameBanner[size];
        }
    };

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getOssUrl() {
        return ossUrl;
    }
}
