/*
 * One entry of today's recommendation feed, usable as a Parcelable list item. It can carry a
 * RecommendVideoBean, a list of HotCommentsBean, or both, plus the int fields type, ad and site.
 * getItemType hands back the stored type so that a multi-type list adapter can tell entries apart.
 */
package com.vellevel.appstore.recommend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

public class TodayRecommendbean implements Parcelable, MultiItemEntity {
    private String mode;
    private RecommendVideoBean data;// 视频更新
    private ArrayList<HotCommentsBean> list;// 热评
    private int type;
    private int ad; // 是否为广告
    private int site;

    /**
     * Named values for type. The class does not check that type actually holds one of them.
     */
    public static final int VIDEO = 1;
    public static final int COMMENTS = 2;
    public static final int PIC = 3;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public RecommendVideoBean getData() {
        return data;
    }

    public void setData(RecommendVideoBean data) {
        this.data = data;
    }

    public ArrayList<HotCommentsBean> getList() {
        return list;
    }

    public void setList(ArrayList<HotCommentsBean> list) {
        this.list = list;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        // Returns type unchanged, with no mapping, so any other int, including the default 0,
        // passes straight through as the item type.
        return type;
    }

    public int getAd() {
        return ad;
    }

    public void setAd(int ad) {
        this.ad = ad;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mode);
        dest.writeParcelable(this.data, flags);
        dest.writeTypedList(this.list);
        dest.writeInt(this.type);
        dest.writeInt(this.ad);
        dest.writeInt(this.site);
    }

    public TodayRecommendbean() {
    }

    /**
     * Reads mode, data and list, then the three ints, in the same order writeToParcel uses. The
     * ints must stay in type, ad, site order because nothing in the stream tells them apart.
     */
    protected TodayRecommendbean(Parcel in) {
        this.mode = in.readString();
        this.data = in.readParcelable(RecommendVideoBean.class.getClassLoader());
        this.list = in.createTypedArrayList(HotCommentsBean.CREATOR);
        this.type = in.readInt();
        this.ad = in.readInt();
        this.site = in.readInt();
    }

    public static final Creator<TodayRecommendbean> CREATOR = new Creator<TodayRecommendbean>() {
        @Override
        public TodayRecommendbean createFromParcel(Parcel source) {
            return new TodayRecommendbean(source);
        }

        @Override
        public TodayRecommendbean[] newArray(int size) {
            return new TodayRecommendbean[size];
        }
    };
}
