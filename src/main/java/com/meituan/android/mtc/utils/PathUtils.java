package com.meituan.android.mtc.utils;

import android.content.Context;

import com.meituan.retail.app.android.AppContext;

import java.io.File;

/**
 * Where the canvas engine keeps its files: the downloaded bundles and base library under the app's
 * files dir ("mtc/"), the ICU font data, and a temp dir under the cache dir. A null context means
 * the application's.
 */
public final class PathUtils {
    private PathUtils() {
    }

    static Context context(Context context) {
        return context != null ? context : AppContext.getContext();
    }

    public static File getRootDir(Context context) {
        return new File(context(context).getFilesDir(), "mtc");
    }

    public static File getBundleRootDir(Context context) {
        return new File(getRootDir(context), "bundle");
    }

    public static File getBaseLibRootDir(Context context) {
        return new File(getRootDir(context), "baselib");
    }

    public static File getFontDir() {
        return new File(getRootDir(null), "font");
    }

    public static File getTempDir(Context context) {
        return new File(context(context).getCacheDir(), "mtc_tmp");
    }
}
