package com.meituan.metrics.exitinfo;

import com.meituan.metrics.Metrics;

final class FinishCallbackTask implements Runnable{

    private final ExitInfoManager manager;

    FinishCallbackTask(ExitInfoManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Iterates a snapshot; callbacks added once finishReady is set run at once in
        // addFinishListener instead. Null entries are skipped.
        for (Metrics.FinishCallback callback : manager.finishCallbacks) {
            if (callback != null) {
                callback.onFinish();
            }
        }
    }
}
