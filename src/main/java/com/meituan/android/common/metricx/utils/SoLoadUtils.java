package com.meituan.android.common.metricx.utils;

/**
 * Loads one of metricx's native libraries and tells the caller whether it loaded.
 */
public final class SoLoadUtils {
    public interface LoadCallback {
        void onSuccess();

        void onFailure(String msg);
    }

    private SoLoadUtils() {
    }

    public static void loadLibrary(String name, LoadCallback callback) {
        try {
            System.loadLibrary(name);
        } catch (Throwable t) {
            if (callback != null) {
                callback.onFailure(String.valueOf(t.getMessage()));
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
