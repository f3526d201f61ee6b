/*
 * Wraps a warmup callback as a Runnable so a scheduler can invoke its onSuccess later.
 */
package com.meituan.mtwebkit.warmup;

public final class CallbackRunnable implements Runnable {
    public final WarmupCallback callback;

    public final void run() {
        this.callback.onSuccess();
    }

    public CallbackRunnable(WarmupCallback warmupCallback) {
        this.callback = warmupCallback;
    }
}
