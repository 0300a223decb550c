package com.vellevel.appstore.greendao.model.val;

/**
 * greenDAO entity for the key-value cache: a JSON value stored under a key, per user id (empty
 * user id for rows written while logged out or through putGlobal).
 */
public class CommonKeyValue {

    private Long id;
    private String key;
    private String userId;
    private String value;

    public CommonKeyValue(Long id, String key, String userId, String value) {
        this.id = id;
        this.key = key;
        this.userId = userId;
        this.value = value;
    }

    public CommonKeyValue() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
