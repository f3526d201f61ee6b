package com.meituan.passport;

import android.content.Context;

import com.meituan.passport.exception.babel.BabelLogger;

/**
 * Ends a login attempt of the app (packageName): the codes and messages logged during it (the
 * recommend and the report buffers of BabelLogger) are dropped, whether the login succeeded or
 * was cancelled.
 */
public final class LoginCacheCleaner {

    private LoginCacheCleaner() {
    }

    public static void clear(Context context, String packageName) {
        BabelLogger.clearLogs(1);
        BabelLogger.clearLogs(2);
    }
}
