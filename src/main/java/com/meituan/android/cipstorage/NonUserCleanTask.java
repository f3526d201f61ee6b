/*
 * Removes non-user data from every storage center registered in StorageRegistry, then clears the
 * storage and cache directories under both flag values of DirectorySizeUtil.
 */
package com.meituan.android.cipstorage;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 清理所有存储中的非用户数据及相关目录
 */
public final class NonUserCleanTask implements Runnable {

    @Override
    public final void run() {
        // Only non-user objects are removed. Primary and secondary directories, in both variants,
        // are then emptied.
        ConcurrentHashMap<String, CIPStorageCenter> map = StorageRegistry.centers;
        // The iterator over a ConcurrentHashMap view is weakly consistent, so centers registered
        // during the loop raise no ConcurrentModificationException but may be skipped.
        Iterator<CIPStorageCenter> iterator = map.values().iterator();
        while(iterator.hasNext())
        {
            iterator.next().removeNonUserObject();
        }
        StorageRegistry.clearDirectory(new File(DirectorySizeUtil.getStorageDirPath(true)));
        StorageRegistry.clearDirectory(new File(DirectorySizeUtil.getStorageDirPath(false)));
        StorageRegistry.clearDirectory(new File(DirectorySizeUtil.getCacheDirPath(true)));
        StorageRegistry.clearDirectory(new File(DirectorySizeUtil.getCacheDirPath(false)));
    }
}
