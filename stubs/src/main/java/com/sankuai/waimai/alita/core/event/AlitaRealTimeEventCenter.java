// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt): hands each event
// written under a key to the listeners added under that key, on the writer's thread. No rule runs on it.
package com.sankuai.waimai.alita.core.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AlitaRealTimeEventCenter {
    private static final AlitaRealTimeEventCenter INSTANCE = new AlitaRealTimeEventCenter();
    private final Map<String, List<AlitaEventListener>> listeners = new ConcurrentHashMap<>();

    public static AlitaRealTimeEventCenter getInstance() {
        return INSTANCE;
    }

    public void addEventListener(String key, AlitaEventListener listener) {
        if (key == null || listener == null) {
            return;
        }
        listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeEventListener(String key, AlitaEventListener listener) {
        List<AlitaEventListener> list = key == null ? null : listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void writeAlitaCustomEvent(String key, AlitaEvent event) {
        List<AlitaEventListener> list = key == null || event == null ? null : listeners.get(key);
        if (list == null) {
            return;
        }
        for (AlitaEventListener listener : list) {
            listener.onEvent(event);
        }
    }
}
