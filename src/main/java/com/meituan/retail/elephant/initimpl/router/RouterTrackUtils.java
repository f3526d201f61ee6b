/*
 * Reports each routed URI and its intent extras as a urlscheme event to BabelLog, with a debug log
 * of the same data. Nothing is sent when router tracking is disabled in the app config, or when
 * the request or URI is null.
 */
package com.meituan.retail.elephant.initimpl.router;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.android.common.babel.BabelLog;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.waimai.router.core.RoutingRequest;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 收口路由跳转的埋点上报
 */
public final class RouterTrackUtils {

    public static void trackRouterUri(@Nullable Uri uri, @Nullable Bundle bundle) {
        if (!AppInitManager.getConfig().isRouterTrackEnabled()) {
            return;
        }
        if (uri == null) {
            return;
        }
        // When the URI has no path, the page field falls back to the literal RouterTrackUtils.
        String page = "RouterTrackUtils";
        String path = uri.getPath();
        if (path != null) {
            page = path;
        }
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("page", page);
        map.put("URLScheme", uri.toString());
        map.put("intent", getBundleStr(bundle));
        LogUtils3.logDebug("RouterTrackUtils", GsonHolder.getGson().toJson(map));
        BabelLog.log("urlscheme", "", map);
    }

    public static void trackRouter(@Nullable RoutingRequest routeResult, @Nullable Bundle bundle) {
        if (routeResult == null) {
            return;
        }
        trackRouterUri(routeResult.uri(), bundle);
    }

    /**
     * Turns the extras into one JSON object string, with an empty string for a null or empty
     * bundle. For example, extras id=5 and name=a give {"id":5,"name":"a"}. A key whose value
     * raises JSONException is logged and left out, while the remaining keys are still written.
     */
    private static String getBundleStr(@Nullable Bundle bundle) {
        Set<String> keys = bundle != null ? bundle.keySet() : null;
        if (keys == null || keys.isEmpty()) {
            return "";
        }
        JSONObject rs = new JSONObject();
        for (String key : keys) {
            try {
                rs.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                LogUtils3.logWarnWithCause("RouterTrackUtils", "format bundle to json exception: " + e.getMessage(), e);
            }
        }
        String jsonStr = rs.toString();
        if (jsonStr == null) {
            return "";
        }
        return jsonStr;
    }
}
