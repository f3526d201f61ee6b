/*
 * Serves the game's network events. parseParam picks the payload type from the event name, and
 * handleEvent dispatches on that same name. request builds the call, registers it in tasks and
 * startTimes under its task id, and runs an MTCRequestTask with it, while handleResponse turns a
 * RawResponse into the answer and drops the task. Every answer goes through callSuccess, with the
 * success flag false for failures.
 */
package com.meituan.android.mtc.api.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.framework.MTCAbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.framework.payload.MTCBaseFailPayload;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;
import com.meituan.android.mtc.api.request.entity.MTCProfileInfo;
import com.meituan.android.mtc.network.base.FetcherRegistry;
import com.meituan.android.mtc.network.base.RawRequestFactory;
import com.sankuai.meituan.retrofit2.ByteArrayRequestBody;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.MediaType2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game's network API: "request" sends an HTTP request and answers with the response (status,
 * headers, body as text or base64, cookies, timing); "abortRequestTask" cancels one by its task id;
 * "getCommonParamsSync" gives the app's common request parameters.
 */
public final class MTCRequestApi extends MTCAbstractApi {
    /** The calls still running, by task id. */
    public final Map<String, RawCall> tasks = new ConcurrentHashMap<>();
    /**
     * The time each task was sent, in ms. request puts it when it registers the call, and
     * handleResponse removes it to build the timing.
     */
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public MTCRequestApi(String gameId) {
        super(gameId);
    }

    @NonNull
    @Override
    public String[] getEvents() {
        return new String[]{"request", "abortRequestTask", "getCommonParamsSync"};
    }

