/*
 * Holds the remote "new_router_config" value parsed from JSON and exposes it as a
 * CashierRouterConfig through RouterConfigProxy. Each updateValue replaces remoteData. The proxy
 * reads the field on every call, so a new value takes effect without creating a new proxy.
 */
package com.meituan.android.cashier.newrouter.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.base.config.Config;
import com.meituan.android.pay.base.utils.exception.ThrowableHolder;
import com.meituan.android.pay.base.utils.serialize.GsonProvider2;

public class CashierRouterConfigImpl implements Config<CashierRouterConfig> {

    /**
     * Volatile, so proxy reads on other threads see the latest parsed object; null until a parse
     * succeeds, and a parse that yields null, as Gson does for empty input, sets it back to null.
     */
    public volatile RemoteData remoteData;

    @Override
    public final void updateValue(final String s) {
        // On a parse failure the exception goes to ThrowableHolder and the previous remoteData
        // stays in place.
        try {
            remoteData = GsonProvider2.getGsonWithAdapters().fromJson(s, RemoteData.class);
        } catch (Exception exception) {
            ThrowableHolder.wrap(exception).dispose();
        }
    }

    @Override
    public final String getKey() {
        return "new_router_config";
    }

    @Override
    public final Class<CashierRouterConfig> getServiceClass() {
        return CashierRouterConfig.class;
    }

    @Override
    public final Object getServiceInstance() {
        // Each call makes a new proxy, but every proxy reads this same instance.
        return new RouterConfigProxy(this);
    }

    @Keep
    public static class RemoteData {
        @SerializedName("request_predisplay")
        boolean requestPreDisplay;
        @SerializedName("request_rules_engine")
        boolean requestRulesEngine;
        @SerializedName("cashier_switch")
        private boolean useNewRouter;
        @SerializedName("cashier_use_new_router")
        boolean cashierUseNewRouter = true;
    }
}
