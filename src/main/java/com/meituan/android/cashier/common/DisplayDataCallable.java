/*
 * Callable that converts the helper's display-data map to a JsonObject through JsonUtils, so
 * buildStandardCashierJson can run it under SafeExecutor.
 */
package com.meituan.android.cashier.common;

import com.google.gson.JsonObject;
import com.meituan.android.pay.base.utils.serialize.JsonUtils;

import java.util.concurrent.Callable;

public final class DisplayDataCallable implements Callable<JsonObject> {

    public final CashierDisplayHelper helper;

    public DisplayDataCallable(CashierDisplayHelper helper) {
        this.helper = helper;
    }

    @Override
    public JsonObject call() {
        return JsonUtils.toJsonObject(helper.getDisplayData2());
    }
}
