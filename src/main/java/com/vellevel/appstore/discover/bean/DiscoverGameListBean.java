/*
 * 发现 screen list item. Its mode is both a data field and the adapter item type returned by
 * getItemType, so a multi-type list adapter can choose a layout from values 1 to 4. The other
 * fields carry a game list's id and name, its games, a group of nested GameListBean entries, and
 * image, colour and position values. The object can be sent through a Parcel. writeToParcel and
 * the Parcel constructor must handle the fields in exactly the same order.
 */
package com.vellevel.appstore.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.vellevel.appstore.games.entity.GameEntity;

import java.util.List;

/**
 * 发现 - 游戏单
 */
public class DiscoverGameListBean implements Parcelable, MultiItemEntity {
    /**
     * 推荐
     */
    public static final int MODE_RECOMMENDED = 1;

    /**
     * 游戏单组
     */
    public static final int MODE_GAME_LIST_GROUP = 2;

    /**
     * 游戏单
     */
    public static final int MODE_GAME_LIST = 3;

    /**
     * 游戏实体
     */
    public static final int MODE_GAME_ENTITY = 4;

    /**
     * Holds one of the MODE_* constants, but nothing enforces that. A new object keeps the default
     * 0, which matches no constant.
     */
    private int mode;

    //game list id
    private String gameSubjectId;
    private String gameSubjectName;
    private List<GameEntity> gameList;

    //group of game list
    private List<GameListBean> gameSubjectList;
    private String img;
    private String bgImg;
    private String bgColor;
    private int leftPos;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getGameSubjectId() {
        return gameSubjectId;
    }

    public void setGameSubjectId(String gameSubjectId) {
        this.gameSubjectId = gameSubjectId;
    }

    public String getGameSubjectName() {
        return gameSubjectName;
    }

    public void setGameSubjectName(String gameSubjectName) {
        this.gameSubjectName = gameSubjectName;
    }

    public List<GameEntity> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameEntity> gameList) {
        this.gameList = gameList;
    }

    public List<GameListBean> getGameSubjectList() {
        return gameSubjectList;
    }

    public void setGameSubjectList(List<GameListBean> gameSubjectList) {
        this.gameSubjectList = gameSubjectList;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getLeftPos() {
        return leftPos;
    }

    public void setLeftPos(int leftPos) {
        this.leftPos = leftPos;
    }

    /**
     * Returns mode without changes. An item added to an adapter before setMode is called reports
     * type 0.
     */
    @Override
    public int getItemType() {
        return mode;
    }

    public DiscoverGameListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one by one. For
     * example, adding bgColor here but not there would make the constructor read the wrong value
     * into leftPos and every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mode);
        dest.writeString(this.gameSubjectId);
        dest.writeString(this.gameSubjectName);
        // writeTypedList stores a null list as length -1, and createTypedArrayList turns that back
        // into null, so a missing list stays null after the round trip.
        dest.writeTypedList(this.gameList);
        dest.writeTypedList(this.gameSubjectList);
        dest.writeString(this.img);
        dest.writeString(this.bgImg);
        dest.writeString(this.bgColor);
        dest.writeInt(this.leftPos);
    }

    /**
     * Must read fields in the same order writeToParcel wrote them. The nested lists are rebuilt
     * with the element types' CREATOR fields.
     */
    protected DiscoverGameListBean(Parcel in) {
        this.mode = in.readInt();
        this.gameSubjectId = in.readString();
        this.gameSubjectName = in.readString();
        this.gameList = in.createTypedArrayList(GameEntity.CREATOR);
        this.gameSubjectList = in.createTypedArrayList(GameListBean.CREATOR);
        this.img = in.readString();
        this.bgImg = in.readString();
        this.bgColor = in.readString();
        this.leftPos = in.readInt();
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<DiscoverGameListBean> CREATOR = new Parcelable.Creator<DiscoverGameListBean>() {
        @Override
        public DiscoverGameListBean createFromParcel(Parcel source) {
            return new DiscoverGameListBean(source);
        }

        @Override
        public DiscoverGameListBean[] newArray(int size) {
            return new DiscoverGameListBean[size];
        }
    };
}
