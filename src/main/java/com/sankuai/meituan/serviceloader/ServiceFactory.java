/*
 * Builds an object from a class name by reflection. newInstance loads the class, then either calls
 * its declared no-argument constructor or scans the public constructors with accepts. accepts
 * checks each argument against its parameter type after wrap has turned primitives into their
 * boxed classes. Every failure ends in ServiceLoaderHelper.reportError and a null result.
 */
package com.sankuai.meituan.serviceloader;

import java.lang.reflect.Constructor;

/**
 * Creates one service implementation by class name: with no arguments through its no-argument
 * constructor, otherwise through the public constructor whose parameters take the arguments.
 * Returns null (and reports the cause) when the class can't be loaded or built.
 */
public final class ServiceFactory {

    private ServiceFactory() {
    }

    public static Object newInstance(ClassLoader classLoader, String className, Object... args) {
        try {
            // The class is initialized as it loads. Without a loader, the one that loaded
            // ServiceFactory is used.
            Class<?> cls = Class.forName(className, true,
                    classLoader == null ? ServiceFactory.class.getClassLoader() : classLoader);
            if (args == null || args.length == 0) {
                // getDeclaredConstructor with setAccessible also reaches a private or
                // package-private constructor, which the public-only scan below never sees.
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            }
            // The first public constructor that accepts the arguments wins, in whatever order
            // getConstructors returns them.
            for (Constructor<?> constructor : cls.getConstructors()) {
                if (accepts(constructor.getParameterTypes(), args)) {
                    return constructor.newInstance(args);
                }
            }
            ServiceLoaderHelper.reportError(new NoSuchMethodException(className + ": no constructor for "
                    + args.length + " arguments"));
        } catch (Throwable e) {
            ServiceLoaderHelper.reportError(e);
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int n = 0; n < types.length; n++) {
            // A null argument fits any reference parameter. For example, arguments (5, null) match
            // (int, String), because 5 is boxed to Integer and wrap(int) gives Integer.
            if (args[n] != null && !wrap(types[n]).isInstance(args[n])) {
                return false;
            }
            // null can't be passed to a primitive parameter, so such a constructor is rejected.
            if (args[n] == null && types[n].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        // Only char remains among the primitives a parameter can have.
        return Character.class;
    }
}
