/*
 * Represents one feed entry that bundles the feed content, its author and a list of attached
 * comment items, tagged with mType so a multi-item adapter can pick the row layout through
 * getItemType. Instances travel between components as Parcels, with fields written and read in the
 * same order: feedinfo, userinfo, commentInfo, then mType. The only constructor takes a Parcel and
 * is protected, so CREATOR is the in-class way to build one.
 */
package com.vellevel.appstore.moment.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.vellevel.appstore.login.bean.UserInfoBean;

import java.util.ArrayList;

public class MomentBean implements Parcelable, MultiItemEntity {
    public static final int KEY_TEXT = 1;//文本评论
    public static final int KEY_VIDEO = 2;//视频评论
    public static final int KEY_PIC = 3;//图片评论
    public static final int KEY_COMMENTS_TEXT = 4;//文本列表
    public static final int KEY_COMMENTS_VIDEO = 5;//视频列表
    public static final int KEY_COMMENTS_PIC = 6;//图片列表
    private MomentFeedInfoBean feedinfo;
    private UserInfoBean userinfo;
    private ArrayList<MomentCommentInfoBean> commentInfo;
    /**
     * Returned unchanged by getItemType; the KEY_ constants above are the values named for it, but
     * the setter does not check the range.
     */
    private int mType;

    protected MomentBean(Parcel in) {
        // readParcelable needs the nested type's class loader to resolve the class name stored by
        // writeParcelable; the same holds for userinfo on the next line.
        feedinfo = in.readParcelable(MomentFeedInfoBean.class.getClassLoader());
        userinfo = in.readParcelable(UserInfoBean.class.getClassLoader());
        // Pairs with writeTypedList; each element is rebuilt through
        // MomentCommentInfoBean.CREATOR, which reads it in that class's own field order.
        commentInfo = in.createTypedArrayList(MomentCommentInfoBean.CREATOR);
        mType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(feedinfo, flags);
        dest.writeParcelable(userinfo, flags);
        dest.writeTypedList(commentInfo);
        dest.writeInt(mType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MomentBean> CREATOR = new Creator<MomentBean>() {
        @Override
        public MomentBean createFromParcel(Parcel in) {
            return new MomentBean(in);
        }

        @Override
        public MomentBean[] newArray(int size) {
            return new MomentBean[size];
        }
    };

    public MomentFeedInfoBean getFeedinfo() {
        return feedinfo;
    }

    public void setFeedinfo(MomentFeedInfoBean feedinfo) {
        this.feedinfo = feedinfo;
    }

    public UserInfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public ArrayList<MomentCommentInfoBean> getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(ArrayList<MomentCommentInfoBean> commentInfo) {
        this.commentInfo = commentInfo;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    @Override
    public int getItemType() {
        return mType;
    }

}
