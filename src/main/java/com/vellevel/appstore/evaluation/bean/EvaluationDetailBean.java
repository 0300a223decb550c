/*
 * Parcelable holder for an evaluation detail response: the EvaluationDetailInfo header, the
 * evaluation count and its preformatted text, the list of SpecialContentInfo content blocks, the
 * game, and share info. Parcel stores values without names, so writeToParcel and the Parcel
 * constructor must handle the fields in the same order. A new field has to be added at the same
 * position in both.
 */
package com.vellevel.appstore.evaluation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.recommend.bean.SpecialContentInfo;
import com.vellevel.appstore.share.bean.ShareInfoBean;

import java.util.List;

public class EvaluationDetailBean implements Parcelable {
    /**
     * Android calls this to rebuild instances from a Parcel or to allocate typed arrays of them.
     */
    public static final Creator<EvaluationDetailBean> CREATOR = new Creator<EvaluationDetailBean>() {
        @Override
        public EvaluationDetailBean createFromParcel(Parcel source) {
            return new EvaluationDetailBean(source);
        }

        @Override
        public EvaluationDetailBean[] newArray(int size) {
            return new EvaluationDetailBean[size];
        }
    };
    private EvaluationDetailInfo info;
    private int gameEvaluateCount;
    /**
     * Preformatted text for display, kept separately from the raw count.
     */
    private String gameEvaluateCountFormat;
    private List<SpecialContentInfo> contentList;
    private GameEntity game;
    private ShareInfoBean shareInfo;

    public EvaluationDetailInfo getInfo() {
        return info;
    }

    public void setInfo(EvaluationDetailInfo info) {
        this.info = info;
    }

    public List<SpecialContentInfo> getContentList() {
        return contentList;
    }

    public void setContentList(List<SpecialContentInfo> contentList) {
        this.contentList = contentList;
    }

    public GameEntity getGame() {
        return game;
    }

    public void setGame(GameEntity game) {
        this.game = game;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    public int getGameEvaluateCount() {
        return gameEvaluateCount;
    }

    public void setGameEvaluateCount(int gameEvaluateCount) {
        this.gameEvaluateCount = gameEvaluateCount;
    }

    public String getGameEvaluateCountFormat() {
        return gameEvaluateCountFormat;
    }

    public void setGameEvaluateCountFormat(String gameEvaluateCountFormat) {
        this.gameEvaluateCountFormat = gameEvaluateCountFormat;
    }

    public EvaluationDetailBean() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name, so a null value is written as null and read back
        // as null.
        dest.writeParcelable(this.info, flags);
        dest.writeInt(this.gameEvaluateCount);
        dest.writeString(this.gameEvaluateCountFormat);
        // writeTypedList writes -1 for a null list, and createTypedArrayList then returns null
        // rather than an empty list.
        dest.writeTypedList(this.contentList);
        dest.writeParcelable(this.game, flags);
        dest.writeParcelable(this.shareInfo, flags);
    }

    protected EvaluationDetailBean(Parcel in) {
        // Each read passes the field's own class loader so the stored class name can be resolved.
        this.info = in.readParcelable(EvaluationDetailInfo.class.getClassLoader());
        this.gameEvaluateCount = in.readInt();
        this.gameEvaluateCountFormat = in.readString();
        // Needs SpecialContentInfo.CREATOR because typed lists store no class names.
        this.contentList = in.createTypedArrayList(SpecialContentInfo.CREATOR);
        this.game = in.readParcelable(GameEntity.class.getClassLoader());
        this.shareInfo = in.readParcelable(ShareInfoBean.class.getClassLoader());
    }
}
