/*
 * Wraps one registered value for Observable2 and caches one default wrapper per class. Equality
 * ignores the removed flag and compares the className string and the wrapped object by reference,
 * so two wrappers of the same object are equal.
 */
package com.meituan.android.pay.base.utils.observable;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.pay.base.utils.cache.ComputingCache;

public final class ObservedValue<T> {

    @SuppressWarnings("unchecked")
    public static final ComputingCache<Class<?>, ObservedValue<?>> CLASS_CACHE =
            ComputingCache.of(ClassObservableLoader.INSTANCE);

    public final String className;
    public final boolean removed;
    public final T value;

    @SuppressWarnings("unchecked")
    public ObservedValue(Object value) {
        this.className = "com.meituan.android.pay.base.utils.observable.c";
        // Always false here, so isRemoved never reports true for any instance.
        this.removed = false;
        this.value = (T) value;
    }

    public final boolean isRemoved() {
        return this.removed;
    }

    public final T getValue() {
        return this.value;
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        // Every instance stores the same className, so equality reduces to value identity;
        // wrappers of two equal but distinct strings are not equal.
        return other instanceof ObservedValue &&
                TextUtils.equals(((ObservedValue) other).className, this.className) &&
                ((ObservedValue) other).value == this.value;
    }

    public static <T> ObservedValue<T> of(T value) {
        return new ObservedValue<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> ObservedValue<T> forClass(Class<T> cls) {
        return (ObservedValue<T>) CLASS_CACHE.get(cls);
    }
}
