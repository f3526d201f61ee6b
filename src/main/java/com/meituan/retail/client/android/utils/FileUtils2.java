package com.meituan.retail.client.android.utils;

import java.io.File;

/** Size and clearing of a folder of files. */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /** The size of the files under dir, in whole megabytes. */
    public static long getDirSize(File dir) {
        return bytesUnder(dir) / (1024 * 1024);
    }

    private static long bytesUnder(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += bytesUnder(child);
        }
        return size;
    }

    /** Deletes everything under dir, and dir itself when deleteSelf is set. */
    public static void deleteDir(File dir, boolean deleteSelf) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child, true);
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }
}
