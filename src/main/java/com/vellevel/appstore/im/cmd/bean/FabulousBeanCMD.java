/*
 * Holds one fabulous message: the acting user's id, nickname and avatar; the comment, moment, game
 * and appraisal ids; the display text in comment, title, summary and operate; plus timestamp,
 * state, replyPic, parentId and the extra text in ST. Instances come from the all-fields
 * constructor, from the no-argument constructor plus setters, or from a Parcel. Only the setter
 * path runs setUserId, which defaults parentId from UserSession. NotifyIntentBuilder reads only
 * nickname and operate from it.
 */
package com.vellevel.appstore.im.cmd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.common.UserSession;

/**
 * 点赞消息.
 *
 */
public class FabulousBeanCMD implements Parcelable {

    /**
     * Every field is assigned directly, so a null parentId passed here stays null and is not
     * defaulted from the session as setUserId would do. extraText ends up in ST.
     */
    public FabulousBeanCMD(Long id, int userId, String userNickName, String avatar, String commentId, String momentId, String gameId, String appraiseId, String comment, String title, String summary, long timestamp, String replyPic, int state, String operate,String parentId,String extraText) {
        this.id = id;
        this.userId = userId;
        this.userNickName = userNickName;
        this.avatar = avatar;
        this.commentId = commentId;
        this.momentId = momentId;
        this.gameId = gameId;
        this.appraiseId = appraiseId;
        this.comment = comment;
        this.title = title;
        this.summary = summary;
        this.timestamp = timestamp;
        this.replyPic = replyPic;
        this.state = state;
        this.operate = operate;
        this.parentId = parentId;
        this.ST = extraText;
    }

    /**
     * All references start null, and userId, timestamp and state start at 0, until setters fill
     * them.
     */
    public FabulousBeanCMD() {}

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

    private String momentId;

    public String getMomentId() {
        return momentId;
    }
    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    private String gameId;

    public String getGameId() {
        return gameId;
    }
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    private String appraiseId;

    public String getAppraiseId() {
        return appraiseId;
    }

    public void setAppraiseId(String appraiseId) {
        this.appraiseId = appraiseId;
    }

    /**
     * 标题
     * title
     */
    private String title;
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 概述
     * summary
     */
    private String summary;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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
     * Filled from the constructor's extraText argument and carried through the Parcel as the last
     * field.
     */
    private String ST;

    public String getST() {
        return ST;
    }

    public void setST(String st) {
        this.ST = st;
    }

    private int userId;

    public int getUserId() {
        return userId;
    }
    public void setUserId(int userId) {
        // Besides userId, this fills parentId with the current session user id when no parentId
        // has been set yet. A setParentId call made before setUserId is kept.
        this.userId = userId;
        if (parentId == null) {
            setParentId(UserSession.getInstance().getUserId());
        }
    }

    /**
     * 头像
     * avatar
     */
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    /**
     *内容id
     * commentId
     */
    private String commentId;

    public String getCommentId() {
        return commentId;
    }
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
    /**
     * 内容
     * comment
     */
    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * 时间
     */
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    /**
     * 引用url
     * replyPic
     */
    private String replyPic;

    public String getReplyPic() {
        return replyPic;
    }

    public void setReplyPic(String replyPic) {
        this.replyPic = replyPic;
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Stays null until set; setUserId tests it for null to decide whether to apply the session
     * user id.
     */
    private String parentId;

    /**
     * 点赞id
     * id
     */
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    /**
     * 0 tells Android that the flattened form contains no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is a boxed Long written with writeValue, which tags the value, so a null id survives
        // the round trip; the matching readValue must stay at the same position.
        dest.writeValue(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.userNickName);
        dest.writeString(this.avatar);
        dest.writeString(this.commentId);
        dest.writeString(this.momentId);
        dest.writeString(this.gameId);
        dest.writeString(this.appraiseId);
        dest.writeString(this.comment);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeLong(this.timestamp);
        dest.writeString(this.replyPic);
        // Here state is written before operate and read back in that order. ReplyBeanCMD uses the
        // opposite order for these two fields, so the two Parcel layouts are not interchangeable.
        dest.writeInt(this.state);
        dest.writeString(this.operate);
        dest.writeString(this.parentId);
        dest.writeString(this.ST);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them, because a Parcel is read
     * positionally. Fields are assigned directly, so the written parentId, possibly null, is
     * restored as is and no session default is applied.
     */
    protected FabulousBeanCMD(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.userId = in.readInt();
        this.userNickName = in.readString();
        this.avatar = in.readString();
        this.commentId = in.readString();
        this.momentId = in.readString();
        this.gameId = in.readString();
        this.appraiseId = in.readString();
        this.comment = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.timestamp = in.readLong();
        this.replyPic = in.readString();
        this.state = in.readInt();
        this.operate = in.readString();
        this.parentId = in.readString();
        this.ST = in.readString();
    }

    /**
     * Android finds this field by the exact name CREATOR when unparcelling, so it must stay public
     * static final. newArray returns an array of the requested size filled with null slots.
     */
    public static final Creator<FabulousBeanCMD> CREATOR = new Creator<FabulousBeanCMD>() {
        @Override
        public FabulousBeanCMD createFromParcel(Parcel source) {
            return new FabulousBeanCMD(source);
        }

        @Override
        public FabulousBeanCMD[] newArray(int size) {
            return new FabulousBeanCMD[size];
        }
    };
}
