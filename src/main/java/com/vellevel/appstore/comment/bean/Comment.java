/*
 * Holds one comment as Gson parses it from the server and as it travels between Android components
 * through a Parcel. The Parcel constructor and writeToParcel walk the fields in the same fixed
 * sequence, and CREATOR is the entry point Android uses to rebuild an instance. The body is a list
 * of RichEditData items, and getContentString and getContentImageUrl pick the first text item and
 * the first image item out of it. Nested replies are CommentReply objects, parcelled as a typed
 * list along with the other fields.
 */
package com.vellevel.appstore.comment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evmebex.widgets.rich.RichEditData;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.moment.utils.RichDataUtil;

import java.util.List;

public class Comment implements Parcelable {
    private String commentId;
    /**
     * Gson fills this from the JSON key dynamicId, so the Java name and the wire name differ; the
     * annotation keeps the mapping if the field is renamed.
     */
    @SerializedName("dynamicId")
    private String momentId;
    private String subjectId;
    /**
     * Filled from the JSON key createTime and kept as the raw string the server sends.
     */
    @SerializedName("createTime")
    private String time;
    private String passTimeLabel;
    /**
     * Filled from the JSON key comment, an array of rich items that each carry a type plus text or
     * an image url.
     */
    @SerializedName("comment")
    private List<RichEditData> content;
    private int floor;
    private UserInfoBean user;
    private UserInfoBean toUser;
    private String phone;
    private int upNum;
    private int downNum;
    private String gameSubjectId;
    private int replyNum;
    private boolean isShowPhone;
    private long timestamp;
    private List<CommentReply> replys;
    private String displayUp;
    private String displayReply;
    private int upAndDown;

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not the declaration
     * order (gameSubjectId comes fourth here). Adding or moving a field means changing both
     * methods at the same position, or every later value is read from the wrong bytes.
     */
    protected Comment(Parcel in) {
        commentId = in.readString();
        momentId = in.readString();
        subjectId = in.readString();
        gameSubjectId = in.readString();
        time = in.readString();
        passTimeLabel = in.readString();
        // writeTypedList records a negative length for a null list, so a null content list comes
        // back as null rather than as an empty list.
        content = in.createTypedArrayList(RichEditData.CREATOR);
        floor = in.readInt();
        // The UserInfoBean class loader lets the nested Parcelable be resolved, and a null user
        // written by writeParcelable reads back as null.
        user = in.readParcelable(UserInfoBean.class.getClassLoader());
        toUser = in.readParcelable(UserInfoBean.class.getClassLoader());
        phone = in.readString();
        upNum = in.readInt();
        downNum = in.readInt();
        replyNum = in.readInt();
        // Booleans travel as one byte, 1 or 0, to match writeToParcel; any nonzero byte reads as
        // true.
        isShowPhone = in.readByte() != 0;
        timestamp = in.readLong();
        replys = in.createTypedArrayList(CommentReply.CREATOR);
        displayUp = in.readString();
        displayReply = in.readString();
        upAndDown = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentId);
        dest.writeString(momentId);
        dest.writeString(subjectId);
        dest.writeString(gameSubjectId);
        dest.writeString(time);
        dest.writeString(passTimeLabel);
        dest.writeTypedList(content);
        dest.writeInt(floor);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(toUser, flags);
        dest.writeString(phone);
        dest.writeInt(upNum);
        dest.writeInt(downNum);
        dest.writeInt(replyNum);
        dest.writeByte((byte) (isShowPhone ? 1 : 0));
        dest.writeLong(timestamp);
        dest.writeTypedList(replys);
        dest.writeString(displayUp);
        dest.writeString(displayReply);
        dest.writeInt(upAndDown);
    }

    /**
     * 0 signals that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this public static field to unparcel the type; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPassTimeLabel() {
        return passTimeLabel;
    }

    public void setPassTimeLabel(String passTimeLabel) {
        this.passTimeLabel = passTimeLabel;
    }

    public void setContent(List<RichEditData> content) {
        this.content = content;
    }

    public List<RichEditData> getContent() {
        return content;
    }

    /**
     * Returns the text of the first item whose type equals the name of RichInputType.txt. It
     * returns null when the list is null, empty or has no text item. Example: items [img, txt
     * "hi", txt "ok"] give "hi".
     */
    public String getContentString() {
        String commentContent = null;
        if (content != null && content.size() > 0) {
            for (RichEditData richEditData : content) {
                // Calling equals on the constant's name means an item with a null type does not
                // throw; it simply fails to match.
                if (RichDataUtil.RichInputType.txt.name().equals(richEditData.getType())) {
                    commentContent = richEditData.getContent();
                    break;
                }
            }
        }
        return commentContent;
    }

    /**
     * Uses the same scan as getContentString but looks for the first img item and returns its url.
     * Items [txt, img A, img B] give A's url, and a list with no image gives null.
     */
    public String getContentImageUrl() {
        String url = null;
        if (content != null && content.size() > 0) {
            for (RichEditData richEditData : content) {
                if (RichDataUtil.RichInputType.img.name().equals(richEditData.getType())) {
                    url = richEditData.getUrl();
                    break;
                }
            }
        }
        return url;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public int getDownNum() {
        return downNum;
    }

    public void setDownNum(int downNum) {
        this.downNum = downNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public boolean isShowPhone() {
        return isShowPhone;
    }

    public void setShowPhone(boolean showPhone) {
        isShowPhone = showPhone;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<CommentReply> getReplys() {
        return replys;
    }

    public void setReplys(List<CommentReply> replys) {
        this.replys = replys;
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
