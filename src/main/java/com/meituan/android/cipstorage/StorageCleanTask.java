/*
 * Calls removeStorageObject on each center registered in StorageRegistry, then clears the storage
 * directories for both flag values; unlike NonUserCleanTask, it leaves the cache directories
 * alone.
 */
package com.meituan.android.cipstorage;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 清理所有存储对象及存储目录
 */
public final class StorageCleanTask implements Runnable {

    @Override
    public final void run() {
        ConcurrentHashMap<String, CIPStorageCenter> map = StorageRegistry.centers;
        Iterator<CIPStorageCenter> iterator = map.values().iterator();
        while(iterator.hasNext())
        {
            iterator.next().removeStorageObject();
        }
        StorageRegistry.clearDirectory(new File(DirectorySizeUtil.getStorageDirPath(true)));
        StorageRegistry.clearDirectory(new File(DirectorySizeUtil.getStorageDirPath(false)));
    }
}
