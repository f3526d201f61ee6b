package com.sankuai.meituan.mtlive.core.log;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the live SDK's log switch (the live engine is not rebuilt here): off, with no
 * remote config to turn it on, so listeners are kept but never told of a change.
 */
public final class MTLiveLogger {
    private static final MTLiveLogger INSTANCE = new MTLiveLogger();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static MTLiveLogger getInstance() {
        return INSTANCE;
    }

    public void registerListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean acceptModule(String module) {
        return false;
    }

    public boolean acceptMessage(String message) {
        return false;
    }

    public interface Listener {
        void onConfigChanged();
    }
}
