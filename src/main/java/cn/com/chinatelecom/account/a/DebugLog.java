package cn.com.chinatelecom.account.a;

import android.util.Log;

/** Debug log of the app's own code that the shrinker placed in this package. */
public final class DebugLog {
    private static final String TAG = "AppLog";

    private DebugLog() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