    @Nullable
    @Override
    public MTCEvent<MTCBasePayload> parseParam(@NonNull String event, @NonNull String eventJson) {
        // Choosing the payload type from the event name keeps handleEvent's casts valid; JSON that
        // fails to parse yields null instead of throwing.
        try {
            if ("request".equals(event)) {
                return new Gson().fromJson(eventJson, new TypeToken<MTCEvent<MTCRequestPayload>>() {}.getType());
            }
            if ("abortRequestTask".equals(event)) {
                return new Gson().fromJson(eventJson, new TypeToken<MTCEvent<MTCRequestTaskAbortPayload>>() {}.getType());
            }
            return new Gson().fromJson(eventJson, new TypeToken<MTCEvent<MTCBasePayload>>() {}.getType());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void handleEvent(@NonNull String event, @NonNull MTCEvent<?> payload) {
        if ("request".equals(event)) {
            request(event, payload);
        } else if ("abortRequestTask".equals(event)) {
            MTCRequestTaskAbortPayload abort = (MTCRequestTaskAbortPayload) payload.payload;
            // The taskId null check is needed because ConcurrentHashMap rejects a null key;
            // removing the entry means a repeated or unknown id finds no call to cancel.
            RawCall call = abort == null || abort.taskId == null ? null : tasks.remove(abort.taskId);
            if (call != null) {
                call.cancel();
            }
            callSuccess(payload, new MTCEvent<>(event, payload.callbackId, new MTCBasePayload(gameId), true));
        } else {
            MTCRequestCommonParamsPayload params = new MTCRequestCommonParamsPayload(gameId);
            // The values are cast as they stand, so ts must be a Long and the other fields
            // Strings, or a ClassCastException escapes; basePlatform and source go through
            // String.valueOf, so a missing one becomes the text null.
            Map<String, Object> common = FetcherRegistry.getCommonParams();
            params.basePlatform = String.valueOf(common.get("basePlatform"));
            params.fingerprint = (String) common.get("fingerprint");
            params.ts = (Long) common.get("ts");
            params.nonce = (String) common.get("nonce");
            params.source = String.valueOf(common.get("source"));
            params.mtVersion = (String) common.get("mtVersion");
            params.mtDeviceId = (String) common.get("mtDeviceId");
            params.mtApp = (String) common.get("mtApp");
            callSuccess(payload, new MTCEvent<>(event, payload.callbackId, params, true));
        }
    }

    private void request(String eventName, MTCEvent<?> event) {
        MTCRequestPayload payload = (MTCRequestPayload) event.payload;
        // A missing payload or an empty url is answered at once with a fail payload, and no call
        // is built.
        if (payload == null || TextUtils.isEmpty(payload.url)) {
            callSuccess(event, new MTCEvent<>(eventName, event.callbackId, new MTCBaseFailPayload(gameId, "url is empty"), false));
            return;
        }
        // The payload's method must be present, since it is upper-cased here; the timeout is cut
        // to an int.
        Request.Builder builder = new Request.Builder().url(payload.url).method(payload.method.toUpperCase())
                .timeout((int) payload.timeout);
        // This is the body media type unless a header named Content-Type, in any letter case, sets
        // it; with several such headers, the last one wins.
        String contentType = "application/json";
        if (payload.header != null) {
            for (Map.Entry<String, com.google.gson.JsonElement> entry : payload.header.entrySet()) {
                // Strings, numbers and booleans are sent as their text; objects and arrays are
                // sent as their JSON.
                String value = entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString();
                builder.header(entry.getKey(), value);
                if ("content-type".equalsIgnoreCase(entry.getKey())) {
                    contentType = value;
                }
            }
        }
        // A GET never sends a body, even when data is given; other methods send data as UTF-8
        // bytes with their exact length.
        if (payload.data != null && !"GET".equalsIgnoreCase(payload.method)) {
            byte[] body = payload.data.getBytes(StandardCharsets.UTF_8);
            builder.body(new ByteArrayRequestBody(MediaType2.parse(contentType), body.length, body));
        }
        // Without a taskId, the callback id as text keys the task; for example, callbackId 7 gives
        // task "7". A repeated id replaces the earlier entries.
        String taskId = payload.taskId != null ? payload.taskId : String.valueOf(event.callbackId);
        RawCall call = RawRequestFactory.createRawRequest(payload.mtSecuritySign, false).get(builder.build());
        // The call is registered before it runs, so an abort for this id can find it while it is
        // in flight.
        tasks.put(taskId, call);
        startTimes.put(taskId, System.currentTimeMillis());
        new MTCRequestTask(this, call, eventName, event, taskId, payload.dataType, payload.responseType).run();
    }

    /** Answers the request's event with the response, and forgets the task. */
    public static void handleResponse(MTCRequestApi manager, String eventName, MTCEvent<?> event, String taskId,
                                      String responseType, RawResponse response) {
        MTCRequestResponsePayload payload = new MTCRequestResponsePayload(manager.gameId);
        payload.statusCode = response.code();
        payload.header = new JsonObject();
        payload.cookies = new JsonArray();
        // Each header is stored by name, so a repeated name keeps only its last value, while every
        // Set-Cookie value is also added to cookies.
        if (response.headers() != null) {
            for (Header header : response.headers()) {
                payload.header.addProperty(header.getName(), header.getValue());
                if ("set-cookie".equalsIgnoreCase(header.getName())) {
                    payload.cookies.add(header.getValue());
                }
            }
        }
        try {
            if (response.body() != null) {
                // For arraybuffer, the whole body is read as bytes and sent as Base64 without line
                // breaks; any other type is read as text.
                if ("arraybuffer".equals(responseType)) {
                    try (java.io.InputStream in = response.body().source()) {
                        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        byte[] bytes = out.toByteArray();
                        payload.data = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
                    }
                } else {
                    payload.data = response.body().string();
                }
            }
        } catch (Exception e) {
            // A body that fails to read is answered with a fail payload that carries the
            // exception's message.
            manager.callSuccess(event, new MTCEvent<>(eventName, event.callbackId, new MTCBaseFailPayload(manager.gameId, e.getMessage()), false));
            manager.tasks.remove(taskId);
            return;
        }
        // The timing spans from request's put to now; for example, a start of 1000 and a now of
        // 1250 give a duration of 250. A missing start gives a duration of 0.
        Long start = manager.startTimes.remove(taskId);
        long now = System.currentTimeMillis();
        payload.profiles = new MTCProfileInfo(start != null ? start : now, now);
        manager.callSuccess(event, new MTCEvent<>(eventName, event.callbackId, payload, true));
        manager.tasks.remove(taskId);
    }
}
