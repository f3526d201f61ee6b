package com.meituan.retail.android.monitor;

import androidx.annotation.NonNull;

import com.meituan.retail.android.monitor.beans.LogBundle;
import com.meituan.retail.elephant.launchtask.main.io.LogConfigInitTask;

/**
 * 将监控数据投递给已设置的监听者
 */
public final class EventDispatcher {
    public interface MonitorListener {
    }

    public static MonitorListener listener;

    public static void setListener(MonitorListener l) {
        listener = l;
    }

    /**
     * Does nothing until a listener is set, and any listener set must be a
     * LogConfigInitTask.MonitorListener or the cast throws.
     */
    public static void dispatch(@NonNull LogBundle data){
        if (null != listener){
            ((LogConfigInitTask.MonitorListener)listener).onEvent(data);
        }
    }

}
