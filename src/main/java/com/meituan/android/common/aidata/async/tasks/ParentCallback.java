package com.meituan.android.common.aidata.async.tasks;

import java.util.List;
import java.util.Map;

/** Releases a silent ChainedTask once its upstream has finished; the upstream's data is not taken over. */
public final class ParentCallback implements ResultCallback {
    public final ChainedTask parent;

    public ParentCallback(ChainedTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(Map results, Object result, List errors) {
        parent.latch.countDown();
    }
}
