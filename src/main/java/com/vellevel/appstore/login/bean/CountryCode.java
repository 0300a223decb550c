/*
 * Holds one country entry with its dialing code, Chinese name, an index letter kept in name, and
 * name_py, and makes it Parcelable so it can travel in a Parcel. Calling setName_cn also rewrites
 * name with a letter taken from the pinyin of the Chinese name. Whichever of setName and
 * setName_cn runs last therefore decides name.
 */
package com.vellevel.appstore.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevel.appstore.login.widgets.PinyinConverter;

public class CountryCode implements Parcelable {

    private String code;
    private String name_cn;
    private String name;
    private String name_py;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the Chinese name and overwrites name. A pinyin starting with "z" gives "Z". A null or
     * empty pinyin, or one starting with a non-letter, gives "#".
     */
    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
        // index letter: first pinyin letter, or "#" when it is not A-Z
        String pinyin = PinyinConverter.toPinyin(name_cn);
        String sortLetter = "";
        if (pinyin != null && pinyin.length() > 0) {
            sortLetter = pinyin.substring(0, 1).toUpperCase();
        }
        try {
            if (sortLetter.matches("[A-Z]")) {
                name = sortLetter.toUpperCase();
            } else {
                name = "#";
            }
        } catch (Exception e) {
            name = "#";
        }

    }

    public String getName_py() {
        return name_py;
    }

    public void setName_py(String name_py) {
        this.name_py = name_py;
    }

    @Override
    public String toString() {
        return "CountryCode{" +
                "code='" + code + '\'' +
                ", name_cn='" + name_cn + '\'' +
                ", name_py='" + name_py + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order code, name_cn, name, name_py must match the read order in the Parcel
        // constructor, because Parcel strings are read back by position.
        dest.writeString(this.code);
        dest.writeString(this.name_cn);
        dest.writeString(this.name);
        dest.writeString(this.name_py);
    }

    public CountryCode() {
    }

    protected CountryCode(Parcel in) {
        this.code = in.readString();
        this.name_cn = in.readString();
        this.name = in.readString();
        this.name_py = in.readString();
    }

    public static final Parcelable.Creator<CountryCode> CREATOR = new Parcelable.Creator<CountryCode>() {
        @Override
        public CountryCode createFromParcel(Parcel source) {
            return new CountryCode(source);
        }

        @Override
        public CountryCode[] newArray(int size) {
            return new CountryCode[size];
        }
    };
}
