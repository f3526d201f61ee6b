/*
 * Adapts the network layer's response callback to an outline-config callback: a response body is
 * handed on as an OutlineConfig, and a failure's exception is passed through unchanged.
 */
package com.sankuai.meituan.mapsdk.internal;

import com.sankuai.meituan.mapfoundation.starship.Callbacks.ResponseCallback;
import com.sankuai.meituan.mapsdk.outlinecore.net.OutlineCallback;
import com.sankuai.meituan.mapsdk.outlinecore.net.OutlineConfig;

import java.util.Map;

public final class OutlineConfigCallback implements ResponseCallback {
    public final OutlineCallback<OutlineConfig> callback;

    public OutlineConfigCallback(OutlineCallback<OutlineConfig> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(int i, Map map, Object o) {
        // Status code and headers are ignored; the body must already be an OutlineConfig, or the
        // cast throws ClassCastException.
        OutlineConfig outlineConfig = (OutlineConfig) o;
        this.callback.onSuccess(outlineConfig);
    }

    @Override
    public void onFailure(Exception e) {
        this.callback.onFailure(e);
    }
}
