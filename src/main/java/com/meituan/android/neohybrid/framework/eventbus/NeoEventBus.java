package com.meituan.android.neohybrid.framework.eventbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands results between containers by key: a page posts a result under a key, and every
 * subscriber of that key receives it.
 */
public final class NeoEventBus {

    /** Receives each result posted under the key it subscribed to. */
    public interface Subscriber {
        void onEvent(Map data);
    }

    private static final Map<String, List<Subscriber>> SUBSCRIBERS = new HashMap<>();

    private NeoEventBus() {
    }

    public static synchronized void subscribe(String key, Subscriber subscriber) {
        List<Subscriber> list = SUBSCRIBERS.get(key);
        if (list == null) {
            list = new ArrayList<>();
            SUBSCRIBERS.put(key, list);
        }
        list.add(subscriber);
    }

    public static synchronized void unsubscribe(String key, Subscriber subscriber) {
        List<Subscriber> list = SUBSCRIBERS.get(key);
        if (list == null) {
            return;
        }
        list.remove(subscriber);
        if (list.isEmpty()) {
            SUBSCRIBERS.remove(key);
        }
    }

    public static void post(String key, Map<String, Object> data) {
        List<Subscriber> list;
        synchronized (NeoEventBus.class) {
            List<Subscriber> current = SUBSCRIBERS.get(key);
            if (current == null) {
                return;
            }
            list = new ArrayList<>(current);
        }
        for (Subscriber subscriber : list) {
            subscriber.onEvent(data);
        }
    }
}
