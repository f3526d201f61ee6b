/*
 * Singleton holding up to 20 recent platform fixes: each new fix is copied and appended, and the
 * oldest is dropped once the cap is passed. Readers get a snapshot list, and both paths
 * synchronize on the instance.
 */
package com.sankuai.meituan.location.core.collect;

import android.location.Location;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** Keeps the latest platform fixes for the location core's data collector, newest last. */
public class CollectorManager {
    private static final int MAX_LOCATIONS = 20;
    private static final CollectorManager INSTANCE = new CollectorManager();
    private final LinkedList<Location> locations = new LinkedList<>();

    public static CollectorManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        // Copies the fix so later changes by the caller don't alter the stored one.
        locations.add(new Location(location));
        while (locations.size() > MAX_LOCATIONS) {
            locations.removeFirst();
        }
    }

    public synchronized List<Location> getLocations() {
        return new ArrayList<>(locations);
    }
}
