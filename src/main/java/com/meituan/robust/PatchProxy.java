package com.meituan.robust;

/**
 * Entry of the hot-fix runtime: every patchable method asks it first whether a loaded patch
 * replaces its body. With no patch loaded (a null redirect) no patch applies and the method
 * runs its own body.
 */
public class PatchProxy {

    public static boolean isSupport(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                    String methodId, long flags, Class[] paramTypes, Class returnType) {
        return redirect != null && redirect.isSupport(methodId, withReceiver(args, current, isStatic));
    }

    public static Object accessDispatch(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                        String methodId, Class[] paramTypes, Class returnType) {
        return redirect == null ? null : redirect.accessDispatch(methodId, withReceiver(args, current, isStatic));
    }

    /** The short form, keyed by the method's number; a null receiver marks a static method. */
    public static boolean isSupport(Object[] args, Object current, ChangeQuickRedirect redirect, long methodNumber) {
        return isSupport(args, current, redirect, current == null, String.valueOf(methodNumber), 0, null, null);
    }

    public static Object accessDispatch(Object[] args, Object current, ChangeQuickRedirect redirect, long methodNumber) {
        return accessDispatch(args, current, redirect, current == null, String.valueOf(methodNumber), null, null);
    }

    /** The form without parameter types. */
    public static boolean isSupport(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                    String methodId, long flags) {
        return isSupport(args, current, redirect, isStatic, methodId, flags, null, null);
    }

    public static Object accessDispatch(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                        String methodId) {
        return accessDispatch(args, current, redirect, isStatic, methodId, null, null);
    }

    /** A patch gets the receiver of an instance method after its arguments. */
    private static Object[] withReceiver(Object[] args, Object current, boolean isStatic) {
        Object[] all = args == null ? new Object[0] : args;
        if (isStatic) {
            return all;
        }
        Object[] withThis = new Object[all.length + 1];
        System.arraycopy(all, 0, withThis, 0, all.length);
        withThis[all.length] = current;
        return withThis;
    }
}
