package com.meituan.retail.common.utils;

import android.content.Context;

import java.io.File;

/** Clears the app's disk caches: its cache folder and its external one. */
public final class CacheUtils {

    public interface CleanCallback {
        void onError(String message);

        void onSuccess();
    }

    private CacheUtils() {
    }

    public static void cleanCache(Context context, CleanCallback callback) {
        try {
            boolean cleaned = deleteContents(context.getCacheDir()) & deleteContents(context.getExternalCacheDir());
            if (cleaned) {
                callback.onSuccess();
            } else {
                callback.onError("some cached files could not be deleted");
            }
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }

    /** Deletes everything under dir, leaving dir itself; true when nothing is left. */
    private static boolean deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return true;
        }
        boolean ok = true;
        for (File file : files) {
            if (file.isDirectory()) {
                ok &= deleteContents(file);
            }
            ok &= file.delete();
        }
        return ok;
    }
}
