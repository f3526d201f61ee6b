package com.meituan.msc.jse.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds calls into JS until the JS context is ready (acceptCalls), then hands them to the executor
 * in the order they came; later calls go straight on.
 */
public final class PendingJSCallManager {
    private final PendingJSCallExecutor executor;
    private final List<PendingJSCall> pending = new ArrayList<>();
    private boolean accepting;

    public PendingJSCallManager(PendingJSCallExecutor executor) {
        this.executor = executor;
    }

    public void cacheOrAcceptCall(PendingJSCall call) {
        synchronized (pending) {
            if (!accepting) {
                pending.add(call);
                return;
            }
        }
        executor.execute(call);
    }

    public void acceptCalls() {
        List<PendingJSCall> calls;
        synchronized (pending) {
            if (accepting) {
                return;
            }
            accepting = true;
            calls = new ArrayList<>(pending);
            pending.clear();
        }
        for (PendingJSCall call : calls) {
            executor.execute(call);
        }
    }
}
