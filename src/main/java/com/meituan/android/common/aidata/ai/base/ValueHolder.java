/*
 * Stores a value cast unchecked to T, and leaves the String test from Predicate2 to subclasses.
 */
package com.meituan.android.common.aidata.ai.base;

import androidx.annotation.NonNull;

public abstract class ValueHolder<T> implements Predicate2<String> {
    public T value;

    public ValueHolder(@NonNull Object value) {
        this.value = (T) value;
    }

    @NonNull
    public final T getValue() {
        return value;
    }
}
