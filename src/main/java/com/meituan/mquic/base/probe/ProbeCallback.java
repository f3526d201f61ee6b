package com.meituan.mquic.base.probe;

/**
 * How the native probe engine hands back the result of a probe task, or its failure.
 */
public interface ProbeCallback {
    void onResult(ProbeResult result);

    void onError(int code, String message);
}
