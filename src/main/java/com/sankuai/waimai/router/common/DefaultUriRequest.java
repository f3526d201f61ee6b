/*
 * Adds fluent wrappers to PageUriRequest: a(int) sets the source, onComplete adapts an
 * OnCompleteListener into the RouteResultListener the router calls, and g() sends the request.
 */
package com.sankuai.waimai.router.common;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.RouteResultListener;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * Request with a fluent set-up for callers that listen through OnCompleteListener.
 */
public class DefaultUriRequest extends PageUriRequest {

    public DefaultUriRequest(@NonNull Context context, @Nullable Uri uri) {
        super(context, uri);
    }

    public DefaultUriRequest(@NonNull Context context, @Nullable String uri) {
        super(context, uri);
    }

    /** Sets where the request comes from, as setFrom(int). */
    public DefaultUriRequest a(int from) {
        setFrom(from);
        return this;
    }

    public DefaultUriRequest onComplete(@Nullable final OnCompleteListener listener) {
        // Null clears the listener, and each call replaces the previous one. The casts hold
        // because the router passes back this same request, which is a UriRequest through
        // PageUriRequest.
        setListener(listener == null ? null : new RouteResultListener() {
            @Override
            public void onSuccess(@NonNull RoutingRequest request) {
                listener.onSuccess((UriRequest) request);
            }

            @Override
            public void onError(@NonNull RoutingRequest request, int resultCode) {
                listener.onError((UriRequest) request, resultCode);
            }
        });
        return this;
    }

    /** Sends the request to the router, as start(). */
    public void g() {
        // start goes through UriRouter.startUri, which ends the request with 503 before the router
        // is initialised.
        start();
    }
}
