/*
 * Enumerates the two JavaScript engine kinds that can be selected.
 */
package com.meituan.msc.modules.service;

public enum MSCEngineType {
    //V8引擎
    V8,
    //QuickJS引擎
    QUICKJS,
}
