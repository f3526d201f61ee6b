/*
 * Reflection helpers that read a private font field, look up a public method on IPCInvokeControl
 * by name and parameter types, and test whether a router activity class can be loaded. Lookup
 * failures end as null or false. The exception is readSystemFontFamilyName, which lets its
 * exceptions propagate to the caller.
 */
package com.meituan.msc.common.utils;

import android.text.TextUtils;

import com.meituan.msc.common.process.ipc.IPCInvokeControl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectUtils {
    /**
     * 读取私有成员变量 mSystemFontFamilyName
     */
    public static Object readSystemFontFamilyName(Class fontClass, Object fontObject) throws Exception {
        // getDeclaredField searches only fontClass itself, not its superclasses; a missing field
        // throws NoSuchFieldException to the caller.
        Field field = fontClass.getDeclaredField("mSystemFontFamilyName");
        field.setAccessible(true);
        return field.get(fontObject);
    }
    public static Method getIpcInvokeControlMethod(String methodName, Class<?>... parameterTypes) {
        try {
            // getMethod finds only public methods, inherited ones included. A wrong name or
            // parameter list yields null after printing the stack trace.
            Method method = IPCInvokeControl.class.getMethod(methodName, parameterTypes);
            return method;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isRouterCenterActivityAvailable() {
        if (TextUtils.isEmpty("com.meituan.mmp.lib.RouterCenterActivity")) {
            return false;
        }
        try {
            // forName also initializes the class. Any Throwable, including linkage errors, is
            // reported as unavailable.
            Class.forName("com.meituan.mmp.lib.RouterCenterActivity");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

}
