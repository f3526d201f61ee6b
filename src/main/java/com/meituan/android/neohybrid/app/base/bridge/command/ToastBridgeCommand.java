/*
 * Handles the "toast" bridge action by posting a ToastRunnable to the main thread with the given
 * text, the duration and a vertical offset of 57 dp converted to pixels.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

public class ToastBridgeCommand extends NeoBridge {

    public static final int BASE_VALUE = 0;

    @NonNull
    @Override
    public final String getAction() {
        return "toast";
    }

    @SuppressLint("WrongConstant")
    @Override
    public final JsonObject handleRequest(NeoContext context, JsonObject params) {
        // Without toast_text the request gets 403 and nothing is shown.
        if (!params.has("toast_text")) {
            return buildResponse(403, "Forbidden", null);
        }

        // toast_duration is read as an int, defaulting to 2000 when absent.
        int toastDuration =
                params.has("toast_duration") ? params.get("toast_duration").getAsInt() : 2000;
        String toastText = params.get("toast_text").getAsString();
        // dpToPx converts 57 dp for the current display; on a screen with density 3.0 that is
        // about 171 px.
        int toastY = SnackbarBuilder.dpToPx(context.getContext(), 57.0F);
        runOnMainThread(new ToastRunnable(context, toastText, toastDuration, toastY));
        // The reply is built before the runnable runs, so "succ" confirms only that the toast was
        // scheduled.
        return buildResponse(200, "succ",null);

    }


}
