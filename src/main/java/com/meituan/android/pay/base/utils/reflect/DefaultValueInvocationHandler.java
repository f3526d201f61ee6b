/*
 * Supplies default answers for methods called on a dynamic proxy, so an interface can be given an
 * instance with no real code behind it. Methods declared by Object are handled on their own:
 * equals compares identity with the proxy, and the others run against a shared plain object. Any
 * other method returns false for boolean types, a zero of the matching width for numeric and char
 * types, and null for everything else, including void.
 */
package com.meituan.android.pay.base.utils.reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class DefaultValueInvocationHandler implements InvocationHandler {

    public final InvocationHandler delegate = null;

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (delegate != null) {
            Object result = delegate.invoke(proxy, method, args);
            if (result != null) {
                return result;
            }
        }
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                // Identity comparison, so a proxy equals only itself; args[0] is the single
                // argument of equals.
                return proxy == args[0];
            }
            // hashCode and toString run on one static object, so every proxy made with this
            // handler reports that object's hash code and text.
            return method.invoke(PrimitiveTypes.ObjectFactory.sentinel, args);
        }
        Class<?> returnType = method.getReturnType();
        if (returnType != void.class) {
            if (returnType == boolean.class || returnType == Boolean.class) {
                return false;
            } else if (PrimitiveTypes.numericTypes.contains(returnType) || PrimitiveTypes.charTypes.contains(returnType)) {
                return zero(returnType);
            }
        }

        return null;
    }

    /**
     * Returns a boxed zero of exactly the declared type, because the proxy unboxes or casts the
     * result and a wrong box, such as an Integer for a long method, would fail with a
     * ClassCastException.
     */
    private static Object zero(Class<?> type) {
        if (type == long.class || type == Long.class) {
            return 0L;
        } else if (type == float.class || type == Float.class) {
            return 0f;
        } else if (type == double.class || type == Double.class) {
            return 0d;
        } else if (type == byte.class || type == Byte.class) {
            return (byte) 0;
        } else if (type == short.class || type == Short.class) {
            return (short) 0;
        } else if (type == char.class || type == Character.class) {
            return (char) 0;
        }
        // int and Integer are the types left for this fallback.
        return 0;
    }
}
