/*
 * A small Parcelable bean holding one int and one string. It travels nested inside AppConfigBean.
 */
package com.vellevel.appstore.settings.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only declared constructor takes a Parcel, so there is no no-argument constructor.
 */
public class ExchangeGroupBean implements Parcelable{
    private int qq;
    private String key;

    public int getQq() {
        return qq;
    }

    public void setQq(int qq) {
        this.qq = qq;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here, int before string, must match the read order in the constructor.
        dest.writeInt(this.qq);
        dest.writeString(this.key);
    }

    protected ExchangeGroupBean(Parcel in) {
        this.qq = in.readInt();
        this.key = in.readString();
    }

    public static final Creator<ExchangeGroupBean> CREATOR = new Creator<ExchangeGroupBean>() {
        @Override
        public ExchangeGroupBean createFromParcel(Parcel source) {
            return new ExchangeGroupBean(source);
        }

        @Override
        public ExchangeGroupBean[] newArray(int size) {
            return new ExchangeGroupBean[size];
        }
    };
}
