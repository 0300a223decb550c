/*
 * Carries a game's comment block between Android components: a list of comment beans, a list of
 * game entities, an integer comment count and a preformatted count string, flattened through
 * Parcelable. writeToParcel and the Parcel constructor must handle the four fields in the same
 * order, because a Parcel is read back by position, not by name. CREATOR is the hook the platform
 * uses to call that constructor.
 */
package com.vellevel.appstore.games.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.moment.beans.GameCommentBean;

import java.util.List;

public class GameCommentListBean implements Parcelable {

    private List<GameCommentBean> commentList;


    private List<GameEntity> likeGames;

    private int commentCount;

    private String commentCountFormat;

    public List<GameCommentBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<GameCommentBean> commentList) {
        this.commentList = commentList;
    }

    public List<GameEntity> getLikeGames() {
        return likeGames;
    }

    public void setLikeGames(List<GameEntity> likeGames) {
        this.likeGames = likeGames;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommentCountFormat() {
        return commentCountFormat;
    }

    public void setCommentCountFormat(String commentCountFormat) {
        this.commentCountFormat = commentCountFormat;
    }


    public GameCommentListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a null list as a -1 length marker, so createTypedArrayList on the
        // read side returns null again rather than an empty list.
        dest.writeTypedList(this.commentList);
        dest.writeTypedList(this.likeGames);
        dest.writeInt(this.commentCount);
        dest.writeString(this.commentCountFormat);
    }

    protected GameCommentListBean(Parcel in) {
        // The element creators must match the element types written in writeToParcel, or every
        // later field would be misread.
        this.commentList = in.createTypedArrayList(GameCommentBean.CREATOR);
        this.likeGames = in.createTypedArrayList(GameEntity.CREATOR);
        this.commentCount = in.readInt();
        this.commentCountFormat = in.readString();
    }

    public static final Parcelable.Creator<GameCommentListBean> CREATOR = new Parcelable.Creator<GameCommentListBean>() {
        @Override
        public GameCommentListBean createFromParcel(Parcel source) {
            return new GameCommentListBean(source);
        }

        @Override
        public GameCommentListBean[] newArray(int size) {
            return new GameCommentListBean[size];
        }
    };


}
