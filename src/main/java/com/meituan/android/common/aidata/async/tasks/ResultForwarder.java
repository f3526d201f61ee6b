/*
 * A callback that copies an upstream task's results map, result and error list into a ChainedTask
 * by reference, then releases its one-count latch so the chained task's run can proceed.
 */
package com.meituan.android.common.aidata.async.tasks;

import java.util.List;
import java.util.Map;

public final class ResultForwarder implements ResultCallback<Object, Object> {
    public final ChainedTask parent;

    public ResultForwarder(ChainedTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(Map results, Object result, List errors) {
        parent.result = result;
        parent.errors = errors;
        parent.results = results;
        //noinspection ConstantConditions
        parent.latch.countDown();
    }
}
