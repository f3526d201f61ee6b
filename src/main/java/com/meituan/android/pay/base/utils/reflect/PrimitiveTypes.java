/*
 * Holds shared lists of primitive and wrapper classes for type checks, and a factory that produces
 * an instance of a given type. The factory builds concrete classes through the Gson constructor
 * lookup obtained from GsonProvider2. For interfaces it makes a dynamic proxy whose
 * DefaultValueInvocationHandler answers each call with a default value. That handler also reads
 * the numeric and char lists here and the factory's shared object.
 */
package com.meituan.android.pay.base.utils.reflect;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.pay.base.utils.serialize.GsonProvider2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * 此类用于存放原始类型和包装类型的集合常量
 */
public final class PrimitiveTypes {

    public static final List<Class<Boolean>> booleanTypes = Arrays.asList(boolean.class, Boolean.class);

    public static final List<Class<Character>> charTypes = Arrays.asList(char.class, Character.class);

    public static final List<Class<?>> primitiveTypes = Arrays.<Class<?>>asList(boolean.class, char.class, byte.class, short.class, int.class, long.class, float.class, double.class);

    public static final List<Class<?>> wrapperTypes = Arrays.<Class<?>>asList(Boolean.class, Character.class, Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class);

    /**
     * Holds both primitive and wrapper forms of the numeric types; boolean and char are left out,
     * so callers test those through their own lists.
     */
    public static final List numericTypes = Arrays.<Class<?>>asList(byte.class, Byte.class, short.class, Short.class, int.class, Integer.class, long.class, Long.class, float.class, Float.class, double.class, Double.class);

    public static boolean isInstanceOf(Object object, Class<?> type) {
        return type.isInstance(object);
    }

    /**
     * 此类用于创建指定类型的实例：非接口类型通过构造器创建，接口类型创建返回默认值的动态代理
     */
    public final static class ObjectFactory {

        /**
         * Plain object that proxies from this factory use to answer Object methods other than
         * equals.
         */
        public static final Object sentinel = new Object();

        /**
         * 创建某类型的对象
         * @param type 待创建的类型的对象
         * @param <T>  类型
         * @return     类型T的对象
         */
        public static <T> T createInstance(Class<T> type) {
            if (type != null) {
                boolean isInterface = type.isInterface();
                try {
                    if (!isInterface) {
                        // Gson's constructor lookup tries a no-argument constructor and default
                        // collection and map types first, and otherwise may allocate the object
                        // without running any constructor, so field initializers are not
                        // guaranteed to run.
                        return GsonProvider2.getConstructorConstructor().get(TypeToken.get(type)).construct();
                    } else {
                        InvocationHandler handler = new DefaultValueInvocationHandler();
                        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
                    }
                } catch (Exception e) {
                    // Any failure, such as a type Gson cannot build, gives null, the same result
                    // as a null type.
                    return null;
                }
            }
            return null;
        }
    }
}
