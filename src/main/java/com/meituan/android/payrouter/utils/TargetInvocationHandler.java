/*
 * Answers proxy calls for a type that has no implementation. Because target is fixed at null,
 * every interface method returns defaultReturn, for example 0 for an int method and null for a
 * String one. Object methods such as toString run on SENTINEL.
 */
package com.meituan.android.payrouter.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TargetInvocationHandler implements InvocationHandler {

  public final Object target = null;

  public final Class type;

  public TargetInvocationHandler(Class type) {
    this.type = type;
  }

  @Override
  public final Object invoke(Object proxy, Method method, Object[] args)
      throws IllegalAccessException, InvocationTargetException {
    Object receiver = target;
    Class targetType = type;
    if (method.getDeclaringClass() == Object.class) {
      if (receiver == null) {
        receiver = ProxyFactory.SENTINEL;
      }
      return method.invoke(receiver, args);
    } else if (receiver == null || !targetType.isAssignableFrom(receiver.getClass())) {
      return ProxyFactory.defaultReturn(method);
    } else {
      return method.invoke(receiver, args);
    }
  }
}
