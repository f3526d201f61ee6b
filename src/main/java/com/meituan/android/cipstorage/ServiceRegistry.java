/*
 * A process-wide singleton map of services. getMapCleaner casts the "msc" entry and returns null
 * when it is absent.
 */
package com.meituan.android.cipstorage;

import java.util.HashMap;

public final class ServiceRegistry {
    public static final ServiceRegistry instance = new ServiceRegistry();
    public final HashMap services = new HashMap();

    public static ServiceRegistry getInstance() {
        return instance;
    }

    public final MapCleaner getMapCleaner() {
        return (MapCleaner) this.services.get("msc");
    }
}
