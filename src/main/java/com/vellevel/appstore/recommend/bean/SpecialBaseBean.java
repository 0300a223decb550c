/*
 * Carries four strings (text, img, bg, url) with value equality and Parcel support. equals and
 * hashCode use the same four fields, so two beans that are equal always share a hash code.
 */
package com.vellevel.appstore.recommend.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecialBaseBean implements Parcelable {
    private String text;
    private String img;
    private String bg;
    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SpecialBaseBean() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain SpecialBaseBean, even when all four fields match.
        if (o == null || getClass() != o.getClass()) return false;

        SpecialBaseBean that = (SpecialBaseBean) o;

        // Each field test treats two nulls as equal, and a null against a non-null as unequal.
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (img != null ? !img.equals(that.img) : that.img != null) return false;
        if (bg != null ? !bg.equals(that.bg) : that.bg != null) return false;
        return url != null ? url.equals(that.url) : that.url == null;
    }

    @Override
    public int hashCode() {
        // This is a 31-multiplier fold in which a null field adds 0. With only url set to "a", the
        // result goes 0, 0, 0 and then 31*0+97 = 97.
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (img != null ? img.hashCode() : 0);
        result = 31 * result + (bg != null ? bg.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.img);
        dest.writeString(this.bg);
        dest.writeString(this.url);
    }

    /**
     * Reads text, img, bg and url in the same order writeToParcel writes them.
     */
    protected SpecialBaseBean(Parcel in) {
        this.text = in.readString();
        this.img = in.readString();
        this.bg = in.readString();
        this.url = in.readString();
    }
}
