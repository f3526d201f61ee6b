package com.meituan.msc.jse.bridge;

/** Runs a call into a JS module. */
public interface PendingJSCallExecutor {
    void execute(PendingJSCall call);
}
