package com.vellevel.appstore.im.sdk.util;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Key/value row of the common IM database (txm_im.db). IMDatabase.checkDbVersion counts these
 * rows to tell an old database without a version row from a new one.
 */
public class IMConfig {

    @PrimaryKey(AssignType.BY_MYSELF)
    private String key;

    private String value;
}
