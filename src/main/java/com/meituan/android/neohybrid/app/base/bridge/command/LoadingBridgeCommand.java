/*
 * Handles the "loading" bridge action by reading loading_type, loading_action and loading_text and
 * posting a BridgeActionRunnable with them to the main thread. Only "show" and "hidden" are
 * accepted as actions; anything else is answered with 403 and nothing is posted.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.NeoContext;

import java.util.Arrays;

public class LoadingBridgeCommand extends NeoBridge {

    public static final String LOADING_DIALOG_KEY = "LoadingBridgeCommand" + "_loading_dialog";

    @NonNull
    @Override
    public final String getAction() {
        return "loading";
    }

    @Override
    public final JsonObject handleRequest(NeoContext context, JsonObject params) {
        // Missing keys fall back to loading_default, an empty action and empty text; the empty
        // action then fails the show/hidden check, so loading_action is effectively required.
        String loadingType = params.has("loading_type") ? params.get("loading_type").getAsString() : "loading_default";
        String loadingAction = params.has("loading_action") ? params.get("loading_action").getAsString() : "";
        String loadingText = params.has("loading_text") ? params.get("loading_text").getAsString() : "";
        if (!Arrays.asList("show", "hidden").contains(loadingAction)) {
            return buildResponse(403, "Forbidden", null);
        }
        runOnMainThread(new BridgeActionRunnable(context, loadingType, loadingAction, loadingText, 0));
        // The 200 reply is returned before the runnable runs on the main thread, so it confirms
        // only that the action was accepted.
        return buildResponse(200, "", null);
    }
}
