package com.meituan.android.common.locate.locator;

import com.meituan.android.common.locate.MtLocation;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One source of fixes (GPS, network, Gears, GMS). start and stop run the source's onStart and
 * onStop once each way; every fix the source gets goes to the handlers added.
 */
public abstract class AbstractLocator {
    public interface LocatorMsgHandler {
        void onLocatorMsg(MtLocation location);
    }

    /** The last fix the Gears source gave, for the Gears cache to match against. */
    public static volatile MtLocation mLastGearsLocation;

    private final CopyOnWriteArrayList<LocatorMsgHandler> handlers = new CopyOnWriteArrayList<>();
    private boolean running;

    public void addLocatorMsgHandler(LocatorMsgHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeLocatorMsgHandler(LocatorMsgHandler handler) {
        handlers.remove(handler);
    }

    /** Starts the source if it is not running; returns the source's state code, or -1 if it already ran. */
    public synchronized int start() {
        if (running) {
            return -1;
        }
        running = true;
        return onStart();
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        onStop();
    }

    public synchronized boolean isRunning() {
        return running;
    }

    protected void notifyLocatorMsg(MtLocation location) {
        if (location == null) {
            return;
        }
        for (LocatorMsgHandler handler : handlers) {
            handler.onLocatorMsg(location);
        }
    }

    public abstract int onStart();

    public abstract void onStop();

    public abstract void forceRequest();
}
