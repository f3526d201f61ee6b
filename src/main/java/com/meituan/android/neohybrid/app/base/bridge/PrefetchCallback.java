/*
 * Delivers a finished prefetch after DocPrefetchBridge answered 201 pending. The response is cast
 * to JsonObject, marked as not prepared, and dispatched through the bridge with the same defaults:
 * 502, an empty message and empty data. A response that is not a JsonObject throws
 * ClassCastException.
 */
package com.meituan.android.neohybrid.app.base.bridge;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.callback.BridgeCallback;
import com.meituan.android.neohybrid.protocol.utils.DataConverter;

public final class PrefetchCallback implements BridgeCallback {

    public final DocPrefetchBridge bridge;

    public PrefetchCallback(DocPrefetchBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onResult(Object response) {
        JsonObject resource = (JsonObject) response;
        bridge.markPrepared(resource, false);
        bridge.dispatchResult(DataConverter.getInt(resource, "code", 502),
                DataConverter.getString(resource, "message", ""),
                DataConverter.getDataObject(resource, new JsonObject()));
    }
}
