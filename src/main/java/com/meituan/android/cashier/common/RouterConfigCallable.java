/*
 * Callable that reads the "cashier_router" config entry from the helper's PreDisplayInfo and
 * converts it to a JsonObject with JsonUtils; getRouterConfigJson runs it through SafeExecutor.
 */
package com.meituan.android.cashier.common;

import com.google.gson.JsonObject;
import com.meituan.android.pay.base.utils.serialize.JsonUtils;

import java.util.concurrent.Callable;

public final class RouterConfigCallable implements Callable<JsonObject> {

    public final CashierDisplayHelper helper;
    public final String key = "cashier_router";

    public RouterConfigCallable(CashierDisplayHelper helper) {
        this.helper = helper;
    }

    @Override
    public JsonObject call() {
        return JsonUtils.toJsonObject(helper.preDisplayInfo.getConfig(key));
    }
}
