package com.meituan.android.mrn.config.handler;

import com.meituan.android.mrn.utils.config.ConfigSlot;

import java.lang.reflect.Type;

/** The slot of a value set from the debug panel; it overrides the others once set. */
public class DebugConfigHandler<T> implements ConfigSlot<T> {
    private final Type valueType;
    private volatile boolean hasValue;
    private volatile T value;

    public DebugConfigHandler(Type valueType) {
        this.valueType = valueType;
    }

    public Type getValueType() {
        return valueType;
    }

    public void setValue(T value) {
        this.value = value;
        this.hasValue = true;
    }

    @Override
    public boolean hasValue() {
        return hasValue;
    }

    @Override
    public T getValue() {
        return value;
    }
}
