package com.meituan.android.neohybrid.framework.lifecycle;

/**
 * What the web kernel reports about the page's load: the load ended (finish), the page answered
 * with a result code (dispatchResponse) or failed (dispatchResult).
 */
public interface LifecycleCallback {

    void dispatchResult(int code, String message);

    void dispatchResponse(int code, String message);

    void finish();
}
