/*
 * Serves two roles over one stored object. As a supplier, it casts the object to a hybrid router
 * adapter and builds the downgrade payload for a failed product. As a runnable, it casts the
 * object to a JSON object and writes a cancel result into it.
 */
package com.meituan.android.cashier.newrouter;

import com.meituan.android.cashier.newrouter.remake.CashierRouterAdapter;
import com.meituan.android.pay.common.bridge.StartOtherVerifyJSHandler;
import com.meituan.android.paybase.utils.ResultUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class FallbackJsonTask implements ResultUtils.ThrowingSupplier, ResultUtils.ThrowingRunnable {
    public final Object adapter;

    @Override
    public final Object get() throws JSONException {
        CashierRouterAdapter cashierRouterAdapter = (CommonHybridRouterAdapter) this.adapter;
        Objects.requireNonNull(cashierRouterAdapter);
        JSONObject fallbackJson = new JSONObject();
        // Example: product type "abc" gives jump_from_product "abc_fail"; passive_downgrade is the
        // string "1", not a number.
        fallbackJson.put("jump_from_product", cashierRouterAdapter.getCashierParams().getProductType() + "_fail");
        fallbackJson.put("passive_downgrade", "1");
        // The JSON text is returned, not the JSONObject.
        return fallbackJson.toString();
    }

    public FallbackJsonTask(Object adapter) {
        this.adapter = adapter;
    }

    @Override // com.meituan.android.paybase.utils.ResultUtils.ThrowingRunnable
    public final void run() throws JSONException {
        StartOtherVerifyJSHandler.putCancelResult((JSONObject) this.adapter);
    }
}
