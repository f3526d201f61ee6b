package com.meituan.android.httpdns;

/** Class helpers. */
public final class ClassUtils {

    private ClassUtils() {
    }

    /** The class that values of the type are held as: the wrapper class for a primitive type. */
    public static Class<?> resolveType(Class<?> type) {
        if (type == null || !type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
