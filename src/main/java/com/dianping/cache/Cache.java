package com.dianping.cache;

/** The shared file cache of the page framework's module configs. */
public final class Cache {
    private static volatile Cache instance;

    private Cache() {
    }

    public static Cache getInstance() {
        if (instance == null) {
            synchronized (Cache.class) {
                if (instance == null) {
                    instance = new Cache();
                }
            }
        }
        return instance;
    }
}
