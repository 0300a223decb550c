/*
 * Bundles a game's detail, comment score, lucky bag and share info into one Parcelable, so the
 * whole set can travel between Android components in a single Parcel. writeToParcel stores each
 * part as a nested Parcelable. The Parcel constructor, reached through CREATOR, reads them back in
 * the same sequence.
 */
package com.vellevel.appstore.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.share.bean.ShareInfoBean;

/**
 * 游戏详情
 */

public class GameDetailsData implements Parcelable {
    private GameDetail gameDetail;
    private CommentScore commentScore;
    private GiftBagBean luckyBag;
    private ShareInfoBean shareInfo;

    public GameDetail getGameDetail() {
        return gameDetail;
    }

    public void setGameDetail(GameDetail gameDetail) {
        this.gameDetail = gameDetail;
    }

    public CommentScore getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(CommentScore commentScore) {
        this.commentScore = commentScore;
    }

    public GiftBagBean getLuckyBag() {
        return luckyBag;
    }

    public void setLuckyBag(GiftBagBean luckyBag) {
        this.luckyBag = luckyBag;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    public GameDetailsData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.gameDetail, flags);
        dest.writeParcelable(this.commentScore, flags);
        // Share info is written before the lucky bag, which differs from the field declaration
        // order. The Parcel constructor must read in exactly this sequence, or the values land in
        // the wrong fields.
        dest.writeParcelable(this.shareInfo, flags);
        dest.writeParcelable(this.luckyBag, flags);
    }

    protected GameDetailsData(Parcel in) {
        // Each read passes the class loader of the expected type so that the nested Creator can be
        // found. A null written by writeParcelable comes back as null, so unset parts stay unset
        // after the round trip.
        this.gameDetail = in.readParcelable(GameDetail.class.getClassLoader());
        this.commentScore = in.readParcelable(CommentScore.class.getClassLoader());
        this.shareInfo = in.readParcelable(ShareInfoBean.class.getClassLoader());
        this.luckyBag = in.readParcelable(GiftBagBean.class.getClassLoader());
    }

    public static final Creator<GameDetailsData> CREATOR = new Creator<GameDetailsData>() {
        @Override
        public GameDetailsData createFromParcel(Parcel source) {
            return new GameDetailsData(source);
        }

        @Override
        public GameDetailsData[] newArray(int size) {
            return new GameDetailsData[size];
        }
    };
}
