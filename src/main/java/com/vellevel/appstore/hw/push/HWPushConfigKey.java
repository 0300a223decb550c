/*
 * A key with one constant, used with IMConfigToolkit; getName returns "HWToken".
 */
package com.vellevel.appstore.hw.push;

import com.vellevel.appstore.im.sdk.util.ConfigKey;

public enum HWPushConfigKey implements ConfigKey  {
    HWToken;

    @Override
    public String getName() {
        return this.name();
    }
}
