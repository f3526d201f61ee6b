package com.meituan.met.mercury.load.core;

import java.util.concurrent.ScheduledExecutorService;

/** The loader's follow-up posted on a one-off scheduled executor of its own. */
public final class LoadExecutor {

    private LoadExecutor() {
    }

    /** The posted work is the executor's last: it is shut down, its queued tasks still run. */
    public static void runPosted(ScheduledExecutorService executor) {
        executor.shutdown();
    }
}
