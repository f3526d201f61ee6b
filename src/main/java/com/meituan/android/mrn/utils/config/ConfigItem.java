package com.meituan.android.mrn.utils.config;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A registered MRN config: its value is that of the first of its slots that has one, in the
 * order they are given, or the default.
 */
public class ConfigItem<T> {
    private final Type type;
    private final T defaultValue;
    private final String description;
    private final List<ConfigSlot<T>> slots;

    public ConfigItem(Type type, T defaultValue, String description, List<ConfigSlot<T>> slots) {
        this.type = type;
        this.defaultValue = defaultValue;
        this.description = description;
        this.slots = slots;
    }

    public Type getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public List<ConfigSlot<T>> getSlots() {
        return slots;
    }

    public T getValue() {
        for (ConfigSlot<T> slot : slots) {
            if (slot.hasValue()) {
                return slot.getValue();
            }
        }
        return defaultValue;
    }
}
