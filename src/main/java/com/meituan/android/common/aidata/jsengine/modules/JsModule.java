package com.meituan.android.common.aidata.jsengine.modules;

/** A native module that a bundle's script calls by module id and method name. */
public interface JsModule {
    void invoke(String methodName, String callbackId, JsModuleCallback callback);
}
