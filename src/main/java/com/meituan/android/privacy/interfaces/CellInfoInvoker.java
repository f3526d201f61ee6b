/*
 * Calls a getNeighboringCellInfo method through reflection, choosing the overload from the runtime
 * types of the arguments. getDeclaredMethod only sees methods declared on the object's own class,
 * and any failure in lookup or invocation is passed on as Exception.
 */
package com.meituan.android.privacy.interfaces;

import java.lang.reflect.Method;

public final class CellInfoInvoker {

    /**
     * Invokes getNeighboringCellInfo on the given object by reflection,
     * mapping boxed Integer/Long arguments to their primitive parameter types.
     */
    public static Object callNeighboringCellInfo(Object obj, Object... objArr) throws Exception {
        Class<?> cls = obj.getClass();
        Class[] clsArr = new Class[objArr.length];
        for (int i = 0, s = objArr.length; i < s; i++) {
            // Each argument must be non-null, because its runtime class picks the parameter type.
            // Only Integer and Long become primitives, so the arguments (5, 7L) look up the
            // overload (int, long).
            clsArr[i] = objArr[i].getClass();

            if (clsArr[i] == Integer.class) clsArr[i] = int.class;
            if (clsArr[i] == Long.class) clsArr[i] = long.class;
        }

        Method method = cls.getDeclaredMethod("getNeighboringCellInfo", clsArr);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        return method.invoke(obj, objArr);
    }
}
