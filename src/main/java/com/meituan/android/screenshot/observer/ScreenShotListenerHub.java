/*
 * Keeps a lazily created shared list of callbacks and calls onScreenShot on each, in list order,
 * when notifyListeners runs. It has no add or remove method; the list field is public.
 */
package com.meituan.android.screenshot.observer;

import java.util.ArrayList;

public final class ScreenShotListenerHub {

    public static ScreenShotListenerHub instance;

    public ArrayList<ScreenShotCallback> listeners;


    public ScreenShotListenerHub() {
        listeners = new ArrayList<>();
    }

    public static ScreenShotListenerHub getInstance() {
        if (instance == null) {
            instance = new ScreenShotListenerHub();
        }
        return instance;
    }

    public final void notifyListeners() {
        // Callbacks run synchronously on the calling thread.
        for (ScreenShotCallback screenShotCallback : listeners) {
            screenShotCallback.onScreenShot();
        }
    }

    public interface ScreenShotCallback {
        void onScreenShot();
    }

}
