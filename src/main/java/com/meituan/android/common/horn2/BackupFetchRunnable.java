/*
 * Runs one fetch on the controller's single fetcher as a backup: it traces the trigger, prefixes
 * the request tag, fetches, and always releases the builder's registration afterwards.
 */
package com.meituan.android.common.horn2;

import com.meituan.android.common.horn.log.TraceLogNode;

public final class BackupFetchRunnable implements Runnable {
    public final HornController controller;
    public final HornRequestBuilder task;
    public final String source;

    public BackupFetchRunnable(HornController controller, HornRequestBuilder task, String source) {
        this.controller = controller;
        this.task = task;
        this.source = source;
    }

    @Override
    public final void run() {
        controller.traceEventTriggered(TraceLogNode.MERGE_FETCH_SYNC_BACKUP, task, source);
        try {
            // Mutates the shared builder, so a tag "launch" becomes "backup-launch".
            task.tag = "backup-" + task.tag;
            controller.fetcher.fetchSingle(task);
        } finally {
            task.releaseRegistration();
        }
    }
}
