package com.vellevel.appstore.core.bean;

import android.text.TextUtils;

/**
 * Answer of the app version check (api/system/getAppVersion). The server sends an empty object
 * when the installed version is current, which leaves the bean without version and package URL.
 */
public class UpdateResponse {

    private String new_version;
    private int version_code;
    private String apk_url;
    /**
     * 1 forces the update; any other value lets the user skip it.
     */
    private int force_update;
    private String update_title;
    private String update_log;
    private String target_size;

    /**
     * True when the response describes a newer version that can be fetched: it names the version
     * and the package URL.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(new_version) && !TextUtils.isEmpty(apk_url);
    }

    public String getNew_version() {
        return new_version;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getApk_url() {
        return apk_url;
    }

    public int getForce_update() {
        return force_update;
    }

    public String getUpdate_title() {
        return update_title;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public String getTarget_size() {
        return target_size;
    }
}
