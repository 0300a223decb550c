/*
 * Holds a user's created and collected game lists, two boolean flags, a single GameListBean and an
 * int type, and can be sent through an Android Parcel. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so the two must always change together. getItemType
 * returns the same type field as getType, so one instance can act as a row of a chosen kind in a
 * multi-type list adapter.
 */
package com.vellevel.appstore.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.vellevel.appstore.discover.bean.GameListBean;

import java.util.List;

public class UserInfoGameListBean implements Parcelable , MultiItemEntity {

    /**
     * 我创建的游戏单
     */
    private List<GameListBean> create;

    public List<GameListBean> getCreate() {
        return create;
    }

    public void setCreate(List<GameListBean> create) {
        this.create = create;
    }

    public List<GameListBean> getCollect() {
        return collect;
    }

    public void setCollect(List<GameListBean> collect) {
        this.collect = collect;
    }

    public boolean getCreateIsMore() {
        return createIsMore;
    }

    public void setCreateIsMore(boolean createIsMore) {
        this.createIsMore = createIsMore;
    }

    public boolean getCollectIsMore() {
        return collectIsMore;

    }

    public void setCollectIsMore(boolean collectIsMore) {
        this.collectIsMore = collectIsMore;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 我收藏的游戏单
     */
    private List<GameListBean> collect;

    private boolean createIsMore;
    private boolean collectIsMore;
    private GameListBean gameListBean;
    private int type;

    /**
     * The read order is create, collect, the two flags, gameListBean, then type. Reading in any
     * other order would assign every later field the wrong bytes.
     */
    protected UserInfoGameListBean(Parcel in) {
        this.create = in.createTypedArrayList(GameListBean.CREATOR);
        this.collect = in.createTypedArrayList(GameListBean.CREATOR);
        // Each boolean travels as one byte. Any non-zero byte reads back as true, which matches
        // the 1 or 0 written in writeToParcel.
        createIsMore = in.readByte() != 0;
        collectIsMore = in.readByte() != 0;
        // Uses GameListBean's own class loader so the nested Parcelable can be rebuilt. A null
        // written by writeParcelable comes back as null.
        this.gameListBean = in.readParcelable(GameListBean.class.getClassLoader());
        this.type = in.readInt();
    }

    public static final Creator<UserInfoGameListBean> CREATOR = new Creator<UserInfoGameListBean>() {
        @Override
        public UserInfoGameListBean createFromParcel(Parcel in) {
            return new UserInfoGameListBean(in);
        }

        @Override
        public UserInfoGameListBean[] newArray(int size) {
            return new UserInfoGameListBean[size];
        }
    };

    public UserInfoGameListBean() {

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.create);
        parcel.writeTypedList(this.collect);
        parcel.writeByte((byte) (createIsMore ? 1 : 0));
        parcel.writeByte((byte) (collectIsMore ? 1 : 0));
        // The caller's flags are passed through to the nested GameListBean's own writeToParcel.
        parcel.writeParcelable(gameListBean, i);
        parcel.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the same value as getType, so setType decides which layout a multi-item adapter uses
     * for this row.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public GameListBean getGameListBean() {
        return gameListBean;
    }

    public void setGameListBean(GameListBean gameListBean) {
        this.gameListBean = gameListBean;
    }
}
