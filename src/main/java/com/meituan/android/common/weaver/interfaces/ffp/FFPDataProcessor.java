/*
 * Processes one page record with its context, and is meant to run on a worker thread.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

import androidx.annotation.WorkerThread;

public interface FFPDataProcessor {

    @WorkerThread
    void process(FFPPageRecord record, FFPProcessContext context);
}
