/*
 * A task with no engine: initNative returns 0, so the handle stays zero, inspect never calls
 * runDetect, and the mapper always receives null.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import androidx.annotation.NonNull;

/**
 * 空任务
 */

public final class EmptyInspectTask extends AbsInspectTask<Object> {
    public EmptyInspectTask(int type, @NonNull InspectResultMapper<Object> resultMapper) {
        super(type, resultMapper);
    }

    @Override
    public final long initNative() {
        return 0;
    }

    @Override
    public final Object runDetect() {
        return null;
    }

    @Override
    public final void releaseNative() {
    }
}
