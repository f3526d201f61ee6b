package com.meituan.android.cipstorage;

import android.os.StatFs;

import java.io.File;
import java.util.List;

/** File deletion with the freed size, and the size of a file system. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes the file or the folder with all it holds; returns the bytes of the files deleted. */
    public static long deleteTree(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        long size = 0;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                size += deleteTree(child);
            }
        } else {
            size = file.length();
        }
        return file.delete() ? size : 0;
    }

    public static long deletePath(String path) {
        return path == null ? 0 : deleteTree(new File(path));
    }

    public static boolean deleteFile(File file) {
        deleteTree(file);
        return file == null || !file.exists();
    }

    /** Whether the file's path is a listed path or lies under one. */
    public static boolean isInList(List<String> paths, File file) {
        if (paths == null || file == null) {
            return false;
        }
        String path = file.getAbsolutePath();
        for (String p : paths) {
            if (p != null && (path.equals(p) || path.startsWith(p.endsWith("/") ? p : p + "/"))) {
                return true;
            }
        }
        return false;
    }

    public static long getTotalBytes(StatFs stat) {
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getAvailableBytes(StatFs stat) {
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
