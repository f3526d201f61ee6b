package com.sankuai.meituan.mquic;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Told of a socket event the read or write executor refused. Unless the executor was shut down,
 * the event runs on the thread that delivered it, as it does when no executor is used, so no data
 * or close event is lost.
 */
public final class SocketCallback implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        MQuicLog.d("mquic socket event rejected by its executor, shutdown: " + executor.isShutdown());
        if (!executor.isShutdown()) {
            runnable.run();
        }
    }
}
