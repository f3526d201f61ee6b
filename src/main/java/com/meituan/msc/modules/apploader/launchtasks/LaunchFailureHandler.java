/*
 * Function attached with exceptionally to a reused engine creation future. It casts the failure
 * reason to Throwable, passes Exceptions to MetricsHelper.handleEngineCreateError with the
 * launcher and target future, and returns null as the recovered value.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.common.support.java.util.function.Function;

public final class LaunchFailureHandler implements Function {
    public final EngineCreateTask launchTask;
    public final CompletableFuture future;

    public LaunchFailureHandler(EngineCreateTask launchTask, CompletableFuture future) {
        this.launchTask = launchTask;
        this.future = future;
    }

    @Override
    public final Object apply(Object reason) {
        Throwable t = (Throwable) reason;
        // Throwables that are not Exceptions are not forwarded, so the target future is left
        // untouched for them.
        if (t instanceof Exception) {
            MetricsHelper.handleEngineCreateError(launchTask.launcher, future, (Exception) t);
        }
        return null;
    }
}
