/*
 * Keeps a list of listeners for each event name and hands each posted event, on the posting thread
 * and in subscription order, to every listener subscribed to that name. A name with no subscribers
 * makes post do nothing, and a listener subscribed twice is called twice.
 */
package com.meituan.msc.modules.engine;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The runtime's events (such as "engineCreated"), handed to the listeners of each event name. */
public final class EngineEventBus {

    /** Receives one event. */
    public interface Listener {
        void onEvent(String event, Object data, Object extra);
    }

    private final Map<String, List<Listener>> listeners = new ConcurrentHashMap<>();

    public void subscribe(String event, Listener listener) {
        List<Listener> list = listeners.get(event);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            // When two threads subscribe to a new name at once, only one list is stored, and the
            // other thread adds to that stored list, so no listener is lost. The cast holds
            // because the field is always a ConcurrentHashMap.
            List<Listener> existing = ((ConcurrentHashMap<String, List<Listener>>) listeners).putIfAbsent(event, list);
            if (existing != null) {
                list = existing;
            }
        }
        list.add(listener);
    }

    public void unsubscribe(String event, Listener listener) {
        List<Listener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(String event, Object data, Object extra) {
        List<Listener> list = listeners.get(event);
        if (list != null) {
            // The copy-on-write list is iterated over a snapshot, so a listener may subscribe or
            // unsubscribe during post without breaking the loop. The change shows from the next
            // post.
            for (Listener listener : list) {
                listener.onEvent(event, data, extra);
            }
        }
    }
}
