/*
 * Holds lists of types used to choose fallback return values, and a reflective lookup of a generic
 * interface's first type argument.
 */
package com.meituan.android.payrouter.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public final class TypeUtils {
    public static final List<Class<?>> BOOLEAN_TYPES = Arrays.asList(new Class[]{Boolean.TYPE, Boolean.class});
    public static final List<Class<?>> CHAR_TYPES = Arrays.asList(new Class[]{Character.TYPE, Character.class});
    /**
     * Primitive and wrapper classes for all six numeric kinds. Character is absent, so
     * defaultReturn tests char separately.
     */
    public static final List<Class<? extends Number>> NUMBER_TYPES = Arrays.asList(new Class[]{Byte.TYPE, Byte.class, Short.TYPE, Short.class, Integer.TYPE, Integer.class, Long.TYPE, Long.class, Float.TYPE, Float.class, Double.TYPE, Double.class});
    /**
     * Primitive classes only, without boolean.
     */
    public static final List<Class<?>> PRIMITIVE_TYPES = Arrays.asList(new Class[]{Byte.TYPE, Short.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE, Character.TYPE});

    /**
     * Looks only at the interfaces the runtime class itself declares, not those of its
     * superclasses. For a class implementing Loader<String, Integer>, passing Loader.class returns
     * String.class. An argument that is itself generic, such as List<String>, is not a Class and
     * gives null, as does a null source.
     */
    public static Class<?> getGenericArgument(Object source, Class<?> superType) {
        ParameterizedType parameterizedType = null;
        Type argument = null;
        if (source != null) {
            Type[] interfaces = source.getClass().getGenericInterfaces();
            int length = interfaces.length;
            for (int i = 0; i < length; i++) {
                Type type = interfaces[i];
                if (type instanceof ParameterizedType) {
                    parameterizedType = (ParameterizedType) type;
                    if (parameterizedType.getRawType() == superType && parameterizedType.getActualTypeArguments().length != 0) {
                        argument = parameterizedType.getActualTypeArguments()[0];
                        break;
                    }
                }
            }
        }

        if (argument instanceof Class) {
            return (Class) argument;
        }else{
            return null;
        }
    }

}
