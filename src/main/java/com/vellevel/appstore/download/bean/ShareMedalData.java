/*
 * Wraps a single ShareMedalDetail, which Gson fills from the JSON key "medal" because of the
 * SerializedName annotation, and passes it through a Parcel as one nested Parcelable.
 */
package com.vellevel.appstore.download.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vellevel.appstore.share.bean.ShareMedalDetail;

public class ShareMedalData implements Parcelable{

    @SerializedName("medal")
    private ShareMedalDetail shareMedalDetail;

    public ShareMedalDetail getShareMedalDetail() {
        return shareMedalDetail;
    }

    public void setShareMedalDetail(ShareMedalDetail shareMedalDetail) {
        this.shareMedalDetail = shareMedalDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null detail is written as a null marker and reads back as null.
        dest.writeParcelable(this.shareMedalDetail, flags);
    }

    public ShareMedalData() {
    }

    protected ShareMedalData(Parcel in) {
        // ShareMedalDetail's class loader lets the Parcel find that class when rebuilding it.
        this.shareMedalDetail = in.readParcelable(ShareMedalDetail.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShareMedalData> CREATOR = new Parcelable.Creator<ShareMedalData>() {
        @Override
        public ShareMedalData createFromParcel(Parcel source) {
            return new ShareMedalData(source);
        }

        @Override
        public ShareMedalData[] newArray(int size) {
            return new ShareMedalData[size];
        }
    };
}
