package com.meituan.android.paybase.utils;

import android.util.Log;

import java.util.concurrent.Callable;

/**
 * The outcome of a call whose exception is caught: its value, or the default (null unless given)
 * when it threw; the exception is logged.
 */
public final class SafeCall<T> {

    private final T value;
    private final Exception exception;

    private SafeCall(T value, Exception exception) {
        this.value = value;
        this.exception = exception;
    }

    public static <T> SafeCall<T> call(Callable<T> callable) {
        return callOrDefault(callable, null);
    }

    public static <T> SafeCall<T> of(Callable<T> callable) {
        return call(callable);
    }

    public static <T> SafeCall<T> callOrDefault(Callable<T> callable, T defaultValue) {
        try {
            return new SafeCall<>(callable.call(), null);
        } catch (Exception e) {
            Log.w("pay", "SafeCall: " + e);
            return new SafeCall<>(defaultValue, e);
        }
    }

    public T getValue() {
        return value;
    }

    public T getOrNull() {
        return exception == null ? value : null;
    }
}
