/*
 * Wraps a task so it runs on the current thread under a given name, with an optional OS priority,
 * a trace section, a monitor watch and timing. The finally block always ends the trace, cancels
 * the watch, reports runs longer than 20 seconds, records CPU use when enabled and notifies the
 * callback. It then restores the thread's original name, Java priority and OS priority, so a
 * pooled thread is left as it was found. Any Looper prepared by the task is dropped before the
 * next task runs.
 */
package com.sankuai.android.jarvis;

import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Trace;

import java.lang.reflect.Field;
import java.util.concurrent.Future;

public class JarvisTaskRunnable implements Runnable {
    /**
     * May be null, in which case run only does the bookkeeping.
     */
    public final Runnable target;
    public final String threadName;
    /**
     * Null unless the four-argument constructor is used.
     */
    public final JarvisThreadPoolProxy.TaskCallback callback;
    /**
     * Null leaves the worker's current OS priority in place while the task runs.
     */
    public final JarvisThreadPriority threadPriority;

    // Drops the Looper prepared on a pooled worker thread so the next task starts without it
    public static void clearLooperThreadLocal() {
        // The main thread's Looper is never touched.
        if (Looper.myLooper() != null && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                // Failures in this reflective access are swallowed, so the Looper is left in place
                // and the task still completes.
                Field declaredField = Looper.class.getDeclaredField("sThreadLocal");
                declaredField.setAccessible(true);
                ((ThreadLocal) declaredField.get(null)).set(null);
            } catch (Throwable unused) {
            }
        }
    }

    public JarvisTaskRunnable(Runnable runnable, String threadName, JarvisThreadPriority jarvisThreadPriority) {
        this.target = runnable;
        this.threadName = threadName;
        this.callback = null;
        this.threadPriority = jarvisThreadPriority;
    }

    public JarvisTaskRunnable(Runnable runnable, String threadName, JarvisThreadPoolProxy.TaskCallback taskCallback, JarvisThreadPriority jarvisThreadPriority) {
        this.target = runnable;
        this.threadName = threadName;
        this.callback = taskCallback;
        this.threadPriority = jarvisThreadPriority;
    }

    public JarvisTaskRunnable(Runnable runnable, String threadName) {
        this.target = runnable;
        this.threadName = threadName;
        this.callback = null;
        this.threadPriority = null;
    }

    @Override // java.lang.Runnable
    public void run() {
        long startCpuNanos;
        Thread currentThread = Thread.currentThread();
        String name = currentThread.getName();
        // Both priorities are saved before the task runs so the finally block can put them back.
        int priority = currentThread.getPriority();
        int threadPriority = android.os.Process.getThreadPriority(android.os.Process.myTid());
        // The returned future may be null. When it is not, it is cancelled once the task ends.
        Future<?> future = JarvisMonitor.startWatch(this.threadName);
        long startTime = SystemClock.elapsedRealtime();
        if (JarvisManager.getInstance().isCpuTimeEnabled()) {
            startCpuNanos = Debug.threadCpuTimeNanos();
        } else {
            startCpuNanos = 0;
        }
        // Tracks whether a section was opened, so endSection is called only when beginSection was,
        // even if the trace flag changes during the task.
        boolean traceBegun = false;
        try {
            currentThread.setName(this.threadName);
            if (JarvisManager.getInstance().isTraceEnabled()) {
                StringBuilder sb = new StringBuilder();
                sb.append(name);
                sb.append("#");
                sb.append(this.threadName);
                String sectionName = sb.toString();
                // Android rejects trace section names longer than 127 characters, so a long
                // "oldName#threadName" is cut to its first 127.
                if (sectionName.length() > 127) {
                    sectionName = sectionName.substring(0, 127);
                }
                Trace.beginSection(sectionName);
                traceBegun = true;
            }
            JarvisThreadPriority jarvisThreadPriority = this.threadPriority;
            if (jarvisThreadPriority != null) {
                android.os.Process.setThreadPriority(jarvisThreadPriority.getThreadPriority());
            }
            Runnable runnable = this.target;
            if (runnable != null) {
                runnable.run();
            }
        } finally {
            if (traceBegun) {
                Trace.endSection();
            }
            // Measured in finally, so a task that throws is still timed and reported.
            long costTime = SystemClock.elapsedRealtime() - startTime;
            if (future != null) {
                future.cancel(true);
            }
            // The threshold is in milliseconds. A 25000 ms run is reported when reporting is on,
            // and clearLongTask runs either way.
            if (costTime > 20000) {
                if (JarvisManager.getInstance().isReportEnabled()) {
                    JarvisMonitor.reportLongTask(this.threadName, costTime);
                }
                JarvisMonitor.clearLongTask();
            }
            if (JarvisManager.getInstance().isCpuTimeEnabled()) {
                // The CPU time is in nanoseconds, while costTime is wall time in milliseconds.
                JarvisManager.getInstance().recordCpuUsage(this.threadName, Debug.threadCpuTimeNanos() - startCpuNanos, costTime);
            }
            clearLooperThreadLocal();
            JarvisThreadPoolProxy.TaskCallback taskCallback = this.callback;
            if (taskCallback != null) {
                ((JarvisThreadPoolProxy.TaskQueueDrainer) taskCallback).onTaskComplete();
            }
            // The name is restored last, after the priorities, so it stays set for the whole
            // cleanup.
            currentThread.setPriority(priority);
            android.os.Process.setThreadPriority(threadPriority);
            currentThread.setName(name);
        }
    }
}
