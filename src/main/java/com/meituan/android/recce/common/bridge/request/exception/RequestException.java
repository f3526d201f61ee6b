/*
 * Runtime exception for request errors that records route labels as the error passes through
 * layers. `handle` wraps any throwable and throws the result only when
 * `RequestUtils.isThrowEnabled` returns true; otherwise it returns normally. `fail` and
 * `handleError` are shortcuts into `handle`.
 */
package com.meituan.android.recce.common.bridge.request.exception;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.recce.common.bridge.request.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class RequestException extends RuntimeException {
    private List<String> routes = new ArrayList<>();

    public RequestException(String msg) {
        super(msg);
    }

    public static void handle(@NonNull Throwable throwable, String route) {
        RequestException requestException = wrap(throwable, route);
        if (RequestUtils.isThrowEnabled()) {
            throw requestException;
        }
    }

    public static RequestException wrap(@NonNull Throwable throwable, String route) {
        // An existing RequestException is reused rather than wrapped again, so routes accumulate
        // in order. For example, wrapping with "a" and then "b" gives the routes [a, b]. Any other
        // throwable becomes the cause of a new instance.
        if (throwable instanceof RequestException) {
            return ((RequestException) throwable).addRoute(route);
        }
        return new RequestException(throwable).addRoute(route);
    }

    public RequestException addRoute(String route) {
        // A null or empty route is skipped, so `handleError`, which passes null, adds no route.
        if (!TextUtils.isEmpty(route)) {
            routes.add(route);
        }
        return this;
    }

    public RequestException(Throwable cause) {
        super(cause);
    }

    public static void fail(@NonNull String msg, @NonNull String route) {
        handle(new RequestException(msg), route);
    }

    public static void handleError(@NonNull Throwable throwable) {
        handle(throwable, null);
    }
}
