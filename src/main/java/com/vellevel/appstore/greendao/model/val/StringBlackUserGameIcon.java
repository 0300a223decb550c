/*
 * A plain data holder with an id and two string fields that Android components can pass to each
 * other as a Parcelable. writeToParcel writes the fields and the Parcel constructor reads them
 * back, and the two must keep the same order. The platform uses CREATOR to rebuild instances and
 * arrays from a Parcel.
 */
package com.vellevel.appstore.greendao.model.val;

import android.os.Parcel;
import android.os.Parcelable;

public class StringBlackUserGameIcon implements Parcelable {
    /**
     * id
     */
    private Long id;
    /**
     * valid
     */
    private String valid;
    private String val;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public StringBlackUserGameIcon() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written with writeValue rather than a primitive write, so a null id survives
        // the round trip.
        dest.writeValue(this.id);
        dest.writeString(this.valid);
        dest.writeString(this.val);
    }

    /**
     * The fields are read in the order writeToParcel writes them: id, valid, then val. Reordering
     * either side would put the values into the wrong fields.
     */
    protected StringBlackUserGameIcon(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.valid = in.readString();
        this.val = in.readString();
    }

    public static final Creator<StringBlackUserGameIcon> CREATOR = new Creator<StringBlackUserGameIcon>() {
        @Override
        public StringBlackUserGameIcon createFromParcel(Parcel source) {
            return new StringBlackUserGameIcon(source);
        }

        @Override
        public StringBlackUserGameIcon[] newArray(int size) {
            return new StringBlackUserGameIcon[size];
        }
    };

    public StringBlackUserGameIcon(Long id, String valid, String val) {
        this.id = id;
        this.valid = valid;
        this.val = val;
    }

}
