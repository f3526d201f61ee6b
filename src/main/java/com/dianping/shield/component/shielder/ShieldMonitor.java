/*
 * Process-wide dispatcher that forwards monitoring events to the listener lists stored under each
 * event's name, but only while ShielderConfig reports monitoring enabled. The singleton is created
 * lazily with double-checked locking, and the volatile field lets other threads see the finished
 * instance.
 */
package com.dianping.shield.component.shielder;

import android.text.TextUtils;

import com.dianping.shield.component.shielder.base.ShielderConfig;
import com.dianping.shield.component.shielder.monitor.ShieldMonitorEvent;
import com.dianping.shield.component.shielder.monitor.ShieldMonitorListener;

import java.util.HashMap;
import java.util.List;

public final class ShieldMonitor {
    /**
     * Maps an event's name to a list of listeners. Entries are cast to ShieldMonitorListener
     * during dispatch.
     */
    public final HashMap listeners = new HashMap<>();

    /**
     * The config is taken when the monitor is built, so the monitor shares the single
     * ShielderConfig instance.
     */
    public final ShielderConfig config = ShielderConfig.getInstance();

    public static volatile ShieldMonitor instance;

    public static ShieldMonitor getInstance() {
        if (instance == null) {
            synchronized (ShieldMonitor.class) {
                if (instance == null) {
                    instance = new ShieldMonitor();
                }
            }
        }
        return instance;
    }

    public final void dispatchEvent(ShieldMonitorEvent event, Object extra) {
        if (!config.isEnabled()) {
            return;
        }
        // A null event gives an empty key, which ends dispatch, as does a name with no listener
        // list.
        String key = event != null ? event.name() : "";
        if (TextUtils.isEmpty(key))
            return;

        List list = (List)listeners.get(key);
        if (list == null)
            return;

        // Listeners are called in list order, each with no arguments.
        for (Object item : list) {
            ((ShieldMonitorListener)item).onMonitorEvent();
        }
    }
}
