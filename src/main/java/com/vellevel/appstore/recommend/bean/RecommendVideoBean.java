package com.vellevel.appstore.recommend.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content of one today recommend row (the "data" of TodayRecommendbean): a card with cover image,
 * optional video, link and the texts and colours drawn over the cover. The parcel field order must
 * match between writeToParcel and the Parcel constructor.
 */
public class RecommendVideoBean implements Parcelable {
    private String id;
    private String title;
    private String img;
    private String video;
    private String url;
    private String type;// 推荐类型文本
    private String column;// 栏目名称
    private String fontColor;
    private String ombreBgColor;
    private float score;

    public RecommendVideoBean() {
    }

    protected RecommendVideoBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        img = in.readString();
        video = in.readString();
        url = in.readString();
        type = in.readString();
        column = in.readString();
        fontColor = in.readString();
        ombreBgColor = in.readString();
        score = in.readFloat();
    }

    public static final Creator<RecommendVideoBean> CREATOR = new Creator<RecommendVideoBean>() {
        @Override
        public RecommendVideoBean createFromParcel(Parcel in) {
            return new RecommendVideoBean(in);
        }

        @Override
        public RecommendVideoBean[] newArray(int size) {
            return new RecommendVideoBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(video);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(column);
        dest.writeString(fontColor);
        dest.writeString(ombreBgColor);
        dest.writeFloat(score);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getVideo() {
        return video;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getColumn() {
        return column;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getOmbreBgColor() {
        return ombreBgColor;
    }

    public float getScore() {
        return score;
    }
}
