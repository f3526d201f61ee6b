/*
 * Process-wide record of flow control: when control was entered, the last timestamp taken while in
 * it, and a request counter. getInstance builds one instance lazily with double-checked locking
 * and stores the application context in a static field. Whether control is active is not stored
 * here; it is read from ConcurrencyPriorityURLManager. NetRequestController copies these values
 * into request extras.
 */
package com.sankuai.meituan.kernel.net.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.kernel.net.controller.strategy.ConcurrencyPriorityURLManager;

public final class ControlStateTracker {

    public long startTime;// 进入管控的时间戳

    public long lastTimestamp;// 最后一次更新的timestamp

    public int requestCount;

    public static volatile ControlStateTracker instance;

    public static Context context;

    public ControlStateTracker(Context context) {
        if (context != null) ControlStateTracker.context = context.getApplicationContext();
    }

    public ControlStateTracker() {
    }

    // 单例，保证只初始化一次
    public static ControlStateTracker getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (ControlStateTracker.class) {
                if (instance == null) {
                    instance = new ControlStateTracker(context);
                }
            }
        }
        return instance;
    }

    // 仅当上次更新早于进入管控时才更新时间戳
    public final boolean tryUpdateTimestamp(long newTimestamp) {
        // Example: after setStartTime(1000) with lastTimestamp 500, a call with 1200 is stored and
        // returns true. Later calls return false until startTime moves past 1200.
        if (lastTimestamp < startTime) {
            lastTimestamp = newTimestamp;
            return true;
        }
        return false;
    }


    //计数自增
    public final synchronized void incrementRequestCount() {
        requestCount++;
    }

    //获取计数
    public final synchronized int getRequestCount() {
        return requestCount;
    }

    //获取进入控流的时间戳
    public final long getStartTime() {
        return startTime;
    }

    //获取最后一次更新的时间戳
    public final long getLastTimestamp() {
        return lastTimestamp;
    }

    //检查是否处于控流状态
    public final boolean isControlled() {
        ConcurrencyPriorityURLManager urlManager = ConcurrencyPriorityURLManager.getInstance(context);
        return (urlManager.isControlActive());
    }

    //设置进入控流的时间戳
    public final void setStartTime(long timestamp) {
        startTime = timestamp;
    }

}
