/*
 * Abstract base whose single static factory returns a new RouterLoadModule on each call, not a
 * shared instance.
 */
package com.meituan.android.payrouter.load;

import com.meituan.android.common.weaver.impl.NetworkUtils;

public abstract class RouterLoadFactory {

    public static RouterLoadFactory createDecisionLoader() {
        NetworkUtils.traceEntry("RouterLoadInterface", "getDecisionByType");
        return new RouterLoadModule();
    }
}
