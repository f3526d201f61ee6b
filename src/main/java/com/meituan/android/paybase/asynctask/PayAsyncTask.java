package com.meituan.android.paybase.asynctask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pay modules' background task: exe runs it on the pay task pool.
 */
public abstract class PayAsyncTask<Params, Progress, Result> extends ModernAsyncTask<Params, Progress, Result> {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    @SafeVarargs
    public final ModernAsyncTask<Params, Progress, Result> exe(Params... params) {
        return executeOnExecutor(POOL, params);
    }
}
