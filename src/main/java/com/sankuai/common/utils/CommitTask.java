/*
 * Runnable queued by StorageCache.setData that writes the value it was created with, but only
 * while that value is still the entry's pending data.
 */
package com.sankuai.common.utils;

public final class CommitTask implements Runnable {

    public final StorageCache.CachedStorage entry;
    public final StorageCache.Callback2 callback;
    public final String value;

    public CommitTask(StorageCache.CachedStorage entry, String value) {
        this.entry = entry;
        this.value = value;
        this.callback = null;
    }

    @Override
    public final void run() {
        // Identity comparison: if a later setData replaced the pending value, this task skips the
        // write and leaves it to the task queued for the newer value; force makes commit skip its
        // own change check.
        if (entry.data == value) {
            entry.commit(entry.data, true);
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }
}
