/*
 * Handles the "openPage" bridge action by starting an ACTION_VIEW intent for the given url on the
 * main thread; a request without url gets 404 and opens nothing.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.NeoContext;

public class OpenPageBridgeCommand extends NeoBridge {
    @NonNull
    @Override
    public final String getAction() {
        return "openPage";
    }

    @Override
    public final JsonObject handleRequest(NeoContext context, JsonObject params) {
        if (params.has("url")) {
            runOnMainThread(() -> startViewIntent(params, context));
            // The 200 reply is returned before the intent is started, so it does not mean the page
            // opened.
            return buildResponse(200, null, null);
        } else {
            return buildResponse(404, null, null);
        }
    }

    public static void startViewIntent(JsonObject params, NeoContext context) {
        Intent intent = new Intent();
        // The url string is parsed with Uri.parse and used as the intent data as-is.
        intent.setData(Uri.parse(params.get("url").getAsString()));
        intent.setAction(Intent.ACTION_VIEW);
        // 限定在本应用内打开
        intent.setPackage(context.getActivity().getPackageName());
        // Because setPackage restricts resolution to this app's package, a url that no activity of
        // this app handles makes startActivity throw ActivityNotFoundException.
        context.getActivity().startActivity(intent);
    }
}
