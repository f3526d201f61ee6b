/*
 * Carries either a result or a caught exception back from an action as a single value.
 */
package com.meituan.android.privacy.proxy;

public final class OperationResult {
    public Exception exception;
    public Object result;

    public OperationResult(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }
}
