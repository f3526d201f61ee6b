/*
 * Fixes a task as non-blocking, with no named dependencies and idle-eligible, so AuroraTask's
 * constructor raises its priority to at least 1 and finish releases it through the dispatcher.
 */
package com.meituan.android.aurora;

import androidx.annotation.Nullable;

import java.util.List;

public abstract class BaseAuroraTask extends AuroraTask {
    /**
     * @param taskId 任务标识，不可为空
     */
    public BaseAuroraTask(String taskId) {
        super(taskId);
    }

    @Override
    public final boolean isBlocking() {
        return false;
    }

    @Nullable
    @Override
    public final List<String> getDependencyNames() {
        return null;
    }

    @Override
    public final boolean isIdleEligible() {
        return true;
    }
}
