package com.meituan.android.neohybrid.base.model;

/**
 * Told each time an observed value changes.
 */
public interface ValueListener<T> {

    void onValueChanged(T value);
}
