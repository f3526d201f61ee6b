/*
 * Fallback returned by BridgeManagerImpl when no bridge matches an action; every request gets code
 * 404, message "action not found" and no data.
 */
package com.meituan.android.neohybrid.app.base.bridge;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.NeoContext;

public final class ErrorBridge extends NeoBridge {

    @Override
    public final JsonObject handleRequest(NeoContext context, JsonObject request) {
        return buildResponse(404, "action not found", null);
    }

    @NonNull
    @Override
    public final String getAction() {
        return "error";
    }
}
