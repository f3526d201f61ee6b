/*
 * Bridge callback that sends a JsonObject result back into its NSFBridgeCommand. It applies the
 * response meta with a false flag, splits the response, and dispatches the parts as a code,
 * message and data object.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.callback.BridgeCallback;

import java.util.Objects;

public final class NsfResultHandler implements BridgeCallback {
    public final NSFBridgeCommand command;

    @Override
    public final void onResult(Object obj) {
        NSFBridgeCommand nsfBridgeCommand = this.command;
        // A handler built with a null command fails here with NullPointerException, before the
        // result is cast.
        Objects.requireNonNull(nsfBridgeCommand);
        JsonObject jsonObject = (JsonObject) obj;
        nsfBridgeCommand.applyResponseMeta(jsonObject, Boolean.FALSE);
        Object[] splitResponse = nsfBridgeCommand.splitResponse(jsonObject);
        // splitResponse must return the Integer code at index 0, the String message at 1 and the
        // JsonObject data at 2.
        nsfBridgeCommand.dispatchResult((Integer) splitResponse[0], (String) splitResponse[1], (JsonObject) splitResponse[2]);
    }

    public NsfResultHandler(NSFBridgeCommand nsfBridgeCommand) {
        this.command = nsfBridgeCommand;
    }
}
