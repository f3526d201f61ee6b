/*
 * Collects ping and name-lookup results and publishes them as a JSON event through
 * JsHandlerFactory. onPingRequest reads the request from an Intent's "data" extra and schedules a
 * DeferredCall with the host and request id. publishNetworkState builds the event from nsLookup, a
 * ping of the given endpoint and the caller's request id. Nothing here is kept between calls.
 */
package com.meituan.retail.c.android.network.networkMonitor;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.dianping.titans.js.JsHandlerFactory;
import com.google.gson.Gson;
import com.meituan.android.httpdns.DeferredCall;
import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkStateReporter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void publishNetworkState(String endPoint, String requestId) {
        if (PatchProxy.isSupport(new Object[]{endPoint, requestId}, null, changeQuickRedirect, 16554609)) {
            PatchProxy.accessDispatch(new Object[]{endPoint, requestId}, null, changeQuickRedirect, 16554609);
            return;
        }
        // nsLookup always resolves its own fixed host, whatever endPoint is.
        String nsLookup = WeakNetworkMonitor.nsLookup();
        String json = pingToJson(endPoint);
        try {
            JSONObject event = new JSONObject();
            event.put("action", "com.meituan.maicai.network.state.result");
            event.put("networkStatus", json);
            event.put("nsLookUp", nsLookup);
            event.put("requestID", requestId);
            // If any put fails with JSONException, the exception is swallowed and no event is
            // published.
            JsHandlerFactory.publish(event);
        } catch (JSONException ignore) {
        }
    }

    /**
     * Blocks for the whole ten-probe ping run. A null or empty endPoint pings the default host.
     * The result is never null, because failures still serialize an empty PingResult.
     */
    @WorkerThread
    public static String pingToJson(@Nullable String endPoint) {
        if (PatchProxy.isSupport(new Object[]{endPoint}, null, changeQuickRedirect, 1365319)) {
            return (String) PatchProxy.accessDispatch(new Object[]{endPoint}, null, changeQuickRedirect, 1365319);
        }
        PingResult pingResult = WeakNetworkMonitor.ping(endPoint);
        Gson gson = new Gson();
        return gson.toJson(pingResult);
    }

    public final void onPingRequest(Intent intent) throws JSONException {
        if (PatchProxy.isSupport(new Object[]{intent}, this, changeQuickRedirect, 11366791)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect, 11366791);
            return;
        }
        // Malformed JSON in the extra makes the JSONObject constructor throw JSONException to the
        // caller.
        String data = intent.getStringExtra("data");
        final JSONObject event = new JSONObject(data);
        // optString yields an empty string for a missing key, so a request without "host" ends up
        // pinging the default host.
        final String requestId = event.optString("requestID");
        final String endPoint = event.optString("host");
        Schedulers2.getBackgroundScheduler().schedule(new DeferredCall(endPoint, requestId, 2), 0);
    }
}
