/*
 * Describes one comment item attached to a feed entry, made of a text content, a URL and a comment
 * type string, and parcels these three strings in that order.
 */
package com.vellevel.appstore.moment.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class MomentCommentInfoBean implements Parcelable {
    private String content;
    private String url;
    /**
     * Read and written by getCommenttype and setCommenttype, whose spelling differs from the field
     * name.
     */
    private String commentType;


    /**
     * The only constructor is this protected Parcel one, so instances come from CREATOR or from
     * code in this package.
     */
    protected MomentCommentInfoBean(Parcel in) {
        content = in.readString();
        url = in.readString();
        commentType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(commentType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MomentCommentInfoBean> CREATOR = new Creator<MomentCommentInfoBean>() {
        @Override
        public MomentCommentInfoBean createFromParcel(Parcel in) {
            return new MomentCommentInfoBean(in);
        }

        @Override
        public MomentCommentInfoBean[] newArray(int size) {
            return new MomentCommentInfoBean[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCommenttype() {
        return commentType;
    }

    public void setCommenttype(String commenttype) {
        this.commentType = commenttype;
    }

}
