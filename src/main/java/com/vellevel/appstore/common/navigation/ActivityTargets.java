package com.vellevel.appstore.common.navigation;

import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.login.activity.RegisterAndLoginActivity;

import java.util.concurrent.ConcurrentHashMap;

public class ActivityTargets {
    public static final String TARGET_MAIN = "TARGET_MAIN";
    public static final String TARGET_REGISTER_AND_LOGIN = "TARGET_REGISTER_AND_LOGIN";

    private static ConcurrentHashMap<String, Class> targets;
    private static ActivityTargets instance;

    public ConcurrentHashMap<String, Class> getTargets() {
        return targets;
    }

    public void register(final String target, final Class activityClass) {
        getOrCreateTargets().put(target, activityClass);
    }

    private ConcurrentHashMap<String, Class> getOrCreateTargets() {
        if (targets == null) {
            targets = new ConcurrentHashMap<>(50);
        }
        return targets;
    }

    private ActivityTargets() {
        getOrCreateTargets();
        register(TARGET_MAIN, MainActivity.class);
        register(TARGET_REGISTER_AND_LOGIN, RegisterAndLoginActivity.class);
    }

    public static ActivityTargets getInstance() {
        if (instance == null) {
            instance = new ActivityTargets();
        }
        return instance;
    }
}
