package com.meituan.retail.c.android.mrn.router.action;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.mrn.mrn.MallMrnActivity;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * The /mrn/get_intent route of the older generated tables (registered not exported, so only the
 * app's own callers reach it): it makes the Intent that the /mrn route would start for the same
 * link, MallMrnActivity with the link under the /mrn path as its data, and hands it back to the
 * caller in the request's FIELD_INTENT field instead of starting it.
 */
public class MrnGetIntentAction extends UriHandler {
    public static final String FIELD_INTENT = "intent";

    @Override
    public boolean shouldHandle(@NonNull RoutingRequest request) {
        return true;
    }

    @Override
    public void handleInternal(@NonNull RoutingRequest request, @NonNull UriCallback callback) {
        Uri uri = request.uri();
        Intent intent = new Intent(request.context(), MallMrnActivity.class);
        intent.setData(uri.buildUpon().path("/mrn").build());
        request.putField(FIELD_INTENT, intent);
        callback.onComplete(200);
    }
}
