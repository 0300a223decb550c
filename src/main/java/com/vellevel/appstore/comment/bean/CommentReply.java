/*
 * Holds one reply to a comment, parsed by Gson from the server and passed between Android
 * components as a Parcelable. It uses the same JSON keys as Comment (dynamicId, createTime and
 * comment), adds up and down flags, and maps parentDisplayReply onto commentTotalReplyNum. The
 * Parcel constructor and writeToParcel must keep the same field sequence, and CREATOR rebuilds
 * instances from it. Unlike Comment, the reply count here is a String and the vote counts are
 * longs, and getContentString reads only the first content item.
 */
package com.vellevel.appstore.comment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evmebex.widgets.rich.RichEditData;
import com.vellevel.appstore.login.bean.UserInfoBean;

import java.util.List;

public class CommentReply implements Parcelable {
    private String commentId;
    @SerializedName("dynamicId")
    private String momentId;
    private String subjectId;
    private String gameSubjectId;
    @SerializedName("comment")
    private List<RichEditData> content;
    private UserInfoBean user;
    private UserInfoBean toUser;
    /**
     * Kept as a String, unlike the int replyNum in Comment, so callers receive it unparsed.
     */
    private String replyNum;
    private long upNum;
    private long downNum;
    private boolean isUp;
    private boolean isDown;
    private String phone;
    private String displayUp;
    private String displayReply;
    @SerializedName("createTime")
    private String time;
    private int upAndDown;
    /**
     * Filled from the JSON key parentDisplayReply.
     */
    @SerializedName("parentDisplayReply")
    private String commentTotalReplyNum;

    /**
     * Reads in the same order writeToParcel writes, and the two must change together: a Parcel has
     * no field names, so one shifted read misplaces every later value.
     */
    protected CommentReply(Parcel in) {
        commentId = in.readString();
        momentId = in.readString();
        subjectId = in.readString();
        gameSubjectId = in.readString();
        content = in.createTypedArrayList(RichEditData.CREATOR);
        user = in.readParcelable(UserInfoBean.class.getClassLoader());
        toUser = in.readParcelable(UserInfoBean.class.getClassLoader());
        replyNum = in.readString();
        // Read as a long to match writeLong in writeToParcel; reading an int here would put every
        // later read out of step.
        upNum = in.readLong();
        downNum = in.readLong();
        // isUp is read before isDown, one byte each; changing that order on only one side swaps
        // the two flags.
        isUp = in.readByte() != 0;
        isDown = in.readByte() != 0;
        phone = in.readString();
        displayUp = in.readString();
        displayReply = in.readString();
        time = in.readString();
        upAndDown = in.readInt();
        commentTotalReplyNum = in.readString();
    }

    /**
     * The order here defines the layout that the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentId);
        dest.writeString(momentId);
        dest.writeString(subjectId);
        dest.writeString(gameSubjectId);
        dest.writeTypedList(content);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(toUser, flags);
        dest.writeString(replyNum);
        dest.writeLong(upNum);
        dest.writeLong(downNum);
        dest.writeByte((byte) (isUp ? 1 : 0));
        dest.writeByte((byte) (isDown ? 1 : 0));
        dest.writeString(phone);
        dest.writeString(displayUp);
        dest.writeString(displayReply);
        dest.writeString(time);
        dest.writeInt(upAndDown);
        dest.writeString(commentTotalReplyNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field to unparcel the type; newArray returns an array of
     * nulls.
     */
    public static final Creator<CommentReply> CREATOR = new Creator<CommentReply>() {
        @Override
        public CommentReply createFromParcel(Parcel in) {
            return new CommentReply(in);
        }

        @Override
        public CommentReply[] newArray(int size) {
            return new CommentReply[size];
        }
    };

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public List<RichEditData> getContent() {
        return content;
    }

    /**
     * Looks only at the first content item and ignores its type. It returns that item's content
     * when both the item and its content are non-null, and otherwise null, even if later items
     * hold text. Example: [img with null content, txt "hi"] gives null, while [txt "hi"] gives
     * "hi".
     */
    public String getContentString() {
        if (content != null && content.size() > 0) {
            if (content.get(0) != null && content.get(0).getContent() != null) {
                return content.get(0).getContent();
            }
        }

        return null;
    }

    public void setContent(List<RichEditData> content) {
        this.content = content;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    public UserInfoBean getToUser() {
        return toUser;
    }

    public void setToUser(UserInfoBean toUser) {
        this.toUser = toUser;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public long getUpNum() {
        return upNum;
    }

    public void setUpNum(long upNum) {
        this.upNum = upNum;
    }

    public long getDownNum() {
        return downNum;
    }

    public void setDownNum(long downNum) {
        this.downNum = downNum;
    }

    public boolean isUp() {
        return isUp;
    }

    public void setUp(boolean up) {
        isUp = up;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getCommentTotalReplyNum() {
        return commentTotalReplyNum;
    }

    public void setCommentTotalReplyNum(String commentTotalReplyNum) {
        this.commentTotalReplyNum = commentTotalReplyNum;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getGameSubjectId() {
        return gameSubjectId;
    }

    public void setGameSubjectId(String gameSubjectId) {
        this.gameSubjectId = gameSubjectId;
    }
}
