package com.meituan.android.common.aidata.jsengine.modules;

/** Told a native module's answer to a script's call. */
public interface JsModuleCallback {
    void onResult(String callbackId, Object data);
}
