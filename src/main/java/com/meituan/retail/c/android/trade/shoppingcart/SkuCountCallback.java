/*
 * Passes the backend's per-sku cart quantities, as JSON text, to CartTypeStore when refreshCount's
 * quantity request succeeds; a failure, which only arrives after that request's retries, changes
 * nothing.
 */
package com.meituan.retail.c.android.trade.shoppingcart;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.meituan.retail.c.android.mrn.bridges.CartTypeStore;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.network.NetworkCallback2;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.robust.ChangeQuickRedirect;

public final class SkuCountCallback extends NetworkCallback2<JsonElement> {
    public SkuCountCallback() {
    }

    @Override
    public final void onFailure(@NonNull ApiError apiError) {
    }

    @Override
    public final void onSuccess(@Nullable JsonElement jsonElement) {
        String reactParams;
        // A null body is still passed on, as an empty string, so onCartTypeUpdate runs on every
        // success.
        if (jsonElement != null) {
            reactParams = GsonHolder.getGson().toJson(jsonElement);
        } else {
            reactParams = "";
        }
        CartTypeStore.getInstance().onCartTypeUpdate(reactParams);
        // reads the store's holder field; the value is not used
        ChangeQuickRedirect storeRedirect = CartTypeStore.CartTypeStoreHolder.changeQuickRedirect;
    }
}
