package com.dianping.shield.lifecycle;

/**
 * Told when the app as a whole comes to the foreground or goes to the background.
 */
public interface LifecycleObserver {
    void onForeground();

    void onBackground();
}
