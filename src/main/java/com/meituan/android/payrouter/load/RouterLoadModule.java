/*
 * Starts adapter loads. loadAdapter reports a load start, wraps the caller's callback in a
 * RouterLoadCallbackProxy, installs the proxy on the adapter and invokes the adapter.
 * restoreAdapter only reinstalls such a proxy. The load-end report and null-callback errors are
 * handled in the proxy.
 */
package com.meituan.android.payrouter.load;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.payrouter.adapter.PayRouterAdapterInterface;
import com.meituan.android.payrouter.data.RouterReportModule;
import com.meituan.android.payrouter.router.RouterData;

import java.util.HashMap;
import java.util.Objects;

public final class RouterLoadModule extends RouterLoadFactory {
    public final void loadAdapter(RouterData data, PayRouterAdapterInterface adapter, @NonNull RouterLoadCallback routerLoadCallback) {
        NetworkUtils.traceEntry("RouterLoadModule", "loadAdapter");
        NetworkUtils.traceEntry("RouterLoadModule", "loadStart");
        RouterReportModule.reportLoadStart(data);
        // The proxy must be installed before invoke, so that a result the adapter delivers during
        // or after invoke passes through the load-end report.
        RouterLoadCallback proxy = new RouterLoadCallbackProxy(this, data, routerLoadCallback);
        adapter.setRouterLoadCallback(proxy);
        try {
            adapter.invoke(data.getRouterRequestData());
        } catch (Exception e) {
            // A throwing invoke reports failure through the proxy, so a load-end report is sent for it.
            proxy.onLoadFinished(new RouterLoadResultData(RouterLoadResultData.LoadResultCode.ROUTER_LOAD_FAIL, e.getMessage()));
            com.alipay.sdk.m.j.b_2.m0("RouterLoadModule_loadAdapter", e.getMessage());
        }
    }

    /**
     * Unlike loadAdapter, this reports no load start and does not call invoke. It only attaches a
     * new proxy, so later results still reach the callback.
     */
    public final void restoreAdapter(RouterData data, PayRouterAdapterInterface adapter, RouterLoadCallback callback) {
        NetworkUtils.traceEntry("RouterLoadModule", "onRestore");
        adapter.setRouterLoadCallback(new RouterLoadCallbackProxy(this, data, callback));
    }

    /**
     * The module argument is only null-checked. The error is sent with the message under the key
     * errorMsg and a null first argument.
     */
    public static void reportError(RouterLoadModule module, String errorMsg) {
        Objects.requireNonNull(module);
        NetworkUtils.traceEntry("RouterLoadModule", "reportCommonError");
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty("errorMsg")) {
            params.put("errorMsg", errorMsg);
        }
        RouterReportModule.reportRouterCommonError(null, params);
    }
}
