package com.meituan.passport.clickaction;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The map elements added under a global id (markers and lines the app may add again): adding one
 * with a known id hands back the element already on the map.
 */
public final class ClickActionManager {

    private final ConcurrentHashMap<String, IMapElement> elements = new ConcurrentHashMap<>();

    public IMapElement get(String globalId) {
        return globalId == null ? null : elements.get(globalId);
    }

    public void put(String globalId, IMapElement element) {
        if (globalId != null && element != null) {
            elements.put(globalId, element);
        }
    }

    public void remove(String globalId) {
        if (globalId != null) {
            elements.remove(globalId);
        }
    }

    public void clear() {
        elements.clear();
    }
}
