package com.meituan.android.cipstorage;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/** The open centers, by channel and mode, and the clean-up of storage folders. */
public final class StorageRegistry {
    public static final ConcurrentHashMap<String, CIPStorageCenter> centers = new ConcurrentHashMap<>();

    /** User-related values and files are found under the user id at each access, so nothing is kept to reset. */
    public static void onUserChanged() {
    }

    /** Deletes what the folder holds; the folder itself stays. */
    public static void clearDirectory(File dir) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearDirectory(child);
            }
            child.delete();
        }
    }
}
