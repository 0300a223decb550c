/*
 * Pairs a count with a list of GameEntity items and carries both across a Parcel, writing and
 * reading number first and the list second.
 */
package com.vellevel.appstore.download.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.games.entity.GameEntity;

import java.util.List;

public class MineGameCount implements Parcelable {

    private int number;
    private List<GameEntity> game;


    /**
     * The only constructor takes a Parcel, so instances come through CREATOR, and the setters can
     * change the fields afterwards.
     */
    protected MineGameCount(Parcel in) {
        number = in.readInt();
        // A null game list comes back null after the round trip, not as an empty list.
        game = in.createTypedArrayList(GameEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(number);
        dest.writeTypedList(game);
    }

    public static final Creator<MineGameCount> CREATOR = new Creator<MineGameCount>() {
        @Override
        public MineGameCount createFromParcel(Parcel in) {
            return new MineGameCount(in);
        }

        @Override
        public MineGameCount[] newArray(int size) {
            return new MineGameCount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<GameEntity> getGame() {
        return game;
    }

    public void setGame(List<GameEntity> game) {
        this.game = game;
    }
}
