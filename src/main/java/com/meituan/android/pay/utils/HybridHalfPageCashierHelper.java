/*
 * Associates callbacks with an Activity through two static weak maps, one holding MetricsHelper
 * objects and one holding FingerprintCallback objects, each with a setter and a getter. Keys are
 * held weakly, so an entry can vanish once its Activity is no longer strongly reachable, and a
 * getter returns null when nothing is set.
 */
package com.meituan.android.pay.utils;

import android.app.Activity;

import com.meituan.android.pay.process.FingerprintCallback;
import com.meituan.android.pay.process.MetricsHelper;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

import java.util.WeakHashMap;

public final class HybridHalfPageCashierHelper {
    /**
     * Raw-typed maps, so each getter casts the stored value back to MetricsHelper or
     * FingerprintCallback.
     */
    public static final WeakHashMap hybridCallbacks = new WeakHashMap();
    public static final WeakHashMap cashierCallbacks = new WeakHashMap();

    public static MetricsHelper getHybridCallback(Activity activity) {
        NativeCodeRemovalMonitor.reportClassMethodOnce("HybridHalfPageCashierHelper", "getHybridCallback");
        return (MetricsHelper) hybridCallbacks.get(activity);
    }

    public static void setHybridCallback(Activity activity, MetricsHelper metricsHelper) {
        NativeCodeRemovalMonitor.reportClassMethodOnce("HybridHalfPageCashierHelper", "setHybridCallback");
        // A later set for the same Activity replaces the earlier callback; the value itself is
        // held strongly by the map.
        hybridCallbacks.put(activity, metricsHelper);
    }

    public static FingerprintCallback getCashierCallback(Activity activity) {
        return (FingerprintCallback) cashierCallbacks.get(activity);
    }

    public static void setCashierCallback(Activity activity, FingerprintCallback fingerprintCallback) {
        // Same replace-on-set behaviour as the hybrid map, keyed by the same Activity but kept
        // separately.
        cashierCallbacks.put(activity, fingerprintCallback);
    }
}
