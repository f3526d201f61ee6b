/*
 * Passes straight through, so a null target, a missing method or a failed call answers null.
 */
package com.sankuai.xm.base.util;

/** The same call-by-name as {@link ReflectionUtils#invoke}. */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        return ReflectionUtils.invoke(target, name, types, args);
    }
}
