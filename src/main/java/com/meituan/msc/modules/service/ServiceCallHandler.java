package com.meituan.msc.modules.service;

/**
 * The calls that the service's scripts make into native code through the JS interface of the web
 * view they run in; the JS side may pass the text "null" for a missing value.
 */
public interface ServiceCallHandler {

    /** Runs a flushed queue of native module calls. */
    void nativeFlushQueueImmediate(String queue);

    /** Runs one native module method and answers its result as {"data": result}. */
    String nativeCallSyncHook(String moduleName, String methodName, String args);

    /** The native module's description for the JS side. */
    String getNativeModuleConfig(String moduleName);
}
