package com.meituan.msc.jse.bridge;

/** Told how the JS engine's code cache of a script was loaded. */
public interface LoadJSCodeCacheCallback {

    /** The outcome of one code cache load. */
    enum LoadStatus {
        SUCCESS,
        NOT_FOUND,
        REJECTED,
        FAILED
    }

    void onLoadStatus(LoadStatus status);
}
