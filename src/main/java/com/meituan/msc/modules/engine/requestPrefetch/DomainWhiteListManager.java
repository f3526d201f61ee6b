/*
 * Keeps per-appId domain whitelist results in two places: a process-wide memory map, and a
 * SharedPreferences string "domain_white_list". That string holds a JSON object mapping each appId
 * to a Gson-serialized DomainResult. fetchDomainWhiteList puts an empty placeholder into
 * memoryCache and enqueues a GET; its DomainWhiteListCallback later calls parseDomainResult and
 * then saveDomainResult. getDomainResult uses the memory entry only when its mscId equals the
 * appId, so a placeholder falls through to the persisted copy.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.msc.common.utils.GsonUtils2;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.extern.RetrofitClients;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.meituan.retrofit2.HttpCall;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class DomainWhiteListManager {
    /**
     * Keyed by appId. An entry is either the empty placeholder put by fetchDomainWhiteList or a
     * parsed result, and any entry blocks a new fetch.
     */
    public static final ConcurrentHashMap<String, DomainResult> memoryCache = new ConcurrentHashMap<>();

    /**
     * The default empty strings and zeros form the placeholder state. timestamp is set at parse
     * time and drives eviction of persisted entries.
     */
    public static final class DomainResult {
        public String mscId = "";
        public String domains = "";
        public int domainCtrl = 0;
        public long timestamp = 0;
    }

    @Nullable
    public static DomainResult parseDomainResult(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                DomainResult domainResult = new DomainResult();
                JSONObject data = new JSONObject(response).optJSONObject("data");
                if (data != null) {
                    domainResult.mscId = data.optString("mscId");
                    domainResult.domains = data.optString("domains");
                    domainResult.domainCtrl = data.optInt("domainCtrl");
                    // Local receive time, not a server value, so eviction order follows when each
                    // result was parsed on this device.
                    domainResult.timestamp = System.currentTimeMillis();
                    return domainResult;
                }
            }
        } catch (JSONException e) {
            MSCLogger.logException("DomainWhiteListManager", "Error parsing domains from response", e);
        }
        return null;
    }

    public static void saveDomainResult(String appId, DomainResult domainResult) {
        // ConcurrentHashMap rejects a null key, so a null appId throws NullPointerException here.
        // An empty appId is cached in memory but not persisted.
        memoryCache.put(appId, domainResult);
        if (!TextUtils.isEmpty(appId)) {
            String json = GsonUtils2.GSON.toJson(domainResult);
            // Read-modify-write of the whole persisted map; a later save for the same appId
            // replaces the earlier JSON.
            Map<String, String> savedDomains = loadSavedDomains();
            savedDomains.put(appId, json);
            // keep at most five entries, evicting the oldest or an unreadable one
            if (savedDomains.size() > 5) {
                // Example with six entries whose timestamps are 10, 20, 30, 40, 50 and 60: the
                // entry with 10 is removed. If any entry fails to parse, the scan stops and that
                // entry is removed instead. Only one entry is removed per save.
                String evictKey = null;
                long oldestTimestamp = Long.MAX_VALUE;
                for (Map.Entry<String, String> entry : savedDomains.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    try {
                        DomainResult savedResult = GsonUtils2.GSON.fromJson(value, DomainResult.class);
                        // The strict comparison keeps the first of equal timestamps, and
                        // ConcurrentHashMap iteration order is unspecified. Entries that
                        // deserialize to null are never chosen.
                        if (savedResult != null && savedResult.timestamp < oldestTimestamp) {
                            evictKey = key;
                            oldestTimestamp = savedResult.timestamp;
                        }
                    } catch (Exception e) {
                        MSCLogger.logException("DomainWhiteListManager", "Error parsing DomainResult for appId=" + key, e);
                        evictKey = key;
                        break;
                    }
                }
                if (evictKey != null) {
                    savedDomains.remove(evictKey);
                }
            }
            try {
                // Values are stored as JSON strings nested inside the outer object, which is why
                // loadSavedDomains reads them back with optString.
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : savedDomains.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                // apply persists asynchronously. The memory cache already holds the new result, so
                // readers in this process are not delayed.
                MSCEnvHelper.getDefaultSharedPreferences().edit().putString("domain_white_list", jsonObject.toString()).apply();
            } catch (Exception e) {
                MSCLogger.logException("DomainWhiteListManager", "Error saving domain white list to SP", e);
            }
        }
    }

    public static void removeDomainResult(String appId) {
        // Clears only the memory entry, which re-enables fetching. The persisted copy stays, so
        // getDomainResult can still return it.
        if (!TextUtils.isEmpty(appId) && memoryCache.get(appId) != null) {
            memoryCache.remove(appId);
        }
    }

    public static Map<String, String> loadSavedDomains() {
        // Each call builds a fresh map from preferences. A missing value or malformed JSON yields
        // an empty map, because the JSONObject constructor throws before any key is copied.
        String string = MSCEnvHelper.getDefaultSharedPreferences().getString("domain_white_list", "");
        ConcurrentHashMap<String, String> savedDomains = new ConcurrentHashMap<>();
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject jsonObject = new JSONObject(string);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    savedDomains.put(key, jsonObject.optString(key));
                }
            } catch (JSONException e) {
                MSCLogger.logException("DomainWhiteListManager", "Error parsing domain white list from SP", e);
            }
        }
        return savedDomains;
    }

    @Nullable
    public static DomainResult getDomainResult(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        DomainResult domainResult = memoryCache.get(appId);
        // The placeholder's mscId is "", so it never matches a non-empty appId. A result whose
        // server mscId differs from the requested appId is also bypassed.
        if (domainResult != null && TextUtils.equals(domainResult.mscId, appId)) {
            return domainResult;
        }
        try {
            // Gson returns null for a null JSON string, so an appId with no saved entry yields
            // null rather than an exception.
            String savedJson = loadSavedDomains().get(appId);
            return GsonUtils2.GSON.fromJson(savedJson, DomainResult.class);
        } catch (Exception e) {
            MSCLogger.logException("DomainWhiteListManager", "Error getting domain white list from SP for appId=" + appId, e);
            return null;
        }
    }

    public static void fetchDomainWhiteList(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            // A placeholder or a real result suppresses the request until removeDomainResult
            // clears the entry.
            if (memoryCache.get(appId) == null) {
                // placeholder marks the request as in flight
                memoryCache.put(appId, new DomainResult());
                String url = String.format("https://api.whitelist.example/api/msc/outer/moreDataPage?mscId=%s", appId);
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                builder.method("GET");
                builder.header("content-type", "application/json; charset=UTF-8");
                Request request = builder.build();
                RawCall.RawCallFactory callFactory = RetrofitClients.getCallFactory(false);
                HttpCall httpCall = new HttpCall(callFactory, Collections.emptyList());
                httpCall.setRequest(request);
                // The request runs asynchronously. The callback carries the appId so the result is
                // saved under the same key as the placeholder.
                httpCall.enqueue(new DomainWhiteListCallback(appId));
            }
        }
    }
}
