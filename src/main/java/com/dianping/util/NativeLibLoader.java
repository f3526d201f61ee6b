/*
 * Loads the nh library through Runtime's non-public loading methods, passing NativeHelper's class
 * loader so the library is resolved from that loader's paths. It returns true on success, and
 * false after printing the stack trace of any of the three caught reflection exceptions.
 */
package com.dianping.util;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NativeLibLoader {

  public static boolean loadNativeLibrary() {
    try {
      final ClassLoader loader = NativeHelper.class.getClassLoader();
      final boolean result;
      // Above Android N the method is loadLibrary0, taking the loader first. At N and below it is
      // loadLibrary, taking the name first. The branch picks both the method name and the argument
      // order.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
        final Method loadLibraryMethod =
                Runtime.getRuntime().getClass().getDeclaredMethod("loadLibrary0", ClassLoader.class, String.class);
        loadLibraryMethod.setAccessible(true);
        loadLibraryMethod.invoke(Runtime.getRuntime(), loader, "nh");
        result = true;
      } else {
        final Method loadLibraryMethod =
                Runtime.getRuntime().getClass().getDeclaredMethod("loadLibrary", String.class, ClassLoader.class);
        loadLibraryMethod.setAccessible(true);
        loadLibraryMethod.invoke(Runtime.getRuntime(), "nh", loader);
        result = true;
      }
      return result;
    } catch (IllegalAccessException illegalAccessException) {
      illegalAccessException.printStackTrace();
    } catch (InvocationTargetException invocationTargetException) {
      // An error thrown inside the invoked method, such as a library that cannot be found, arrives
      // wrapped in this exception, so that case also returns false.
      invocationTargetException.printStackTrace();
    } catch (NoSuchMethodException noSuchMethodException) {
      noSuchMethodException.printStackTrace();
    }
    return false;
  }
}
