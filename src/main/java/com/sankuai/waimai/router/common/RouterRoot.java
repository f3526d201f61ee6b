package com.sankuai.waimai.router.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.router.core.a_2$a;
import com.sankuai.waimai.router.core.RouterDebug;
import com.sankuai.waimai.router.core.RouteResultListener;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of routing: the app's default scheme and host, the global interceptors (in the order
 * added), the route table and the global completion listener. A request no route takes ends
 * with 404, unless its own listener then opens the page (result 200).
 */
public class RouterRoot {
    private final Context context;
    private final String defaultScheme;
    private final String defaultHost;
    private final List<com.sankuai.waimai.router.core.UriInterceptor> interceptors = new ArrayList<>();
    private final RouteTable routeTable;
    private RouteResultListener globalListener;

    public RouterRoot(@NonNull Context context, String defaultScheme, String defaultHost) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.defaultScheme = defaultScheme;
        this.defaultHost = defaultHost;
        this.routeTable = new RouteTable(defaultScheme, defaultHost);
    }

    /** Adds a global interceptor, run for every request before its route. */
    public RouterRoot addInterceptor(com.sankuai.waimai.router.core.UriInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return this;
    }

    /** Sets the listener told of every request's result. */
    public RouterRoot setGlobalListener(@Nullable RouteResultListener listener) {
        globalListener = listener;
        return this;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    public String getDefaultScheme() {
        return defaultScheme;
    }

    public String getDefaultHost() {
        return defaultHost;
    }

    @NonNull
    public RouteTable getRouteTable() {
        return routeTable;
    }

    /** Routes the request and tells its listener and the global listener the result. */
    public void route(@NonNull final RoutingRequest request) {
        if (request.uri().toString().isEmpty()) {
            request.setErrorMessage("empty uri");
            complete(request, 400);
            return;
        }
        a_2$a.start(interceptors, request, new UriCallback() {
            @Override
            public void proceed() {
                routeTable.handle(request, new UriCallback() {
                    @Override
                    public void proceed() {
                        if (request.getErrorMessage() == null) {
                            request.setErrorMessage("no route for " + request.uri());
                        }
                        complete(request, 404);
                    }

                    @Override
                    public void onComplete(int resultCode) {
                        complete(request, resultCode);
                    }
                });
            }

            @Override
            public void onComplete(int resultCode) {
                complete(request, resultCode);
            }
        });
    }

    private void complete(@NonNull RoutingRequest request, int resultCode) {
        request.setResultCode(resultCode);
        RouteResultListener listener = request.getListener();
        if (resultCode == 200) {
            RouterDebug.info("route ok: %s", request.uri());
            if (listener != null) {
                listener.onSuccess(request);
            }
            if (globalListener != null) {
                globalListener.onSuccess(request);
            }
        } else {
            RouterDebug.info("route error %d: %s", resultCode, request.uri());
            if (listener != null) {
                listener.onError(request, resultCode);
            }
            // The request's own listener may have opened the page another way (setting 200).
            if (globalListener != null && request.getResultCode() == 200) {
                globalListener.onSuccess(request);
            } else if (globalListener != null) {
                globalListener.onError(request, resultCode);
            }
        }
    }
}
