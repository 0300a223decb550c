/*
 * A list of image URLs plus the index of the selected one, carried through an Android Parcel. The
 * index is written first and then the list. The Parcel constructor reads them in the same order
 * into a fresh ArrayList, using IMImageUrl's class loader to rebuild the elements.
 */
package com.vellevel.appstore.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MessageImageUrls implements Parcelable {
    /**
     * Nothing here checks this against the size of urls.
     */
    private int selectedIndex;
    private List<IMImageUrl> urls;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public List<IMImageUrl> getUrls() {
        return urls;
    }

    public void setUrls(List<IMImageUrl> urls) {
        this.urls = urls;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.selectedIndex);
        dest.writeList(this.urls);
    }

    public MessageImageUrls() {
    }

    protected MessageImageUrls(Parcel in) {
        this.selectedIndex = in.readInt();
        // readList adds into an existing list, so a list must be created before it is called.
        this.urls = new ArrayList<>();
        in.readList(this.urls, IMImageUrl.class.getClassLoader());
    }

    public static final Parcelable.Creator<MessageImageUrls> CREATOR = new Parcelable.Creator<MessageImageUrls>() {
        @Override
        public MessageImageUrls createFromParcel(Parcel source) {
            return new MessageImageUrls(source);
        }

        @Override
        public MessageImageUrls[] newArray(int size) {
            return new MessageImageUrls[size];
        }
    };
}
