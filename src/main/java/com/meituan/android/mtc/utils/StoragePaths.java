package com.meituan.android.mtc.utils;

import java.io.File;

/** The file API's view of a game's folders (the ones StorageUtils resolves "mgcfile://" paths to). */
public final class StoragePaths {
    private StoragePaths() {
    }

    public static File getRootDir(String gameId) {
        return StorageUtils.getGameDir(gameId);
    }

    public static File getUserDir(String gameId) {
        return StorageUtils.getUsrDir(gameId);
    }

    public static File getTmpDir(String gameId) {
        return StorageUtils.getTempDir(gameId);
    }

    public static File getStoreDir(String gameId) {
        return StorageUtils.getStoreDir(gameId);
    }
}
