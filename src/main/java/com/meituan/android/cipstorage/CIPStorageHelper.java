/*
 * A lazy singleton that uses double-checked locking on a volatile field, so the instance is
 * created once across threads; flush is synchronized on that instance and marked for worker
 * threads.
 */
package com.meituan.android.cipstorage;

import androidx.annotation.WorkerThread;

public final class CIPStorageHelper {
    public static volatile CIPStorageHelper instance;

    public static CIPStorageHelper getInstance() {
        if (instance == null) {
            synchronized (CIPStorageHelper.class) {
                if (instance == null) {
                    instance = new CIPStorageHelper();
                }
            }
        }
        return instance;
    }

    @WorkerThread
    public final synchronized void flush() {
    }
}
