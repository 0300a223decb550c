package com.vellevel.appstore.systemmsg.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统消息内容: the sender and the target (moment, game, comment, appraise or agreement link) of
 * one SystemBean. Which fields are filled depends on the message's subType.
 */
public class SystemMessageBean implements Parcelable {
    /**
     * 发送者id
     */
    private int userId;
    private String userNickName;
    private String userAvatar;
    /**
     * 操作描述, e.g. the reply or like action text
     */
    private String operate;
    private long timestamp;
    private String title;
    private String summary;
    private String content;
    private String comment;
    private String replyPic;
    private String momentId;
    private String gameId;
    private String commentId;
    private String appraiseId;
    /**
     * 协议链接, opened from a notice
     */
    private String agreement;

    public SystemMessageBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SystemMessageBean(Parcel in) {
        userId = in.readInt();
        userNickName = in.readString();
        userAvatar = in.readString();
        operate = in.readString();
        timestamp = in.readLong();
        title = in.readString();
        summary = in.readString();
        content = in.readString();
        comment = in.readString();
        replyPic = in.readString();
        momentId = in.readString();
        gameId = in.readString();
        commentId = in.readString();
        appraiseId = in.readString();
        agreement = in.readString();
    }

    public static final Creator<SystemMessageBean> CREATOR = new Creator<SystemMessageBean>() {
        @Override
        public SystemMessageBean createFromParcel(Parcel in) {
            return new SystemMessageBean(in);
        }

        @Override
        public SystemMessageBean[] newArray(int size) {
            return new SystemMessageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(userNickName);
        dest.writeString(userAvatar);
        dest.writeString(operate);
        dest.writeLong(timestamp);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeString(comment);
        dest.writeString(replyPic);
        dest.writeString(momentId);
        dest.writeString(gameId);
        dest.writeString(commentId);
        dest.writeString(appraiseId);
        dest.writeString(agreement);
    }

    public int getUserId() {
        return userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getOperate() {
        return operate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getComment() {
        return comment;
    }

    public String getReplyPic() {
        return replyPic;
    }

    public String getMomentId() {
        return momentId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getAppraiseId() {
        return appraiseId;
    }

    public String getAgreement() {
        return agreement;
    }
}
