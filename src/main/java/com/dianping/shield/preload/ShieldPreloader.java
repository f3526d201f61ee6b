package com.dianping.shield.preload;

import android.app.Application;

/**
 * Shield's start-up preloader: initialised once with the application, whose context later
 * preloads run against.
 */
public final class ShieldPreloader {
    public static final ShieldPreloader instance = new ShieldPreloader();

    private Application application;

    private ShieldPreloader() {
    }

    public synchronized void init(Application application) {
        if (this.application == null) {
            this.application = application;
        }
    }
}
