/*
 * Callback that yields a value of type T on demand.
 */
package com.meituan.android.common.fingerprint.utils;

public interface ValueSupplier<T> {
    T get();
}
