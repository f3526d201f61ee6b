package com.meituan.android.mtc.utils;

import java.io.File;

/**
 * The directories a game's "mgcfile://" paths stand for: usr, store and temp under the game's own
 * folder, and the image cache that all games share.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    public static File getGameDir(String bundleId) {
        return new File(new File(PathUtils.getRootDir(null), "games"), bundleId);
    }

    public static File getUsrDir(String bundleId) {
        return new File(getGameDir(bundleId), "usr");
    }

    public static File getStoreDir(String bundleId) {
        return new File(getGameDir(bundleId), "store");
    }

    public static File getTempDir(String bundleId) {
        return new File(getGameDir(bundleId), "temp");
    }

    public static File getImageCacheDir() {
        return new File(PathUtils.getRootDir(null), "imageCache");
    }
}
