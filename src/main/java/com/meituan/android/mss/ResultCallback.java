package com.meituan.android.mss;

/** Receives the outcome of one upload step: its result, or its error. */
public interface ResultCallback<T, U> {
    void onSuccess(T result);

    void onFailure(U error);
}
