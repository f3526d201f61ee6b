package com.sankuai.xm.base.service;

import com.sankuai.xm.base.util.CollectionUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM SDK's listeners by the interface they implement; events go to each in turn. One table
 * serves the SDK, whichever of its listener services (this, MessageService) is asked.
 */
public class ListenerService {
    private static final Map<Class<?>, List<Object>> listeners = new ConcurrentHashMap<>();

    public <T> void addListener(Class<T> type, T listener) {
        List<Object> list = listeners.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>());
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public <T> void removeListener(Class<T> type, T listener) {
        List<Object> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    public <T> Listeners<T> getListeners(Class<T> type) {
        return new Listeners<>(type, listeners.get(type));
    }

    /** The listeners of one type at the time they were asked for. */
    public static final class Listeners<T> {
        private final Class<T> type;
        private final List<Object> list;

        Listeners(Class<T> type, List<Object> list) {
            this.type = type;
            this.list = list;
        }

        public void forEach(CollectionUtils.Visitor<T> visitor) {
            if (list != null) {
                for (Object listener : list) {
                    visitor.visit(type.cast(listener));
                }
            }
        }

        public void dispatch(CollectionUtils.Callback<T> callback) {
            if (list != null) {
                for (Object listener : list) {
                    callback.accept(type.cast(listener));
                }
            }
        }
    }
}
