/*
 * Generic loader contract with load, taking a Callback2 of the same type, and stop.
 */
package com.meituan.retail.android.poi.processor;

import androidx.annotation.NonNull;

public interface PoiLoader<T> {
    void load(@NonNull Callback2<T> callback2);

    void stop();

    interface Callback2<T> {

    }
}
