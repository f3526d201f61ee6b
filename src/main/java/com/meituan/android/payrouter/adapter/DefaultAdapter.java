/*
 * Fallback adapter that takes every request and then fails it at once: consume always reports
 * success, and invoke sends a fail result to the load callback, or files a common error report if
 * no callback was set.
 */
package com.meituan.android.payrouter.adapter;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.payrouter.load.RouterLoadResultData;
import com.meituan.android.payrouter.router.RouterRequestData;

public final class DefaultAdapter extends PayRouterAdapterInterface {

    @Override
    public final void invoke(RouterRequestData data) {
        NetworkUtils.trace("DefaultAdapter", "invoke");
        if (routerLoadCallback != null) {
            routerLoadCallback.onLoadFinished(
                    new RouterLoadResultData(RouterLoadResultData.LoadResultCode.ROUTER_LOAD_FAIL, "enter default adapter"));
            // This return limits the error report to the case with no callback.
            return;
        }
        reportCommonError("RouterLoadCallback for RouterAdapter is null");
    }

    @Override
    public final ConsumeResult consume(RouterRequestData data) {
        NetworkUtils.trace("DefaultAdapter", "isConsume");
        return ConsumeResult.createSuccess("default adapter");
    }
}
