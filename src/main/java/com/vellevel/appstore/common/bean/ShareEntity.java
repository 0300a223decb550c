package com.vellevel.appstore.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What one share carries to ShareActivity and the platform SDKs: title, text, link, image and JS
 * parameter, each with optional per-platform overrides (_wechat, _moments, _qq, _qzone, _sina) that
 * ShareHelper prefers when they are set, plus the picture paths, the chosen platform and the
 * report fields.
 */
public class ShareEntity implements Parcelable {
    private String title;
    private String title_wechat;
    private String title_moments;
    private String title_qq;
    private String title_qzone;
    private String title_sina;
    private String share_content;
    private String share_content_wechat;
    private String share_content_moments;
    private String share_content_qq;
    private String share_content_qzone;
    private String share_content_sina;
    private String share_url;
    private String share_url_wechat;
    private String share_url_moments;
    private String share_url_qq;
    private String share_url_qzone;
    private String share_url_sina;
    private String imageurl;
    private String imageurl_wechat;
    private String imageurl_moments;
    private String imageurl_qq;
    private String imageurl_qzone;
    private String imageurl_sina;
    private String jsParam;
    private String jsParam_wechat;
    private String jsParam_moments;
    private String jsParam_qq;
    private String jsParam_qzone;
    private String jsParam_sina;
    private String ext;
    private String large;
    private String large_small;
    private String localPicPath;
    private String qrCode;
    private String shareID;
    private String shareType;
    private int platform;
    private boolean showTitle;

    public ShareEntity() {
    }

    protected ShareEntity(Parcel in) {
        title = in.readString();
        title_wechat = in.readString();
        title_moments = in.readString();
        title_qq = in.readString();
        title_qzone = in.readString();
        title_sina = in.readString();
        share_content = in.readString();
        share_content_wechat = in.readString();
        share_content_moments = in.readString();
        share_content_qq = in.readString();
        share_content_qzone = in.readString();
        share_content_sina = in.readString();
        share_url = in.readString();
        share_url_wechat = in.readString();
        share_url_moments = in.readString();
        share_url_qq = in.readString();
        share_url_qzone = in.readString();
        share_url_sina = in.readString();
        imageurl = in.readString();
        imageurl_wechat = in.readString();
        imageurl_moments = in.readString();
        imageurl_qq = in.readString();
        imageurl_qzone = in.readString();
        imageurl_sina = in.readString();
        jsParam = in.readString();
        jsParam_wechat = in.readString();
        jsParam_moments = in.readString();
        jsParam_qq = in.readString();
        jsParam_qzone = in.readString();
        jsParam_sina = in.readString();
        ext = in.readString();
        large = in.readString();
        large_small = in.readString();
        localPicPath = in.readString();
        qrCode = in.readString();
        shareID = in.readString();
        shareType = in.readString();
        platform = in.readInt();
        showTitle = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(title_wechat);
        dest.writeString(title_moments);
        dest.writeString(title_qq);
        dest.writeString(title_qzone);
        dest.writeString(title_sina);
        dest.writeString(share_content);
        dest.writeString(share_content_wechat);
        dest.writeString(share_content_moments);
        dest.writeString(share_content_qq);
        dest.writeString(share_content_qzone);
        dest.writeString(share_content_sina);
        dest.writeString(share_url);
        dest.writeString(share_url_wechat);
        dest.writeString(share_url_moments);
        dest.writeString(share_url_qq);
        dest.writeString(share_url_qzone);
        dest.writeString(share_url_sina);
        dest.writeString(imageurl);
        dest.writeString(imageurl_wechat);
        dest.writeString(imageurl_moments);
        dest.writeString(imageurl_qq);
        dest.writeString(imageurl_qzone);
        dest.writeString(imageurl_sina);
        dest.writeString(jsParam);
        dest.writeString(jsParam_wechat);
        dest.writeString(jsParam_moments);
        dest.writeString(jsParam_qq);
        dest.writeString(jsParam_qzone);
        dest.writeString(jsParam_sina);
        dest.writeString(ext);
        dest.writeString(large);
        dest.writeString(large_small);
        dest.writeString(localPicPath);
        dest.writeString(qrCode);
        dest.writeString(shareID);
        dest.writeString(shareType);
        dest.writeInt(platform);
        dest.writeByte((byte) (showTitle ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel in) {
            return new ShareEntity(in);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_wechat() {
        return title_wechat;
    }

    public String getTitle_moments() {
        return title_moments;
    }

    public String getTitle_qq() {
        return title_qq;
    }

    public String getTitle_qzone() {
        return title_qzone;
    }

    public String getTitle_sina() {
        return title_sina;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_content_wechat() {
        return share_content_wechat;
    }

    public String getShare_content_moments() {
        return share_content_moments;
    }

    public String getShare_content_qq() {
        return share_content_qq;
    }

    public String getShare_content_qzone() {
        return share_content_qzone;
    }

    public String getShare_content_sina() {
        return share_content_sina;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_url_wechat() {
        return share_url_wechat;
    }

    public String getShare_url_moments() {
        return share_url_moments;
    }

    public String getShare_url_qq() {
        return share_url_qq;
    }

    public String getShare_url_qzone() {
        return share_url_qzone;
    }

    public String getShare_url_sina() {
        return share_url_sina;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getImageurl_wechat() {
        return imageurl_wechat;
    }

    public String getImageurl_moments() {
        return imageurl_moments;
    }

    public String getImageurl_qq() {
        return imageurl_qq;
    }

    public String getImageurl_qzone() {
        return imageurl_qzone;
    }

    public String getImageurl_sina() {
        return imageurl_sina;
    }

    public String getJsParam() {
        return jsParam;
    }

    public void setJsParam(String jsParam) {
        this.jsParam = jsParam;
    }

    public String getJsParam_wechat() {
        return jsParam_wechat;
    }

    public String getJsParam_moments() {
        return jsParam_moments;
    }

    public String getJsParam_qq() {
        return jsParam_qq;
    }

    public String getJsParam_qzone() {
        return jsParam_qzone;
    }

    public String getJsParam_sina() {
        return jsParam_sina;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getLarge() {
        return large;
    }

    public String getLarge_small() {
        return large_small;
    }

    public String getLocalPicPath() {
        return localPicPath;
    }

    public void setLocalPicPath(String localPicPath) {
        this.localPicPath = localPicPath;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getShareID() {
        return shareID;
    }

    public void setShareID(String shareID) {
        this.shareID = shareID;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public boolean isShowTitle() {
        return showTitle;
    }
}
