package com.sankuai.meituan.mapsdk.mapcore.utils;

import java.lang.reflect.Constructor;

/** Makes an instance of a class that may be absent from the app (an optional module), by name. */
public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    /** A new instance through the constructor of those parameter types; null when the class or constructor is absent or fails. */
    public static Object newInstance(String className, Class<?>[] parameterTypes, Object... args) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Throwable e) {
            LogUtil.error("ReflectionUtils newInstance " + className + " failed: " + e);
            return null;
        }
    }
}
