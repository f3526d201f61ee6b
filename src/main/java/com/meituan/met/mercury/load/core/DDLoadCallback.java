package com.meituan.met.mercury.load.core;

/** Told the outcome of loading one resource. */
public interface DDLoadCallback {
    void onSuccess(DDResource resource);

    void onFail(Exception exception);
}
