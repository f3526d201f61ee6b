/*
 * Keeps one PosDrift per caller-supplied key in a single shared instance and uses it to adjust the
 * locations reported for that key. start(key) raises the inherited use count and creates the key's
 * PosDrift if it is absent; stop(key) lowers the count and drops the key. onStart registers
 * PosDriftSensorListener so that sensor data flows into every map entry. onStop unregisters the
 * listener and empties the map. alignLocation passes a location through the key's PosDrift, or
 * returns it unchanged when the key has none.
 */
package com.meituan.android.common.locate.provider;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.posdrift.PosDrift;
import com.meituan.android.common.locate.sensor.OrientalSensorManager;
import com.meituan.android.common.locate.util.UsedCountManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 抗晃动
 */

public class PreventShakingAppender extends UsedCountManager {

    /**
     * Package-visible so PosDriftSensorListener can feed sensor data to each entry; every access
     * in this class locks on the map object itself.
     */
    static volatile Map<Object, PosDrift> mMapPosDrift = new ConcurrentHashMap<Object, PosDrift>();
    private static final String TAG = "PreventShakingAppender";
    private static volatile PreventShakingAppender mPreventShakingAppender;
    private OrientalSensorManager.MtSensorEventListener mMtSensorEventListener;
    private double mSampleRate;

    private PreventShakingAppender() {
        // Sample rate handed to each new PosDrift that start creates.
        this.mSampleRate = 50.0d;
        this.mMtSensorEventListener = new PosDriftSensorListener();
    }

    public static PreventShakingAppender getInstance() {
        if (mPreventShakingAppender == null) {
            synchronized (PreventShakingAppender.class) {
                if (mPreventShakingAppender == null) {
                    mPreventShakingAppender = new PreventShakingAppender();
                }
            }
        }
        return mPreventShakingAppender;
    }

    public MtLocation alignLocation(Object obj, MtLocation mtLocation) {
        if (mtLocation == null) {
            return null;
        }
        PosDrift posDrift;
        synchronized (mMapPosDrift) {
            if (mMapPosDrift == null) {
                return mtLocation;
            }
            posDrift = mMapPosDrift.get(obj);
        }
        // A key that was never started, or has already been stopped, gets its location back
        // untouched.
        return posDrift == null ? mtLocation : posDrift.addLocation(mtLocation);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onStart() {
        OrientalSensorManager.getInstance(ContextProvider.getContext()).registerSensorEventListener(this.mMtSensorEventListener);
    }

    @Override
    public void onStop() {
        OrientalSensorManager.getInstance(ContextProvider.getContext()).unregisterSensorEventListener(this.mMtSensorEventListener);
        synchronized (mMapPosDrift) {
            if (mMapPosDrift != null) {
                // Clearing drops every key's PosDrift, so keys started before the stop need start
                // again before alignLocation adjusts their locations.
                mMapPosDrift.clear();
            }
        }
    }

    public synchronized void start(Object obj) {
        super.increase();
        synchronized (mMapPosDrift) {
            // Calling start twice with the same key keeps the existing PosDrift but still raises
            // the count twice.
            if (mMapPosDrift.get(obj) == null) {
                mMapPosDrift.put(obj, new PosDrift(this.mSampleRate));
            }
        }
    }

    public void stop(Object obj) {
        super.decrease();
        synchronized (mMapPosDrift) {
            if (mMapPosDrift != null) {
                // Removes the key in one call even if start ran for it more than once, while the
                // count drops by only one.
                mMapPosDrift.remove(obj);
            }
        }
    }
}
