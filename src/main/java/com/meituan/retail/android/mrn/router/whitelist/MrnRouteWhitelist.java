package com.meituan.retail.android.mrn.router.whitelist;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.retail.android.mrn.router.HornMrnModel;
import com.meituan.retail.common.android.utils.AppInfoUtils;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.retail.common.android.utils.Logger2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The native pages that open as MRN pages instead, from the remote config "retail_v_mrn_config":
 * each key that is a route path ("/order/detail") with an object value names the MRN page
 * (HornMrnModel). A new config replaces the whole list.
 */
public final class MrnRouteWhitelist {
    private static volatile Map<String, HornMrnModel> routes = new HashMap<>();
    private static volatile int appVersionCode;

    private MrnRouteWhitelist() {
    }

    public static void update(Context context, JSONObject config) {
        appVersionCode = AppInfoUtils.getVersionCode(context);
        Map<String, HornMrnModel> next = new HashMap<>();
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String path = keys.next();
            Object value = config.opt(path);
            if (path.startsWith("/") && value instanceof JSONObject) {
                try {
                    HornMrnModel model = GsonHolder.getGson().fromJson(value.toString(), HornMrnModel.class);
                    if (model != null) {
                        next.put(path, model);
                    }
                } catch (RuntimeException e) {
                    Logger2.logError("retail_horn", "mrn whitelist entry " + path + " unreadable: " + e);
                }
            }
        }
        routes = next;
    }

    /** The MRN page a route path opens as, when its entry is on for this app version; else null. */
    public static HornMrnModel find(String path) {
        HornMrnModel model = TextUtils.isEmpty(path) ? null : routes.get(path);
        return model != null && model.isInVersionRange(appVersionCode) ? model : null;
    }
}
