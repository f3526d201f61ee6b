/*
 * Lists the execution states of a task; isFinished is true only for SUCCEED and FAILED, and
 * isPending only for PENDING.
 */
package com.meituan.msc.common.aov_task;

public enum ExecuteStatus {
    PENDING, // 还未执行
    RUNNING,
    SUCCEED,
    FAILED,

    NOT_EXIST,
    ;

    public final boolean isFinished() {
        return this == SUCCEED || this == FAILED;
    }

    public final boolean isPending() {
        return this == PENDING;
    }
}
