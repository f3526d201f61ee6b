/*
 * Builds interface proxies of two kinds. One sends each call to every object in a collection
 * through MulticastHandler. The other uses TargetInvocationHandler and gives defaultReturn values
 * for interface methods. defaultReturn supplies the value a call yields when no target gives one.
 */
package com.meituan.android.payrouter.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public final class ProxyFactory {

  /**
   * Receiver for Object methods when a handler has no target object.
   */
  public static final Object SENTINEL = new Object();

  public static <P, T> P newCollectionProxy(Class<P> type, Collection<T> collection,
      boolean shortCircuit, Mapper<T, P> mapper) {
    // The collection is kept by reference and read on every call, so elements added later receive
    // calls too.
    return (P) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
        new MulticastHandler(new ProxyTargets(collection, shortCircuit, mapper)));
  }

  /**
   * void gives null, boolean gives FALSE, numbers and char give a zero of their own wrapper type,
   * and every other type gives null.
   */
  public static Object defaultReturn(Method method) {
    Object value = null;
    Class returnType = method.getReturnType();
    if (returnType == Void.TYPE) {
      value = null;
    } else if (returnType == Boolean.TYPE || returnType == Boolean.class) {
      value = Boolean.FALSE;
    } else if (TypeUtils.NUMBER_TYPES.contains(returnType) || returnType == Character.TYPE
        || returnType == Character.class) {
      value = zeroOf(returnType);
    }
    return value;
  }

  /**
   * Returns value unchanged when it is non-null. Otherwise it returns a proxy whose interface
   * methods all return defaultReturn values.
   */
  public static <P> P proxyOrDefault(Class<P> type, P value) {
    return value != null ? value : (P) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{
        type}, new TargetInvocationHandler(type));
  }

  /**
   * Integer is not listed, so it reaches the final return, which boxes to Integer 0.
   */
  private static Object zeroOf(Class type) {
    if (type == Long.TYPE || type == Long.class) {
      return 0L;
    } else if (type == Short.TYPE || type == Short.class) {
      return (short) 0;
    } else if (type == Byte.TYPE || type == Byte.class) {
      return (byte) 0;
    } else if (type == Float.TYPE || type == Float.class) {
      return 0f;
    } else if (type == Double.TYPE || type == Double.class) {
      return 0d;
    } else if (type == Character.TYPE || type == Character.class) {
      return (char) 0;
    }
    return 0;
  }

  public interface Mapper<T, P> {

    P map(T t);
  }

  public interface Target {
  }
}
