package com.meituan.mtwebkit.internal;

import java.lang.reflect.Method;

/**
 * Reflection on a class of the loaded kernel: a static method found by name and argument types,
 * called with the given arguments.
 */
public final class Hack {

    private final Class<?> clazz;

    private Hack(Class<?> clazz) {
        this.clazz = clazz;
    }

    /** Fails with ClassNotFoundException when the kernel in use has no such class. */
    public static Hack loadClass(String className, ClassLoader classLoader) throws ClassNotFoundException {
        return new Hack(Class.forName(className, false, classLoader));
    }

    public static Arg arg(Object value, Class<?> type) {
        return new Arg(value, type);
    }

    public MethodHack method(String name, Arg... args) throws NoSuchMethodException {
        Class<?>[] types = new Class<?>[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].type;
            values[i] = args[i].value;
        }
        Method method = clazz.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return new MethodHack(method, values);
    }

    public static final class Arg {
        final Object value;
        final Class<?> type;

        Arg(Object value, Class<?> type) {
            this.value = value;
            this.type = type;
        }
    }

    public static final class MethodHack {
        private final Method method;
        private final Object[] values;

        MethodHack(Method method, Object[] values) {
            this.method = method;
            this.values = values;
        }

        /** Calls the static method; what it throws comes out wrapped, as reflection gives it. */
        public Object invoke() throws ReflectiveOperationException {
            return method.invoke(null, values);
        }
    }
}
