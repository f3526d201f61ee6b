package com.meituan.msi.util.file;

import android.content.Context;

import java.io.File;

/**
 * Where MSI keeps its files: a root under the app's files directory, temp files under its cache.
 */
public final class MsiFilePathUtil {
    private MsiFilePathUtil() {
    }

    public static String getRootPath(Context context) {
        return new File(context.getFilesDir(), "msi").getAbsolutePath();
    }

    public static File getTempDir(Context context) {
        return new File(context.getCacheDir(), "msi" + File.separator + "tmp");
    }
}
