/*
 * Loads a native library by reflectively calling a non-public method of the Java runtime, choosing
 * the method name and argument order by Android API level. It returns true once the invoke
 * completes. If the method is missing, cannot be accessed or throws, it prints the stack trace and
 * returns false.
 */
package com.dianping.archive;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NativeLibraryLoader {

    // Loads the "dpobj" library through the runtime's hidden loader so that it is bound to the class loader of the given class.
    public static boolean loadNativeLibrary(Class clazz) {
        try {
            ClassLoader classLoader = clazz.getClassLoader();
            Class<?> runtimeClass = Runtime.getRuntime().getClass();
            // Above API level N the method is loadLibrary0 taking (ClassLoader, String); on N and
            // below it is loadLibrary taking (String, ClassLoader), so the parameter arrays and
            // argument arrays are built in opposite orders.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                Class<?>[] arrayOfClass = new Class<?>[2];
                arrayOfClass[0] = ClassLoader.class;
                arrayOfClass[1] = String.class;
                Method method = runtimeClass.getDeclaredMethod("loadLibrary0", arrayOfClass);
                // The target method is not public, and invoke would throw IllegalAccessException
                // without setAccessible.
                method.setAccessible(true);
                method.invoke(Runtime.getRuntime(), new Object[]{classLoader, "dpobj"});
            } else {
                Class<?>[] arrayOfClass = new Class<?>[2];
                arrayOfClass[0] = String.class;
                arrayOfClass[1] = ClassLoader.class;
                Method method = runtimeClass.getDeclaredMethod("loadLibrary", arrayOfClass);
                method.setAccessible(true);
                method.invoke(Runtime.getRuntime(), new Object[]{"dpobj", classLoader});
            }
            return true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        }
    }
}
