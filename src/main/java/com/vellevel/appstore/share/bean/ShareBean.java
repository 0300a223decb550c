/*
 * Carries an int status and a nested ShareListBean through an Android Parcel. writeToParcel writes
 * status then list, and the Parcel constructor reads them in that same order, so a new field must
 * go into both at the same position.
 */
package com.vellevel.appstore.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareBean implements Parcelable {
    private int status;
    private ShareListBean list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ShareListBean getList() {
        return list;
    }

    public void setList(ShareListBean list) {
        this.list = list;
    }
    public ShareBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeParcelable(this.list, flags);
    }

    protected ShareBean(Parcel in) {
        this.status = in.readInt();
        // Passing ShareListBean's class loader lets the nested object be rebuilt; a list written
        // as null reads back as null.
        this.list = in.readParcelable(ShareListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShareBean> CREATOR = new Parcelable.Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel source) {
            return new ShareBean(source);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };
}
