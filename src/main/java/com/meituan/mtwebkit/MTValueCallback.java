package com.meituan.mtwebkit;

/**
 * Receives one value the web engine produces later (a script's result, a chosen file list, the
 * engine's environment).
 */
public interface MTValueCallback<T> {
    void onReceiveValue(T value);
}
