package cn.com.chinatelecom.account.a;

import android.util.Log;

import cn.com.chinatelecom.account.log.LogUtil2;

/**
 * App helper class that the shrinker placed in this package: log lines of the GL renderers and the
 * React Native permission checker.
 */
public final class a_2 {

    private a_2() {
    }

    /** Logs the GL error pending after the operation, if any. */
    public static void c(String glOperation) {
        LogUtil2.checkGlError(glOperation);
    }

    /** A debug line. */
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
