package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

/**
 * Gets the result of one local inspection of a camera frame.
 */
public interface MultiInspectCallback {
    void onResult(MultiInspectResult result);
}
