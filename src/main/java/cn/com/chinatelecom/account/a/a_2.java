package cn.com.chinatelecom.account.a;

import android.util.Log;

/** Debug log of the app's own code that the shrinker placed in this package. */
public final class a_2 {
    private static final String TAG = "AppLog";

    private a_2() {
    }

    public static void c(String message) {
        Log.d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
