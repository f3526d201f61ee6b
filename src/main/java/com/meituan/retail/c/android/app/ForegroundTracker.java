package com.meituan.retail.c.android.app;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pages that want to hear of the app coming to the foreground: each adds itself while it is
 * resumed and removes itself when it pauses.
 */
public final class ForegroundTracker {

    private static final ForegroundTracker INSTANCE = new ForegroundTracker();

    private final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    private ForegroundTracker() {
    }

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    public void addListener(ForegroundListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    /** A page that listens while it is in the foreground. */
    public interface ForegroundListener {
    }
}
