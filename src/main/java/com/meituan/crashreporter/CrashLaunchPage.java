package com.meituan.crashreporter;

import android.content.Context;

/**
 * The crash reporter's launch hook: the page a cold launch
 * ended on goes into the extras every crash report carries.
 */
public final class CrashLaunchPage {

    private CrashLaunchPage() {
    }

    public static void setLaunchPage(Context context, String launchPage) {
        CrashEnvironment environment = CrashReporter.getEnvironment();
        if (environment != null) {
            environment.extras.put("launchPage", launchPage);
        }
    }
}
