/*
 * Wraps a page of feed entries with a time string that comes with it; the list is parcelled as a
 * typed list of MomentBean and the time follows.
 */
package com.vellevel.appstore.moment.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MomentInfoBean implements Parcelable {

    /**
     * Exposed through getFeedList and setFeedList even though the field is named feedInfo.
     */
    private ArrayList<MomentBean> feedInfo;
    private String time;

    protected MomentInfoBean(Parcel in) {
        // createTypedArrayList relies on MomentBean.CREATOR, so each entry is read in MomentBean's
        // own field order.
        feedInfo = in.createTypedArrayList(MomentBean.CREATOR);
        time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(feedInfo);
        dest.writeString(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MomentInfoBean> CREATOR = new Creator<MomentInfoBean>() {
        @Override
        public MomentInfoBean createFromParcel(Parcel in) {
            return new MomentInfoBean(in);
        }

        @Override
        public MomentInfoBean[] newArray(int size) {
            return new MomentInfoBean[size];
        }
    };

    public ArrayList<MomentBean> getFeedList() {
        return feedInfo;
    }

    public void setFeedList(ArrayList<MomentBean> feedList) {
        this.feedInfo = feedList;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
