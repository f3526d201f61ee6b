/*
 * Runs a Callable and returns its result, or null when it throws an Exception. The exception goes
 * to ThrowableHolder.logMessage instead of being rethrown, so a null return can mean either
 * outcome.
 */
package com.meituan.android.pay.base.utils.exception;

import java.util.concurrent.Callable;

public final class SafeExecutor<R> {

    public Callable<R> callable;

    public static <R> R runSafely(Callable<R> callable) {
        SafeExecutor<R> executor = new SafeExecutor<>();
        executor.callable = callable;
        R r = null;
        try {
            r = callable.call();
        } catch (Exception e) {
            ThrowableHolder.wrap(e).logMessage();
        }
        return r;
    }
}
