/*
 * Opens and manages server-sent-event connections for MSI callers, one per taskId. SseTask.start
 * checks the taskId and url, builds the query, headers and body, and opens an EventSource. An
 * SseEventListener turns that source's callbacks into the SseTask.on* events declared here. Each
 * open source is kept in a map keyed by taskId, which SseTask.abort and onDestroy use to cancel
 * sources.
 */
package com.sankuai.meituan.kernel.net.msi;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.ResultHolder;
import com.meituan.msi.lifecycle.AppLifecycleListener;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.MsiConfigManager;
import com.sankuai.meituan.kernel.net.msi.sse.SseConnectParam;
import com.sankuai.meituan.kernel.net.msi.sse.SseErrorEvent;
import com.sankuai.meituan.kernel.net.msi.sse.SseMessageEvent;
import com.sankuai.meituan.retrofit2.Headers2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.EventSource;
import com.sankuai.meituan.retrofit2.raw.EventSourceListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SseApi implements IMsiApi, AppLifecycleListener {

    /**
     * Shared by start (adds), abort (removes one) and onDestroy (cancels and clears all); a second
     * start with the same taskId replaces the stored source.
     */
    public final ConcurrentHashMap<String, EventSource> eventSources = new ConcurrentHashMap<>();

    /**
     * Only acknowledges the task; the connection itself is opened by SseTask.start.
     */
    @MsiApiMethod(
            name = "SseTask"
    )
    public EmptyResponse SseTask(MsiContext context) {
        return EmptyResponse.INSTANCE;
    }

    @MsiApiMethod(
            name = "SseTask.start",
            onSerializedThread = true,
            request = SseConnectParam.class
    )
    public void createSseConnection(SseConnectParam sseParam, MsiContext context) {
        // get sse request params
        String taskId = context.getInnerArgs().get("taskId").getAsString();
        String url = sseParam.url;
        String method = sseParam.method;
        Map<String, String> header = sseParam.header;
        JsonElement data = sseParam.data;

        // A missing method defaults to GET.
        if (method == null) {
            method = "GET";
        }

        // Validation happens before any request is built, so a rejected call opens nothing and
        // stores nothing.
        if (taskId == null || taskId.isEmpty()) {
            context.onError("taskId 为空", ApiError.clientError(29999));
            return;
        }

        if (!MsiRequestUtils.isHttpUrl(url)) {
            context.onError("url 格式不合法", ApiError.clientError(29999));
            return;
        }
        // Query parameters from the request param are merged first, then the common query is
        // appended to the result.
        url = MsiRequestUtils.appendMissingQueryParams(url, sseParam.param);
        url = MsiRequestUtils.appendCommonQuery(url, sseParam._mt, context.request);

        // Accept is set before copying the caller's headers, so a caller header with the same key
        // overrides it.
        HashMap<String, String> sseHeader = new HashMap<>();
        sseHeader.put("Accept", "text/event-stream");
        if (header != null) {
            sseHeader.putAll(header);
        }
        // Common parameters are added after the caller's headers, on top of the merged map.
        MsiRequestUtils.appendCommonParams(sseHeader, sseParam._mt, context.request);
        Headers2 headers = Headers2.fromMap(sseHeader);

        // make requestbody
        RequestBody body = MsiRequestUtils.buildRequestBody(method, data, MsiRequestUtils.jsonToString(data),
                headers.get("content-type"), null, true);

        Request okRequest = new Request.Builder()
                .url(url)
                .method(method)
                .timeout(0)
                .body(body)
                .headers(headers.getHeaders())
                .build();

        EventSourceListener listener = new SseEventListener(context, taskId);
        EventSource eventSource;

        try {
            // A new Retrofit is built for each connection, with an EventSourceFactory so
            // newEventSource creates the streaming source.
            eventSource = new Retrofit.Builder()
                    .baseUrl(MsiRequestUtils.DEFAULT_URL)
                    .eventSourceFactory(new EventSourceFactory())
                    .build()
                    .newEventSource(okRequest,listener);
            // connect runs before the source is stored, so if it throws nothing is recorded and
            // only the error callback fires.
            eventSource.connect();
            eventSources.put(taskId, eventSource);
        } catch (Exception e) {
            MsiLogger.d("sse connection error, url is " + url);
            context.onError("sse 连接失败",ApiError.clientError(20001));
            return;
        }
        // Success is reported only after the source has been stored, so an abort that follows can
        // find it.
        context.onSuccess(null);
    }


    @MsiApiMethod(
            name = "SseTask.abort"
    )
    public void closeSseConnection(MsiContext context) {
        // 获取taskId
        String taskId = context.getInnerArgs().get("taskId").getAsString();
        if (taskId == null || taskId.isEmpty()) {
            context.onError("taskId 为空", ApiError.clientError(29999));
            return;
        }

        // The holder is tagged with the taskId and returned on every path, so aborting an unknown
        // or finished task still succeeds.
        ResultHolder<EmptyResponse> resultHolder = new ResultHolder<>();
        MsiConfigManager.attachTaskId(resultHolder, taskId);

        EventSource eventSource = eventSources.get(taskId);
        if (eventSource == null) {
            MsiLogger.d("taskId: " + taskId + " eventSource not found");
            context.onSuccess(resultHolder);
            return;
        }

        // 关闭请求
        try {
            // The entry is removed before cancel, so it is gone even if cancel throws; that
            // failure is only logged and success is still reported.
            eventSources.remove(taskId);
            eventSource.cancel();
        } catch (Exception e) {
            MsiLogger.d("sseConnection close fail");
        }

        context.onSuccess(resultHolder);
    }

    /**
     * These callback declarations have empty bodies; they register the event names and payload
     * types that SseEventListener dispatches.
     */
    @MsiApiMethod(name = "SseTask.onOpen", isCallback = true)
    public void onOpen(MsiContext context) {
    }

    @MsiApiMethod(name = "SseTask.onClosed", isCallback = true)
    public void onClose(MsiContext context) {
    }

    @MsiApiMethod(name = "SseTask.onError", isCallback = true,
            response = SseErrorEvent.class)
    public void onError(MsiContext context) {
    }

    @MsiApiMethod(name = "SseTask.onMessage", isCallback = true,
            response = SseMessageEvent.class)
    public void onMessage(MsiContext context) {
    }

    /**
     * Pause, resume and stop leave open connections running; only onDestroy cancels them.
     */
    @Override
    public final void onPause() {

    }

    @Override
    public final void onResume() {

    }

    public final void onStop() {

    }

    @Override
    public final void onDestroy() {
        Collection<EventSource> eventSourceList = eventSources.values();
        try {
            // If one cancel throws, the loop stops and the remaining sources are not cancelled,
            // but clear still empties the map.
            for (EventSource eventSource : eventSourceList) {
                eventSource.cancel();
            }
        } catch (Exception e) {
        }
        eventSources.clear();
    }
}
