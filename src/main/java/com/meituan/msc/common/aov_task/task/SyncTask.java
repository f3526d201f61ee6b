package com.meituan.msc.common.aov_task.task;

/**
 * Synchronous launch task with no typed result.
 */
public abstract class SyncTask extends SyncLaunchTask<Object> {

    public SyncTask(String name) {
        super(name);
    }
}
