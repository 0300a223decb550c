/*
 * Holds one introduction block, made of a type string, its content and a URL, and parcels these
 * three in that fixed order. Through getItemType it tells a multi-type list adapter which layout
 * to use for the block.
 */
package com.vellevel.appstore.games.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class IntroduceBean implements Parcelable, MultiItemEntity {

    private String type;
    private String content;
    private String url;

    /**
     * Reads type, content and url in the same order writeToParcel writes them; changing one side
     * alone misaligns the fields.
     */
    protected IntroduceBean(Parcel in) {
        type = in.readString();
        content = in.readString();
        url = in.readString();
    }

    public IntroduceBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IntroduceBean> CREATOR = new Creator<IntroduceBean>() {
        @Override
        public IntroduceBean createFromParcel(Parcel in) {
            return new IntroduceBean(in);
        }

        @Override
        public IntroduceBean[] newArray(int size) {
            return new IntroduceBean[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only the exact string "url" gives 1; "text", any other value and null all stay 0. Calling
     * equals on the literal means a null type yields 0 rather than a NullPointerException.
     */
    private int getContentType() {
        int contentType = 0;//默认为文字类型
        if("text".equals(type)) {

        }else if("url".equals(type)) {
            contentType = 1;
        }
        return contentType;
    }

    @Override
    public int getItemType() {
        // The adapter's view type comes straight from the type string, so only 0 and 1 are ever
        // returned here.
        return getContentType();
    }
}
