/*
 * Parcelable header for one evaluation: ids, names, three color strings, two text strings and a
 * nested SpecialContentInfo header block. Colors are kept as raw strings and are not parsed here.
 * Like EvaluationDetailBean, it writes each field in a fixed order that the Parcel constructor
 * must read back in the same order.
 */
package com.vellevel.appstore.evaluation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.recommend.bean.SpecialContentInfo;

public class EvaluationDetailInfo implements Parcelable {
    public static final Creator<EvaluationDetailInfo> CREATOR = new Creator<EvaluationDetailInfo>() {
        @Override
        public EvaluationDetailInfo createFromParcel(Parcel source) {
            return new EvaluationDetailInfo(source);
        }

        @Override
        public EvaluationDetailInfo[] newArray(int size) {
            return new EvaluationDetailInfo[size];
        }
    };
    private String evaluationId;
    private String evaluationName;
    private String gamePlatformId;
    private String platformName;
    /**
     * Foreground, background and description colors, held as unparsed strings.
     */
    private String foreColor;
    private String bgColor;
    private String descColor;
    private String reasonText;
    private String reText;
    /**
     * Nested Parcelable; written last with writeParcelable, so a null header round-trips as null.
     */
    private SpecialContentInfo header;

    public String getEvaluationId() {
        return evaluationId;
    }

    public void setEvaluationId(String evaluationId) {
        this.evaluationId = evaluationId;
    }

    public String getEvaluationName() {
        return evaluationName;
    }

    public void setEvaluationName(String evaluationName) {
        this.evaluationName = evaluationName;
    }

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

    public SpecialContentInfo getHeader() {
        return header;
    }

    public void setHeader(SpecialContentInfo header) {
        this.header = header;
    }

    public EvaluationDetailInfo() {
    }

    @Override
    public int describeContents() {
        // Nothing here holds file descriptors, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine strings followed by the header; the reading constructor mirrors this sequence.
        dest.writeString(this.evaluationId);
        dest.writeString(this.evaluationName);
        dest.writeString(this.gamePlatformId);
        dest.writeString(this.platformName);
        dest.writeString(this.foreColor);
        dest.writeString(this.bgColor);
        dest.writeString(this.descColor);
        dest.writeString(this.reasonText);
        dest.writeString(this.reText);
        dest.writeParcelable(this.header, flags);
    }

    /**
     * All but the last field are strings, so swapping two of these reads would silently swap
     * values instead of failing.
     */
    protected EvaluationDetailInfo(Parcel in) {
        this.evaluationId = in.readString();
        this.evaluationName = in.readString();
        this.gamePlatformId = in.readString();
        this.platformName = in.readString();
        this.foreColor = in.readString();
        this.bgColor = in.readString();
        this.descColor = in.readString();
        this.reasonText = in.readString();
        this.reText = in.readString();
        this.header = in.readParcelable(SpecialContentInfo.class.getClassLoader());
    }
}
