/*
 * Resolves a list of config requests either from local cache or through one merged network call.
 * fetchBatch serves everything from cache when offline; otherwise it serves cache-mode and
 * throttled requests directly and groups the rest by registration name into BatchItem lists.
 * fetchBatchFromNetwork then posts one JSON body for all groups, saves and applies each config the
 * response returns, and treats groups absent from the response as unmodified. notifyPike and
 * notifyCallbacks form the shared failure path: the first marks items fetch-done, the second
 * applies cache with a module label.
 */
package com.meituan.android.common.horn2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.horn.log.TraceLogBuilder;
import com.meituan.android.common.horn.log.TraceLogNode;
import com.meituan.android.common.horn2.bean.HornRefactorConfig;
import com.meituan.android.common.horn2.storage.ConfigEntry;
import com.meituan.android.common.horn2.storage.FileLocalStorage;
import com.meituan.android.common.horn2.storage.LocalStorage;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.RequestBodies;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BatchHornFetcher {
    public static final HornLogger LOG = new HornLogger("HornFetcherBatch", 3);
    public final HornController controller;
    public final LocalStorage storage;
    public final Context context;
    public final boolean isDebug;

    /**
     * Static, so every instance shares it; set true when the merged request fails and false when
     * it succeeds, and left untouched by the cache-only paths.
     */
    public static volatile boolean lastBatchFailed = false;

    public BatchHornFetcher(LocalStorage storage,
                     HornController controller, Context context, boolean isDebug) {
        this.storage = storage;
        this.controller = controller;
        this.context = context;
        this.isDebug = isDebug;
    }

    public final void fetchBatch(@NonNull List<HornRequestBuilder> taskBuilders, String source) {
        // Offline: each builder gets its own tracker labelled "cache_low_priority" and is applied
        // from cache without being marked fetch-done, and no network trace is written.
        if (!HornUtil.isNetworkConnected(context)) {
            for (HornRequestBuilder taskBuilder : taskBuilders) {
                HornBatchParams tracker = new HornBatchParams(taskBuilder.registration.name);
                tracker.setTag(source);
                tracker.setModule("cache_low_priority");
                controller.applyFromCache(tracker, taskBuilder, false);
            }
            return;
        }

        Map<String, List<BatchItem>> batch = new HashMap<>();

        for (HornRequestBuilder taskBuilder : taskBuilders) {
            HornBatchParams tracker = new HornBatchParams(taskBuilder.registration.name);
            tracker.setTag(source);
            if (taskBuilder.isCache()) {
                tracker.setModule("cache");
                controller.applyFromCache(tracker, taskBuilder, false);
                continue;
            }
            // The storage must be a FileLocalStorage; this cast sits outside the try below, so a
            // ClassCastException reaches the caller.
            ConfigEntry cachedEntry = ((FileLocalStorage) storage).loadConfig(taskBuilder.registration.name, 0);
            // The duration check is consulted only for builders with reportEnabled set; the others
            // always join a network group.
            if (taskBuilder.reportEnabled && controller.shouldSkipNetwork(cachedEntry, tracker)) {
                tracker.setModule("cache_duration");
                controller.applyFromCache(tracker, taskBuilder, false);
                continue;
            }

            // Builders sharing a name share one list, e.g. two requests for "foo" give a list of
            // two items; one query is sent for the name but both items receive the result.
            List<BatchItem> list = batch.get(taskBuilder.registration.name);
            if (list == null) {
                batch.put(taskBuilder.registration.name, (list = new ArrayList<>(1)));
            }
            list.add(new BatchItem(taskBuilder, tracker, cachedEntry));
        }
        if (batch.isEmpty()) {
            return;
        }
        // A Throwable from either branch is logged with code 1. Items not yet notified are then
        // marked done and served from the cache.
        try {
            // When requests are not allowed, items are marked fetch-done only if the remote config
            // enables the new pike flow, then served from cache as "no_net".
            if (!HornUtil.shouldAllowRequest(context, source)) {
                HornRefactorConfig hornRefactorConfig = HornRefactorConfig.getConfig();
                if (hornRefactorConfig != null && hornRefactorConfig.enableNewPike) {
                    notifyPike(batch);
                }
                notifyCallbacks(batch, "no_net", false);
            } else {
                fetchBatchFromNetwork(batch, source);
            }
        } catch (Throwable th) {
            LOG.reportError(th);
            TraceLogBuilder log = new TraceLogBuilder(TraceLogNode.BATCH_FETCH_NET);
            log.enableMerge();
            log.setTypes(new ArrayList<String>(batch.keySet()));
            log.putExtra("code", 1);
            log.putExtra("info", th.toString());
            log.toString();
            try {
                notifyPike(batch);
                notifyCallbacks(batch, "net_exception", false);
            } catch (Throwable t) {
                LOG.reportError(t);
            }
        }
    }

    /**
     * Marks every item in every group fetch-done without modifying the map; callers follow it with
     * notifyCallbacks.
     */
    public final void notifyPike(@NonNull Map<String, List<BatchItem>> batch) {
        // 批量请求一次更新全部的pike状态
        final Iterator<String> iterator = batch.keySet().iterator();
        while (iterator.hasNext()) {
            final String name = iterator.next();
            final List<BatchItem> items = batch.get(name);
            for (BatchItem item : items) {
                controller.markFetchDone(item.request);
            }
        }
    }

    /**
     * Labels each item's tracker with module and applies cache to it; applyCache is true only for
     * groups the server left unchanged.
     */
    public final void notifyCallbacks(@NonNull Map<String, List<BatchItem>> batch, String module, boolean applyCache) {
        final Iterator<String> iterator = batch.keySet().iterator();
        while (iterator.hasNext()) {
            final String name = iterator.next();
            final List<BatchItem> items = batch.get(name);
            for (BatchItem item : items) {
                HornBatchParams tracker = item.tracker;
                tracker.setModule(module);
                controller.applyFromCache(tracker, item.request, applyCache);
            }
        }
    }

    @VisibleForTesting
    public final void fetchBatchFromNetwork(@NonNull Map<String, List<BatchItem>> batch,
                               String source) throws JSONException {
        JSONObject jsonObject;
        HornQueryBuilder mHornQueryBuilder = new HornQueryBuilder();
        jsonObject = new JSONObject();
        // Builds the body as name -> JSON string rather than a nested object, e.g.
        // {"foo":"{\"etag\":\"e1\",\"query\":\"a=1&os=android\"}"}.
        for (Map.Entry<String, List<BatchItem>> item : batch.entrySet()) {
            List<BatchItem> items = item.getValue();
            // 同一配置有多个请求时，以最后一个为准
            BatchItem last = items.get(items.size() - 1);
            HornRegistration request = last.requestInfo;
            JSONObject requestJSONObject = new JSONObject();
            requestJSONObject.put("etag", last.cachedEntry.etag);

            StringBuilder fetchUrl = new StringBuilder();

            if (request.paramString != null) {
                fetchUrl.append(request.paramString);
            }
            if (HornRefactorConfig.enableParamCheckReport) {
                HornUtil.reportParamMismatch(
                        request.name,
                        request.paramCheckResult,
                        request.paramString,
                        source
                );
            }
            // The '&' is added only after written params, so a null or empty paramString yields
            // just "os=android".
            if (fetchUrl.length() > 0) {
                fetchUrl.append('&');
            }

            // The name's cached test flag picks "android_test" over "android"; it is kept on the
            // last item so the saved query can be rebuilt with the same flag.
            boolean isTestEnv = controller.isCached(item.getKey());
            last.isTestEnv = isTestEnv;
            fetchUrl.append("os=").append(isTestEnv ? "android_test" : "android");
            requestJSONObject.put("query", fetchUrl.toString());
            jsonObject.put(item.getKey(), requestJSONObject.toString());
        }

        byte[] jsonBytes = jsonObject.toString().getBytes();
        RequestBody requestBody = RequestBodies.createFromBytes(jsonBytes, "application/json");

        Response<ResponseBody> ar = null;
        Call<ResponseBody> mCallResponseBody = controller.getService(isDebug).mergeHorn("/hornNew?" + mHornQueryBuilder.buildQueryWithSource(source), requestBody);
        try {
            ar = mCallResponseBody.execute();
            // Single attempt with no retry: 2xx, 304 and 5xx responses are kept, while any other
            // status such as 404 is turned into null just like an IOException.
            if (!(ar.isSuccessful() || ar.code() == 304 || ar.code() >= 500)) {
                ar = null;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            ar = null;
        }

        TraceLogBuilder log = new TraceLogBuilder(TraceLogNode.BATCH_FETCH_NET);
        log.enableMerge();
        log.setTypes(new ArrayList<String>(batch.keySet()));

        // Trace codes: 2 when no usable response exists, 3 for a kept but non-2xx status such as
        // 304 or 503 together with its httpCode, and 0 for success.
        boolean failure;
        if (ar == null) {
            failure = true;
            log.putExtra("code", 2);
            log.putExtra("info", "response null, client net error");
        } else {
            if (ar.isSuccessful()) {
                failure = false;
                log.putExtra("code", 0);
            } else {
                failure = true;
                log.putExtra("code", 3);
                log.putExtra("httpCode", ar.code());
                log.putExtra("info", "httpCode: " + ar.code());
            }
        }
        log.toString();

        // Any outcome other than 2xx, including 304, fails the whole batch: every item is marked
        // fetch-done and served from cache as "net_exception".
        if (failure) {
            lastBatchFailed = true;
            notifyPike(batch);
            notifyCallbacks(batch, "net_exception", false);
            return;
        }
        lastBatchFailed = false;
        // The body maps each requested name to a JSON string holding "etag" and "data"; data is
        // parsed again into a string map for every item.
        String body = ar.body().string();
        Map<String, String> updatedKeys = HornUtil.parseStringMap(body);
        for (Map.Entry<String, String> updatedEntry : updatedKeys.entrySet()) {
            Map<String, String> batchObject = HornUtil.parseStringMap(updatedEntry.getValue());
            String module = updatedEntry.getKey();
            List<BatchItem> moduleItems = batch.get(module);
            if (moduleItems == null) {
                continue;
            }
            String etag = batchObject.get("etag");
            String data = batchObject.get("data");

            // Each item of a group builds its own ConfigEntry from the same data and etag, so it
            // is saved and applied once per item.
            for (BatchItem item : moduleItems) {
                HornBatchParams tracker = item.tracker;
                tracker.setBatchKey(etag);
                tracker.setModule("net_batch");

                ConfigEntry mResponse = new ConfigEntry(module);
                mResponse.loadFrom(HornUtil.parseStringMap(data));
                mResponse.etag = etag;
                mResponse.query = mHornQueryBuilder.buildQueryWithSuffix(item.requestInfo.paramString, item.isTestEnv);
                mResponse.oldDomain = !isDebug;

                //如果是emergencyStop不更新
                HornRefactorConfig hornRefactorConfig = HornRefactorConfig.getConfig();
                // While emergency stop handling is enabled and the slot is stopped, the item is
                // neither saved nor applied; the name is still removed below, so it gets no cache
                // callback either.
                if (hornRefactorConfig != null && hornRefactorConfig.enableEmergencyStop) {
                    CacheSlot slot = controller.getTopic(module);
                    if (null != slot && slot.emergencyStopped) {
                        continue;
                    }
                }
                ((FileLocalStorage) storage).saveConfig(mResponse);
                controller.applyFromNet(mResponse, tracker, item.requestInfo, item.request.tag);
            }
            // Removing answered names leaves only those missing from the response for the
            // unmodified path.
            batch.remove(module);
        }
        // 未在响应中出现的配置视为未修改
        if (!batch.isEmpty()) {
            notifyCallbacks(batch, "net_batch_304", true);
        }
    }


    /**
     * Blocks the calling thread before the next attempt: state 0 waits 1000 + att*1000 ms (att 0,
     * 1, 2 give 1, 2, 3 s), any other state waits 0.5 s, 5 s, 50 s, then 60 s for att 3 and up.
     */
    @VisibleForTesting
    public static void sleepBeforeRetry(int att, int state) {
        long sleepTime;
        // state为0时按次数线性递增等待，否则按固定档位等待
        if (state == 0) {
            sleepTime = (long) (1000 + att * 1000);
        } else {
            switch (att) {
                case 0:
                    sleepTime = 500;
                    break;
                case 1:
                    sleepTime = 5000;
                    break;
                case 2:
                    sleepTime = 50000;
                    break;
                default:
                    sleepTime = 60 * 1000;
                    break;
            }
        }
        // An interrupt ends the wait early and is swallowed, leaving the thread's interrupt status
        // cleared.
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * One pending request in a group: the builder, its registration read once at construction, its
     * tracker and the cache entry loaded before batching; isTestEnv is the only mutable field.
     */
    @VisibleForTesting
    public static final class BatchItem {
        public boolean isTestEnv;
        public final HornRequestBuilder request;
        public final HornRegistration requestInfo;
        public final HornBatchParams tracker;
        public final ConfigEntry cachedEntry;

        @VisibleForTesting
        public BatchItem(HornRequestBuilder request, HornBatchParams tracker, ConfigEntry cachedEntry) {
            this.request = request;
            this.requestInfo = request.registration;
            this.tracker = tracker;
            this.cachedEntry = cachedEntry;
        }
    }
}
