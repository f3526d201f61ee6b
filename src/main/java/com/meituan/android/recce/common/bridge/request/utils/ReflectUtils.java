/*
 * Reflection helpers that read the first type argument of a generic interface implemented directly
 * by an object's class, and that test a class against fixed lists of number types. TypeSearcher
 * declares one callback per value kind (integer, boolean, string, other object).
 * SimpleTypeSearcher implements every callback as a no-op, so a subclass overrides only the ones
 * it needs.
 */
package com.meituan.android.recce.common.bridge.request.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class ReflectUtils {

    /**
     * Both the int primitive and its Integer wrapper count as integer classes.
     */
    private static final List<Class> INT_NUMBER_CLASS = Arrays.asList(int.class, Integer.class);
    /**
     * Only these four primitives are listed, so wrappers like Long.class and the short and byte
     * primitives do not match.
     */
    private static final List<Class> PRIMITIVE_NUMBER_CLASS =
            Arrays.asList(int.class, long.class, float.class, double.class);

    /**
     * Examines only interfaces declared directly on the object's runtime class, not those of
     * superclasses or super-interfaces. For a class implementing Callback<String>, asking for
     * Callback.class returns String.class. Returns null for a null object, a raw implementation,
     * or no matching interface.
     */
    public static Type getGenericSuperInterfaceType(Object object, Class<?> searchInterface) {
        if (object == null) {
            return null;
        }
        Class<?> clazz = object.getClass();
        Type[] genericInterfaces = clazz.getGenericInterfaces();
        if (genericInterfaces.length <= 0) {
            return null;
        }
        for (Type type : genericInterfaces) {
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                if (parameterizedType.getRawType() == searchInterface
                        && parameterizedType.getActualTypeArguments().length != 0) {
                    return parameterizedType.getActualTypeArguments()[0];
                }
            }
        }
        return null;
    }

    public static boolean isIntClass(Class<?> clz) {
        return clz != null && INT_NUMBER_CLASS.contains(clz);
    }

    public static boolean isPrimitiveNumberClass(Class<?> clz) {
        return clz != null && PRIMITIVE_NUMBER_CLASS.contains(clz);
    }

    public static class SimpleTypeSearcher implements TypeSearcher {

        @Override
        public void onInteger(Integer value) {

        }

        @Override
        public void onBoolean(Boolean value) {

        }

        @Override
        public void onString(String value) {

        }

        @Override
        public void onObject(Object value) {

        }
    }

    public interface TypeSearcher {
        void onInteger(Integer value);

        void onBoolean(Boolean value);

        void onString(String value);

        void onObject(Object value);
    }

}
