package com.meituan.msc.common.utils;

import android.content.Context;

import java.io.File;

/**
 * The folders of the mini-programs' own storage, laid out as the runtime's file service keeps
 * them: under the app's files folder, msc/&lt;appId&gt;/ holds "usr" (the app's own files) and
 * "tmp" (its temporary files).
 */
public final class StoragePathUtils {

    private StoragePathUtils() {
    }

    /** The folder that holds every mini-program's storage. */
    public static String getStorageRoot(Context context) {
        return new File(context.getFilesDir(), "msc").getAbsolutePath();
    }

    /** The storage folder of one mini-program (by its id) under root. */
    public static String getAppPath(String root, String appId) {
        return new File(root, appId).getAbsolutePath();
    }

    public static File getTempDir(String appPath) {
        return new File(appPath, "tmp");
    }

    public static File getUsrDir(String appPath) {
        return new File(appPath, "usr");
    }
}
