/*
 * Clears caches: calls removeCacheObject on every center in StorageRegistry.centers, then clears
 * the directories returned by getStorageDirPath for true and for false, in that order.
 */
package com.meituan.android.cipstorage;

import java.io.File;

public final class CacheCleanupTask implements Runnable {

    @Override // java.lang.Runnable
    public final void run() {
        for (CIPStorageCenter center : StorageRegistry.centers.values()) {
            center.removeCacheObject();
        }
        File file = new File(DirectorySizeUtil.getStorageDirPath(true));
        StorageRegistry.clearDirectory(file);
        File internalDir = new File(DirectorySizeUtil.getStorageDirPath(false));
        StorageRegistry.clearDirectory(internalDir);
    }
}
