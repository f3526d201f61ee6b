/*
 * Holds prefetch state for one route: task results, per-URL timings and a request-state value.
 * Each finished result goes to the page through PageListener.onPrefetchData once a page id is
 * bound. With the engine's extended prefetch on, successes also wait for setReady(true), and
 * sendPendingResults flushes waiting results from attachToPage or setReady. PrefetchTask fields
 * serve as result slots: fromCache holds success, configUrl the failure reason, errorMessage the
 * request url and appId the data text. version, sceneToken, errorCode, requestId and retryCount
 * hold the extended fields.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msc.common.utils.IntConstants;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageListener;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MSCDataPrefetchRouteModule {
    /**
     * -1 means no page is bound yet, so results are held back.
     */
    public int pageId = -1;
    @NonNull
    public final PrefetchTimings routeConfig;
    public PrefetchRequestState requestState;
    @NonNull
    public final MSCEngine engine;

    // 是否准备好接受请求结果
    public boolean ready;

    /**
     * Timings keyed by PrefetchTimings.pageUrl; being a ConcurrentHashMap, it rejects a null key
     * with an exception.
     */
    public final Map<String, PrefetchTimings> configMap;
    /**
     * Copy-on-write, so the dispatch loops can iterate while other threads add results.
     */
    @NonNull
    public final CopyOnWriteArrayList<PrefetchTask> results = new CopyOnWriteArrayList<>();

    /**
     * Returns an empty object for a null task and null if a JSON put fails. The extended keys
     * appear only when the engine flag is on.
     */
    public final JSONObject toJsonResult(@NonNull PrefetchTask task) {
        JSONObject result = new JSONObject();
        if (task != null) {
            try {
                result.put("success", task.fromCache);
                result.put("reason", task.configUrl);
                result.put("url", task.errorMessage);
                result.put("status", task.status);
                result.put("data", task.appId == null ? "" : task.appId);

                if (engine.enableExtendedPrefetch) {
                    result.put("header", task.version == null ? "" : task.version);
                    result.put("cookies", task.sceneToken == null ? "" : task.sceneToken);
                    result.put("statusCode", task.errorCode);
                    result.put("errMsg", task.requestId == null ? "" : task.requestId);
                    result.put("errno", task.retryCount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    public final JSONObject getResultByUrl(String url) {
        // The first task whose errorMessage equals url wins; TextUtils.equals also treats two
        // nulls as equal.
        for (PrefetchTask res : results) {
            if (TextUtils.equals(res.errorMessage, url)) {
                return toJsonResult(res);
            }
        }

        // With no match, a failure object is returned instead of null, for example when the task
        // has not been added yet.
        JSONObject result = new JSONObject();
        try {
            result.put("success", false);
            result.put("reason", "url not match， url is error or fetch config is not finish");
            result.put("url", url);
            result.put("data", "");
            result.put("status", "fail");
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public final JSONArray getAllResults() {
        JSONArray arr = new JSONArray();
        for (PrefetchTask res : results) {
            JSONObject prefetchResult = toJsonResult(res);
            // Tasks whose conversion returned null are skipped.
            if (prefetchResult != null) {
                arr.put(prefetchResult);
            }
        }
        return arr;
    }

    public final void failRequest(@NonNull PrefetchTask task, String err) {
        task.status = "fail";
        task.fromCache = false;
        task.configUrl = err;
        // Failures are pushed as soon as a page is bound, without the ready check that successes
        // go through.
        if (pageId != -1) {
            // 页面绑定后才能回调接口
            dispatchPrefetchData(task, pageId);
        }
    }

    /**
     * Marks the task successful and stores each present response field as its JSON text. A string
     * "ok" therefore keeps its quotes, and JSON null becomes "null". For example, {"data":{"a":1}}
     * sets appId to {"a":1}.
     */
    public final void succeedRequest(@NonNull PrefetchTask task, JsonObject result) {
        task.status = "success";
        task.fromCache = true;

        if (result != null) {
            if (result.has("data")) {
                JsonElement data = result.get("data");
                task.appId = data != null ? data.toString() : null;
            }

            if (engine.enableExtendedPrefetch) {
                if (result.has("header")) {
                    JsonElement header = result.get("header");
                    task.version = header != null ? header.toString() : null;
                }

                if (result.has("cookies")) {
                    JsonElement cookies = result.get("cookies");
                    task.sceneToken = cookies != null ? cookies.toString() : null;
                }

                if (result.has("statusCode")) {
                    JsonElement statusCode = result.get("statusCode");
                    // A value that is JSON null or not numeric is stored as -1.
                    task.errorCode = toIntOrDefault(statusCode);
                }

                if (result.has("errMsg")) {
                    JsonElement errMsg = result.get("errMsg");
                    task.requestId = errMsg != null ? errMsg.toString() : null;
                }

                if (result.has("errno")) {
                    JsonElement errno = result.get("errno");
                    task.retryCount = toIntOrDefault(errno);
                }
            }
        }
        // Dispatches only with a bound page and, in extended mode, only once ready. Otherwise
        // sendPendingResults delivers the result later.
        if (pageId != -1 && (!engine.enableExtendedPrefetch || ready)) {
            // 页面 ready 后才能回调接口
            dispatchPrefetchData(task, pageId);
        }
    }

    /**
     * For example, 200 or "200" give 200, while an object or "abc" throws inside getAsInt and maps
     * to -1.
     */
    private static int toIntOrDefault(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return -1;
        }
        try {
            return element.getAsInt();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public MSCDataPrefetchRouteModule(MSCEngine engine, long timeOutMis, Integer pageId, Boolean ready) {
        // A null pageId means unbound (-1), and a null ready means not ready.
        this.pageId = pageId != null ? pageId : -1;
        this.ready = ready != null ? ready : false;
        this.engine = engine;
        this.routeConfig = new PrefetchTimings(timeOutMis);
        this.configMap = new ConcurrentHashMap<>();
    }

    /**
     * Binding a page flushes any finished results that were waiting.
     */
    public final void attachToPage(int pageId) {
        MSCLogger.log("MSCDynamicDataPrefetch", " attachToPage " + pageId);
        this.pageId = pageId;
        sendPendingResults();
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
        if (ready) {
            sendPendingResults();
        }
    }

    /**
     * Each call that passes the gate sends every finished task, with no record of earlier
     * dispatches. A result already pushed by succeedRequest or failRequest is therefore sent
     * again.
     */
    public final synchronized void sendPendingResults() {
        if (pageId == -1 || (engine.enableExtendedPrefetch && !ready)) {
            // 页面 ready 后才能回调接口
            return;
        }

        for (PrefetchTask result : results) {
            if (result.isFinished()) {
                dispatchPrefetchData(result, pageId);
            }
        }
    }

    /**
     * Builds the page payload, which adds configURL from task.pagePath to the toJsonResult keys. A
     * JSON put failure is only printed, and whatever was built is still sent.
     */
    public final void dispatchPrefetchData(@NonNull PrefetchTask task, int pageId) {
        String configUrl = task.pagePath;
        int routeId = IntConstants.DEFAULT;

        JSONObject returnResult = new JSONObject();
        try {
            returnResult.put("success", task.fromCache);
            returnResult.put("reason", task.configUrl);
            returnResult.put("url", task.errorMessage);
            returnResult.put("data", task.appId == null ? "" : task.appId);
            returnResult.put("configURL", task.pagePath);
            if (engine.enableExtendedPrefetch) {
                returnResult.put("header", task.version == null ? "" : task.version);
                returnResult.put("cookies", task.sceneToken == null ? "" : task.sceneToken);
                returnResult.put("statusCode", task.errorCode);
                returnResult.put("errMsg", task.requestId == null ? "" : task.requestId);
                returnResult.put("errno", task.retryCount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MSCLogger.log("MSCDynamicDataPrefetch", " onPrefetchData " + returnResult.toString());

        PrefetchTimings route = null;
        // An end time is recorded only when a timings entry was stored under the same string as
        // the task's errorMessage, the request url.
        if (task.errorMessage != null && (route = configMap.get(task.errorMessage)) != null) {
            route.endTime = System.currentTimeMillis();
        }
        engine.getModule(PageListener.class).onPrefetchData(returnResult, pageId);
    }

    /**
     * FINISH is terminal: once it is set, a later PAGE_DESTROY or START is ignored.
     */
    public final void setRequestState(PrefetchRequestState requestState) {
        if (this.requestState == PrefetchRequestState.FINISH) {
            return;
        }
        this.requestState = requestState;
    }

    public final void addResult(PrefetchTask result) {
        results.add(result);
    }

    public final void putConfig(PrefetchTimings timings) {
        configMap.put(timings.pageUrl, timings);
    }

    public final int getPageId() {
        return pageId;
    }

    @NonNull
    public final PrefetchTimings getRouteConfig() {
        return routeConfig;
    }

    public final PrefetchRequestState getRequestState() {
        return requestState;
    }

    public final Map<String, PrefetchTimings> getConfigMap() {
        return configMap;
    }

    public static enum PrefetchRequestState {
        START, FETCH_CONFIG_PACKAGE, LOAD_PREFETCH_CONFIG, SEND_REQUESTS, WAIT_REQUEST_RES, FINISH, PAGE_DESTROY
    }
}
