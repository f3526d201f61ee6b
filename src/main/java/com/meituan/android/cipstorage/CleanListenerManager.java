package com.meituan.android.cipstorage;

/** Holds the one listener that hears of cache cleans. */
public final class CleanListenerManager {
    private static final CleanListenerManager INSTANCE = new CleanListenerManager();
    private volatile CleanListener listener;

    private CleanListenerManager() {
    }

    public static CleanListenerManager getInstance() {
        return INSTANCE;
    }

    public CleanListener getListener() {
        return listener;
    }
}
