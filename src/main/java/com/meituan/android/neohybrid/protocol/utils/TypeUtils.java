/*
 * Class-based type checks and text-to-number parsing, plus a reflective field search. Each kind is
 * a list pairing a primitive class with its wrapper, so int.class and Integer.class test the same.
 * parseValue picks its parser from those lists, and findField uses isPojo as a gate before passing
 * each declared field to a caller-supplied FieldResolver.
 */
package com.meituan.android.neohybrid.protocol.utils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public final class TypeUtils {

    /**
     * Fixed-size lists from Arrays.asList; contains compares Class objects exactly, so short, byte
     * and subclasses never match.
     */
    public static final List<Class> intTypes = Arrays.asList(int.class, Integer.class);
    public static final List<Class> longTypes = Arrays.asList(long.class, Long.class);
    public static final List<Class> floatTypes = Arrays.asList(float.class, Float.class);
    public static final List<Class> doubleTypes = Arrays.asList(double.class, Double.class);
    public static final List<Class> booleanTypes = Arrays.asList(boolean.class, Boolean.class);
    public static final List<Class> stringTypes = Arrays.asList(String.class);
    public static final List<Class> setTypes = Arrays.asList(Set.class);


    public static boolean isNumberType(Class<?> clazz) {
        return clazz != null && (intTypes.contains(clazz) || longTypes.contains(clazz) || floatTypes.contains(clazz) || doubleTypes.contains(clazz));
    }

    public static boolean isBooleanType(Class<?> clazz) {
        return clazz != null && booleanTypes.contains(clazz);
    }

    public static boolean isStringType(Class<?> clazz) {
        return clazz != null && stringTypes.contains(clazz);
    }

    public static boolean isSetType(Class<?> clazz) {
        return clazz != null && setTypes.contains(clazz);
    }

    /**
     * For a real object this rejects null, arrays and instances of local classes; anonymous
     * classes are not local and pass.
     */
    public static boolean isPojo(Object obj) {
        if (null != obj) {
            final Class<?> clazz = obj.getClass();
            return !clazz.isInterface() && !clazz.isPrimitive() && !clazz.isArray() && !clazz.isLocalClass();
        }
        return false;
    }

    /**
     * Only numeric classes are parsed: parseValue(int.class, "42", 0) gives 42, while "4.2" for
     * int, null text or boolean.class give defVal because parse errors are swallowed.
     */
    public static Object parseValue(Class<?> clazz, String text, Object defVal) {
        if (isNumberType(clazz)) {
            try {
                if (intTypes.contains(clazz)) {
                    return Integer.parseInt(text);
                } else if (longTypes.contains(clazz)) {
                    return Long.parseLong(text);
                } else if (floatTypes.contains(clazz)) {
                    return Float.parseFloat(text);
                } else if (doubleTypes.contains(clazz)) {
                    return Double.parseDouble(text);
                }
            } catch (Exception ignored) {
            }
        }
        return defVal;
    }

    public static Field findField(Object target, FieldResolver resolver) {
        if (isPojo(target)) {
            final Class<?> clazz = target.getClass();

            if (!isPojo(target) || !clazz.isAssignableFrom(target.getClass())) {
                return null;
            }

            // getDeclaredFields covers the target's own class only, so inherited fields never
            // reach the resolver.
            final Field[] fields = clazz.getDeclaredFields();

            for (Field f : fields) {
                // Private fields become readable by the resolver; a resolver exception skips to
                // the next field, and the first non-null result ends the search.
                f.setAccessible(true);
                try {
                    final Field target2 = resolver.resolve(target, f);
                    if (target2 != null) {
                        return target2;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Returns a field to stop the search, or null to continue.
     */
    public interface FieldResolver {
        Field resolve(Object target, Field field) throws IllegalAccessException;
    }
}
