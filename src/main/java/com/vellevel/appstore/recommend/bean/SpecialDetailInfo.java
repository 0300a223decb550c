/*
 * Holds the header data of a special topic: platform id and name, subject name, the foreColor,
 * bgColor and descColor strings, two text fields, and an optional SpecialContentInfo header block.
 * The eight strings and the header go to and come from a Parcel in one fixed order, with the
 * header last and handled by SpecialContentInfo's own Parcelable code.
 */
package com.vellevel.appstore.recommend.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecialDetailInfo implements Parcelable {
    /**
     * header is a SpecialContentInfo, so its list item type is worked out by that class from its
     * contentTypeId and its GameEntity.
     */
    public SpecialContentInfo getHeader() {
        return header;
    }

    public void setHeader(SpecialContentInfo header) {
        this.header = header;
    }

    private String gamePlatformId;
    private String platformName;
    private String subjectName;
    private String foreColor;
    private String bgColor;
    private String descColor;
    private String reasonText;
    private String reText;
    /**
     * Declared after its accessors and may be null. writeParcelable and readParcelable carry a
     * null header through the Parcel as null.
     */
    private SpecialContentInfo header;
    public String getGamePlatformId() {
        return gamePlatformId;
    }

    public void setGamePlatformId(String gamePlatformId) {
        this.gamePlatformId = gamePlatformId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getForeColor() {
        return foreColor;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getDescColor() {
        return descColor;
    }

    public void setDescColor(String descColor) {
        this.descColor = descColor;
    }

    public String getReasonText() {
        return reasonText;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }

    public String getReText() {
        return reText;
    }

    public void setReText(String reText) {
        this.reText = reText;
    }

    public SpecialDetailInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gamePlatformId);
        dest.writeString(this.platformName);
        dest.writeString(this.subjectName);
        dest.writeString(this.foreColor);
        dest.writeString(this.bgColor);
        dest.writeString(this.descColor);
        // reasonText and reText follow the six other strings and come before the header. The
        // Parcel constructor reads them at the same positions.
        dest.writeString(reasonText);
        dest.writeString(reText);
        dest.writeParcelable(this.header, flags);
    }

    /**
     * Any field added here needs a matching write at the same position in writeToParcel. Otherwise
     * every later read, including the header, picks up the wrong data.
     */
    protected SpecialDetailInfo(Parcel in) {
        this.gamePlatformId = in.readString();
        this.platformName = in.readString();
        this.subjectName = in.readString();
        this.foreColor = in.readString();
        this.bgColor = in.readString();
        this.descColor = in.readString();
        this.reasonText = in.readString();
        this.reText = in.readString();
        this.header = in.readParcelable(SpecialContentInfo.class.getClassLoader());
    }

    public static final Creator<SpecialDetailInfo> CREATOR = new Creator<SpecialDetailInfo>() {
        @Override
        public SpecialDetailInfo createFromParcel(Parcel source) {
            return new SpecialDetailInfo(source);
        }

        @Override
        public SpecialDetailInfo[] newArray(int size) {
            return new SpecialDetailInfo[size];
        }
    };
}
