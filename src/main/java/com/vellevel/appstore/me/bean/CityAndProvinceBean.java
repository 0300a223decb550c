package com.vellevel.appstore.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the province/city pickers: the shown name and, for a province, the string-array
 * resource id listing its cities (0 when not set).
 */
public class CityAndProvinceBean implements Parcelable {

    private String name;
    private int arryID;

    public CityAndProvinceBean() {
    }

    protected CityAndProvinceBean(Parcel in) {
        name = in.readString();
        arryID = in.readInt();
    }

    public static final Creator<CityAndProvinceBean> CREATOR = new Creator<CityAndProvinceBean>() {
        @Override
        public CityAndProvinceBean createFromParcel(Parcel in) {
            return new CityAndProvinceBean(in);
        }

        @Override
        public CityAndProvinceBean[] newArray(int size) {
            return new CityAndProvinceBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getArryID() {
        return arryID;
    }

    public void setArryID(int arryID) {
        this.arryID = arryID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(arryID);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
