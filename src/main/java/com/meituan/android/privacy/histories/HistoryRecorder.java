package com.meituan.android.privacy.histories;

import android.content.Context;

import com.meituan.android.privacy.interfaces.monitor.PermissionEvent;

import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.List;

/**
 * Keeps the latest privacy events of this process (guarded API calls and permission requests),
 * oldest first, for the privacy monitor to look back on.
 */
public final class HistoryRecorder {
    public static final int MAX_EVENTS = 100;

    private static volatile HistoryRecorder instance;

    public final Context context;
    private final ArrayDeque<PermissionEvent> events = new ArrayDeque<>();

    private HistoryRecorder(Context context) {
        this.context = context;
    }

    public static HistoryRecorder getInstance(Context context) {
        if (instance == null) {
            synchronized (HistoryRecorder.class) {
                if (instance == null) {
                    instance = new HistoryRecorder(context);
                }
            }
        }
        return instance;
    }

    /** The recorder if init made one, else null. */
    public static HistoryRecorder peek() {
        return instance;
    }

    public synchronized void record(PermissionEvent event) {
        if (event == null) {
            return;
        }
        if (events.size() >= MAX_EVENTS) {
            events.removeFirst();
        }
        events.addLast(event);
    }

    public synchronized List<PermissionEvent> getHistory() {
        return new ArrayList<>(events);
    }
}
