/*
 * Wraps a RouterLoadCallback so that each load result is first reported as a load end for its
 * RouterData and then forwarded. If the inner callback is missing, an error is reported instead of
 * a NullPointerException being thrown. RouterLoadModule installs these proxies on adapters.
 */
package com.meituan.android.payrouter.load;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.payrouter.data.RouterReportModule;
import com.meituan.android.payrouter.router.RouterData;
import com.meituan.android.paybase.payrouter.callback.RouterCallback;

import java.util.Objects;

public final class RouterLoadCallbackProxy implements RouterLoadCallback {
    public final RouterLoadModule module;
    public final RouterData routerData;
    public final RouterLoadCallback callback;

    public RouterLoadCallbackProxy(RouterLoadModule module, RouterData routerData, RouterLoadCallback callback) {
        this.module = module;
        this.routerData = routerData;
        this.callback = callback;
    }

    @Override
    public final void onLoadFinished(RouterLoadResultData loadResultData) {
        RouterLoadModule module1 = module;
        RouterData data = routerData;
        // Throws NullPointerException when the proxy was built without a module, before anything
        // is reported or forwarded.
        Objects.requireNonNull(module1);
        NetworkUtils.traceEntry("RouterLoadModule", "loadEnd");
        // The load-end report comes before the null check, so it is sent even when the inner
        // callback is null.
        RouterReportModule.reportLoadEnd(data, loadResultData);
        RouterLoadCallback routerLoadCallback = callback;
        if (routerLoadCallback != null) {
            routerLoadCallback.onLoadFinished(loadResultData);
        } else {
            RouterLoadModule.reportError(module, "RouterLoadCallback for loadResultCallback is null");
        }
    }

    @Override
    public final void onCompletion(RouterCallback.RouterResult2 routerResult) {
        // Completion is forwarded with no report of its own, unlike onLoadFinished.
        RouterLoadCallback routerLoadCallback = callback;
        if (routerLoadCallback != null) {
            routerLoadCallback.onCompletion(routerResult);
        } else {
            RouterLoadModule.reportError(module, "RouterLoadCallback for completionCallback is null");
        }
    }
}
