/*
 * Holds one game platform's fields, including a list of RankLabelBean columns, and can pass them
 * between Android components as a Parcelable. The parcel constructor reads the fields in exactly
 * the order writeToParcel writes them. Any new field must therefore be added at the same position
 * in both, or every later field would be read from the wrong offset.
 */
package com.vellevel.appstore.discover.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.rank.bean.RankLabelBean;

import java.util.List;

public class GamePlatform implements Parcelable {
    private String id;
    private int gamePlatformId;
    private String name;
    private int type;
    private String state;
    private String icon;
    private List<RankLabelBean> column;
    //<editor-fold desc="Parcelable">
    protected GamePlatform(Parcel in) {
        id = in.readString();
        gamePlatformId = in.readInt();
        name = in.readString();
        type = in.readInt();
        state = in.readString();
        icon = in.readString();
        column = in.createTypedArrayList(RankLabelBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(gamePlatformId);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(state);
        dest.writeString(icon);
        dest.writeTypedList(column);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel, so it must stay public, static and named CREATOR.
     */
    public static final Creator<GamePlatform> CREATOR = new Creator<GamePlatform>() {
        @Override
        public GamePlatform createFromParcel(Parcel source) {
            return new GamePlatform(source);
        }

        @Override
        public GamePlatform[] newArray(int size) {
            return new GamePlatform[size];
        }
    };
    //</editor-fold>
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGamePlatformId() {
        return gamePlatformId;
    }

    public void setGamePlatformId(int gamePlatformId) {
        this.gamePlatformId = gamePlatformId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<RankLabelBean> getColumn() {
        return column;
    }

    public void setColumn(List<RankLabelBean> column) {
        this.column = column;
    }
}
