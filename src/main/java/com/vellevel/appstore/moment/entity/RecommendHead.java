package com.vellevel.appstore.moment.entity;

/**
 * A recommended head card above the moment list: it opens the moment dynamicId. Cached as JSON
 * by CommonKeyValueCache.
 */
public class RecommendHead {
    private long dynamicId;
    private String img;
    private String tag;
    private String title;

    public long getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
