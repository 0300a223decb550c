package com.vellevel.appstore.videoupload.bean;

/**
 * The upload credentials from api/system/qiniuToken: the object key to store the file under and
 * the upload token.
 */
public class VideoUploadKey {

    private String key;
    private String token;

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }
}
