// Stand-in for qiniu-android-sdk (the served 7.5.2 needs okhttp 4): only the members this app calls.
package com.qiniu.android.common;

public class FixedZone extends Zone {
    /** Qiniu's default upload host, unless the system property appstore.qiniu.host names another. */
    public static final FixedZone DEFAULT = new FixedZone(new String[]{System.getProperty("appstore.qiniu.host", "https://upload.qiniup.com")});

    private final String[] upDomains;

    public FixedZone(String[] upDomains) {
        this.upDomains = upDomains;
    }

    @Override
    public String upHost() {
        String host = upDomains[0];
        return host.startsWith("http://") || host.startsWith("https://") ? host : "https://" + host;
    }
}
