/*
 * Holds DEFAULT_TYPE as 0; its static block also reads
 * ShareEventRegistrar.CompleteCallback.DEFAULT_ROUTE, which initializes that interface.
 */
package com.sankuai.android.share.util;

import com.meituan.android.payrouter.remake.router.manager.RouterTraceFunctions;

public final class ShareConstants {
    public static final int DEFAULT_TYPE;

    static {
        DEFAULT_TYPE = 0;
        RouterTraceFunctions route = ShareEventRegistrar.CompleteCallback.DEFAULT_ROUTE;
    }
}
