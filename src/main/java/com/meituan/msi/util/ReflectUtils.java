/*
 * Invokes declared methods by reflection, printing the stack trace and returning null whenever
 * lookup or invocation fails.
 */
package com.meituan.msi.util;

import androidx.annotation.RestrictTo;

import java.lang.reflect.Method;

public final class ReflectUtils {
    /**
     * Finds only methods declared on cls itself, not inherited ones, forces them accessible, and
     * casts the result to T unchecked; a void method also yields null.
     */
    public static <T> T invokeMethod(Class cls, String methodName, Object instance, Class<?>[] paramsType, Object[] params) {
        Method method = null;

        try {
            method = cls.getDeclaredMethod(methodName, paramsType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (method != null) {
            try {
                method.setAccessible(true);
                return (T) method.invoke(instance, params);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 调用静态函数
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static Object invokeStaticMethod(String clsName, String methodName, Class[] paramsType, Object[] params) throws ClassNotFoundException {

        // A null instance makes this a static call; an unknown class name throws
        // ClassNotFoundException before any lookup.
        return invokeMethod(Class.forName(clsName), methodName, null, paramsType, params);
    }


}
