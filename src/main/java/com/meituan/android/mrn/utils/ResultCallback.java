package com.meituan.android.mrn.utils;

/** How an asynchronous query answers: a value, or what failed. */
public interface ResultCallback<T> {
    void onSuccess(T value);

    void onError(Throwable throwable);
}
