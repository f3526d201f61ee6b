// Small replacement for the KNB web engine's runtime (the engine is not rebuilt here): its background thread pool.
package com.sankuai.meituan.android.knb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class KNBRuntime {

    private static final KNBRuntime RUNTIME = new KNBRuntime();

    private final ExecutorService pool = Executors.newCachedThreadPool();

    private KNBRuntime() {
    }

    public static KNBRuntime getRuntime() {
        return RUNTIME;
    }

    public void executeOnThreadPool(Runnable task) {
        pool.execute(task);
    }
}
