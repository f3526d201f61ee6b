/*
 * Decides once per process whether performance tracing is on and caches the answer in two volatile
 * statics. isTraceOpen answers from the cache without locking once initialized is set. Otherwise
 * it computes the flag under the class lock. Tracing is turned on for a debuggable app, or when
 * MsiEventHelper.getPerfTraceScene returns "true"; in the second case app tracing is also allowed
 * through reflection on android.os.Trace. The application context comes from reflection on
 * ActivityThread, and any exception while computing the flag counts as tracing off.
 */
package com.meituan.android.container.performance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.Keep;

import com.meituan.msi.MsiEventHelper;

import java.lang.reflect.Method;

final class ContainerPerfSwitcher {

    /**
     * Set true only after traceOpen has been written, so a reader that sees it true also sees the
     * final flag.
     */
    public static volatile boolean initialized = false;

    public static volatile boolean traceOpen;

    /**
     * Returns null if the reflective lookup or call throws.
     */
    public static Context getCurrentApplication() {
        try {
            @SuppressLint("PrivateApi") final Class<?> activityThreadClz = Class.forName("android.app.ActivityThread");
            final Method currentApplication =
                    activityThreadClz.getDeclaredMethod("currentApplication");
            return (Context) currentApplication.invoke(null);
        } catch (Exception exception) {
            return null;
        }
    }

    public static void enableAppTracing() {
        try {
            @SuppressLint("PrivateApi") final Class<?> traceClz = Class.forName("android.os.Trace");
            final Method setAppTracingAllowed =
                    traceClz.getDeclaredMethod("setAppTracingAllowed", boolean.class);
            setAppTracingAllowed.invoke(null, true);
        } catch (Exception exception) {
            exception.getMessage();
        }
    }

    @Keep
    public static boolean isTraceOpen() {
        if(initialized) {
            return traceOpen;
        }
        synchronized (ContainerPerfSwitcher.class) {
            // Checked again under the lock because another thread may have finished initialization
            // while this one waited.
            if(initialized) {
                return traceOpen;
            }
            try {
                boolean traceOpen = false;
                Context context = getCurrentApplication();
                if(context != null) {
                    try {
                        final ApplicationInfo info = context.getApplicationInfo();
                        if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                            traceOpen = true;
                        }
                    } catch (final Exception ignored) {
                    }
                }
                if (!traceOpen) {
                    traceOpen = getCurrentApplication() != null && "true".equals(
                            MsiEventHelper.getPerfTraceScene());
                    if (traceOpen) {
                        enableAppTracing();
                    }
                }
                ContainerPerfSwitcher.traceOpen = traceOpen;
            } catch (Exception e) {
                ContainerPerfSwitcher.traceOpen = false;
            }
            initialized = true;
            // The local flag is scoped to the try block, so this returns the static field, which
            // is false if an exception was thrown.
            return traceOpen;
        }
    }

    public ContainerPerfSwitcher() {
    }

}
