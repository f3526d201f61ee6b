package com.meituan.msi.event;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide MSI event bus: listeners subscribe to an event name within an appId; an event sent
 * with supportHistory is also kept, and handed to listeners that register for it later.
 */
public final class MsiEventBus {
    private static final MsiEventBus INSTANCE = new MsiEventBus();

    private final Map<String, CopyOnWriteArrayList<MsiEventListener>> listeners = new HashMap<>();
    private final Map<String, JsonObject> history = new HashMap<>();
    private final AtomicLong sequence = new AtomicLong();

    private MsiEventBus() {
    }

    public static MsiEventBus getInstance() {
        return INSTANCE;
    }

    private static String key(String event, String appId) {
        return appId + "|" + event;
    }

    /** Adds the listener; answers false when it is null or already registered for this event. */
    public boolean registerListener(String event, String appId, MsiEventListener listener) {
        if (listener == null || event == null) {
            return false;
        }
        String key = key(event, appId);
        JsonObject sticky;
        synchronized (this) {
            CopyOnWriteArrayList<MsiEventListener> list = listeners.get(key);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(key, list);
            }
            if (!list.addIfAbsent(listener)) {
                return false;
            }
            sticky = history.get(key);
        }
        if (sticky != null) {
            listener.onEvent(event, appId, sticky, String.valueOf(sequence.incrementAndGet()));
        }
        return true;
    }

    public void unregisterListener(String event, String appId, MsiEventListener listener) {
        synchronized (this) {
            List<MsiEventListener> list = listeners.get(key(event, appId));
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /** Hands the event to every listener of (event, appId); returns how many received it. */
    public int dispatchEvent(String event, String appId, JsonObject data, boolean supportHistory) {
        String key = key(event, appId);
        List<MsiEventListener> targets;
        synchronized (this) {
            if (supportHistory) {
                history.put(key, data);
            }
            List<MsiEventListener> list = listeners.get(key);
            targets = list == null ? new ArrayList<MsiEventListener>() : new ArrayList<>(list);
        }
        String cbId = String.valueOf(sequence.incrementAndGet());
        for (MsiEventListener listener : targets) {
            listener.onEvent(event, appId, data, cbId);
        }
        return targets.size();
    }
}
