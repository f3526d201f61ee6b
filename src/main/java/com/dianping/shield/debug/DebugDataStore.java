package com.dianping.shield.debug;

import java.util.HashMap;

/**
 * The values a shield page shares on its white board, kept for the debug white board screen.
 */
public final class DebugDataStore {
    private static final DebugDataStore INSTANCE = new DebugDataStore();

    private final HashMap<String, Object> data = new HashMap<>();

    private DebugDataStore() {
    }

    public static DebugDataStore getInstance() {
        return INSTANCE;
    }

    public HashMap<String, Object> getData() {
        return data;
    }
}
