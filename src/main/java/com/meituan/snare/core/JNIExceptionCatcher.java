/*
 * Turns native crash reports into Java Throwables and hands them to one registered listener.
 * register stores the listener in a static field that all instances share. On the first
 * registration, register loads the native library and calls initSnare. onNativeCrashed builds the
 * report: it takes the native stack, thread name, signal and other-thread text, adds a Java stack
 * found through getJavaStackString and stackToStr, and appends the finalizing object's name when
 * the crash runs through the finalizer daemon. It then prints the report and passes it to the
 * listener. unregister only clears the static listener; nothing here undoes initSnare.
 */
package com.meituan.snare.core;

import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Set;

public class JNIExceptionCatcher {
    /**
     * Robust patch hook used by every method: when PatchProxy.isSupport accepts a call,
     * PatchProxy.accessDispatch handles it and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final static String TAG = "snare";

    public JNIExceptionCatcher() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d7bcf8f0da2e95c35f71bcc83b491a50", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d7bcf8f0da2e95c35f71bcc83b491a50", new Class[0], Void.TYPE);
        }
    }

    /**
     * Static, so one listener serves every instance and is the one onNativeCrashed reads at crash
     * time.
     */
    private static ExceptionListener exceptionListener;

    public void register(ExceptionListener exceptionListener) {
        if (PatchProxy.isSupport(new Object[]{exceptionListener}, this, changeQuickRedirect, false, "363dfcad05f9cd7613d1941121b8bce7", 4611686018427387904L, new Class[]{ExceptionListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{exceptionListener}, this, changeQuickRedirect, false, "363dfcad05f9cd7613d1941121b8bce7", new Class[]{ExceptionListener.class}, Void.TYPE);
            return;
        }
        // Only a registration made while no listener is set takes effect; later calls are ignored
        // until unregister sets the field back to null, after which initNative runs again.
        if (null == JNIExceptionCatcher.exceptionListener) {
            JNIExceptionCatcher.exceptionListener = exceptionListener;
            initNative();
        }
    }

    public void unregister(ExceptionListener exceptionListener) {
        // Clears the listener whatever argument is passed; onNativeCrashed still prints crashes
        // afterwards but notifies no one.
        JNIExceptionCatcher.exceptionListener = null;
    }

    private void initNative() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e8f9fa24a35fd96503c0358848dea0f0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e8f9fa24a35fd96503c0358848dea0f0", new Class[0], Void.TYPE);
            return;
        }
        // The library must be loaded before the native initSnare can be called; any Throwable from
        // either step is dropped, initSnare is skipped when loading fails, and register still
        // returns normally.
        try {
            System.loadLibrary("snare_1.0");
            initSnare();
        } catch (Throwable throwable) {

        }
    }

    private String stackToStr(StackTraceElement[] stackTraceElements) {
        if (PatchProxy.isSupport(new Object[]{stackTraceElements}, this, changeQuickRedirect, false, "3528b111bca3ea5b78d8be362baf191d", 4611686018427387904L, new Class[]{StackTraceElement[].class}, String.class)) {
            return (String)PatchProxy.accessDispatch(new Object[]{stackTraceElements}, this, changeQuickRedirect, false, "3528b111bca3ea5b78d8be362baf191d", new Class[]{StackTraceElement[].class}, String.class);
        }
        // Each frame becomes one line indented by four spaces and ending in a newline; an empty
        // array gives "".
        StringBuilder javaStack = new StringBuilder();
        for (StackTraceElement e : stackTraceElements) {
            javaStack.append("    " + e.toString() + "\n");
        }
        return javaStack.toString();
    }

    private String getJavaStackString(String threadName, int signal) {
        if (PatchProxy.isSupport(new Object[]{threadName, new Integer(signal)}, this, changeQuickRedirect, false, "12e92d03491357cb84c35f89fdd00aef", 4611686018427387904L, new Class[]{String.class, Integer.TYPE}, String.class)) {
            return (String)PatchProxy.accessDispatch(new Object[]{threadName, new Integer(signal)}, this, changeQuickRedirect, false, "12e92d03491357cb84c35f89fdd00aef", new Class[]{String.class, Integer.TYPE}, String.class);
        }
        // Guess the current java stack
        if (signal == 1 && Looper.getMainLooper() != null) {
            Thread mainThread = Looper.getMainLooper().getThread();
            if (mainThread != null) {
                return stackToStr(mainThread.getStackTrace());
            }
        }
        try {
            // Otherwise the first thread whose name equals threadName supplies the stack; a null
            // or empty name, no match, or any error while listing threads gives "".
            Set<Thread> threads = Thread.getAllStackTraces().keySet();
            if (threads != null) {
                for (Thread thread : threads) {
                    if (!TextUtils.isEmpty(threadName) && threadName.equals(thread.getName())) {
                        return stackToStr(thread.getStackTrace());
                    }
                }
            }
        } catch (Throwable throwable) {

        }
        return "";
    }

    @Keep
    public int onNativeCrashed(String nativeStackTrace, String threadName, int signal, String otherThreadStack) {
        if (PatchProxy.isSupport(new Object[]{nativeStackTrace, threadName, new Integer(signal), otherThreadStack}, this, changeQuickRedirect, false, "9760cd52bf76db529d17749a9516cc2d", 4611686018427387904L, new Class[]{String.class, String.class, Integer.TYPE, String.class}, Integer.TYPE)) {
            return (Integer)PatchProxy.accessDispatch(new Object[]{nativeStackTrace, threadName, new Integer(signal), otherThreadStack}, this, changeQuickRedirect, false, "9760cd52bf76db529d17749a9516cc2d", new Class[]{String.class, String.class, Integer.TYPE, String.class}, Integer.TYPE);
        }
        // Example: nativeStackTrace "frameA" gives "frameA\n" followed by the Java stack, while
        // "frameA\n" gets no extra newline; a null or empty native stack leaves only the Java
        // stack.
        String javaStack = getJavaStackString(threadName, signal);
        StringBuilder stackTrace = new StringBuilder();
        if (null != nativeStackTrace && nativeStackTrace.length() > 0) {
            if (nativeStackTrace.endsWith("\n")) {
                stackTrace.append(nativeStackTrace).append(javaStack);
            } else {
                stackTrace.append(nativeStackTrace).append("\n").append(javaStack);
            }
        } else {
            stackTrace.append(javaStack);
        }
        // When the Java stack passes through the finalizer daemon's doFinalize, the name of the
        // object the daemon currently holds is added on its own line.
        if (javaStack.contains("java.lang.Daemons$FinalizerDaemon.doFinalize")) {
            String finalizerObject = getCurrentFinalizingObjectName();
            if (!TextUtils.isEmpty(finalizerObject)) {
                stackTrace.append("\n").append("finalizingObject Name: ").append(finalizerObject);
            }
        }
        // Appended on a new line whenever non-null, even if it is empty.
        if (null != otherThreadStack) {
            stackTrace.append("\n").append(otherThreadStack);
        }
        // The Throwable only carries the combined text; it is printed to stderr and given to the
        // listener along with the thread running this callback.
        Throwable throwable = new Throwable(stackTrace.toString());
        throwable.printStackTrace();
        if (null != exceptionListener) {
            exceptionListener.onException(Thread.currentThread(), throwable);
        }
        return 66;
    }

    /**
     * Reads the INSTANCE and finalizingObject fields of the runtime's FinalizerDaemon class by
     * reflection, with setAccessible letting the reads go through. Any failure returns null and is
     * logged, including a null finalizingObject, whose toString throws.
     */
    private String getCurrentFinalizingObjectName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "75294695da16b7d5bc3c298f415d6648", 4611686018427387904L, new Class[0], String.class)) {
            return (String)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "75294695da16b7d5bc3c298f415d6648", new Class[0], String.class);
        }
        String finalizingObjectName = null;
        try {
            Class finalizerDaemonClass = Class.forName("java.lang.Daemons$FinalizerDaemon");
            Field instanceField = finalizerDaemonClass.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            Object finalizerDaemon = instanceField.get(null);
            Field finalizingObjectField = finalizerDaemonClass.getDeclaredField("finalizingObject");
            finalizingObjectField.setAccessible(true);
            Object finalizingObject = finalizingObjectField.get(finalizerDaemon);
            finalizingObjectName = finalizingObject.toString();
        } catch (Throwable throwable) {
            Log.i("FinalizerDaemon", "onNativeCrashed: " + throwable);
        }
        return finalizingObjectName;
    }

    public native void initSnare();
}
