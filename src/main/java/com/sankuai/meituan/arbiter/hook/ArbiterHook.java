package com.sankuai.meituan.arbiter.hook;

import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts one Instrumentation into the process's ActivityThread, in front of the one the system
 * installed, and runs every activity start and creation through the MTInstrumentations added
 * here, in the order they were added.
 */
public final class ArbiterHook {
    public static final String TAG = "ArbiterHook";

    public static Instrumentation original;
    public static HookInstrumentation hook;
    public static final List<MTInstrumentation> instrumentations = new ArrayList<>();
    public static boolean debug;

    /**
     * Replaces ActivityThread.mInstrumentation; a second call keeps the hook already in place.
     */
    public static synchronized void injectInstrumentationHook(Context context) throws Exception {
        Class<?> threadClass = Class.forName("android.app.ActivityThread");
        Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
        Field field = threadClass.getDeclaredField("mInstrumentation");
        field.setAccessible(true);
        Instrumentation current = (Instrumentation) field.get(thread);
        if (current instanceof HookInstrumentation) {
            return;
        }
        if (current == null) {
            throw new IllegalStateException("no instrumentation to hook");
        }
        // A new hook starts a new chain (a host may run the app more than once in one process).
        instrumentations.clear();
        original = current;
        hook = new HookInstrumentation(current);
        // The hook takes over the state the process set up in the one it replaces (its thread,
        // contexts, component), so that calls it handles itself work as they did there.
        for (Field state : Instrumentation.class.getDeclaredFields()) {
            if (!Modifier.isStatic(state.getModifiers())) {
                state.setAccessible(true);
                state.set(hook, state.get(current));
            }
        }
        field.set(thread, hook);
        ApplicationInfo info = context.getApplicationInfo();
        debug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The arbiter's own route hook is the chain's first link; the app's hooks follow it.
        addMTInstrumentation(new com.sankuai.meituan.router.RouteInstrumentation());
    }

    /**
     * Appends to the chain: the one added before hands on to this one.
     */
    public static synchronized void addMTInstrumentation(MTInstrumentation instrumentation) {
        if (hook == null) {
            throw new IllegalStateException("injectInstrumentationHook must run first");
        }
        if (instrumentation == null || instrumentations.contains(instrumentation)) {
            return;
        }
        if (!instrumentations.isEmpty()) {
            instrumentations.get(instrumentations.size() - 1).next = instrumentation;
        }
        instrumentations.add(instrumentation);
    }

    static MTInstrumentation head() {
        synchronized (ArbiterHook.class) {
            return instrumentations.isEmpty() ? null : instrumentations.get(0);
        }
    }

    public static boolean isReady() {
        return hook != null;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void reportError(String type, Throwable throwable) {
        reportError(type, throwable, null);
    }

    public static void reportError(String type, Throwable throwable, Bundle extras) {
        Log.e(TAG, type + (extras == null ? "" : " " + extras), throwable);
    }
}
