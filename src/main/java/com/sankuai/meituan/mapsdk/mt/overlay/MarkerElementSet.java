/*
 * Registry of map elements kept in a concurrent map keyed by string. add keys each element by its
 * own id, while putElement uses a key the caller chooses, so one element can sit under several
 * keys. getElements and removeAll work on snapshot sets, and only removeAll(true) also calls
 * remove() on each element.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.business.MapElementRegistry;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MarkerElementSet extends MapElementRegistry {

    public final ConcurrentHashMap<String, IMapElement> elements2 = new ConcurrentHashMap<>();


    @Override
    public final void removeAll(boolean remove) {
        if (remove) {
            // The snapshot means remove() is not called while iterating the live map, and an
            // element stored under two keys gets remove() only once.
            HashSet<IMapElement> iMapElements = new HashSet<>(elements2.values());
            for (IMapElement iMapElement : iMapElements) {
                iMapElement.remove();
            }
            iMapElements.clear();
        }
        elements2.clear();
    }

    @Override
    public final void add(IMapElement iMapElement) {
        if (iMapElement == null) {
            return;
        }
        // An element with an id already present replaces the earlier entry.
        elements2.put(iMapElement.getId(), iMapElement);
    }

    @Override
    public final void clear() {
        removeAll(false);
    }

    @Override
    public final Set<IMapElement> getElements() {
        // Returns a copy, so callers cannot change the registry through it.
        return new HashSet<>(elements2.values());
    }

    @Override
    public final void remove(IMapElement iMapElement) {
        // 元素以字符串为键存放，按值移除
        elements2.values().removeAll(Collections.singleton(iMapElement));
    }

    public final void putElement(String key, IMapElement iMapElement) {
        if (key == null || iMapElement == null) {
            return;
        }
        elements2.put(key, iMapElement);
    }

}
