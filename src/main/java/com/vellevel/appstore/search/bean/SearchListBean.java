/*
 * Carries one page of search results: moments, mobile games, users and Steam games as separate
 * lists, plus the per-category counts. It can be written to and rebuilt from a Parcel. The
 * presenter reads only the list that matches the requested search type, and reads the counts only
 * on page 1.
 */
package com.vellevel.appstore.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.moment.beans.MomentBean;

import java.util.List;

public class SearchListBean implements Parcelable {

    /**
     * 动态列表
     */
    private List<MomentBean> dynamicList;
    /**
     * 手游搜索返回列表
     */
    private List<GameEntity> gameList;
    /**
     * 用户搜索返回列表
     */
    private List<UserInfoBean> userList;

    /**
     * steam搜索返回列表
     */
    private List<GameEntity> steamList;

    /**
     * 搜索个数统计
     */
    private SearchCountListBean countList;

    public List<MomentBean> getDynamicList() {
        return dynamicList;
    }

    public void setDynamicList(List<MomentBean> dynamicList) {
        this.dynamicList = dynamicList;
    }

    public List<GameEntity> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameEntity> gameList) {
        this.gameList = gameList;
    }

    public List<UserInfoBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserInfoBean> userList) {
        this.userList = userList;
    }

    public List<GameEntity> getSteamList() {
        return steamList;
    }

    public void setSteamList(List<GameEntity> steamList) {
        this.steamList = steamList;
    }

    public SearchCountListBean getCountList() {
        return countList;
    }

    public void setCountList(SearchCountListBean countList) {
        this.countList = countList;
    }

    /**
     * Field order here must match writeToParcel exactly: four typed lists, then the counts. The
     * game list and the Steam list share GameEntity.CREATOR, so swapping their positions would not
     * fail but would silently exchange their contents. A list written as null is read back as
     * null, not as an empty list.
     */
    protected SearchListBean(Parcel in) {
        dynamicList = in.createTypedArrayList(MomentBean.CREATOR);
        gameList = in.createTypedArrayList(GameEntity.CREATOR);
        userList = in.createTypedArrayList(UserInfoBean.CREATOR);
        steamList = in.createTypedArrayList(GameEntity.CREATOR);
        countList = in.readParcelable(SearchCountListBean.class.getClassLoader());
    }

    /**
     * The framework uses this to rebuild instances from a Parcel. The constructor it calls is
     * protected, and it is the only constructor this class declares.
     */
    public static final Creator<SearchListBean> CREATOR = new Creator<SearchListBean>() {
        @Override
        public SearchListBean createFromParcel(Parcel in) {
            return new SearchListBean(in);
        }

        @Override
        public SearchListBean[] newArray(int size) {
            return new SearchListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.dynamicList);
        dest.writeTypedList(this.gameList);
        dest.writeTypedList(this.userList);
        dest.writeTypedList(this.steamList);
        dest.writeParcelable(this.countList, flags);
    }
}
