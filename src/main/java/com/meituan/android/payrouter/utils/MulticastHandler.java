/*
 * Handles calls on a proxy built over a collection of objects. Each non-null element is passed
 * through the ProxyTargets mapper, and the called method runs on the result. With shortCircuit
 * set, the loop stops at the first call that returns true. Otherwise every result is discarded and
 * the call yields defaultReturn. An exception from any element ends the loop and leaves invoke.
 * Calls declared by Object run on the ProxyTargets holder itself.
 */
package com.meituan.android.payrouter.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;

public final class MulticastHandler implements InvocationHandler {

  public final ProxyFactory.Target delegate;

  public MulticastHandler(ProxyFactory.Target delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Object invoke(Object proxy, Method method, Object[] args)
      throws IllegalAccessException, InvocationTargetException {
    Object returnValue = null;
    ProxyFactory.Target target = this.delegate;
    // equals, hashCode and toString answer for the holder, not for the elements.
    if (method.getDeclaringClass() == Object.class) {
      returnValue = method.invoke(target, args);
    } else if (target != null) {
      Collection<Object> collection = ((ProxyTargets) target).targets;
      boolean shortCircuit = ((ProxyTargets) target).shortCircuit;
      ProxyFactory.Mapper<Object, Object> mapper = ((ProxyTargets) target).mapper;
      if (method.getDeclaringClass() != Object.class) {
        Iterator it = collection.iterator();
        while (true) {
          if (!it.hasNext()) {
            returnValue = ProxyFactory.defaultReturn(method);
            break;
          }
          Object mapObject = it.next();
          if (mapObject != null) {
            if (!shortCircuit) {
              method.invoke(mapper.map(mapObject), args);
            } else {
              // Only a method returning boolean can stop the loop early, and any other result
              // keeps it going.
              Object result = method.invoke(mapper.map(mapObject), args);
              Class returnType = method.getReturnType();

              // stop at the first target that reports true
              boolean handled = (TypeUtils.BOOLEAN_TYPES.contains(returnType)) && (result
                  instanceof Boolean) && (((Boolean) result).booleanValue() == true);
              if (handled) {
                returnValue = Boolean.TRUE;
                break;
              }
            }
          }
        }
      } else {
        returnValue = method.invoke(ProxyFactory.SENTINEL, args);
      }
      Class returnType2 = method.getReturnType();

      boolean keep = true;
      // A primitive class never passes isInstance, so an int method calls defaultReturn again and
      // still gets 0. Boolean is not in PRIMITIVE_TYPES, so TRUE or FALSE is kept.
      if (returnType2 != Void.TYPE && !returnType2.isInstance(returnValue)) {
        keep = !TypeUtils.PRIMITIVE_TYPES.contains(returnType2);
      }
      if (!keep) {
        returnValue = ProxyFactory.defaultReturn(method);
      }
    } else {
      returnValue = ProxyFactory.defaultReturn(method);
    }
    return returnValue;
  }
}
