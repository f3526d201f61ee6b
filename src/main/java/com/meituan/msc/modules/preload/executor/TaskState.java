/*
 * Lifecycle states that TaskQueue assigns to a PreloadTask as it is queued, run, rejected or
 * cancelled.
 */
package com.meituan.msc.modules.preload.executor;

public enum TaskState {
    IN_QUEUE,
    EXECUTING,
    FINISHED,
    FAILED,
    CANCELED,
    PAUSED
}
