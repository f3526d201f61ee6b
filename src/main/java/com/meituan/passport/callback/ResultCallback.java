package com.meituan.passport.callback;

/** Hears the answer of a passport request that succeeded. */
public interface ResultCallback<T> {
    void onSuccess(T result);
}
