package com.meituan.android.yoda.asynchronous;

/** Work run once a delay has passed. */
public interface DelayedWork {
    void work();
}
