package com.meituan.crashreporter;

import android.content.Context;

/**
 * The crash reporter's launch hook under the name the shrinker gave it: the page a cold launch
 * ended on goes into the extras every crash report carries.
 */
public final class c_2 {

    private c_2() {
    }

    public static void k(Context context, String launchPage) {
        CrashEnvironment environment = CrashReporter.getEnvironment();
        if (environment != null) {
            environment.extras.put("launchPage", launchPage);
        }
    }
}
