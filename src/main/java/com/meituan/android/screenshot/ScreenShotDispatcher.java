/*
 * Routes each captured screenshot to a single listener. Registration starts the screenshot
 * monitor, drops a second entry for a listener already registered, and re-sorts the entries with
 * ScreenShotComparator.TIME_ORDER. dispatch takes the first entry whose listener reports itself
 * available and remembers that listener. Unregistering removes every entry for the listener and
 * clears the remembered one if it was that listener.
 */
package com.meituan.android.screenshot;

import android.app.Application;
import android.content.Context;

import com.meituan.android.screenshot.listener.IScreenShotListener;
import com.meituan.android.screenshot.manager.ScreenShotMonitor;
import com.meituan.android.screenshot.model.ScreenShotEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hands each screenshot to one registered listener: the first available one in priority order.
 * The first registration starts the app's screenshot monitor.
 */
public final class ScreenShotDispatcher {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile ScreenShotDispatcher instance;

    /**
     * Guarded by this object's lock and re-sorted after each add.
     */
    public final List<ScreenShotEntity> entities = new ArrayList<>();
    public final Context appContext;
    /** The listener the last screenshot went to. */
    public volatile IScreenShotListener currentListener;

    public static ScreenShotDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenShotDispatcher.class) {
                if (instance == null) {
                    // Only the first caller's context counts; later ones are ignored. A null
                    // context leaves appContext null, and then register never starts the monitor.
                    instance = new ScreenShotDispatcher(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public ScreenShotDispatcher(Context appContext) {
        this.appContext = appContext;
    }

    @SuppressWarnings("unchecked")
    public synchronized void register(ScreenShotEntity entity) {
        if (entity == null || entity.listener == null) {
            return;
        }
        // This runs before the duplicate check, so the monitor's init is called on every valid
        // register.
        if (appContext instanceof Application) {
            ScreenShotMonitor.getInstance().init((Application) appContext);
        }
        // Listeners are matched by identity. When the same listener comes again in a new entity,
        // the first entry stays and the new one is dropped.
        for (ScreenShotEntity e : entities) {
            if (e.listener == entity.listener) {
                return;
            }
        }
        entities.add(entity);
        Collections.sort(entities, ScreenShotComparator.TIME_ORDER);
    }

    public synchronized void unregister(ScreenShotEntity entity) {
        if (entity == null) {
            return;
        }
        // Walking backwards keeps indices valid while removing, so every entry with this listener
        // goes.
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).listener == entity.listener) {
                entities.remove(i);
            }
        }
        // Cleared so getListener no longer returns a listener that has left.
        if (currentListener == entity.listener) {
            currentListener = null;
        }
    }

    /** Gives the screenshot to the first available listener; false when none takes it. */
    public boolean dispatch(IScreenShotListener.ScreenShotFile file) {
        IScreenShotListener target = null;
        // Only the search holds the lock. onCapture runs outside it, so a slow listener does not
        // block register or unregister on other threads.
        synchronized (this) {
            for (ScreenShotEntity entity : entities) {
                if (entity.listener.isAvailable()) {
                    target = entity.listener;
                    break;
                }
            }
        }
        if (target == null) {
            return false;
        }
        // Set before onCapture, so getListener already returns the target while it handles the
        // file.
        currentListener = target;
        target.onCapture(file);
        return true;
    }

    /** The listener the last screenshot went to; null when none took it. */
    public IScreenShotListener getListener() {
        return currentListener;
    }
}
