/*
 * Drives the platform LocationManager and any added AbstractLocator sources from the set of
 * registered listeners. Each add, remove or forced request recomputes what should run through
 * updateProviders. Fixes from either source go through onPlatformLocation, which stores the last
 * fix and calls each listener in turn. The listener and locator lists are copy-on-write, so a
 * listener that removes itself during delivery does not disturb the loop.
 */
package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.meituan.android.common.locate.locator.AbstractLocator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MasterLocator over the platform LocationManager: the network provider runs while any listener
 * is registered, the GPS provider while any listener asked for it. Every fix becomes the last fix
 * and is handed to each listener.
 */
public class MasterLocatorImpl implements MasterLocator {
    /**
     * Pairs a listener with whether it asked for GPS; the GPS provider runs while any entry has
     * needGps set.
     */
    private static final class Entry {
        final MtLocationInfo.MtLocationInfoListener listener;
        final boolean needGps;

        Entry(MtLocationInfo.MtLocationInfoListener listener, boolean needGps) {
            this.listener = listener;
            this.needGps = needGps;
        }
    }

    /**
     * May be null when the service is unavailable; then only the added locators supply fixes.
     */
    private final LocationManager locationManager;
    private final CopyOnWriteArrayList<Entry> entries = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<AbstractLocator> locators = new CopyOnWriteArrayList<>();
    private final AbstractLocator.LocatorMsgHandler locatorHandler = new AbstractLocator.LocatorMsgHandler() {
        @Override
        public void onLocatorMsg(MtLocation location) {
            onPlatformLocation(location);
        }
    };
    private volatile MtLocation lastMtLocation;
    /**
     * The elapsedRealtime at which the current run of platform providers began. It is reported
     * with every fix, including cached ones handed to new listeners.
     */
    private long locateStartTime;
    private boolean networkRunning;
    private boolean gpsRunning;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onPlatformLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public MasterLocatorImpl(Context context) {
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public synchronized void addListener(MtLocationInfo.MtLocationInfoListener listener, boolean deliverCache, boolean needGps) {
        if (listener == null) {
            return;
        }
        // Dropping any earlier entry first keeps one entry per listener, so adding the same
        // listener again only updates its needGps.
        removeEntry(listener);
        entries.add(new Entry(listener, needGps));
        MtLocation cached = lastMtLocation;
        if (deliverCache && cached != null) {
            // Delivered synchronously before the providers are updated, so a one-shot listener may
            // finish here. The monitor is reentrant, so its removeListener call from inside this
            // method does not block.
            listener.onLocationGot(new MtLocationInfo(cached, true, locateStartTime, SystemClock.elapsedRealtime()));
        }
        updateProviders(false);
    }

    /** Adds a source of fixes; it runs while any listener is added. */
    public synchronized void addLocator(AbstractLocator locator) {
        if (locator == null || locators.contains(locator)) {
            return;
        }
        locators.add(locator);
        locator.addLocatorMsgHandler(locatorHandler);
        // A locator added while listeners exist starts at once; otherwise updateProviders starts
        // it with the next listener.
        if (!entries.isEmpty()) {
            locator.start();
        }
    }

    @Override
    public synchronized void removeListener(MtLocationInfo.MtLocationInfoListener listener) {
        removeEntry(listener);
        updateProviders(false);
    }

    @Override
    public MtLocation getLastMtLocation() {
        return lastMtLocation;
    }

    @Override
    public synchronized void forceRequest() {
        updateProviders(true);
    }

    private void removeEntry(MtLocationInfo.MtLocationInfoListener listener) {
        // Iteration runs over a snapshot of the list, so removing inside the loop is allowed.
        for (Entry entry : entries) {
            if (entry.listener == listener) {
                entries.remove(entry);
            }
        }
    }

    /**
     * Starts or stops the providers to match the listeners; restart requests them afresh.
     */
    private void updateProviders(boolean restart) {
        for (AbstractLocator locator : locators) {
            if (entries.isEmpty()) {
                locator.stop();
            } else if (locator.start() == -1 && restart) {
                locator.forceRequest();
            }
        }
        if (locationManager == null) {
            return;
        }
        boolean wantNetwork = !entries.isEmpty();
        boolean wantGps = false;
        for (Entry entry : entries) {
            wantGps |= entry.needGps;
        }
        // removeUpdates drops both providers at once because they share platformListener, so both
        // flags are cleared and any provider still wanted is requested again below. Example: with
        // one GPS listener and one network-only listener, removing the GPS one stops both
        // providers and restarts only the network provider.
        if (restart || (networkRunning && !wantNetwork) || (gpsRunning && !wantGps)) {
            locationManager.removeUpdates(platformListener);
            networkRunning = false;
            gpsRunning = false;
        }
        if (!wantNetwork) {
            return;
        }
        // The start time is kept across updates that leave a provider running. It is reset only
        // when nothing was running, as after a forced restart.
        if (!networkRunning && !gpsRunning) {
            locateStartTime = SystemClock.elapsedRealtime();
        }
        List<String> providers = locationManager.getAllProviders();
        try {
            if (!networkRunning && providers.contains(LocationManager.NETWORK_PROVIDER)) {
                // Updates come at most every 1000 ms, with no minimum distance, and are delivered
                // on the main looper.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0f, platformListener, Looper.getMainLooper());
                networkRunning = true;
            }
            if (wantGps && !gpsRunning && providers.contains(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, platformListener, Looper.getMainLooper());
                gpsRunning = true;
            }
        } catch (SecurityException e) {
            // No location permission: the listeners wait until their own timeouts.
        }
    }

    private void onPlatformLocation(Location location) {
        if (location == null) {
            return;
        }
        // Fixes that are already MtLocation keep their extra fields; plain platform fixes are
        // wrapped, leaving those fields at their defaults.
        MtLocation mtLocation = location instanceof MtLocation ? (MtLocation) location : new MtLocation(location);
        lastMtLocation = mtLocation;
        MtLocationInfo info = new MtLocationInfo(mtLocation, false, locateStartTime, SystemClock.elapsedRealtime());
        // Not synchronized: lastMtLocation is volatile and entries is copy-on-write, so delivery
        // can run alongside addListener or removeListener.
        for (Entry entry : entries) {
            entry.listener.onLocationGot(info);
        }
    }
}
