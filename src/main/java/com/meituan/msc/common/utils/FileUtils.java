package com.meituan.msc.common.utils;

import android.content.Context;

import java.io.File;

/** The mini-program container's folders in the app's files. */
public final class FileUtils {

    private FileUtils() {
    }

    /** The container's folder name under the app's files ("msc/name"), made when missing. */
    public static File getSubDir(Context context, String name) {
        File dir = new File(new File(context.getFilesDir(), "msc"), name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
