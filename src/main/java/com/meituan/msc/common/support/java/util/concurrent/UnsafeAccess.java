/*
 * Reaches sun.misc.Unsafe through reflection so that object-field offsets, compare-and-swap and
 * ordered writes can be used without compiling against that class. The static initializer finds
 * the singleton instance and looks up the three Method handles once, and each static wrapper then
 * invokes one of them. Callers first get an offset from objectFieldOffset and then pass it, with
 * the owning object, to the other two calls.
 */
package com.meituan.msc.common.support.java.util.concurrent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class UnsafeAccess {
  public static final Object unsafeInstance;

  public static final Method objectFieldOffsetMethod;
  public static final Method compareAndSwapObjectMethod;
  public static final Method putOrderedObjectMethod;

  static {
    try {
      Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
      Field theUnsafe;
      try {
        // The singleton field is normally named theUnsafe; THE_ONE is tried only when that field
        // does not exist.
        theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
      } catch (NoSuchFieldException e) {
        theUnsafe =
            unsafeClass.getDeclaredField("THE_ONE");
      }
      theUnsafe.setAccessible(true);
      unsafeInstance = theUnsafe.get(null);

      objectFieldOffsetMethod = unsafeClass.getMethod("objectFieldOffset", Field.class);
      compareAndSwapObjectMethod =
          unsafeClass.getMethod(
              "compareAndSwapObject", Object.class, long.class, Object.class, Object.class);
      putOrderedObjectMethod =
          unsafeClass.getMethod(
              "putOrderedObject", Object.class, long.class, Object.class);
    } catch (Exception cause) {
      // Any lookup failure aborts class initialization, so every later use of this class fails as
      // well.
      throw new Error("Cannot initialize UnsafeAccess", cause);
    }
  }

  public static boolean compareAndSwapObject(
      final Object o, final long offset, final Object expected, final Object value) {
    try {
      // Returns true only if the field still held expected and now holds value; reflective
      // failures are rethrown as Error.
      return (boolean) compareAndSwapObjectMethod.invoke(unsafeInstance, o, offset, expected, value);
    } catch (Exception cause) {
      throw new Error(cause);
    }
  }

  public static long objectFieldOffset(final Field field) {
    try {
      return (long) objectFieldOffsetMethod.invoke(unsafeInstance, field);
    } catch (Exception cause) {
      throw new Error(cause);
    }
  }

  public static void putOrderedObject(final Object o, final long offset, final Object value) {
    try {
      putOrderedObjectMethod.invoke(unsafeInstance, o, offset, value);
    } catch (Exception cause) {
      throw new Error(cause);
    }
  }
}
