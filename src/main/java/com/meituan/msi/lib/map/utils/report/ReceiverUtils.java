package com.meituan.msi.lib.map.utils.report;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Log helpers of the report-switch config fetch; named threads and a serial executor of the locate SDK. */
public final class ReceiverUtils {
    private static final String TAG = "ReportSwitcher";

    private ReceiverUtils() {
    }

    /** Marks a step of the fetch in the log. */
    public static void trace() {
        Log.v(TAG, "at " + new Throwable().getStackTrace()[1]);
    }

    /** Marks a native view's creation or update in the log. */
    public static void report(android.view.View view) {
        Log.v(TAG, "view " + view);
    }

    public static void debug() {
        Log.d(TAG, "at " + new Throwable().getStackTrace()[1]);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, "error", e);
    }

    /** A thread of that name, not started. */
    public static Thread newThread(Runnable runnable, String name) {
        return new Thread(runnable, name);
    }

    public static Thread newNamedThread(Runnable runnable, String name) {
        return newThread(runnable, name);
    }

    public static Thread createThread(Runnable runnable, String name) {
        return newThread(runnable, name);
    }

    /** One thread of that name that runs the tasks in order. */
    public static Executor createExecutor(final String name) {
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, name));
        return executor;
    }

    /** Marks a step of the IM HTTP client in the log. */
    public static void report(String step) {
        Log.i(TAG, String.valueOf(step));
    }

    /** Unregisters the receiver; one that was never registered is ignored. */
    public static void unregisterReceiver(android.content.Context context, android.content.BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "receiver not registered");
        }
    }

    /** The name a page is reported under: its activity's class name. */
    public static String getPageName(android.app.Activity activity) {
        return activity == null ? null : activity.getClass().getSimpleName();
    }
}
