/*
 * Callback with a single no-argument onDone method that passes no result.
 */
package com.meituan.msc.modules.service;

public interface EngineCallback {
    void onDone();
}
