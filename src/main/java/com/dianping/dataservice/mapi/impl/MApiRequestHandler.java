/*
 * Adapts one MApiRequest to the network layer's NetworkListener callbacks: each final Response is
 * converted with MApiConverter into an MApiResponse and passed to the caller's RequestHandler,
 * while start and progress are forwarded only to handlers that are ProgressRequestHandler.
 * Failures pass first through the handler's own InterceptFilter and then through the global
 * InterceptorManager filters, and reach the RequestHandler only if none of them intercepts. Both
 * final callbacks skip delivery for status 401 and then remove the request from the shared
 * pendingRequests map. When logging is enabled, each callback logs how long its own work took.
 */
package com.dianping.dataservice.mapi.impl;

import android.os.SystemClock;

import com.dianping.dataservice.ProgressRequestHandler;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.interceptors.InterceptorManager;
import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.dataservice.mapi.utils.MApiConverter;
import com.dianping.dataservice.mapi.utils.MApiLogger;
import com.dianping.networklog.Logan;
import com.dianping.nvnetwork.NetworkListener;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * mapi request response listener.
 */
public final class MApiRequestHandler implements NetworkListener {

    public final DefaultMApiService service;

    /**
     * Map shared with the code that created this handler; this handler removes only its own
     * mapiRequest key.
     */
    public final ConcurrentHashMap<MApiRequest, MApiRequestHandler> pendingRequests;

    public final MApiRequest mapiRequest;

    /**
     * Each callback takes a Request parameter of the same name, which shadows this field inside
     * those methods.
     */
    public final Request request;

    public final RequestHandler<MApiRequest, MApiResponse> listener;

    /**
     * Called without a null check whenever listener is non-null and a failure arrives.
     */
    public final InterceptorManager.InterceptFilter interceptor;

    public MApiRequestHandler(MApiRequest mapiRequest,
                       Request request,
                       RequestHandler<MApiRequest, MApiResponse> listener,
                       ConcurrentHashMap<MApiRequest, MApiRequestHandler> pendingRequests,
                       DefaultMApiService service,
                       InterceptorManager.InterceptFilter interceptor) {
        this.mapiRequest = mapiRequest;
        this.request = request;
        this.listener = listener;
        this.pendingRequests = pendingRequests;
        this.service = service;
        this.interceptor = interceptor;
    }

    @Override
    public final void onResponseStatus(Request request, int current, int total) {
        long startTs = SystemClock.elapsedRealtimeNanos();
        if (listener instanceof ProgressRequestHandler) {
            ((ProgressRequestHandler) listener).onRequestProgress();
        }
        if (MApiConfig.getInstance().isLogEnabled()) {
            // Percent is current*100/total in float, e.g. 512 of 2048 gives 25; a total of 0 gives
            // NaN or Infinity rather than an exception.
            MApiLogger.logTimeCost("请求进度(" + MApiLogger.formatFloat(current * 100f / total) + "%)", request,
                    SystemClock.elapsedRealtimeNanos() - startTs);
        }
    }

    @Override
    public final void onResponseReceived(Request request, Response response) {
        long startTs = SystemClock.elapsedRealtimeNanos();
        // 401 responses are not delivered to the handler
        if (response.statusCode() != 401) {
            // With no listener the result is only logged to Logan, but the map cleanup below still
            // runs.
            if (listener != null) {
                MApiResponse mapiResponse = MApiConverter.toMApiResponse(response);
                if (MApiConfig.getInstance().isLogEnabled()) {
                    MApiLogger.logTimeCost("成功结果完成转换", request,
                            SystemClock.elapsedRealtimeNanos() - startTs);
                }
                listener.onRequestFinish(mapiRequest, mapiResponse);
            } else {
                Logan.w("mapi handler is null --> url: " + mapiRequest.url(), 3);
            }
        }

        // Runs after a 401 and after a null listener too, so the request leaves the pending map
        // whenever this callback completes.
        pendingRequests.remove(mapiRequest);

        if (MApiConfig.getInstance().isLogEnabled()) {
            MApiLogger.logRequestEnd("Success", request);
        }
    }

    @Override
    public final void onResponseFailed(Request request, Response response) {
        long startTs = SystemClock.elapsedRealtimeNanos();
        // 401 responses are not delivered to the handler
        if (response.statusCode() != 401) {
            if (listener != null) {
                MApiResponse mapiResponse = MApiConverter.toMApiResponse(response);
                if (MApiConfig.getInstance().isLogEnabled()) {
                    MApiLogger.logTimeCost("失败结果完成转换", request,
                            SystemClock.elapsedRealtimeNanos() - startTs);
                }
                // The per-request interceptor goes first; if it returns true, the global filters
                // are not consulted.
                boolean intercepted = interceptor.shouldIntercept(service, mapiRequest, listener, mapiResponse);
                if (!intercepted) {
                    List<InterceptorManager.InterceptFilter> filters = InterceptorManager.getInstance().getFilters();
                    // The list from getFilters is cast to CopyOnWriteArrayList; null entries are
                    // skipped and the first filter returning true ends the loop.
                    CopyOnWriteArrayList<InterceptorManager.InterceptFilter> filterList =
                            (CopyOnWriteArrayList<InterceptorManager.InterceptFilter>) filters;
                    for (int i = 0; i < filterList.size(); i++) {
                        InterceptorManager.InterceptFilter filter = filterList.get(i);
                        if (filter != null && filter.shouldIntercept(service, mapiRequest, listener, mapiResponse)) {
                            intercepted = true;
                            break;
                        }
                    }
                }
                if (!intercepted) {
                    // Reached only when no interceptor claimed the failure.
                    listener.onRequestFailed(mapiRequest, mapiResponse);
                }
            } else {
                Logan.w("mapi handler is null --> url: " + mapiRequest.url(), 3);
            }
        }

        // Same cleanup as the success path, regardless of interception.
        pendingRequests.remove(mapiRequest);

        if (MApiConfig.getInstance().isLogEnabled()) {
            MApiLogger.logRequestEnd("Failed", request);
        }
    }

    @Override
    public final void onStart(Request request) {
        long startTs = SystemClock.elapsedRealtimeNanos();
        // Handlers that are not ProgressRequestHandler get nothing on start; only the timing log
        // runs.
        if (listener instanceof ProgressRequestHandler) {
            ((ProgressRequestHandler) listener).onRequestStart();
        }
        if (MApiConfig.getInstance().isLogEnabled()) {
            MApiLogger.logTimeCost("执行OnStart回调", request, SystemClock.elapsedRealtimeNanos() - startTs);
        }
    }

}
