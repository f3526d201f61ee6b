package com.meituan.android.yoda.asynchronous;

/** Told when an upload did not finish in time. */
public interface TimeoutCallback {
    void onUploadTimeout();
}
