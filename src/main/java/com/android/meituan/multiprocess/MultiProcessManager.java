package com.android.meituan.multiprocess;

import com.android.meituan.multiprocess.event.EventListener2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The receiving side of the multi-process events: listeners subscribe to an event key, and an
 * event that arrives for that key (a WrapperParcelable from another process) is handed to each of
 * them.
 */
public final class MultiProcessManager {

    private static final MultiProcessManager INSTANCE = new MultiProcessManager();

    private final Map<String, List<EventListener2>> listeners = new ConcurrentHashMap<>();

    private MultiProcessManager() {
    }

    public static MultiProcessManager getInstance() {
        return INSTANCE;
    }

    /** False for an empty key, a null listener, or a listener already registered on the key. */
    public boolean register(String key, EventListener2 listener) {
        if (key == null || key.length() == 0 || listener == null) {
            return false;
        }
        List<EventListener2> list = listeners.get(key);
        if (list == null) {
            listeners.putIfAbsent(key, new CopyOnWriteArrayList<EventListener2>());
            list = listeners.get(key);
        }
        return ((CopyOnWriteArrayList<EventListener2>) list).addIfAbsent(listener);
    }

    public boolean unregister(String key, EventListener2 listener) {
        List<EventListener2> list = key == null ? null : listeners.get(key);
        return list != null && list.remove(listener);
    }

    /** Hands an event that arrived for the key to its listeners; returns how many got it. */
    @SuppressWarnings("unchecked")
    public int deliver(String key, WrapperParcelable event) {
        List<EventListener2> list = key == null ? null : listeners.get(key);
        if (list == null) {
            return 0;
        }
        for (EventListener2 listener : list) {
            listener.onEvent(key, event);
        }
        return list.size();
    }
}
