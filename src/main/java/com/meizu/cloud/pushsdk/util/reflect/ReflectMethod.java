/*
 * Resolves the name and parameter types on every call through getDeclaredMethod, so only methods
 * declared on the class itself are found, private ones included and inherited ones not. A missing
 * class or method, an access failure or an exception thrown by the target is logged, and the
 * result comes back with ok false.
 */
package com.meizu.cloud.pushsdk.util.reflect;

import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * A method of a ReflectClass, called statically (invoke) or on a receiver (invokeOn).
 */
public final class ReflectMethod {
    public final ReflectClass owner;
    public final String name;
    public final Class<?>[] parameterTypes;

    public ReflectMethod(ReflectClass owner, String name, Class<?>... parameterTypes) {
        this.owner = owner;
        this.name = name;
        this.parameterTypes = parameterTypes;
    }

    public <T> ReflectResult<T> invoke(Object... args) {
        return invokeOn(null, args);
    }

    public <T> ReflectResult<T> invokeOn(Object receiver, Object... args) {
        ReflectResult<T> result = new ReflectResult<>();
        try {
            Method method = owner.getTargetClass().getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            // An instance method with no receiver returns the empty result before invoking,
            // instead of letting invoke throw.
            if (receiver == null && !Modifier.isStatic(method.getModifiers())) {
                return result;
            }
            result.value = (T) method.invoke(receiver, args);
            result.ok = true;
        } catch (Exception e) {
            Log.w("ReflectMethod", "invoke " + name, e);
        }
        return result;
    }
}
