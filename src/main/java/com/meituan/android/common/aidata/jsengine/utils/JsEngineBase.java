package com.meituan.android.common.aidata.jsengine.utils;

import com.meituan.android.common.aidata.raptoruploader.BlueException;

/** The base of the data engine's JS engines: how a failed task is told to its callback. */
public abstract class JsEngineBase {

    /** Tells the callback, if any, that the bundle's task failed. */
    public void notifyError(String bundleName, JsResultCallback callback, BlueException exception) {
        if (callback != null) {
            callback.onFailure(bundleName, exception);
        }
    }
}
