package com.sankuai.waimai.router;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * The router: holds the root handler set by init(root) and routes each started request through it.
 */
public final class UriRouter {
    private static volatile com.sankuai.waimai.router.common.RouterRoot root;

    private UriRouter() {
    }

    /** Installs the root handler; requests started before this end with 503. */
    public static void init(@NonNull com.sankuai.waimai.router.common.RouterRoot rootHandler) {
        root = rootHandler;
    }

    public static com.sankuai.waimai.router.common.RouterRoot getRoot() {
        return root;
    }

    /** The router's settings (e.g. "wmrouter.exported_control"). Throws before init(root). */
    @NonNull
    public static SharedPreferences getSettings() {
        com.sankuai.waimai.router.common.RouterRoot current = root;
        if (current == null) {
            throw new IllegalStateException("router not initialised");
        }
        return current.getContext().getSharedPreferences("wmrouter", Context.MODE_PRIVATE);
    }

    /** Routes the request. */
    public static void startUri(@NonNull RoutingRequest request) {
        com.sankuai.waimai.router.common.RouterRoot current = root;
        if (current == null) {
            request.setErrorMessage("router not initialised");
            request.setResultCode(503);
            if (request.getListener() != null) {
                request.getListener().onError(request, 503);
            }
            return;
        }
        current.route(request);
    }
}
