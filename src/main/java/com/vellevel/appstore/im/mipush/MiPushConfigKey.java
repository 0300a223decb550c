/*
 * Config key enum whose getName returns the constant's own name, for example "MiRegId".
 */
package com.vellevel.appstore.im.mipush;

import com.vellevel.appstore.im.sdk.util.ConfigKey;

public enum MiPushConfigKey implements ConfigKey {
    MiRegId;

    @Override
    public String getName() {
        return name();
    }
}
