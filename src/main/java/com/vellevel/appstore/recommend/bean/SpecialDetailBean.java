/*
 * Bundles what a special-topic detail carries: the SpecialDetailInfo header data, a list of
 * SpecialContentInfo blocks, share info, a game list, and a comment count with a preformatted
 * string. It is Parcelable so the whole tree can be passed between Android components.
 * writeToParcel and the Parcel constructor walk the six fields in one fixed order, and each nested
 * object is handled by its own Parcelable code.
 */
package com.vellevel.appstore.recommend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.share.bean.ShareInfoBean;

import java.util.List;

public class SpecialDetailBean implements Parcelable {

    private SpecialDetailInfo info;
    private List<SpecialContentInfo> contentList;

    private ShareInfoBean shareInfo;
    private List<GameEntity> gameList;
    /**
     * Raw count. subjectCommentCountFormat travels alongside it as a separate string, and nothing
     * here derives one from the other.
     */
    private int subjectCommentCount;
    private String subjectCommentCountFormat;

    /**
     * The reading order must mirror writeToParcel exactly, because swapping two lines would shift
     * every later field and misread the stream. Nested beans are read with their own class
     * loaders, and the lists are rebuilt as new ArrayLists through each element type's CREATOR.
     */
    protected SpecialDetailBean(Parcel in) {
        this.info = in.readParcelable(SpecialDetailInfo.class.getClassLoader());
        this.contentList = in.createTypedArrayList(SpecialContentInfo.CREATOR);
        this.shareInfo = in.readParcelable(ShareInfoBean.class.getClassLoader());
        this.gameList = in.createTypedArrayList(GameEntity.CREATOR);
        this.subjectCommentCount = in.readInt();
        this.subjectCommentCountFormat = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.info, flags);
        // A null list is written as a -1 length and read back as null, not as an empty list.
        dest.writeTypedList(this.contentList);
        dest.writeParcelable(this.shareInfo, flags);
        dest.writeTypedList(this.gameList);
        dest.writeInt(this.subjectCommentCount);
        dest.writeString(this.subjectCommentCountFormat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SpecialDetailInfo getInfo() {
        return info;
    }

    public void setInfo(SpecialDetailInfo info) {
        this.info = info;
    }

    public List<SpecialContentInfo> getContentList() {
        return contentList;
    }

    public void setContentList(List<SpecialContentInfo> contentList) {
        this.contentList = contentList;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    public List<GameEntity> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameEntity> gameList) {
        this.gameList = gameList;
    }

    public int getSubjectCommentCount() {
        return subjectCommentCount;
    }

    public void setSubjectCommentCount(int subjectCommentCount) {
        this.subjectCommentCount = subjectCommentCount;
    }

    public String getSubjectCommentCountFormat() {
        return subjectCommentCountFormat;
    }

    public void setSubjectCommentCountFormat(String subjectCommentCountFormat) {
        this.subjectCommentCountFormat = subjectCommentCountFormat;
    }

    public SpecialDetailBean() {
    }

    public static final Creator<SpecialDetailBean> CREATOR = new Creator<SpecialDetailBean>() {
        @Override
        public SpecialDetailBean createFromParcel(Parcel source) {
            return new SpecialDetailBean(source);
        }

        @Override
        public SpecialDetailBean[] newArray(int size) {
            return new SpecialDetailBean[size];
        }
    };
}
