package com.meituan.android.edfu.cardscanner.JsHandler;

/**
 * Told when the JS arguments can't be turned into a scan config.
 */
public interface JsErrorListener {
    void onJsError(int code, String message);
}
