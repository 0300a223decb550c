package com.vellevel.appstore.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.games.entity.GameEntity;

import java.util.List;

/**
 * Pairs followed games with the community categories. Both lists are parcelled in declaration
 * order.
 */
public class CommunityGameBeanOld implements Parcelable {
    private List<GameEntity> followList;
    private List<GamePlatform> communityType;

    public List<GameEntity> getFollowList() {
        return followList;
    }

    public void setFollowList(List<GameEntity> followList) {
        this.followList = followList;
    }

    public List<GamePlatform> getCommunityType() {
        return communityType;
    }

    public void setCommunityType(List<GamePlatform> communityType) {
        this.communityType = communityType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either list may be null. It is written as length -1 and read back as null.
        dest.writeTypedList(this.followList);
        dest.writeTypedList(this.communityType);
    }

    public CommunityGameBeanOld() {
    }

    /**
     * Must read followList before communityType, mirroring writeToParcel. Swapping them would
     * parse each list with the wrong CREATOR.
     */
    protected CommunityGameBeanOld(Parcel in) {
        this.followList = in.createTypedArrayList(GameEntity.CREATOR);
        this.communityType = in.createTypedArrayList(GamePlatform.CREATOR);
    }

    public static final Parcelable.Creator<CommunityGameBeanOld> CREATOR = new Parcelable.Creator<CommunityGameBeanOld>() {
        @Override
        public CommunityGameBeanOld createFromParcel(Parcel source) {
            return new CommunityGameBeanOld(source);
        }

        @Override
        public CommunityGameBeanOld[] newArray(int size) {
            return new CommunityGameBeanOld[size];
        }
    };
}
