// Stand-in for Tiny image compression (not served by Maven Central): only the members this app calls.
package com.zxy.tiny;

import android.app.Application;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private Application application;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("application is null");
        }
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
