/*
 * Holds one user review of a game, parsed from JSON by Gson and passed between Android components
 * as a Parcelable. Besides the reviewer's identity and text, it carries an overall score and four
 * sub-scores, vote and reply counts with their display strings, a list of Reply objects, the
 * reviewed game and share data. getItemType derives a list row type from the attached game, so one
 * adapter can show reviews of different game types. writeToParcel and the Parcel constructor must
 * walk the fields in the same order.
 */
package com.vellevel.appstore.appraise.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.share.bean.ShareInfoBean;

import java.util.List;

/**
 * Implements MultiItemEntity from the chad adapter library, whose multi-item adapter calls
 * getItemType to choose a row layout for each review.
 */
public class Appraise implements Parcelable, MultiItemEntity {

    /**
     * 	评价id
     */
    private String commentId;
    /**
     * 	用户昵称
     */
    @SerializedName("userNickName")
    private String nickName;
    /**
     * 	用户id
     */
    private String userId;
    /**
     * 	用户头像
     */
    private String userAvatar;

    /**
     * 	评价时间
     */
    private String time;
    /**
     * 	评星
     */
    private float score;
    /**
     * 		画面
     */
    private float frame;
    /**
     * 	音乐
     */
    private float music;
    /**
     * 	操作
     */
    private float operation;
    /**
     * 	玩法
     */
    private float play;
    /**
     * 	评价内容
     */
    private String content;
    /**
     * 	评论人手机号
     */
    private String phone;
    /**
     * 	赞数量
     */
    private int upNum;
    /**
     * 	踩数量
     */
    private int downNum;
    /**
     * 	回复数量
     */
    private int replyNum;
    /**
     * 	是否展示手机号
     */
    private boolean isShowPhone;
    /**
     * 	评价回复集合
     */
    private List<Reply> reply;

    /**
     * 游戏信息
     */
    private GameEntity game;

    /**
     * Display text for the up-vote count, kept separately from the numeric upNum and parcelled
     * with it.
     */
    private String displayUp;
    /**
     * Display text for the reply count, kept separately from the numeric replyNum.
     */
    private String displayReply;

    /**
     * 分享
     */
    private ShareInfoBean shareInfo;

    /**
     * UI-only expand state: transient keeps Gson from reading or writing it, and it is not
     * parcelled, so a copy rebuilt from a Parcel starts collapsed.
     */
    private transient boolean isExpanded;
    /**
     * 是否赞过并踩过
     */
    private int upAndDown;

    public Appraise(){}

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * Gson fills nickName from the JSON key userNickName, not nickName.
     */
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getFrame() {
        return frame;
    }

    public void setFrame(float frame) {
        this.frame = frame;
    }

    public float getMusic() {
        return music;
    }

    public void setMusic(float music) {
        this.music = music;
    }

    public float getOperation() {
        return operation;
    }

    public void setOperation(float operation) {
        this.operation = operation;
    }

    public float getPlay() {
        return play;
    }

    public void setPlay(float play) {
        this.play = play;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    /**
     * Gson maps the field by its own name, so the JSON key is isShowPhone; the accessor names do
     * not affect parsing.
     */
    public boolean isShowPhone() {
        return isShowPhone;
    }

    public void setShowPhone(boolean showPhone) {
        isShowPhone = showPhone;
    }

    /**
     * Returns the reply field, which Gson fills from the JSON key reply; it stays null when the
     * key is absent.
     */
    public List<Reply> getReplys() {
        return reply;
    }

    public void setReply(List<Reply> reply) {
        this.reply = reply;
    }

    public GameEntity getGame() {
        return game;
    }

    public void setGame(GameEntity game) {
        this.game = game;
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

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public int getUpAndDown() {
        return upAndDown;
    }

    public void setUpAndDown(int upAndDown) {
        this.upAndDown = upAndDown;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Row type for the multi-item adapter: 1 when there is no game or its type is 0 or above 2,
     * otherwise the game's own type. For example, game type 2 gives 2, type 5 gives 1, and a
     * missing game gives 1.
     */
    @Override
    public int getItemType() {
        if(game == null){
            return 1;
        }
        int type = game.getType();
        if (type == 0 || type > 2) {
            return 1;
        }

        return game.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 22 of the 23 fields, leaving out isExpanded; the Parcel constructor reads them back
     * in exactly this order and with the same types, so any change here must be mirrored there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentId);
        dest.writeString(this.nickName);
        dest.writeString(this.userId);
        dest.writeString(this.userAvatar);
        dest.writeString(this.time);
        dest.writeFloat(this.score);
        dest.writeFloat(this.frame);
        dest.writeFloat(this.music);
        dest.writeFloat(this.operation);
        dest.writeFloat(this.play);
        dest.writeString(this.content);
        dest.writeString(this.phone);
        dest.writeInt(this.upNum);
        dest.writeInt(this.downNum);
        dest.writeInt(this.replyNum);
        // The boolean goes over as one byte, 1 for true and 0 for false, matching the != 0 test
        // when read.
        dest.writeByte(this.isShowPhone ? (byte) 1 : (byte) 0);
        // Written as a typed list so the reader can rebuild each element with Reply.CREATOR; a
        // null list round-trips as null.
        dest.writeTypedList(this.reply);
        // shareInfo is written before game, the reverse of their declaration order; the reader
        // follows this write order.
        dest.writeParcelable(this.shareInfo, flags);
        dest.writeParcelable(this.game, flags);
        dest.writeString(this.displayUp);
        dest.writeString(this.displayReply);
        dest.writeInt(this.upAndDown);
    }

    /**
     * Rebuilds a review from a Parcel written by writeToParcel, reading fields in the same order;
     * isExpanded is left false.
     */
    protected Appraise(Parcel in) {
        this.commentId = in.readString();
        this.nickName = in.readString();
        this.userId = in.readString();
        this.userAvatar = in.readString();
        this.time = in.readString();
        this.score = in.readFloat();
        this.frame = in.readFloat();
        this.music = in.readFloat();
        this.operation = in.readFloat();
        this.play = in.readFloat();
        this.content = in.readString();
        this.phone = in.readString();
        this.upNum = in.readInt();
        this.downNum = in.readInt();
        this.replyNum = in.readInt();
        this.isShowPhone = in.readByte() != 0;
        this.reply = in.createTypedArrayList(Reply.CREATOR);
        // readParcelable needs a class loader that can see the concrete type, so each nested
        // object uses its own class's loader.
        this.shareInfo = in.readParcelable(ShareInfoBean.class.getClassLoader());
        this.game = in.readParcelable(GameEntity.class.getClassLoader());
        this.displayUp = in.readString();
        this.displayReply = in.readString();
        this.upAndDown = in.readInt();
    }

    public static final Creator<Appraise> CREATOR = new Creator<Appraise>() {
        @Override
        public Appraise createFromParcel(Parcel source) {
            return new Appraise(source);
        }

        @Override
        public Appraise[] newArray(int size) {
            return new Appraise[size];
        }
    };
}
