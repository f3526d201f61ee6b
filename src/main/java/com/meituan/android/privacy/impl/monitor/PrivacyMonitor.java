package com.meituan.android.privacy.impl.monitor;

import android.util.Log;

import com.meituan.android.privacy.histories.HistoryRecorder;
import com.meituan.android.privacy.impl.PrivacyLogger;
import com.meituan.android.privacy.interfaces.monitor.PermissionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each privacy event (a guarded API call, a permission request) to the monitor items
 * registered on it. Which items a start-up registers is switched by the "privacy" log tag:
 * DEBUG logs every guarded call, INFO the calls made in the background.
 */
public final class PrivacyMonitor {

    /** One kind of watch over the events. */
    public interface Item {
        void onEvent(PermissionEvent event);
    }

    public final List<Item> items = new CopyOnWriteArrayList<>();
    public final boolean logBackgroundCalls = Log.isLoggable(PrivacyLogger.TAG, Log.INFO);
    public final boolean logCalls = Log.isLoggable(PrivacyLogger.TAG, Log.DEBUG);

    public void addItem(Item item) {
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
    }

    public void onEvent(PermissionEvent event) {
        if (event == null) {
            return;
        }
        HistoryRecorder history = HistoryRecorder.peek();
        if (history != null) {
            history.record(event);
        }
        for (Item item : items) {
            item.onEvent(event);
        }
    }

    static String describe(PermissionEvent event) {
        return event.eventType + " " + event.api + " (" + event.permission + "): " + event.callResult
                + (event.background ? " in background" : "") + (event.detail == null ? "" : " " + event.detail);
    }
}
