/*
 * Holds a process-wide current map type in an AtomicInteger, seeded once from the initializer when
 * the class loads. The package-private get and set methods read and change it atomically across
 * threads.
 */
package com.sankuai.meituan.mapsdk.maps;

import com.meituan.android.paladin.PaladinEntry;

import java.util.concurrent.atomic.AtomicInteger;

public class MapTypeUtils {
    private static AtomicInteger currentMapType;

    static {
        PaladinEntry.record("c5bae70bfc1b80d73838ce10857c2a77");
        currentMapType = new AtomicInteger(MapsInitializer.getMapType());
    }

    private MapTypeUtils() {
    }

    static int getCurrentMapType() {
        return currentMapType.get();
    }

    static void setCurrentMapType(int mapType) {
        currentMapType.set(mapType);
    }
}
