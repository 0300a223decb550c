/*
 * A Parcelable settings bean that carries app configuration values between Android components. It
 * holds two int flags, two strings, a share bean, an exchange group bean, a single key/value entry
 * and two lists. writeToParcel and the Parcel constructor must agree on the order of fields, and
 * CREATOR connects the constructor to the Android framework.
 */
package com.vellevel.appstore.settings.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.recommend.bean.ComKeyValue;
import com.vellevel.appstore.share.bean.ShareBean;

import java.util.List;

public class AppConfigBean implements Parcelable {
    private int isShowDownload;
    private int auto_follow_switch;
    private ShareBean share;
    private List<String> googleFrame;
    private ExchangeGroupBean txmExchangeQQ;
    private ComKeyValue priority_download_line;
    private List<ComKeyValue> downloadLine;
    private String isGoogleFrameworkTips;
    private String blurSetting;

    public int getIsShowDownload() {
        return isShowDownload;
    }

    public void setIsShowDownload(int isShowDownload) {
        this.isShowDownload = isShowDownload;
    }

    public int getAuto_follow_switch() {
        return auto_follow_switch;
    }

    public void setAuto_follow_switch(int auto_follow_switch) {
        this.auto_follow_switch = auto_follow_switch;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    /**
     * The no-argument constructor leaves the ints at 0 and every object field null.
     */
    public AppConfigBean() {

    }

    public List<String> getGoogleFrame() {
        return googleFrame;
    }

    public void setGoogleFrame(List<String> googleFrame) {
        this.googleFrame = googleFrame;
    }

    public ExchangeGroupBean getTxmExchangeQQ() {
        return txmExchangeQQ;
    }

    public void setTxmExchangeQQ(ExchangeGroupBean txmExchangeQQ) {
        this.txmExchangeQQ = txmExchangeQQ;
    }

    public ComKeyValue getPriority_download_line() {
        return priority_download_line;
    }

    public void setPriority_download_line(ComKeyValue priority_download_line) {
        this.priority_download_line = priority_download_line;
    }

    public List<ComKeyValue> getDownloadLine() {
        return downloadLine;
    }

    public void setDownloadLine(List<ComKeyValue> downloadLine) {
        this.downloadLine = downloadLine;
    }

    public String getIsGoogleFrameworkTips() {
        return isGoogleFrameworkTips;
    }

    public void setIsGoogleFrameworkTips(String isGoogleFrameworkTips) {
        this.isGoogleFrameworkTips = isGoogleFrameworkTips;
    }

    public String getBlurSetting() {
        return blurSetting;
    }

    public void setBlurSetting(String blurSetting) {
        this.blurSetting = blurSetting;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a different order from their declarations, for example share comes
        // after isGoogleFrameworkTips. The constructor below reads them in exactly this order, so
        // any reorder or insertion must be made on both sides, or later reads will pick up the
        // wrong bytes.
        dest.writeInt(this.isShowDownload);
        dest.writeInt(this.auto_follow_switch);
        dest.writeStringList(this.googleFrame);
        dest.writeParcelable(this.priority_download_line, flags);
        // writeTypedList and createTypedArrayList form a pair, and a null list comes back as null.
        // The element type ComKeyValue must be Parcelable with its own CREATOR.
        dest.writeTypedList(this.downloadLine);
        dest.writeString(this.isGoogleFrameworkTips);
        dest.writeParcelable(this.share, flags);
        dest.writeString(this.blurSetting);
        dest.writeParcelable(this.txmExchangeQQ, flags);
    }

    /**
     * Only CREATOR calls this constructor. Each readParcelable passes the class loader of the
     * expected nested type so that the nested bean can be rebuilt.
     */
    protected AppConfigBean(Parcel in) {
        this.isShowDownload = in.readInt();
        this.auto_follow_switch = in.readInt();
        this.googleFrame = in.createStringArrayList();
        this.priority_download_line = in.readParcelable(ComKeyValue.class.getClassLoader());
        this.downloadLine = in.createTypedArrayList(ComKeyValue.CREATOR);
        this.isGoogleFrameworkTips = in.readString();
        this.share = in.readParcelable(ShareBean.class.getClassLoader());
        this.blurSetting = in.readString();
        this.txmExchangeQQ = in.readParcelable(ExchangeGroupBean.class.getClassLoader());
    }

    /**
     * The Android framework looks up this static CREATOR field by name when it rebuilds an
     * AppConfigBean from a Parcel, and it also uses CREATOR to allocate typed arrays.
     */
    public static final Creator<AppConfigBean> CREATOR = new Creator<AppConfigBean>() {
        @Override
        public AppConfigBean createFromParcel(Parcel source) {
            return new AppConfigBean(source);
        }

        @Override
        public AppConfigBean[] newArray(int size) {
            return new AppConfigBean[size];
        }
    };
}
