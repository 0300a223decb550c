/*
 * Holds one reply to a game review, parsed by Gson and passed between Android components as a
 * Parcelable; Appraise carries a list of these and rebuilds it through CREATOR. Besides the text
 * and time, it links the replying user and the user replied to, keeps vote counts as longs and
 * reply counts as strings, and adds display text and the parent review's total reply text.
 * writeToParcel and the Parcel constructor must handle the fourteen fields in the same order.
 */
package com.vellevel.appstore.appraise.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vellevel.appstore.login.bean.UserInfoBean;

public class Reply implements Parcelable {
    /**
     *  游戏id
     */
    private String gameId;
    /**
     * 评论 id
     */
    private String commentId;

    /**
     * 用户信息
     */
    private UserInfoBean user;
    /**
     * 	回复用户
     */
    private UserInfoBean toUser;
    /**
     * 	回复内容
     */
    private String content;
    /**
     * 	回复总数量
     */
    private String replyNum;
    /**
     * 	赞数量
     */
    private long upNum;
    /**
     * 	踩数量
     */
    private long downNum;
    /**
     * 	回复人手机号
     */
    private String phone;
    /**
     * 	回复时间
     */
    private String time;
    /**
     * 点赞数量展示
     */
    private String displayUp;
    /**
     * 回复数量展示
     */
    private String displayReply;

    /**
     * 评论的回复总数量
     */
    @SerializedName("parentDisplayReply")
    private String appraiseTotalReplyNum;

    /**
     * 是否踩过
     */
    private int upAndDown;

    /**
     * No-arg constructor for Gson and for code that builds a reply through setters.
     */
    public Reply() {

    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setToUser(UserInfoBean toUser) {
        this.toUser = toUser;
    }

    public UserInfoBean getToUser() {
        return toUser;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * The reply count is kept as a String here, unlike the int replyNum on Appraise.
     */
    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public String getReplyNum() {
        return replyNum;
    }

    /**
     * Vote counts are longs here while Appraise uses ints; the parcel code writes and reads them
     * with writeLong and readLong.
     */
    public void setUpNum(long upNum) {
        this.upNum = upNum;
    }

    public long getUpNum() {
        return upNum;
    }

    public void setDownNum(long downNum) {
        this.downNum = downNum;
    }

    public long getDownNum() {
        return downNum;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public String getDisplayUp() {
        return displayUp;
    }

    public void setDisplayUp(String displayUp) {
        this.displayUp = displayUp;
    }

    public String getDisplayReply() {
        return displayReply;
    }

    public void setDisplayReply(String displayReply) {
        this.displayReply = displayReply;
    }

    public int getUpAndDown() {
        return upAndDown;
    }

    public void setUpAndDown(int upAndDown) {
        this.upAndDown = upAndDown;
    }

    /**
     * Gson fills this from the JSON key parentDisplayReply; the getter name differs from the key.
     */
    public String getAppraiseTotalReplyNum() {
        return appraiseTotalReplyNum;
    }

    public void setAppraiseTotalReplyNum(String appraiseTotalReplyNum) {
        this.appraiseTotalReplyNum = appraiseTotalReplyNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all fourteen fields; the Parcel constructor must read them back in exactly this order
     * and with matching types, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gameId);
        dest.writeString(this.commentId);
        // Nested users go through writeParcelable, which also stores the class so the reader can
        // rebuild it; a null user round-trips as null.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.toUser, flags);
        dest.writeString(this.content);
        dest.writeString(this.replyNum);
        dest.writeLong(this.upNum);
        dest.writeLong(this.downNum);
        dest.writeString(this.phone);
        dest.writeString(this.time);
        dest.writeString(this.displayUp);
        dest.writeString(this.displayReply);
        dest.writeString(this.appraiseTotalReplyNum);
        dest.writeInt(this.upAndDown);
    }

    /**
     * Rebuilds a reply from a Parcel written by writeToParcel; Appraise reaches it through CREATOR
     * when reading its reply list.
     */
    protected Reply(Parcel in) {
        this.gameId = in.readString();
        this.commentId = in.readString();
        // Both user objects are read with UserInfoBean's class loader so readParcelable can find
        // that class.
        this.user = in.readParcelable(UserInfoBean.class.getClassLoader());
        this.toUser = in.readParcelable(UserInfoBean.class.getClassLoader());
        this.content = in.readString();
        this.replyNum = in.readString();
        this.upNum = in.readLong();
        this.downNum = in.readLong();
        this.phone = in.readString();
        this.time = in.readString();
        this.displayUp = in.readString();
        this.displayReply = in.readString();
        this.appraiseTotalReplyNum = in.readString();
        this.upAndDown = in.readInt();
    }

    /**
     * Required by Parcelable; Parcel and Appraise's createTypedArrayList use it to build single
     * replies and arrays of them.
     */
    public static final Creator<Reply> CREATOR = new Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel source) {
            return new Reply(source);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };
}
