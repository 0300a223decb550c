package com.vellevel.appstore.im.entity;

/**
 * data of the accessToken reply: the IM cookie.
 */
public class IMToken {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
