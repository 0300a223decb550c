/*
 * Holds the title, text, image, QR code and link for one share; Gson can fill it from JSON, and it
 * copies across Android Parcels. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, which differs from declaration order, so both must change together.
 * getShareEntity turns a bean into the app's ShareEntity.
 */
package com.vellevel.appstore.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vellevel.appstore.common.bean.ShareEntity;

public class ShareInfoBean implements Parcelable {
    private int clickType;
    private String title;
    private String content;
    private String weiboContent;
    private String pic;
    private String ext;
    private String qrCode;
    /**
     * Gson fills this field from the JSON key "switch", which is a Java keyword and cannot be a
     * field name; getStatus and setStatus still use the name status.
     */
    @SerializedName("switch")
    private int status;
    private String url;

    protected ShareInfoBean(Parcel in) {
        clickType = in.readInt();
        title = in.readString();
        content = in.readString();
        weiboContent = in.readString();
        pic = in.readString();
        ext = in.readString();
        qrCode = in.readString();
        // url is read before status here because writeToParcel writes it before status; swapping
        // either side would put the int and string reads out of step.
        url = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clickType);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(weiboContent);
        dest.writeString(pic);
        dest.writeString(ext);
        dest.writeString(qrCode);
        dest.writeString(url);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public static final Creator<ShareInfoBean> CREATOR = new Creator<ShareInfoBean>() {
        @Override
        public ShareInfoBean createFromParcel(Parcel in) {
            return new ShareInfoBean(in);
        }

        @Override
        public ShareInfoBean[] newArray(int size) {
            return new ShareInfoBean[size];
        }
    };

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWeiboContent() {
        return weiboContent;
    }

    public void setWeiboContent(String weiboContent) {
        this.weiboContent = weiboContent;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public ShareInfoBean() {
    }

    /**
     * Returns null for a null bean, otherwise a new ShareEntity built from the bean plus the given
     * shareID and shareType, which are stored as passed without checks.
     */
    public static ShareEntity getShareEntity(ShareInfoBean bean,String shareID,String shareType){
        if (bean==null) {
            return null;
        } else {
            ShareEntity entity = new ShareEntity();
            entity.setShare_url(bean.getUrl());
            entity.setImageurl(bean.getPic());
            entity.setTitle(bean.getTitle());
            entity.setShare_content(bean.getContent());
            // The entity's ext receives weiboContent, not the bean's ext; the bean's ext,
            // clickType and status are not carried into the entity.
            entity.setExt(bean.getWeiboContent());
            entity.setQrCode(bean.getQrCode());
            entity.setShareID(shareID);
            entity.setShareType(shareType);
            return entity;
        }
    }
}
