package com.meituan.retail.c.android.mrn.bridges;

import android.util.SparseIntArray;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.meituan.retail.common.mrn.module.RETMessenger;

/**
 * Cart counts that RN and web pages report, by cart type, for the native cart badges; a count that
 * was never reported reads as -1.
 */
public final class MrnCartBridge {
    /** The message the cart badges listen for; its data holds "type" and "count". */
    public static final String CART_COUNT_MESSAGE = "com.meituan.retail.c.shoppiing-cart.count";

    private static final MrnCartBridge INSTANCE = new MrnCartBridge();
    private final SparseIntArray counts = new SparseIntArray();

    private MrnCartBridge() {
    }

    public static MrnCartBridge getInstance() {
        return INSTANCE;
    }

    public synchronized int getCount(int type) {
        return counts.get(type, -1);
    }

    /** Stores the count; with notify set, sends it to the badges through RETMessenger. */
    public void updateCartCount(int type, int count, boolean notify) {
        synchronized (this) {
            counts.put(type, count);
        }
        if (notify) {
            WritableMap data = Arguments.createMap();
            data.putInt("type", type);
            data.putInt("count", count);
            RETMessenger.send(CART_COUNT_MESSAGE, data);
        }
    }
}
