/*
 * Requests outline configuration from the map API. The instance method builds headers from the
 * style id, style version, key and a cached user id, appends "/outlineConfig" to the API base URL,
 * and sends the request through the inherited carrier, where OutlineConfigCallback hands the body
 * on as an OutlineConfig. The static fetch instead sends a request to any given URL with empty
 * headers and parameters on a newly created carrier, and hands the body on as a String.
 */
package com.sankuai.meituan.mapsdk.internal;

import dianping.com.nvlinker.AppContextProvider;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapfoundation.starship.Callbacks.ResponseCallback;
import com.sankuai.meituan.mapfoundation.starship.StarShipCarrier;
import com.sankuai.meituan.mapfoundation.starship.interceptor.HeaderInterceptor;
import com.sankuai.meituan.mapsdk.outlinecore.net.OutlineCallback;
import com.sankuai.meituan.mapsdk.outlinecore.net.OutlineConfig;
import com.sankuai.meituan.mapsdk.provider.ServiceUrls;

import java.util.HashMap;
import java.util.Map;

public final class OutlineConfigService extends MapRequestBase {
    private static final String OUTLINE_CONFIG = "/outlineConfig";
    /**
     * Shared by all instances; filled from AppContextProvider.getUnionId by the first request that
     * finds it empty, then reused.
     */
    public static String userId = "";

    public static void fetch(String url, final OutlineCallback<String> callback) {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        // A new carrier is created on every call, with HeaderInterceptor as its interceptor.
        StarShipCarrier.create(false, null, HeaderInterceptor.getInstance()).
                request(
                        url, params, headers, new ResponseCallback() {
                            @Override
                            public void onResponse(int statusCode, Map responseHeaders, Object body) {
                                // The body must be a String; any other type throws
                                // ClassCastException inside this callback.
                                String result = (String) body;
                                callback.onSuccess(result);
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                callback.onFailure(exception);
                            }
                        }
                );
    }

    public OutlineConfigService(@NonNull Context context) {
        super(context);
    }

    public void requestOutlineConfig(String styleId, String styleVersion, String key, OutlineCallback<OutlineConfig> callback) {
        Map<String, String> headers = new ArrayMap<>();
        // "version" is only sent when styleId is non-empty, while "key", "userid" and "filePath"
        // are always put, even when null.
        if (!TextUtils.isEmpty(styleId)) {
            headers.put("version", styleId);
        }
        headers.put("key", key);
        // If the union id comes back empty, the lookup is repeated on the next request.
        if (TextUtils.isEmpty(userId)) {
            userId = AppContextProvider.getUnionId();
        }
        headers.put("userid", userId);
        headers.put("filePath", styleVersion);

        Map<String, String> params = buildParams(key, null, null, null);
        String url = ServiceUrls.getInstance().getApiMapUrl() + OUTLINE_CONFIG;
        carrier.request(url, params, headers, new OutlineConfigCallback(callback));
    }
}
