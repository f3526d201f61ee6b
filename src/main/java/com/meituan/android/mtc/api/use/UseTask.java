/*
 * Unit of work found by key and run by UseBridgeApi; marked for worker threads.
 */
package com.meituan.android.mtc.api.use;

import androidx.annotation.WorkerThread;

public interface UseTask {

    @WorkerThread
    void execute();

}
