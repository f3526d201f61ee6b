package com.meituan.android.mrn.utils.config;

/** One source of a config item's value (debug override, Horn, the app's own); it may be empty. */
public interface ConfigSlot<T> {
    boolean hasValue();

    T getValue();
}
