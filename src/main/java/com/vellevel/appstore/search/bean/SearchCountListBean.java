/*
 * Holds the four per-category search counts that come with a search result and carries them
 * between Android components as a Parcelable. Gson fills each SearchNumTypeBean from the JSON keys
 * "1" to "4".
 */
package com.vellevel.appstore.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchCountListBean implements Parcelable {

    /**
     * Gson maps the JSON member named "1" onto this field whatever the Java field is called; the
     * other three fields follow the same pattern with "2", "3" and "4".
     */
    @SerializedName(value = "1")
    private SearchNumTypeBean searchNumTypeBean1;

    @SerializedName(value = "2")
    private SearchNumTypeBean searchNumTypeBean2;

    @SerializedName(value = "3")
    private SearchNumTypeBean searchNumTypeBean3;

    @SerializedName(value = "4")
    private SearchNumTypeBean searchNumTypeBean4;

    public SearchCountListBean() {
    }

    /**
     * Reads the four entries in exactly the order writeToParcel writes them; reordering either
     * side without the other would put every entry into the wrong field. An entry written as null
     * comes back as null.
     */
    protected SearchCountListBean(Parcel in) {
        searchNumTypeBean1 = in.readParcelable(SearchNumTypeBean.class.getClassLoader());
        searchNumTypeBean2 = in.readParcelable(SearchNumTypeBean.class.getClassLoader());
        searchNumTypeBean3 = in.readParcelable(SearchNumTypeBean.class.getClassLoader());
        searchNumTypeBean4 = in.readParcelable(SearchNumTypeBean.class.getClassLoader());
    }

    public static final Creator<SearchCountListBean> CREATOR = new Creator<SearchCountListBean>() {
        @Override
        public SearchCountListBean createFromParcel(Parcel in) {
            return new SearchCountListBean(in);
        }

        @Override
        public SearchCountListBean[] newArray(int size) {
            return new SearchCountListBean[size];
        }
    };

    public SearchNumTypeBean getSearchNumTypeBean1() {
        return searchNumTypeBean1;
    }

    public void setSearchNumTypeBean1(SearchNumTypeBean searchNumTypeBean1) {
        this.searchNumTypeBean1 = searchNumTypeBean1;
    }

    public SearchNumTypeBean getSearchNumTypeBean2() {
        return searchNumTypeBean2;
    }

    public void setSearchNumTypeBean2(SearchNumTypeBean searchNumTypeBean2) {
        this.searchNumTypeBean2 = searchNumTypeBean2;
    }

    public SearchNumTypeBean getSearchNumTypeBean3() {
        return searchNumTypeBean3;
    }

    public void setSearchNumTypeBean3(SearchNumTypeBean searchNumTypeBean3) {
        this.searchNumTypeBean3 = searchNumTypeBean3;
    }

    public SearchNumTypeBean getSearchNumTypeBean4() {
        return searchNumTypeBean4;
    }

    public void setSearchNumTypeBean4(SearchNumTypeBean searchNumTypeBean4) {
        this.searchNumTypeBean4 = searchNumTypeBean4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records each entry's class along with its data, which is why the reading
     * constructor passes a class loader for every one of them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.searchNumTypeBean1, flags);
        dest.writeParcelable(this.searchNumTypeBean2, flags);
        dest.writeParcelable(this.searchNumTypeBean3, flags);
        dest.writeParcelable(this.searchNumTypeBean4, flags);
    }
}
