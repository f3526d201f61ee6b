package com.meizu.cloud.pushsdk.util.reflect;

import android.util.Log;

/**
 * A class looked up by name for reflective calls on ROM-specific APIs (Flyme build flags, system
 * properties, the Meizu telephony manager). A class that isn't there gives failed results, never
 * an exception.
 */
public final class ReflectClass {
    public final String className;
    public Class<?> targetClass;

    public ReflectClass(String className) {
        this.className = className;
    }

    public static ReflectClass of(String className) {
        return new ReflectClass(className);
    }

    /** The class, loaded on first use. */
    public Class<?> getTargetClass() throws ClassNotFoundException {
        if (targetClass == null) {
            targetClass = Class.forName(className);
        }
        return targetClass;
    }

    public ReflectMethod method(String name, Class<?>... parameterTypes) {
        return new ReflectMethod(this, name, parameterTypes);
    }

    /** A new instance through the constructor with these parameter types. */
    public <T> ReflectResult<T> newInstance(Class<?>[] parameterTypes, Object... args) {
        ReflectResult<T> result = new ReflectResult<>();
        try {
            java.lang.reflect.Constructor<?> constructor = getTargetClass().getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            result.value = (T) constructor.newInstance(args);
            result.ok = true;
        } catch (Exception e) {
            Log.w("ReflectConstructor", "newInstance " + className, e);
        }
        return result;
    }
}
