package org.chromium.meituan.net;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

import java.util.concurrent.Executor;

/** Listener of the engine's own log lines and metrics. */
public abstract class m {
    private final Executor executor;

    public m(Executor executor) {
        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }

    public abstract void onLog(String message, int level);

    public abstract void reportMetric(String name, int value);
}
