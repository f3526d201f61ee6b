package com.meituan.retail.c.android.app;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the pages that listen of the app's state events, such as the app log having been reported. */
public final class AppStateManager {
    private static final AppStateManager INSTANCE = new AppStateManager();
    private final CopyOnWriteArrayList<AppStateListener> listeners = new CopyOnWriteArrayList<>();

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public void addListener(AppStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    /** The app's log has been handed on for reporting. */
    public void notifyLogReported(Context context) {
        for (AppStateListener listener : listeners) {
            listener.onLogReported(context);
        }
    }

    public interface AppStateListener {
        void onLogReported(Context context);
    }
}
