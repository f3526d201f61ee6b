/*
 * Wipes all storage: each registered CIPStorageCenter drops its channel object, then the storage
 * and cache directories for both values of DirectorySizeUtil's flag are cleared, storage first.
 */
package com.meituan.android.cipstorage;

import java.io.File;

public final class ClearAllRunnable implements Runnable {
    @Override
    public final void run() {
        for (CIPStorageCenter c : StorageRegistry.centers.values()) {
            c.removeChannelObject();
        }

        StorageRegistry.clearDirectory(new File(DirectorySizeUtil.getStorageDirPath(true)));
        StorageRegistry.clearDirectory(new File(DirectorySizeUtil.getStorageDirPath(false)));
        StorageRegistry.clearDirectory(new File(DirectorySizeUtil.getCacheDirPath(true)));
        StorageRegistry.clearDirectory(new File(DirectorySizeUtil.getCacheDirPath(false)));
    }
}
