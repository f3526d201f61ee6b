package com.meituan.met.mercury.push;

import com.meituan.met.mercury.load.core.v;

/**
 * The loader's update push for one app.
 */
public final class c_2 {
    private c_2() {
    }

    /** A push that, once started, asks for the app's resource updates, and again on each return to the foreground. */
    public static v d(final String appName) {
        return new v() {
            @Override
            public void start() {
                PushController.getInstance(appName).refresh();
                PushLauncher.start(appName);
            }
        };
    }
}
