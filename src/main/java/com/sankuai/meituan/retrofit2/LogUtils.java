package com.sankuai.meituan.retrofit2;

import android.util.Log;

/** The kernel's log: one tag, and the URLs whose traffic is not logged (those without a URL). */
public final class LogUtils {
    private static final String TAG = "retrofit-mt";

    private LogUtils() {
    }

    /** Receives the lines of one component's log. */
    public interface Logger {
        void print(String msg);

        /** The downloader's name for print. */
        default void log(String msg) {
            print(msg);
        }
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /** True for a request whose traffic LogInterceptor does not write down. */
    public static boolean shouldSkip(String url) {
        return url == null || url.isEmpty();
    }

    /** True for a response whose body reads are not counted. */
    public static boolean isExcluded(String url) {
        return shouldSkip(url);
    }
}
