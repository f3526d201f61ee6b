package com.meituan.retail.c.android.app;

/**
 * The app's foreground state under the name the older main page gives it: the pages that listen
 * are ForegroundTracker's.
 */
public final class AppStateMonitor {

    private AppStateMonitor() {
    }

    public static ForegroundTracker getInstance() {
        return ForegroundTracker.getInstance();
    }

    /** A page that listens while it is in the foreground. */
    public interface AppStateListener extends ForegroundTracker.ForegroundListener {
    }
}
