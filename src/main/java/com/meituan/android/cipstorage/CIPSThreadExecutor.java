package com.meituan.android.cipstorage;

/** Runs the governance's clean and report tasks off the main thread. */
public interface CIPSThreadExecutor {
    void execute(Runnable task);
}
