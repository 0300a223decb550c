/*
 * Holds a user's game summary (five MineGameCount groups plus two GameListBean lists, each list
 * with an int beside it) and carries it across a Parcel. writeToParcel and the Parcel constructor
 * handle the same nine fields in the same order, and CREATOR calls that constructor. Any field
 * that is added, removed or moved must change both methods together, or every later read takes the
 * wrong bytes.
 */
package com.vellevel.appstore.download.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.discover.bean.GameListBean;

import java.util.List;

public class MineGame implements Parcelable{

    /**
     * Each of the five groups is written with writeParcelable, so a null group survives the round
     * trip and reads back as null.
     */
    private MineGameCount download;
    private MineGameCount order;
    private MineGameCount appraise;
    private MineGameCount played;
    private MineGameCount release;
    /**
     * These are plain ints, so they are 0 when never set, and a Parcel carries that 0 like any
     * other value.
     */
    private int gameSubjectMore;
    private int collectGameSubjectMore;
    private List<GameListBean> collectGameSubject;
    private List<GameListBean> gameSubject;

    public MineGameCount getDownload() {
        return download;
    }

    public void setDownload(MineGameCount download) {
        this.download = download;
    }

    public MineGameCount getOrder() {
        return order;
    }

    public void setOrder(MineGameCount order) {
        this.order = order;
    }

    public MineGameCount getAppraise() {
        return appraise;
    }

    public void setAppraise(MineGameCount appraise) {
        this.appraise = appraise;
    }

    public MineGameCount getPlayed() {
        return played;
    }

    public void setPlayed(MineGameCount played) {
        this.played = played;
    }

    public MineGameCount getRelease() {
        return release;
    }

    public void setRelease(MineGameCount release) {
        this.release = release;
    }

    public List<GameListBean> getCollectGameSubject() {
        return collectGameSubject;
    }

    public void setCollectGameSubject(List<GameListBean> collectGameSubject) {
        this.collectGameSubject = collectGameSubject;
    }

    public List<GameListBean> getGameSubject() {
        return gameSubject;
    }

    public void setGameSubject(List<GameListBean> gameSubject) {
        this.gameSubject = gameSubject;
    }
    public int getGameSubjectMore() {
        return gameSubjectMore;
    }

    public void setGameSubjectMore(int gameSubjectMore) {
        this.gameSubjectMore = gameSubjectMore;
    }

    public int getCollectGameSubjectMore() {
        return collectGameSubjectMore;
    }

    public void setCollectGameSubjectMore(int collectGameSubjectMore) {
        this.collectGameSubjectMore = collectGameSubjectMore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each int is written just before the list it sits beside, not grouped with the other int.
        // The constructor must keep this same interleaving.
        dest.writeParcelable(this.download, flags);
        dest.writeParcelable(this.order, flags);
        dest.writeParcelable(this.appraise, flags);
        dest.writeParcelable(this.played, flags);
        dest.writeParcelable(this.release, flags);
        dest.writeInt(this.gameSubjectMore);
        dest.writeTypedList(this.collectGameSubject);
        dest.writeInt(this.collectGameSubjectMore);
        dest.writeTypedList(this.gameSubject);
    }

    public MineGame() {
    }

    protected MineGame(Parcel in) {
        // Reading with MineGameCount's class loader lets the Parcel resolve that class when it
        // rebuilds each nested object.
        this.download = in.readParcelable(MineGameCount.class.getClassLoader());
        this.order = in.readParcelable(MineGameCount.class.getClassLoader());
        this.appraise = in.readParcelable(MineGameCount.class.getClassLoader());
        this.played = in.readParcelable(MineGameCount.class.getClassLoader());
        this.release = in.readParcelable(MineGameCount.class.getClassLoader());
        this.gameSubjectMore = in.readInt();
        // A list written as null comes back null, and an empty list comes back as a new empty
        // ArrayList, so callers of the list getters still need a null check.
        this.collectGameSubject = in.createTypedArrayList(GameListBean.CREATOR);
        this.collectGameSubjectMore = in.readInt();
        this.gameSubject = in.createTypedArrayList(GameListBean.CREATOR);
    }

    public static final Parcelable.Creator<MineGame> CREATOR = new Parcelable.Creator<MineGame>() {
        @Override
        public MineGame createFromParcel(Parcel source) {
            return new MineGame(source);
        }

        @Override
        public MineGame[] newArray(int size) {
            return new MineGame[size];
        }
    };
}
