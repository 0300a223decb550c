package com.vellevel.appstore.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.discover.entity.GamePlatform;

import java.util.List;

/**
 * The community page payload: hot, followed, official, mobile and steam sections, plus the
 * platform categories.
 */
public class CommunityBean implements Parcelable {
    private CommunityGameBean resort;//热点社区
    private CommunityGameBean follow;//我的关注
    private CommunityGameBean authority;//官方社区
    private CommunityGameBean game;//手游
    private CommunityGameBean steam;//steam
    private List<GamePlatform> gamePlatformType;

    public CommunityBean() {
    }

    /**
     * Reads must follow the exact order of writeToParcel: five sections, then the platform list.
     * Any reorder misassigns every later field.
     */
    protected CommunityBean(Parcel in) {
        // A section written as null reads back as null, so callers must null-check each section.
        resort = in.readParcelable(CommunityGameBean.class.getClassLoader());
        follow = in.readParcelable(CommunityGameBean.class.getClassLoader());
        authority = in.readParcelable(CommunityGameBean.class.getClassLoader());
        game = in.readParcelable(CommunityGameBean.class.getClassLoader());
        steam = in.readParcelable(CommunityGameBean.class.getClassLoader());
        // A null platform list is written as a length of -1 and comes back as null, not as an
        // empty list.
        gamePlatformType = in.createTypedArrayList(GamePlatform.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract for the constructor above. Add new fields at the end on both
        // sides.
        dest.writeParcelable(resort, flags);
        dest.writeParcelable(follow, flags);
        dest.writeParcelable(authority, flags);
        dest.writeParcelable(game, flags);
        dest.writeParcelable(steam, flags);
        dest.writeTypedList(gamePlatformType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommunityBean> CREATOR = new Creator<CommunityBean>() {
        @Override
        public CommunityBean createFromParcel(Parcel in) {
            return new CommunityBean(in);
        }

        @Override
        public CommunityBean[] newArray(int size) {
            return new CommunityBean[size];
        }
    };

    public CommunityGameBean getResort() {
        return resort;
    }

    public void setResort(CommunityGameBean resort) {
        this.resort = resort;
    }

    public CommunityGameBean getFollow() {
        return follow;
    }

    public void setFollow(CommunityGameBean follow) {
        this.follow = follow;
    }

    public CommunityGameBean getAuthority() {
        return authority;
    }

    public void setAuthority(CommunityGameBean authority) {
        this.authority = authority;
    }

    public CommunityGameBean getGame() {
        return game;
    }

    public void setGame(CommunityGameBean game) {
        this.game = game;
    }

    public CommunityGameBean getSteam() {
        return steam;
    }

    public void setSteam(CommunityGameBean steam) {
        this.steam = steam;
    }

    public List<GamePlatform> getGamePlatformType() {
        return gamePlatformType;
    }

    public void setGamePlatformType(List<GamePlatform> gamePlatformType) {
        this.gamePlatformType = gamePlatformType;
    }
}
