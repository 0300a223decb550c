package com.vellevel.appstore.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.moment.entity.GameDetail;

import java.util.ArrayList;

/**
 * One community section: whether "more" is shown, its games, and its category id.
 */
public class CommunityGameBean implements Parcelable {
    private boolean isMore;//社区页面是否展示更多
    private ArrayList<GameDetail> list;
    private int gamePlatformId;//社区分类id

    public CommunityGameBean() {
    }

    /**
     * The read order must match writeToParcel: flag byte, game list, then platform id.
     */
    protected CommunityGameBean(Parcel in) {
        // Any non-zero byte reads as true. The writer only emits 1 or 0.
        isMore = in.readByte() != 0;
        // A null list written by writeTypedList comes back as null, not empty.
        list = in.createTypedArrayList(GameDetail.CREATOR);
        gamePlatformId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isMore ? 1 : 0));
        dest.writeTypedList(list);
        dest.writeInt(gamePlatformId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommunityGameBean> CREATOR = new Creator<CommunityGameBean>() {
        @Override
        public CommunityGameBean createFromParcel(Parcel in) {
            return new CommunityGameBean(in);
        }

        @Override
        public CommunityGameBean[] newArray(int size) {
            return new CommunityGameBean[size];
        }
    };

    public boolean getMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public ArrayList<GameDetail> getList() {
        return list;
    }

    public void setList(ArrayList<GameDetail> list) {
        this.list = list;
    }

    public int getGamePlatformId() {
        return gamePlatformId;
    }

    public void setGamePlatformId(int gamePlatformId) {
        this.gamePlatformId = gamePlatformId;
    }
}
