package com.meituan.android.recce.offline;

/** Gets one result: a Horn config, or the outcome of an offline step. */
public interface ResultCallback<T> {
    void onResult(T result);
}
