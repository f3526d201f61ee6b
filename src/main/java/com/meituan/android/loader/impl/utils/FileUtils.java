package com.meituan.android.loader.impl.utils;

/** File-name helpers. */
public final class FileUtils {

    private FileUtils() {
    }

    /** The last segment of path without its extension ("pages/home/index.html" → "index"); null stays null. */
    public static String getFileNameNotSuffix(String path) {
        if (path == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
