package com.sankuai.xm.base.util;

import java.lang.reflect.Method;

/**
 * Calls a method by name on an object, looking through its class and superclasses, private ones
 * included. A failed call is logged and answers null.
 */
public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    public static Object invoke(Object target, String name, Class<?>[] types, Object[] args) {
        if (target == null) {
            return null;
        }
        Class<?>[] paramTypes = types == null ? new Class<?>[0] : types;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, paramTypes);
                method.setAccessible(true);
                return method.invoke(target, args == null ? new Object[0] : args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                com.sankuai.xm.chatkit.util.ChatKitLogger.error("ReflectionUtils::invoke " + name + " " + e);
                return null;
            }
        }
        return null;
    }
}
