package com.vellevel.appstore.im.sdk.util;

import android.content.Context;

/**
 * IM SDK constants and the application context shared by the SDK classes.
 */
public class IMConst {

    /**
     * CRLF that ends the packet header, before the JSON body.
     */
    public static final byte[] LINE_SEP = new byte[]{'\r', '\n'};

    /**
     * Set by IMPushManager2.initialize and IMPushService.onCreate.
     */
    public static Context applicationContext;
}
