/*
 * Holds one static listener and forwards each LogBundle to it synchronously on the caller's
 * thread; a later setListener replaces the listener, and null stops delivery.
 */
package com.meituan.retail.android.monitor;

import androidx.annotation.NonNull;

import com.meituan.retail.android.monitor.beans.LogBundle;

/**
 * 将监控数据投递给已设置的监听者
 */
public final class EventDispatcher {
    public interface MonitorListener {
        void onEvent(@NonNull LogBundle logBundle);
    }

    public static MonitorListener listener;

    public static void setListener(MonitorListener l) {
        listener = l;
    }

    /**
     * Does nothing until a listener is set.
     */
    public static void dispatch(@NonNull LogBundle data){
        if (null != listener){
            listener.onEvent(data);
        }
    }

}
