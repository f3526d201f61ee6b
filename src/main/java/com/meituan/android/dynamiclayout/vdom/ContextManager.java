/*
 * Process-wide registry, reached through a single instance, that maps a root node id to its
 * RootContext so that nodes can find their tree's context from the id alone.
 */
package com.meituan.android.dynamiclayout.vdom;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The root contexts of the trees on show, by root node id.
 */
public class ContextManager {
    private static final ContextManager INSTANCE = new ContextManager();
    private final ConcurrentHashMap<String, RootContext> contexts = new ConcurrentHashMap<>();

    public static ContextManager getInstance() {
        return INSTANCE;
    }

    public RootContext getRootContext(String rootNodeId) {
        // A null id answers null, since ConcurrentHashMap.get rejects null keys.
        return rootNodeId == null ? null : contexts.get(rootNodeId);
    }

    public void addRootContext(RootContext context) {
        contexts.put(context.getRootNodeId(), context);
    }

    public void removeRootContext(String rootNodeId) {
        contexts.remove(rootNodeId);
    }
}
