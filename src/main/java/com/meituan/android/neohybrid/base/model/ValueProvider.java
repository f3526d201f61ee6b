package com.meituan.android.neohybrid.base.model;

/**
 * Holds one value that can be read and replaced.
 */
public interface ValueProvider<T> {

    T get();

    void set(T value);
}
