/*
 * Routes each request inside the leader process. Handlers are kept under their action names in one
 * shared concurrent map, and the handler of the request's action answers it.
 */
package com.meituan.android.common.statistics.ipc;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/** Hands each request that reaches the leader process to the handler of its action. */
public final class RequestDispatcher {
    private static final RequestDispatcher INSTANCE = new RequestDispatcher();
    private final ConcurrentHashMap<String, Handler> handlers = new ConcurrentHashMap<>();

    public interface Handler {
        DataResponse handle(Context context, DataRequest request);
    }

    private RequestDispatcher() {
    }

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(String action, Handler handler) {
        // A later registration for the same action replaces the earlier one. A null action or
        // handler throws, because ConcurrentHashMap accepts no nulls.
        handlers.put(action, handler);
    }

    public DataResponse dispatchRequest(Context context, DataRequest request) {
        // A null request or action would make the map lookup throw, so it is checked first and
        // ends as the error "no handler for null".
        Handler handler = request == null || request.action == null ? null : handlers.get(request.action);
        if (handler == null) {
            return DataResponse.error("no handler for " + (request == null ? null : request.action));
        }
        return handler.handle(context, request);
    }
}
