/*
 * One process-wide map of prefetch models, keyed by request id. It is a ConcurrentHashMap, and
 * getModels hands out the live map itself, not a copy.
 */
package com.dianping.prenetwork;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The prefetch models of the process, by request id.
 */
public final class PrefetchModelCache {

    private static final PrefetchModelCache INSTANCE = new PrefetchModelCache();

    private final Map<String, PrefetchModel> models = new ConcurrentHashMap<>();

    public static PrefetchModelCache getInstance() {
        return INSTANCE;
    }

    public Map<String, PrefetchModel> getModels() {
        return models;
    }
}
