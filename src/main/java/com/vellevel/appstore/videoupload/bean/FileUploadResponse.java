package com.vellevel.appstore.videoupload.bean;

/**
 * The body the upload server returns for a stored video: its address and the id of the
 * transcoding job started for it.
 */
public class FileUploadResponse {

    private String url;
    private String persistentId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPersistentId() {
        return persistentId;
    }

    public void setPersistentId(String persistentId) {
        this.persistentId = persistentId;
    }
}
