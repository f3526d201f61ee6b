/*
 * Wraps a runnable with timing data: creation time, the time run starts and a timeout. It also
 * keeps the callback that whoever reports the result will call.
 */
package com.meituan.android.common.aidata.jsengine.jsexecutor;

import android.os.SystemClock;

import com.meituan.android.common.aidata.jsengine.utils.JsResultCallback;

/**
 * Job timeout tracker
 */
public final class TimedJsTask implements Runnable {

    public String taskName;
    public Runnable task;
    public long startTime;
    public JsResultCallback callback;
    // 开始执行的时间点
    public long finishTime;
    // 超时时间
    public long timeout;
    // 唯一标识
    public String tag;


    public TimedJsTask(String taskName, Runnable task, JsResultCallback callback, long timeout, String tag) {
        this.taskName = taskName;
        this.task = task;
        this.callback = callback;
        this.startTime = SystemClock.elapsedRealtime();
        this.timeout = timeout;
        this.tag = tag;
    }

    @Override
    public final void run() {

        // This is recorded before the wrapped task runs, so finishTime holds the run start that
        // getRunStartTime returns. A task created at 5000 ms and run at 5120 ms gives
        // getWaitDuration 120.
        finishTime = SystemClock.elapsedRealtime();
        if (task != null) {
            task.run();
        }
    }


    public final JsResultCallback getCallback() {
        return callback;
    }

    public final String getTag() {
        return tag;
    }

    public final long getRunStartTime() {
        return finishTime;
    }

    public final String getTaskName() {
        return taskName;
    }

    public final long getWaitDuration() {
        return finishTime - startTime;
    }

    public final boolean isTimeout() {
        // Time is counted from construction, so time spent waiting in a queue counts too. With a
        // timeout of 3000 and creation at 5000, the task is timed out from 8001 on, not at exactly
        // 8000.
        return (SystemClock.elapsedRealtime() - startTime) > timeout;
    }
}
