package com.vellevel.appstore.webview.bean;

/**
 * Fields of a "vellevel://open?..." link that opens a web page (see VideoUtils.parseOpenWebEntity).
 */
public class OpenNewWebEntity {
    private String title;
    private String url;
    private String ext;
    private String type;
    private String md5;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
