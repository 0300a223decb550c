/*
 * Holds one follow message: the following user's id, nickname and avatar, plus timestamp, state,
 * operate, parentId, compositeKeys and the extra text in ST. It can be built by the all-fields
 * constructor, through setters, or from a Parcel. Only the setter path derives parentId and
 * compositeKeys from UserSession, through setUserId. NotifyIntentBuilder reads the nickname and
 * operate from it.
 */
package com.vellevel.appstore.im.cmd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.common.UserSession;

/**
 * 关注信息.
 *
 */
public class FollowBeanCMD implements Parcelable {

    /**
     * compositeKeys and parentId are taken exactly as passed, not derived from the session user
     * the way setUserId derives them.
     */
    public FollowBeanCMD(String compositeKeys, int userId, String userNickName, String userAvatar, long timestamp, int state,String operate,String parentId, String extraText) {
        this.compositeKeys = compositeKeys;
        this.userId = userId;
        this.userNickName = userNickName;
        this.userAvatar = userAvatar;
        this.timestamp = timestamp;
        this.state = state;
        this.operate = operate;
        this.parentId = parentId;
        this.ST = extraText;

    }

    public FollowBeanCMD() {}

    /**
     * 操作内容
     * operate
     */
    private String operate;

    public String getOperate() {
        return operate;
    }
    public void setOperate(String operate) {
        this.operate = operate;
    }


    /**
     * Receives the constructor's extraText argument.
     */
    private String ST;

    public String getST() {
        return ST;
    }

    public void setST(String st) {
        this.ST = st;
    }

    private String parentId;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * 组合键
     * compositeKeys
     */
    public String compositeKeys;

    /**
     * Because compositeKeys is a public field, it can also be written directly, bypassing both
     * this setter and setUserId.
     */
    public String getCompositeKeys() {
        return compositeKeys;
    }

    public void setCompositeKeys(String compositeKeys) {
        this.compositeKeys = compositeKeys;
    }


    /**
     * 状态
     * state
     */
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    private int userId;

    public int getUserId() {
        return userId;
    }
    public void setUserId(int userId) {
        // parentId is filled with the session user id when no parentId has been set yet, and
        // compositeKeys is built from the session user id and this userId. For session user "42"
        // and userId 7 this gives parentId "42" and compositeKeys "42_7". An earlier setParentId
        // value is kept; an earlier setCompositeKeys value is overwritten.
        this.userId = userId;
        if (parentId == null) {
            setParentId(UserSession.getInstance().getUserId());
        }
        // The session user id is read again on each call, so the key reflects whatever UserSession
        // reports at that moment.
        setCompositeKeys(UserSession.getInstance().getUserId()+"_"+userId);
    }
    /**
     * 用户昵称
     */
    private String userNickName;

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    /**
     * 头像url
     * avatar
     */
    private String userAvatar;

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String avatar) {
        this.userAvatar = avatar;
    }

    /**
     * 关注时间
     */
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }



    /**
     * 0 means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // compositeKeys is written first, so the Parcel constructor must read it first too.
        dest.writeString(this.compositeKeys);
        dest.writeInt(this.userId);
        dest.writeString(this.userNickName);
        dest.writeString(this.userAvatar);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.state);
        dest.writeString(this.operate);
        dest.writeString(this.parentId);
        dest.writeString(this.ST);
    }

    /**
     * Restores fields in write order without calling setUserId. compositeKeys and parentId
     * therefore come back exactly as written instead of being recomputed from the current session.
     */
    protected FollowBeanCMD(Parcel in) {
        this.compositeKeys = in.readString();
        this.userId = in.readInt();
        this.userNickName = in.readString();
        this.userAvatar = in.readString();
        this.timestamp = in.readLong();
        this.state = in.readInt();
        this.operate = in.readString();
        this.parentId = in.readString();
        this.ST = in.readString();
    }

    /**
     * Android locates this field by its exact name CREATOR, so it must remain public static final.
     */
    public static final Creator<FollowBeanCMD> CREATOR = new Creator<FollowBeanCMD>() {
        @Override
        public FollowBeanCMD createFromParcel(Parcel source) {
            return new FollowBeanCMD(source);
        }

        @Override
        public FollowBeanCMD[] newArray(int size) {
            return new FollowBeanCMD[size];
        }
    };
}
