package com.sankuai.mesh.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The modules' services by name: a module registers the class that serves its name.
 */
public final class MeshServiceRegistry {
    public static final ConcurrentHashMap<String, Class<?>> services = new ConcurrentHashMap<>();

    private MeshServiceRegistry() {
    }

    public static void register(String name, Class<?> serviceClass) {
        services.put(name, serviceClass);
    }

}
