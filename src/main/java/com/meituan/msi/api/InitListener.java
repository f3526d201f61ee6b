/*
 * Single-method callback that ApiModuleManager calls once for each loaded module.
 */
package com.meituan.msi.api;

public interface InitListener {
    void onReady();
}
