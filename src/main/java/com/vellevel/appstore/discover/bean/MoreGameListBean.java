/*
 * One page of results from loadMoreGameList: an isMore flag and the page's games. Both fields go
 * into a Parcel and come back out in that order, with the boolean stored as a byte.
 */
package com.vellevel.appstore.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.games.entity.GameEntity;

import java.util.List;

/**
 * game list object
 */
public class MoreGameListBean implements Parcelable {

    /**
     * isMore : false
     * list : []
     */
    private boolean isMore;
    private List<GameEntity> list;

    /**
     * The doubled "IsIs" in the name comes from the field isMore being given an "is" getter
     * prefix. Callers must use this name.
     */
    public boolean isIsMore() {
        return isMore;
    }

    public void setIsMore(boolean more) {
        isMore = more;
    }

    public List<GameEntity> getList() {
        return list;
    }

    public void setList(List<GameEntity> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores true as 1 and false as 0. The Parcel constructor treats any non-zero byte as
        // true.
        dest.writeByte(this.isMore ? (byte) 1 : (byte) 0);
        // A null list is written as length -1 and read back as null, not as an empty list.
        dest.writeTypedList(this.list);
    }

    public MoreGameListBean() {
    }

    protected MoreGameListBean(Parcel in) {
        // Reads the flag before the list, matching the order in writeToParcel.
        this.isMore = in.readByte() != 0;
        this.list = in.createTypedArrayList(GameEntity.CREATOR);
    }

    public static final Parcelable.Creator<MoreGameListBean> CREATOR = new Parcelable.Creator<MoreGameListBean>() {
        @Override
        public MoreGameListBean createFromParcel(Parcel source) {
            return new MoreGameListBean(source);
        }

        @Override
        public MoreGameListBean[] newArray(int size) {
            return new MoreGameListBean[size];
        }
    };
}
