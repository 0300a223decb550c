/*
 * Holds descriptive text for a game, including language, in-app purchase and payment notes,
 * developer, publisher, a Google-built-in flag and update time, and moves it across Android
 * components as a Parcelable. Every field is a nullable String, including isGoogle, so callers
 * compare text rather than test a boolean. writeToParcel and the Parcel constructor both walk the
 * nine fields in one fixed order. A new field must go at the same position in both, or every later
 * read shifts onto the wrong field.
 */
package com.vellevel.appstore.games.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GameContent implements Parcelable {

    /**
     * 游戏语言
     */
    private String language;
    /**
     * 内购说明
     */
    private String inAppPurchase;
    /**
     * grad and country sit third and fourth in the parcel order, between inAppPurchase and
     * develop.
     */
    private String grad;
    private String country;
    /**
     * 开发者
     */
    private String develop;
    /**
     * 发行商
     */
    private String issued;
    /**
     * 是否谷歌内置
     */
    private String isGoogle;
    /**
     * 付款说明
     */
    private String pay;
    /**
     * 更新时间
     */
    private String updateTime;


    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getInAppPurchase() {
        return inAppPurchase;
    }

    public void setInAppPurchase(String inAppPurchase) {
        this.inAppPurchase = inAppPurchase;
    }

    public String getGrad() {
        return grad;
    }

    public void setGrad(String grad) {
        this.grad = grad;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDevelop() {
        return develop;
    }

    public void setDevelop(String develop) {
        this.develop = develop;
    }

    public String getIssued() {
        return issued;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public String getIsGoogle() {
        return isGoogle;
    }

    public void setIsGoogle(String isGoogle) {
        this.isGoogle = isGoogle;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it unchanged, so unset fields survive a
        // round trip as null rather than as empty text.
        dest.writeString(this.language);
        dest.writeString(this.inAppPurchase);
        dest.writeString(this.grad);
        dest.writeString(this.country);
        dest.writeString(this.develop);
        dest.writeString(this.issued);
        dest.writeString(this.isGoogle);
        dest.writeString(this.pay);
        dest.writeString(this.updateTime);
    }

    public GameContent() {
    }

    /**
     * Reads in exactly the order of writeToParcel: language, inAppPurchase, grad, country,
     * develop, issued, isGoogle, pay, updateTime.
     */
    protected GameContent(Parcel in) {
        this.language = in.readString();
        this.inAppPurchase = in.readString();
        this.grad = in.readString();
        this.country = in.readString();
        this.develop = in.readString();
        this.issued = in.readString();
        this.isGoogle = in.readString();
        this.pay = in.readString();
        this.updateTime = in.readString();
    }

    public static final Parcelable.Creator<GameContent> CREATOR = new Parcelable.Creator<GameContent>() {
        @Override
        public GameContent createFromParcel(Parcel source) {
            return new GameContent(source);
        }

        @Override
        public GameContent[] newArray(int size) {
            return new GameContent[size];
        }
    };
}
