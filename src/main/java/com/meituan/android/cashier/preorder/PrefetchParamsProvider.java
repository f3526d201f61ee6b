package com.meituan.android.cashier.preorder;

import com.meituan.android.pay.common.data.params.GlobalNonBusinessParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The native params the payment component's params are prefetched with: the pay SDK's global
 * non-business params (channel, app, device, city), read anew on each call.
 */
final class PrefetchParamsProvider {
    private PrefetchParamsProvider() {
    }

    /** A new map on each call, which the caller may add to. */
    static Map<String, Object> getParams() {
        return new HashMap<>(GlobalNonBusinessParams.newInstance().toClientParams());
    }
}
