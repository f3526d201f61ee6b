/*
 * Handles the "ui" bridge action by updating the page's UIConfig from the request and refreshing
 * the UI controller, all on the main thread.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.config.UIConfig;
import com.meituan.android.neohybrid.protocol.context.NeoContext;

public class UIBridgeCommand extends NeoBridge {
    @NonNull
    @Override
    public final String getAction() {
        return "ui";
    }

    @Override
    public final JsonObject handleRequest(NeoContext context, JsonObject params) {
        runOnMainThread(() -> applyUiConfig(context, params));
        // The 200 reply is returned before the main-thread work runs, so it doesn't confirm that
        // the update took effect.
        return buildResponse(200, "", new JsonObject());
    }

    public static void applyUiConfig(NeoContext context, JsonObject params) {
        // Only transparent and no_swipe_back are read, each only when present, so absent keys keep
        // their current values.
        UIConfig uiConfig = (UIConfig) context.getConfigManager().getConfig("ui");
        if (params.has("transparent")) {
            uiConfig.setTransparent(params.get("transparent").getAsBoolean());
        }
        if (params.has("no_swipe_back")) {
            uiConfig.setNoSwipeBack(params.get("no_swipe_back").getAsBoolean());
        }
        // refresh runs after the config is updated, even when neither key was given.
        context.getUIController().refresh();
    }
}
