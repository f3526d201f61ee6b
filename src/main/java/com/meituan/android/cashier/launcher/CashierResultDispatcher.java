/*
 * Routes decoded results to callbacks keyed by uniqueId. Callbacks are held through weak
 * references in receivers, and results with no live callback are parked in pendingResults.
 * register() attaches the singleton receiver to the local broadcast manager; results only arrive
 * after it has been called. Both maps are static and shared by every caller.
 */
package com.meituan.android.cashier.launcher;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.android.paycommon.lib.config.MTPayConfig;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class CashierResultDispatcher {
    /**
     * Values are read back as WeakReference wrappers around CashierResultCallback, so a callback
     * that has been garbage-collected counts as absent.
     */
    public static final HashMap receivers = new HashMap();
    public static final HashMap pendingResults = new HashMap();

    // Results not consumed by a live callback are kept until asked for.
    public static void dispatch(CashierResult cashierResult) {
        String uniqueId = cashierResult.getUniqueId();
        Reference weakReceiver = (WeakReference) receivers.get(uniqueId);
        if (weakReceiver == null || weakReceiver.get() == null) {
            pendingResults.put(uniqueId, cashierResult);
            return;
        }
        // A callback already marked done is removed from receivers, and this result is dropped
        // rather than parked.
        if (((CashierResultCallback) weakReceiver.get()).isDone()) {
            receivers.remove(uniqueId);
            return;
        }
        ((CashierResultCallback) weakReceiver.get()).onResult(cashierResult);
    }

    public static void register() {
        LocalBroadcastManager.getInstance(MTPayConfig.getProvider().getApplicationContext()).registerReceiver(CashierResultBroadcastReceiver.getInstance(), CashierResultBroadcastReceiver.createIntentFilter());
    }
}
