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
        // are then deleted with the false flag.
        ConcurrentHashMap<String, CIPStorageCenter> map = StorageCenterManager.centers;
        Iterator<CIPStorageCenter> iterator = map.values().iterator();
        while(iterator.hasNext())
        {
            ((CIPStorageCenter) iterator.next()).removeNonUserObject();
        }
        StorageCenterManager.deleteDirectory(new File(StoragePaths.getStorageDir(true)), false);
        StorageCenterManager.deleteDirectory(new File(StoragePaths.getStorageDir(false)), false);
        StorageCenterManager.deleteDirectory(new File(StoragePaths.getSecondaryDir(true)), false);
        StorageCenterManager.deleteDirectory(new File(StoragePaths.getSecondaryDir(false)), false);
    }
}
