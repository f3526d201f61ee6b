/*
 * Fans GPS events out to registered listeners and turns the most recent fix into a coarse motion
 * hint. A subclass supplies getTags() and calls the notify methods. Each notify loops over a
 * copy-on-write list, so listeners can be added or removed from any thread, even during a
 * notification, without disturbing the loop already running. A private listener registered in the
 * constructor receives every new fix and stores it, and getInertLocationByGps() reads that stored
 * fix to build an InertialLocation with a heading and a motion type. Most methods first let
 * PatchProxy take over the call when it reports support, and return right after that dispatch.
 */
package com.meituan.android.common.locate.megrez.library.gps;

import android.location.Location;

import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbsGpsDetector {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Iterators work on snapshots, so a listener added during a notify loop is first called on the
     * next event; duplicates are kept, and each copy is notified.
     */
    private CopyOnWriteArrayList<GpsStatusListener> mGpsListeners;
    /**
     * Written only by the inner listener and never cleared, so losing the signal does not stop
     * getInertLocationByGps() from using this fix until it is more than 10 seconds old.
     */
    private Location mLastGpsLocation;
    private GpsStatusListener innerListener;

    /**
     * Used as the prefix of every log line written by the add, remove and notify methods.
     */
    public abstract String getTags();

    public AbsGpsDetector() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8d74cddaed2da9d364c9f3460c912320", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8d74cddaed2da9d364c9f3460c912320", new Class[0], Void.TYPE);
            return;
        }
        // Keeps track of the latest GPS fix for getInertLocationByGps()
        this.innerListener = new GpsStatusListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGpsGot() {
            }

            @Override
            public void onGpsLost() {
            }

            @Override
            public void onNewGpsLocationGot(Location location) {
                if (PatchProxy.isSupport(new Object[]{location}, this, changeQuickRedirect, false, "246f152c69e8272b42290c0d4b869f95", 4611686018427387904L, new Class[]{Location.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{location}, this, changeQuickRedirect, false, "246f152c69e8272b42290c0d4b869f95", new Class[]{Location.class}, Void.TYPE);
                } else {
                    AbsGpsDetector.this.mLastGpsLocation = location;
                }
            }
        };
        // The list must exist before addInnerListener(), which adds to it; getTags() is also
        // called there, during construction, before any subclass constructor body has run.
        this.mGpsListeners = new CopyOnWriteArrayList<>();
        addInnerListener();
    }

    public void addGpsStatusListener(GpsStatusListener gpsStatusListener) {
        if (PatchProxy.isSupport(new Object[]{gpsStatusListener}, this, changeQuickRedirect, false, "b406dfa39c2acaa5169ae7962fa15834", 4611686018427387904L, new Class[]{GpsStatusListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gpsStatusListener}, this, changeQuickRedirect, false, "b406dfa39c2acaa5169ae7962fa15834", new Class[]{GpsStatusListener.class}, Void.TYPE);
            return;
        }
        MegrezLogUtils.d(getTags() + "addGpsStatusListener");
        // A listener added twice receives each event twice, and one remove call takes out only one
        // of its entries.
        this.mGpsListeners.add(gpsStatusListener);
    }

    public void removeGpsStatusListener(GpsStatusListener gpsStatusListener) {
        if (PatchProxy.isSupport(new Object[]{gpsStatusListener}, this, changeQuickRedirect, false, "3f40228e685068116adf086f1c0376a3", 4611686018427387904L, new Class[]{GpsStatusListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gpsStatusListener}, this, changeQuickRedirect, false, "3f40228e685068116adf086f1c0376a3", new Class[]{GpsStatusListener.class}, Void.TYPE);
            return;
        }
        MegrezLogUtils.d(getTags() + "removeGpsStatusListener");
        this.mGpsListeners.remove(gpsStatusListener);
    }

    public void notifyNewGPSLocationGot(Location location) {
        if (PatchProxy.isSupport(new Object[]{location}, this, changeQuickRedirect, false, "c6ff2b0db44052f04b7627a715ec135e", 4611686018427387904L, new Class[]{Location.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{location}, this, changeQuickRedirect, false, "c6ff2b0db44052f04b7627a715ec135e", new Class[]{Location.class}, Void.TYPE);
            return;
        }
        MegrezLogUtils.d(getTags() + "notifyNewGPSLocationGot");
        // Listeners are called in registration order on the caller's thread, with the inner
        // listener first because the constructor adds it before anything else.
        Iterator<GpsStatusListener> it = this.mGpsListeners.iterator();
        while (it.hasNext()) {
            it.next().onNewGpsLocationGot(location);
        }
    }

    public void notifyGpsSignalLost() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "93a122b5d73d7e38f9bf87564057a2ce", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "93a122b5d73d7e38f9bf87564057a2ce", new Class[0], Void.TYPE);
            return;
        }
        MegrezLogUtils.d(getTags() + "notifyGpsLost");
        // Only the listeners hear about the loss; the stored fix is left in place.
        Iterator<GpsStatusListener> it = this.mGpsListeners.iterator();
        while (it.hasNext()) {
            it.next().onGpsLost();
        }
    }

    public void notifyGpsSignalGot() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "24095b512a3a7e65d6de18d8a7c51c30", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "24095b512a3a7e65d6de18d8a7c51c30", new Class[0], Void.TYPE);
            return;
        }
        MegrezLogUtils.d(getTags() + "notifyGpsSignalGot");
        Iterator<GpsStatusListener> it = this.mGpsListeners.iterator();
        while (it.hasNext()) {
            it.next().onGpsGot();
        }
    }

    private void addInnerListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f5bd1c3c837529bb24485ac757ed6538", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f5bd1c3c837529bb24485ac757ed6538", new Class[0], Void.TYPE);
        } else {
            addGpsStatusListener(this.innerListener);
        }
    }

    /**
     * Returns null when no fix has arrived or the newest fix is more than 10 seconds old;
     * otherwise returns a new InertialLocation filled from that fix.
     */
    public InertialLocation getInertLocationByGps() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e286f881a083ebbc04e4cba261896c86", 4611686018427387904L, new Class[0], InertialLocation.class)) {
            return (InertialLocation) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e286f881a083ebbc04e4cba261896c86", new Class[0], InertialLocation.class);
        }
        // Only a GPS fix from the last 10 seconds is used
        if (this.mLastGpsLocation != null && System.currentTimeMillis() - this.mLastGpsLocation.getTime() <= 10000) {
            InertialLocation inertialLocation = new InertialLocation();
            if (this.mLastGpsLocation.hasBearing()) {
                inertialLocation.setInertHeadingFromGpsBearing(this.mLastGpsLocation.getBearing());
            }
            if (this.mLastGpsLocation.hasSpeed()) {
                // Speed is in metres per second: 5.5 gives motion type 1, while exactly 8.0 or
                // more gives 2.
                if (this.mLastGpsLocation.getSpeed() < 8.0f) {
                    inertialLocation.setMotionType(1);
                    return inertialLocation;
                }
                inertialLocation.setMotionType(2);
                return inertialLocation;
            }
            // A fix without speed leaves the motion type unset and carries only the heading, if
            // the fix has a bearing.
            return inertialLocation;
        }
        return null;
    }
}
