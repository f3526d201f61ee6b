package com.meituan.android.neohybrid.app.base.plugin;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.config.DocPrefetchConfig;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.container.ResourceCache;
import com.meituan.android.neohybrid.protocol.callback.BridgeCallback;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.services.NetworkService;

import java.util.Map;

/**
 * One document prefetch: requests the config's prefetch URL (marked doc_prefetch=1, so that
 * DocPrefetchCookieInterceptor gives it the page's user agent and keeps its cookies) with the
 * config's method, headers and cookies, then leaves the result in the container for the
 * "doc_prefetch" bridge, or hands it to the bridge's callback that waits for it.
 */
public final class DocPrefetchTask {
    public final NeoContext context;
    public final DocPrefetchConfig config;
    /** The request headers. */
    public final JsonObject params = new JsonObject();

    public DocPrefetchTask(NeoContext context) {
        this.context = context;
        this.config = (DocPrefetchConfig) context.getNeoContainer().getPluginConfig("doc_prefetch");
    }

    public final void start() {
        Map<String, String> headers = config.getHeaders();
        if (headers != null) {
            headers.forEach(new PrefetchPropertyConsumer(this));
        }
        params.addProperty("neo_user_agent", context.getKernelInfo().getUserAgent());
        String cookies = config.getDocPrefetchAllCookies();
        if (!TextUtils.isEmpty(cookies)) {
            params.addProperty("Cookie", cookies);
        }
        String url = Uri.parse(config.getDocPrefetchUrl()).buildUpon()
                .appendQueryParameter("doc_prefetch", "1").toString();
        NetworkService networkService = NeoFramework.getNeoContext().getServiceManager().getNetworkService();
        if ("post".equalsIgnoreCase(config.getDocPrefetchRequestMethod())) {
            networkService.post(context, url, params, null, new DocPrefetchCallback(this));
        } else {
            networkService.get(context, url, params, new DocPrefetchCallback(this));
        }
    }

    /**
     * Caches {"code", "message", "options", "data"} under "doc_prefetch_data_" + url and passes it
     * to a BridgeCallback waiting under "doc_prefetch_callback_" + url.
     */
    public final void sendResponse(String url, int code, String message, JsonObject options, JsonObject data) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("message", message);
        response.add("options", options != null ? options : new JsonObject());
        response.add("data", data != null ? data : new JsonObject());
        ResourceCache cache = (ResourceCache) context.getContainerTag();
        cache.put("doc_prefetch_data_" + url, response);
        Object callback = cache.get("doc_prefetch_callback_" + url);
        if (callback instanceof BridgeCallback) {
            ((BridgeCallback) callback).onResult(response);
        }
    }
}
