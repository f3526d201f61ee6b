package com.meituan.met.mercury.push;

import com.meituan.met.mercury.load.core.LoaderUpdatePush;

/**
 * The loader's update push for one app.
 */
public final class AppUpdatePush {
    private AppUpdatePush() {
    }

    /** A push that, once started, asks for the app's resource updates, and again on each return to the foreground. */
    public static LoaderUpdatePush forApp(final String appName) {
        return new LoaderUpdatePush() {
            @Override
            public void start() {
                PushController.getInstance(appName).refresh();
                PushLauncher.start(appName);
            }
        };
    }
}
