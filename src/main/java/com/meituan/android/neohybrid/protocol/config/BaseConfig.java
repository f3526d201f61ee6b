package com.meituan.android.neohybrid.protocol.config;

import android.os.Bundle;
import android.os.Parcelable;

import com.meituan.android.neohybrid.protocol.utils.TypeUtils;
import com.meituan.android.neohybrid.protocol.utils.UndefinedValues;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * A container config that travels in a Parcel and is filled from the page's arguments: each field
 * marked {@link Bean} takes the value of the first of its keys that the bundle holds.
 */
public abstract class BaseConfig implements Parcelable {

    public void parse(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        TypeUtils.findField(this, (target, field) -> {
            fillField(bundle, target, field);
            return null;
        });
    }

    private static void fillField(Bundle bundle, Object target, Field field) throws IllegalAccessException {
        Bean bean = field.getAnnotation(Bean.class);
        if (bean == null) {
            return;
        }
        Object value = null;
        for (String key : bean.value()) {
            value = bundle.get(key);
            if (value != null) {
                break;
            }
        }
        setValue(bean, target, field, value);
    }

    /** The map form of parse's step: fills the target's field from the map; always null. */
    public static Field parseField(Map map, Object target, Field field) {
        Bean bean = field.getAnnotation(Bean.class);
        if (bean == null || map == null) {
            return null;
        }
        Object value = null;
        for (String key : bean.value()) {
            value = map.get(key);
            if (value != null) {
                break;
            }
        }
        try {
            setValue(bean, target, field, value);
        } catch (IllegalAccessException ignored) {
            // a field that can't be set keeps its value
        }
        return null;
    }

    public static Field resolveField(BaseConfig config, Map map, Object target, Field field) {
        return parseField(map, target, field);
    }

    /** As resolveField; source names where the map came from. */
    public static Field resolveFieldWithSource(BaseConfig config, Map map, Object source, Object target, Field field) {
        return parseField(map, target, field);
    }

    private static void setValue(Bean bean, Object target, Field field, Object value) throws IllegalAccessException {
        if (value == null || UndefinedValues.nullStrings.contains(String.valueOf(value))) {
            return;
        }
        Class<?> type = field.getType();
        if (TypeUtils.isStringType(type)) {
            field.set(target, String.valueOf(value));
        } else if (TypeUtils.isBooleanType(type)) {
            field.set(target, toBoolean(value, bean.defNumBool() == 1));
        } else if (TypeUtils.isNumberType(type)) {
            Object number = TypeUtils.parseValue(type, String.valueOf(value), null);
            if (number != null) {
                field.set(target, number);
            }
        }
    }

    /** Booleans come as booleans, as "true"/"false", or as numbers where 0 is false. */
    private static boolean toBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = String.valueOf(value).trim();
        if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
            return Boolean.parseBoolean(text);
        }
        try {
            return Double.parseDouble(text) != 0;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
