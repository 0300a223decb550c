/*
 * Describes one search category's result count: the raw number and the text to display for it. It
 * is parcelable so that it can travel inside SearchCountListBean.
 */
package com.vellevel.appstore.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchNumTypeBean implements Parcelable {

    /**
     * 搜索分类数量
     */
    private int number;
    /**
     * 展示文本
     */
    private String format;

    /**
     * Reads the int before the string, mirroring writeToParcel; changing the order on only one
     * side would misread both fields.
     */
    protected SearchNumTypeBean(Parcel in) {
        number = in.readInt();
        format = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(number);
        dest.writeString(format);
    }

    public SearchNumTypeBean() {
    }

    public static final Creator<SearchNumTypeBean> CREATOR = new Creator<SearchNumTypeBean>() {
        @Override
        public SearchNumTypeBean createFromParcel(Parcel in) {
            return new SearchNumTypeBean(in);
        }

        @Override
        public SearchNumTypeBean[] newArray(int size) {
            return new SearchNumTypeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
