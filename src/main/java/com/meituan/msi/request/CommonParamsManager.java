/*
 * Gathers common request parameters and headers from CommonParamsProvider implementations that
 * ServiceLoaderHelper finds by key. buildCommonParams walks the key list, gets each key's provider
 * from a static cache or loads it on first use, and merges that provider's params and headers into
 * two new maps, turning non-String values into Gson JSON. getCommonParams and getCommonHeaders
 * each run the whole build and keep one half, so a caller that needs both maps can call
 * buildCommonParams once. Keys with no provider are skipped and reported at a sampled rate.
 */
package com.meituan.msi.request;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.MsiConfigManager;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CommonParamsManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    public volatile static CommonParamsManager instance;
    /**
     * Only non-null providers are cached, so a key with no provider is looked up again through
     * ServiceLoaderHelper on every build.
     */
    public final static ConcurrentHashMap<String, CommonParamsProvider> providerCache = new ConcurrentHashMap<>();
    public static final Gson gson = new Gson();

    public static CommonParamsManager getInstance() {
        if (instance == null) {
            synchronized (CommonParamsManager.class) {
                if (instance == null) {
                    instance = new CommonParamsManager();
                }
            }
        }
        return instance;

    }

    /**
     * A null or empty list skips the build and returns a new empty map.
     */
    public final Map<String, String> getCommonHeaders(List<String> paramsList, ApiRequest apiRequest) {
        if (paramsList != null && !paramsList.isEmpty()) {
            Pair<Map<String, String>, Map<String, String>> pair = buildCommonParams(paramsList, apiRequest);
            return pair.second;
        }
        return new HashMap();
    }

    public final Map<String, String> getCommonParams(List<String> paramsList, ApiRequest apiRequest) {

        if (paramsList != null && !paramsList.isEmpty()) {
            Pair<Map<String, String>, Map<String, String>> pair = buildCommonParams(paramsList, apiRequest);
            return pair.first;
        }
        return new HashMap();
    }

    /**
     * Pair.first 代表公参
     * Pair.second 代表公共Headers
     *
     * @param paramsList 参数列表
     * @param apiRequest 当前请求
     * @return Pair<Map < String, String>, Map < String, String>>
     */
    public final Pair<Map<String, String>, Map<String, String>> buildCommonParams(List<String> paramsList, ApiRequest apiRequest) {
        Map<String, String> outParams = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        Pair<Map<String, String>, Map<String, String>> pair = new Pair<>(outParams, headers);
        // Maps are filled in list order, and put replaces existing keys, so when two providers
        // both supply "ci" the one later in the list wins.
        for (String paramKey : paramsList) {
            if (TextUtils.isEmpty(paramKey)) {
                continue;
            }
            CommonParamsProvider proxy = null;
            if (providerCache.containsKey(paramKey)) {
                proxy = providerCache.get(paramKey);
            } else {
                List<CommonParamsProvider> providerList = ServiceLoaderHelper.createAll(CommonParamsProvider.class, paramKey);
                if (providerList != null && !providerList.isEmpty()) {
                    // Only the first provider returned for a key is used.
                    proxy = providerList.get(0);
                    if (proxy != null) {
                        providerCache.put(paramKey, proxy);
                    }
                }
            }

            if (proxy == null) {
                // 未找到公参提供者时按采样率上报
                float rate = Math.max(0.0f, Math.min(1.0f, MsiConfigManager.getConfig().noCommParamsReportRate));
                if (Math.random() < rate) {
                    Map<String, Object> errorMsg = new HashMap<>();
                    errorMsg.put("commonParamKey", paramKey);
                    MsiLogger.logEvent(gson.toJson(errorMsg), apiRequest, "msi.api.noCommParams", 1, rate);
                }
                continue;
            }
            Map<String, Object> outParamsMap = proxy.getParams();
            // A null or empty map from the provider adds nothing, and entries with a null key or
            // value are skipped.
            if (!(outParamsMap == null || outParamsMap.isEmpty())) {
                for (Map.Entry<String, Object> entry : outParamsMap.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        // Strings are kept as they are, while other values become JSON text, e.g.
                        // Integer 5 becomes "5" and a map becomes a JSON object string.
                        outParams.put(entry.getKey(), entry.getValue() instanceof String ? (String) entry.getValue() : gson.toJson(entry.getValue()));
                    }
                }
            }
            Map<String, Object> headerParamsMap = proxy.getHeaders();
            if (!(headerParamsMap == null || headerParamsMap.isEmpty())) {
                for (Map.Entry<String, Object> entry : headerParamsMap.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        // Header values follow the same rule: Strings are kept as is and other
                        // objects become Gson JSON.
                        headers.put(entry.getKey(), entry.getValue() instanceof String ? (String) entry.getValue() : gson.toJson(entry.getValue()));
                    }
                }
            }
        }

        return pair;
    }

}
