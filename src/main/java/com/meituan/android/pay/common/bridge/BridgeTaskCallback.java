/*
 * Forwards a callback to one of two static handlers using a pair of stored objects whose meaning
 * depends on which interface is invoked. As a Loader listener, first and second must be an
 * MTLocationListener and an MTLocationRequest, and the loaded data must be an MtLocation. As a
 * ThrowingSupplier, they must be a HybridBusinessInvocationJSHandler and a JsonObject. Any other
 * pairing fails with a ClassCastException when the method runs.
 */
package com.meituan.android.pay.common.bridge;

import androidx.loader.content.Loader;

import com.google.gson.JsonObject;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.paybase.utils.ResultUtils;
import com.sankuai.meituan.location.api.MTLocationListener;
import com.sankuai.meituan.location.api.MTLocationRequest;
import com.sankuai.meituan.location.old.OldMTLocationManager;

public final class BridgeTaskCallback implements ResultUtils.ThrowingSupplier, Loader.OnLoadCompleteListener {

    public final Object first;

    public final Object second;

    public BridgeTaskCallback(final Object first, final Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onLoadComplete(final Loader loader, final Object data) {
        OldMTLocationManager.notifyLocationLoaded((MTLocationListener) this.first, (MTLocationRequest) this.second, loader, (MtLocation) data);
    }

    @Override
    public final Object get() {
        return HybridBusinessInvocationJSHandler.genNsfParamsMapFor((HybridBusinessInvocationJSHandler) this.first, (JsonObject) this.second);
    }
}
