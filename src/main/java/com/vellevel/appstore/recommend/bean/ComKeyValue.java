package com.vellevel.appstore.recommend.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A key/name/url triple from the app config, e.g. one download line: key identifies it, name is
 * shown to the user and url is the address prefix of its files. Setters are kept because the
 * settings cache stores and reads it back with fastjson.
 */
public class ComKeyValue implements Parcelable {
    private String key;
    private String name;
    private String url;

    public ComKeyValue() {
    }

    protected ComKeyValue(Parcel in) {
        key = in.readString();
        name = in.readString();
        url = in.readString();
    }

    public static final Creator<ComKeyValue> CREATOR = new Creator<ComKeyValue>() {
        @Override
        public ComKeyValue createFromParcel(Parcel in) {
            return new ComKeyValue(in);
        }

        @Override
        public ComKeyValue[] newArray(int size) {
            return new ComKeyValue[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
