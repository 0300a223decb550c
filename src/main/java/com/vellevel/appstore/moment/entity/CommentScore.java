/*
 * Holds a game's rating summary and moves it between Android components as a Parcelable. The
 * summary has an overall score, four per-aspect scores, the rater count with its display text, a
 * scored flag and a list of GameScore entries. The Parcel constructor and writeToParcel must visit
 * the fields in the same order, because a Parcel stores only values and no names.
 */
package com.vellevel.appstore.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommentScore implements Parcelable {
    private boolean isScored;
    private float score;
    private float frame;
    private float music;
    private float operation;
    private float play;
    private int userNum;
    private List<GameScore> statics;
    private String userNumFormat;

    /**
     * Reads in the exact order that writeToParcel writes. A field added to one method but not at
     * the same position in the other shifts every later value, so userNum, for example, would be
     * read from the bytes of a float.
     */
    protected CommentScore(Parcel in) {
        // The boolean travels as a byte written as 1 or 0, and any non-zero byte reads back as
        // true.
        isScored = in.readByte() != 0;
        score = in.readFloat();
        frame = in.readFloat();
        music = in.readFloat();
        operation = in.readFloat();
        play = in.readFloat();
        userNum = in.readInt();
        userNumFormat = in.readString();
        // A null statics list is written as a length of -1 and comes back as null, not as an empty
        // list.
        statics = in.createTypedArrayList(GameScore.CREATOR);
    }

    public boolean isScored() {
        return isScored;
    }

    public void setScored(boolean scored) {
        isScored = scored;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getFrame() {
        return frame;
    }

    public void setFrame(float frame) {
        this.frame = frame;
    }

    public float getMusic() {
        return music;
    }

    public void setMusic(float music) {
        this.music = music;
    }

    public float getOperation() {
        return operation;
    }

    public void setOperation(float operation) {
        this.operation = operation;
    }

    public float getPlay() {
        return play;
    }

    public void setPlay(float play) {
        this.play = play;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public List<GameScore> getStatics() {
        return statics;
    }

    public void setStatics(List<GameScore> statics) {
        this.statics = statics;
    }

    /**
     * Leaves every field at its default: false, 0 and null.
     */
    public CommentScore() {

    }

    public String getUserNumFormat() {
        return userNumFormat;
    }

    public void setUserNumFormat(String userNumFormat) {
        this.userNumFormat = userNumFormat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isScored ? 1 : 0));
        dest.writeFloat(score);
        dest.writeFloat(frame);
        dest.writeFloat(music);
        dest.writeFloat(operation);
        dest.writeFloat(play);
        dest.writeInt(userNum);
        dest.writeString(userNumFormat);
        dest.writeTypedList(statics);
    }

    public static final Parcelable.Creator<CommentScore> CREATOR = new Parcelable.Creator<CommentScore>() {
        @Override
        public CommentScore createFromParcel(Parcel source) {
            return new CommentScore(source);
        }

        @Override
        public CommentScore[] newArray(int size) {
            return new CommentScore[size];
        }
    };
}
