/*
 * Holds one value and tells registered listeners each time set() stores a value that differs from
 * the current one. Equality and hashCode depend only on the held value. Listeners are notified one
 * by one on the caller's thread, and a listener that throws is reported and does not stop the
 * others.
 */
package com.meituan.android.neohybrid.base.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.neo.report.ErrorReport;

import java.util.HashSet;
import java.util.Objects;

/**
 * 用于观察值的变化
 */
public class ObservableValue<T> implements ValueProvider<T> {
    
    public final HashSet<ValueListener<T>> listeners = new HashSet<>();
    public T value;
    
    public ObservableValue(T val) {
        value = val;
    }
    
    @Override
    public final boolean equals(Object other) {
        // Compares against another provider's current value, or against the object itself
        // otherwise, so a holder of 5 equals both Integer 5 and another provider holding 5.
        return other instanceof ValueProvider
                ? Objects.equals(value, ((ValueProvider<?>) other).get())
                : Objects.equals(value, other);
    }
    
    public static boolean valuesEqual(@Nullable final ValueProvider<?> provider0, @Nullable final Object object1) {
        return (provider0 == object1) || (provider0 != null && object1 != null && provider0.equals(object1));
    }
    
    @Override
    public final int hashCode() {
        return value != null ? value.hashCode() : 0;
    }
    
    @Override
    public void set(T newValue) {
        // The change test runs before the assignment, and the assignment happens even when the
        // values are equal.
        final boolean changed = !equals(newValue);
        value = newValue;
        if (changed) {
            final T notifyValue = value;
            // Iterating a copy lets a listener add or remove listeners during notification without
            // a ConcurrentModificationException.
            for (final ValueListener<T> listener : new HashSet<>(listeners)) {
                try {
                    listener.onValueChanged(notifyValue);
                } catch (Exception e) {
                    ErrorReport.reportException(e, "NeoModel_notifyValueChanged", null);
                }
            }
        }
    }
    
    public void addListener(@Nullable final ValueListener<T> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
    
    public final void removeListener(final ValueListener<T> listener) {
        listeners.remove(listener);
    }
    
    @Override
    public final T get() {
        return value;
    }
    
    @NonNull
    @Override
    public final String toString() {
        // Uses the identity hash because hashCode is value-based, so two holders of equal values
        // still print differently.
        return getClass().getName() + "@" + Integer.toHexString(super.hashCode());
    }
}
