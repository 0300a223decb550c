/*
 * Holds five int values named after share targets (wx, qq, sina, wxMoments, qzone) and copies them
 * through an Android Parcel; ShareBean carries it as its nested list.
 */
package com.vellevel.appstore.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareListBean implements Parcelable {

    /**
     * Plain ints that default to 0; the shown code puts no range on them.
     */
    private int wx;
    private int qq;
    private int sina;
    private int wxMoments;
    private int qzone;

    public int getWx() {
        return wx;
    }

    public void setWx(int wx) {
        this.wx = wx;
    }

    public int getQq() {
        return qq;
    }

    public void setQq(int qq) {
        this.qq = qq;
    }

    public int getSina() {
        return sina;
    }

    public void setSina(int sina) {
        this.sina = sina;
    }

    public int getWxMoments() {
        return wxMoments;
    }

    public void setWxMoments(int wxMoments) {
        this.wxMoments = wxMoments;
    }

    public int getQzone() {
        return qzone;
    }

    public void setQzone(int qzone) {
        this.qzone = qzone;
    }
    public ShareListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is wx, wxMoments, qq, qzone, sina, not declaration order; the Parcel
        // constructor reads in this same order, and since every value is an int a mismatch would
        // not fail but would silently swap values between targets.
        dest.writeInt(this.wx);
        dest.writeInt(this.wxMoments);
        dest.writeInt(this.qq);
        dest.writeInt(this.qzone);
        dest.writeInt(this.sina);
    }

    protected ShareListBean(Parcel in) {
        this.wx = in.readInt();
        this.wxMoments = in.readInt();
        this.qq = in.readInt();
        this.qzone = in.readInt();
        this.sina = in.readInt();
    }

    public static final Parcelable.Creator<ShareListBean> CREATOR = new Parcelable.Creator<ShareListBean>() {
        @Override
        public ShareListBean createFromParcel(Parcel source) {
            return new ShareListBean(source);
        }

        @Override
        public ShareListBean[] newArray(int size) {
            return new ShareListBean[size];
        }
    };
}
