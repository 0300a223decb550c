/*
 * Groups the three parts behind a dynamic detail view: the feed content, the author's user info
 * and the share info. It adds no logic of its own; each part is a Parcelable written with
 * writeParcelable and read back with the matching class loader in the same order.
 */
package com.vellevel.appstore.moment.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.share.bean.ShareInfoBean;

/**
 * 综合  分享 动态  个人信息
 */

public class MomentDetailBean implements Parcelable {

    private MomentFeedInfoBean dynamicDetail;
    private UserInfoBean userInfo;
    private ShareInfoBean shareInfo;

    public MomentFeedInfoBean getDynamicDetail() {
        return dynamicDetail;
    }

    public void setDynamicDetail(MomentFeedInfoBean dynamicDetail) {
        this.dynamicDetail = dynamicDetail;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name before the data and accepts null, so a missing
        // part round-trips as null instead of failing.
        dest.writeParcelable(this.dynamicDetail, flags);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.shareInfo, flags);
    }

    public MomentDetailBean() {
    }

    protected MomentDetailBean(Parcel in) {
        // The order must match writeToParcel, dynamicDetail then userInfo then shareInfo; each
        // class loader resolves the class name that writeParcelable stored.
        this.dynamicDetail = in.readParcelable(MomentFeedInfoBean.class.getClassLoader());
        this.userInfo = in.readParcelable(UserInfoBean.class.getClassLoader());
        this.shareInfo = in.readParcelable(ShareInfoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MomentDetailBean> CREATOR = new Parcelable.Creator<MomentDetailBean>() {
        @Override
        public MomentDetailBean createFromParcel(Parcel source) {
            return new MomentDetailBean(source);
        }

        @Override
        public MomentDetailBean[] newArray(int size) {
            return new MomentDetailBean[size];
        }
    };
}
