/*
 * 发现 home page payload that loadHome delivers. It holds the banner list, the platform list and a
 * TagListBean. The three fields are written to a Parcel and read back in the same order.
 */
package com.vellevel.appstore.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.bean.BannerEntity;
import com.vellevel.appstore.discover.entity.GamePlatform;

import java.util.List;

/**
 * 发现
 */
public class DiscoverHomeBean implements Parcelable {

    /**
     * banner
     */
    private List<BannerEntity> banner;
    /**
     * platformList
     */
    private List<GamePlatform> platformList;
    /**
     * tagList
     */
    private TagListBean tagList;

    public List<BannerEntity> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerEntity> banner) {
        this.banner = banner;
    }

    public List<GamePlatform> getPlatformList() {
        return platformList;
    }

    public void setPlatformList(List<GamePlatform> platformList) {
        this.platformList = platformList;
    }

    public TagListBean getTagList() {
        return tagList;
    }

    public void setTagList(TagListBean tagList) {
        this.tagList = tagList;
    }

    public DiscoverHomeBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.banner);
        dest.writeTypedList(this.platformList);
        // writeParcelable also records the object's class, so the read side needs a class loader
        // that can find TagListBean. A null tagList is written as null and read back as null.
        dest.writeParcelable(this.tagList, flags);
    }

    protected DiscoverHomeBean(Parcel in) {
        // Reads back in write order: banners, then platforms, then tags.
        this.banner = in.createTypedArrayList(BannerEntity.CREATOR);
        this.platformList = in.createTypedArrayList(GamePlatform.CREATOR);
        this.tagList = in.readParcelable(TagListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<DiscoverHomeBean> CREATOR = new Parcelable.Creator<DiscoverHomeBean>() {
        @Override
        public DiscoverHomeBean createFromParcel(Parcel source) {
            return new DiscoverHomeBean(source);
        }

        @Override
        public DiscoverHomeBean[] newArray(int size) {
            return new DiscoverHomeBean[size];
        }
    };
}
