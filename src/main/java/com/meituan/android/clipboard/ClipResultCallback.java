package com.meituan.android.clipboard;

/** The outcome of one clipboard call. */
public interface ClipResultCallback {
    void onSuccess();

    void onFail(int code, Exception e);
}
