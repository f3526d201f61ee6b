/*
 * Process-wide map from uuid to ContainerEntry. Both methods lock the single instance, so a lookup
 * and a snapshot never see the map mid-update.
 */
package com.meituan.crashreporter.container;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class ContainerRegistry {
    public static final ContainerRegistry instance = new ContainerRegistry();
    public HashMap<String, ContainerEntry> containers = new HashMap<>(8);

    public static ContainerRegistry getInstance() {
        return instance;
    }

    /**
     * Get-or-create: the same uuid always yields the same entry, and entries are never removed.
     * HashMap accepts a null key, so a null uuid gets an entry too.
     */
    public final synchronized ContainerEntry getContainer(String uuid) {
        ContainerEntry result = containers.get(uuid);
        if (result == null) {
            result = new ContainerEntry(uuid);
            containers.put(uuid, result);
        }

        return result;
    }

    /**
     * Returns a snapshot copy of the map's values, taken under the lock.
     */
    public final synchronized Collection<ContainerEntry> getContainers() {
        return new ArrayList<>(containers.values());
    }
}
