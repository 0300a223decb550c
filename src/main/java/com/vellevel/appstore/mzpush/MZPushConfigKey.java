/*
 * Single config key for the stored Meizu push token; getName returns the constant's name.
 */
package com.vellevel.appstore.mzpush;

import com.vellevel.appstore.im.sdk.util.ConfigKey;

public enum  MZPushConfigKey implements ConfigKey {

    MZToken;

    @Override
    public String getName() {
        return name();
    }
}
