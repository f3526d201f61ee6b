package com.meituan.msc.modules.engine.requestPrefetch;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One page's request prefetch settings, as an app's meta info gives them: what to fetch, how, and
 * under which parameter names.
 */
public final class PrefetchConfig {
    public String pagePath;
    public String url;
    public String method;
    public long timeout;
    public Map<String, String> keyMap;
    public boolean enableShark;
    public String contentType;
    public List<String> colorTags;
    public boolean enableSecuritySign;
    public boolean enableSecuritySiua;

    public String getUrl() {
        return url;
    }

    /** The HTTP method in upper case; GET when none is given. */
    public String getMethod() {
        return TextUtils.isEmpty(method) ? "GET" : method.toUpperCase();
    }

    /** The settings for one page, or null when the JSON names no URL. */
    public static PrefetchConfig fromJson(String pagePath, JSONObject json) {
        if (json == null || TextUtils.isEmpty(json.optString("url"))) {
            return null;
        }
        PrefetchConfig config = new PrefetchConfig();
        config.pagePath = pagePath;
        config.url = json.optString("url");
        config.method = json.optString("method", "GET");
        config.timeout = json.optLong("timeout", 10000L);
        config.enableShark = json.optBoolean("enableShark");
        config.contentType = json.optString("contentType", "application/json");
        config.enableSecuritySign = json.optBoolean("enableSecuritySign");
        config.enableSecuritySiua = json.optBoolean("enableSecuritySiua");
        JSONObject keys = json.optJSONObject("keyMap");
        if (keys != null) {
            config.keyMap = new HashMap<>();
            for (Iterator<String> it = keys.keys(); it.hasNext(); ) {
                String key = it.next();
                config.keyMap.put(key, keys.optString(key));
            }
        }
        JSONArray tags = json.optJSONArray("colorTags");
        if (tags != null) {
            config.colorTags = new ArrayList<>();
            for (int i = 0; i < tags.length(); i++) {
                config.colorTags.add(tags.optString(i));
            }
        }
        return config;
    }
}
