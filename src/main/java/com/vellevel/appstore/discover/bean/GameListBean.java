/*
 * Single game list ("game list object") as returned by the server and shown in lists. It holds the
 * list's identity, its author, counters, platform data and share data. Gson fills it from JSON,
 * and it can also be copied through a Parcel. writeToParcel and the Parcel constructor must keep
 * the same field order. The collected flag has two getter/setter pairs that both read and write
 * one field.
 */
package com.vellevel.appstore.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vellevel.appstore.share.bean.ShareInfoBean;

/**
 * game list object
 */
public class GameListBean implements Parcelable {

    private String gameSubjectId;
    private String gameSubjectName;
    private String cover;
    private String userId;
    /**
     * Gson reads the JSON key userNickName into this field, while the other fields use their own
     * names as keys. Parcel code ignores this annotation.
     */
    @SerializedName("userNickName")
    private String userName;
    private String userAvatar;
    /**
     * Shared by getIsCollect/setIsCollect and isCollect/setCollect, so a change made through
     * either pair is visible through the other.
     */
    private boolean isCollect;
    private String displayUp;
    /**
     * Kept as a String, even though gameCount and the other counters are ints.
     */
    private String replyNum;
    private int upAndDown;
    private int platformId;
    private String platform;
    private int gameCount;
    private ShareInfoBean shareInfo;

    public GameListBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any reordering on one side
     * shifts every later value.
     */
    protected GameListBean(Parcel in) {
        this.gameSubjectId = in.readString();
        this.gameSubjectName = in.readString();
        this.cover = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.userAvatar = in.readString();
        // A boolean is stored as one byte: any non-zero value reads as true, and writeToParcel
        // only writes 1 or 0.
        this.isCollect = in.readByte() != 0;
        this.displayUp = in.readString();
        this.replyNum = in.readString();
        this.upAndDown = in.readInt();
        this.platformId = in.readInt();
        this.platform = in.readString();
        this.gameCount = in.readInt();
        // Needs a class loader that can resolve ShareInfoBean, because writeParcelable records the
        // concrete class.
        this.shareInfo = in.readParcelable(ShareInfoBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gameSubjectId);
        dest.writeString(this.gameSubjectName);
        dest.writeString(this.cover);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userAvatar);
        // Writes 1 for true and 0 for false, which matches the non-zero test on read.
        dest.writeByte((byte) (this.isCollect ? 1 : 0));
        dest.writeString(this.displayUp);
        dest.writeString(this.replyNum);
        dest.writeInt(this.upAndDown);
        dest.writeInt(this.platformId);
        dest.writeString(this.platform);
        dest.writeInt(this.gameCount);
        // Written last so that it lines up with the final read in the constructor. A null
        // shareInfo comes back as null.
        dest.writeParcelable(this.shareInfo, flags);
    }

    /**
     * Android uses this creator to rebuild GameListBean objects. DiscoverGameListBean also uses it
     * to restore its nested list.
     */
    public static final Creator<GameListBean> CREATOR = new Creator<GameListBean>() {
        @Override
        public GameListBean createFromParcel(Parcel in) {
            return new GameListBean(in);
        }

        @Override
        public GameListBean[] newArray(int size) {
            return new GameListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    /**
     * Reads the same field as isCollect().
     */
    public boolean getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean collect) {
        isCollect = collect;
    }

    public String getDisplayUp() {
        return displayUp;
    }

    public void setDisplayUp(String displayUp) {
        this.displayUp = displayUp;
    }

    public int getUpAndDown() {
        return upAndDown;
    }

    public void setUpAndDown(int upAndDown) {
        this.upAndDown = upAndDown;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Same value as getIsCollect(). This pair uses the JavaBean boolean naming style.
     */
    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public int getGameCount() {
        return gameCount;
    }

    public void setGameCount(int gameCount) {
        this.gameCount = gameCount;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }
}
