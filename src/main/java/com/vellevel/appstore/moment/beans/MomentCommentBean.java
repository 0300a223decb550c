/*
 * Carries a batch of Comment objects together with a timestamp string and parcels both, the list
 * first and the string second.
 */
package com.vellevel.appstore.moment.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.comment.bean.Comment;

import java.util.ArrayList;
import java.util.List;

public class MomentCommentBean implements Parcelable {

    private List<Comment> commentList;
    private String timestamp;

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public MomentCommentBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element tagged with its runtime type, which is why the Parcel
        // constructor must supply Comment's class loader to read them back.
        dest.writeList(this.commentList);
        dest.writeString(this.timestamp);
    }

    protected MomentCommentBean(Parcel in) {
        // A fresh list is created before readList fills it, so after unparcelling commentList is
        // never null, even if a null list was written.
        this.commentList = new ArrayList<Comment>();
        in.readList(this.commentList, Comment.class.getClassLoader());
        this.timestamp = in.readString();
    }

    public static final Parcelable.Creator<MomentCommentBean> CREATOR = new Parcelable.Creator<MomentCommentBean>() {
        @Override
        public MomentCommentBean createFromParcel(Parcel source) {
            return new MomentCommentBean(source);
        }

        @Override
        public MomentCommentBean[] newArray(int size) {
            return new MomentCommentBean[size];
        }
    };
}
