/*
 * Records the last reported error code and fans it out to registered listeners. Listeners are
 * either ErrorHappenListener implementations called directly, or any object declaring
 * onNewErrorHappended(int), which is invoked by reflection. All state is static and shared across
 * the process.
 */
package com.meituan.android.common.locate.megrez.library.sensor;

import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

public class ErrorProvider {

    //用于传递错误码
    public static interface ErrorHappenListener {
        public void onNewErrorHappended(final int errorCode);
    }

    private static int sReasonCode;
    private static boolean isExceptionHappend = false;
    /**
     * Copy-on-write storage lets listeners be added or removed while dispatchError iterates over
     * its snapshot.
     */
    private static CopyOnWriteArrayList<Object> mErrorListeners = new CopyOnWriteArrayList<Object>();

    public static int getReasonCode() {
        return sReasonCode;
    }

    public static boolean isExceptionHappend() {
        return isExceptionHappend;
    }

    /**
     * 发生异常反馈错误信息
     *
     * @param reason 错误码
     */
    public static void setExceptionHolder(final int reason) {
        // State is updated before dispatch, so listeners that read isExceptionHappend or
        // getReasonCode see the new code.
        isExceptionHappend = true;
        sReasonCode = reason;

        dispatchError(reason);
    }

    /**
     * Java picks this overload for ErrorHappenListener arguments, so they are stored without the
     * reflective check.
     */
    public static void addListener(final ErrorHappenListener listener) {
        MegrezLogUtils.d("addlistener errorlistener");
        mErrorListeners.add(listener);
    }

    public static boolean addListener(final Object obj) {
        MegrezLogUtils.d("addlistener obj");
        if (ErrorProvider.getTargetMethod(obj) == null) {
            return false;
        } else {
            mErrorListeners.add(obj);
            return true;
        }
    }

    public static boolean removeListener(final Object obj) {
        MegrezLogUtils.d("removeListener obj");
        return mErrorListeners.remove(obj);

    }

    /**
     * getDeclaredMethod looks only at the object's own class. A method inherited from a superclass
     * is not found, and addListener rejects such objects.
     */
    private static Method getTargetMethod(final Object obj) {
        final Class clazz = obj.getClass();
        Method method;
        try {
            method = clazz.getDeclaredMethod("onNewErrorHappended", int.class);
        } catch (final Throwable e) {
            MegrezLogUtils.d("ErrorProvider" + e.getMessage());
            method = null;
        }
        return method;
    }

    public static void dispatchError(final int errorcode) {
        MegrezLogUtils.d("dispatchError error");
        for (final Object obj : mErrorListeners) {
            try {
                // An exception thrown by a typed listener is logged and that listener is skipped,
                // so the remaining listeners still run.
                if (obj instanceof ErrorHappenListener) {
                    ((ErrorHappenListener) obj).onNewErrorHappended(errorcode);
                    continue;
                }

            } catch (final Throwable e1) {
                MegrezLogUtils.log(e1);
                continue;
            }

            // Objects that are not ErrorHappenListener have their method looked up again on every
            // dispatch. setAccessible lets a non-public method be invoked.
            final Method targetMethod = ErrorProvider.getTargetMethod(obj);

            if (targetMethod != null) {
                try {
                    if (!targetMethod.isAccessible()) targetMethod.setAccessible(true);
                    targetMethod.invoke(obj, errorcode);
                } catch (final Throwable e1) {
                    MegrezLogUtils.log(e1);
                }
            }
        }
    }

    /**
     * Clears the flag but leaves listeners registered. The reason code goes back to 1, the same
     * code that test dispatches.
     */
    public static void reset() {
        isExceptionHappend = false;
        sReasonCode = 1;
    }

    public static void test() {
        dispatchError(1);
    }

}
