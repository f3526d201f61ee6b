/*
 * Creates one RetailCallFactory on the first getCallFactory call and returns that same factory on
 * every later call. The Context from that first call is the only one used.
 */
package com.meituan.retail.c.android.network.transfer;

import android.content.Context;

import com.sankuai.meituan.retrofit2.raw.RawCall;

/** Hands out one shared retail call factory. */
public final class CallFactoryProvider {

    private static volatile RawCall.Factory sCallFactory;

    private CallFactoryProvider() {
    }

    public static RawCall.Factory getCallFactory(Context context) {
        if (sCallFactory == null) {
            synchronized (CallFactoryProvider.class) {
                // The second null check, under the lock, stops two threads that both saw null from
                // each building a factory. The volatile field lets them see a finished one.
                if (sCallFactory == null) {
                    sCallFactory = RetailCallFactory.create(context);
                }
            }
        }
        return sCallFactory;
    }
}
