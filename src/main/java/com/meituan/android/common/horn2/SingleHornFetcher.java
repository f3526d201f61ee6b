/*
 * Resolves one config request, from cache or through a GET to /horn with retries. fetch picks the
 * path: cache-mode builders, offline devices and refused requests are served from cache, and
 * anything thrown is traced with code 1 and reported. fetchFromNetwork sends the cached etag as
 * If-None-Match and tries up to three times; a 2xx response is parsed, saved and applied from the
 * network, a 304 applies the cache, and failures fall back to cache. With the tag "emergencyStop",
 * non-2xx outcomes go to notifyEmergencyStop instead of cache callbacks.
 */
package com.meituan.android.common.horn2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn.log.TraceLogBuilder;
import com.meituan.android.common.horn.log.TraceLogNode;
import com.meituan.android.common.horn2.bean.HornRefactorConfig;
import com.meituan.android.common.horn2.storage.ConfigEntry;
import com.meituan.android.common.horn2.storage.FileLocalStorage;
import com.meituan.android.common.horn2.storage.LocalStorage;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SingleHornFetcher {
    public static final HornLogger LOG = new HornLogger("HornFetcher", 5);
    public final LocalStorage storage;
    public final HornController controller;
    public final boolean isDebug;

    public SingleHornFetcher(HornController controller, LocalStorage storage, boolean isDebug) {
        this.storage = storage;
        this.controller = controller;
        this.isDebug = isDebug;
    }

    public final void fetch(@NonNull HornRequestBuilder taskBuilder) {
        try {
            HornRegistration request = taskBuilder.registration;
            HornBatchParams tracker = new HornBatchParams(request.name);
            tracker.setTag(taskBuilder.tag);

            // Cache-mode builders skip both the connectivity check and the request gate.
            if (taskBuilder.isCache()) {
                tracker.setModule("cache");
                controller.applyFromCache(tracker, taskBuilder, false);
                return;
            }
            // Connectivity is checked before the request gate: offline gives "cache_low_priority"
            // without marking fetch-done, and a refused request gives "no_net" and marks
            // fetch-done only when the new pike flow is enabled.
            if (HornUtil.isNetworkConnected(HornEntry.appContext)) {
                if (HornUtil.shouldAllowRequest(HornEntry.appContext, taskBuilder.tag)) {
                    fetchFromNetwork(taskBuilder, tracker);
                } else {
                    HornRefactorConfig hornRefactorConfig = HornRefactorConfig.getConfig();
                    if (hornRefactorConfig != null && hornRefactorConfig.enableNewPike) {
                        controller.markFetchDone(taskBuilder);
                    }
                    tracker.setModule("no_net");
                    controller.applyFromCache(tracker, taskBuilder, false);
                }
            } else {
                tracker.setModule("cache_low_priority");
                controller.applyFromCache(tracker, taskBuilder, false);
            }
        } catch (Throwable e) {
            // No cache callback is made on this path, and the error counts toward this logger's
            // cap of 5 reports.
            TraceLogBuilder log = new TraceLogBuilder(TraceLogNode.SINGLE_FETCH_NET);
            log.setType(taskBuilder.registration.name);
            log.putExtra("code", 1);
            log.putExtra("info", e.toString());
            log.toString();
            LOG.reportError(e);
        }
    }


    public final void fetchFromNetwork(HornRequestBuilder taskBuilder, @NonNull HornBatchParams tracker) {
        TraceLogBuilder log = new TraceLogBuilder(TraceLogNode.SINGLE_FETCH_NET);
        log.setType(taskBuilder.registration.name);
        // The callback's hashCode goes into the trace, so the registration must have a callback.
        log.putExtra("callback", taskBuilder.registration.callback.hashCode());
        ConfigEntry cachedEntry = ((FileLocalStorage) storage).loadConfig(taskBuilder.registration.name, 0);
        // When the duration check applies (reportEnabled only), no URL or request is built, and
        // the tracker is labelled directly through its field.
        if (taskBuilder.reportEnabled && controller.shouldSkipNetwork(cachedEntry, tracker)) {
            log.putExtra("code", 2);
            log.putExtra("info", "intercepted");
            log.toString();
            tracker.module = "cache_duration";
            controller.applyFromCache(tracker, taskBuilder, false);
            return;
        }
        Map<String, String> header = new HashMap<>();
        // The cached etag becomes both the tracker's batch key and the If-None-Match value,
        // letting the server answer 304 when nothing changed.
        tracker.setBatchKey(cachedEntry.etag);
        header.put("If-None-Match", tracker.getBatchKey());

        // The URL takes the form /horn?<source query>&from=<name>&os=<android or
        // android_test>[&<params>], e.g. ...&from=foo&os=android&a=1.
        StringBuilder fetchUrl = new StringBuilder("/horn?");


        //创建并添加特殊参数query
        HornQueryBuilder mHornQueryBuilder = new HornQueryBuilder();
        fetchUrl.append(mHornQueryBuilder.buildQueryWithSource(taskBuilder.tag));
        // The test flag set for this name decides the os value and is reused for the query saved
        // with the response.
        boolean isTestEnv = controller.isCached(taskBuilder.registration.name);
        //相当于from参数
        fetchUrl.append('&').append("from=").append(URLEncoder.encode(taskBuilder.registration.name));

        //相当于os参数
        fetchUrl.append('&').append("os=").append(isTestEnv ? "android_test" : "android");

        // Params are appended only when non-empty, so no trailing '&' appears.
        if (!TextUtils.isEmpty(taskBuilder.registration.paramString)) {
            fetchUrl.append('&').append(taskBuilder.registration.paramString);
        }

        //添加参数校验结果上报
        if (HornRefactorConfig.enableParamCheckReport) {
            HornUtil.reportParamMismatch(
                    taskBuilder.registration.name,
                    taskBuilder.registration.paramCheckResult,
                    taskBuilder.registration.paramString,
                    taskBuilder.tag
            );
        }

        Call<ResponseBody> mCallResponseBody = controller.getServiceByMode(isDebug).singleHorn(fetchUrl.toString(), header);
        // The service state picks the backoff schedule: 0 is linear, any other value uses the
        // fixed steps.
        int state = controller.getServiceState();

        // 最多请求3次；成功、304或服务端错误时不再重试，否则结果视为null
        Response<ResponseBody> ar = null;
        // Each attempt executes a fresh clone of the same call. The sleep also follows the third
        // failure, so three failures wait 1 + 2 + 3 = 6 s with state 0, and 0.5 + 5 + 50 = 55.5 s
        // with another state.
        for (int att = 0; att < 3; att++) {
            try {
                ar = mCallResponseBody.clone().execute();
                if (ar.isSuccessful() || ar.code() == 304 || ar.code() >= 500) {
                    break;
                }
                ar = null;
                BatchHornFetcher.sleepBeforeRetry(att, state);
            } catch (IOException e) {
                e.printStackTrace();
                BatchHornFetcher.sleepBeforeRetry(att, state);
            }
        }

        // Without a response, fetch-done is marked regardless of the new pike flag, unlike the 5xx
        // branch below.
        if (ar == null) {
            log.putExtra("code", 3);
            log.putExtra("info", "response null, client net error");
            log.toString();
            tracker.setModule("net_exception");
            if ("emergencyStop".equals(taskBuilder.tag)) {
                controller.notifyEmergencyStop(taskBuilder.registration.name, taskBuilder.tag);
            } else {
                controller.markFetchDone(taskBuilder);
                controller.applyFromCache(tracker, taskBuilder, false);
            }
            return;
        }

        boolean successful = ar.isSuccessful();
        log.putExtra("code", successful ? 0 : 4);
        if (!successful) {
            log.putExtra("httpCode", ar.code());
            log.putExtra("info", "httpCode: " + ar.code());
        }
        log.toString();

        if (successful) {
            // Only a header named exactly "ETag" is read and the last one wins; without it etag
            // stays null while the tracker keeps the cached etag as its key.
            String etag = null;
            List<com.sankuai.meituan.retrofit2.Header> headers = ar.headers();
            for (com.sankuai.meituan.retrofit2.Header h : headers) {
                if ("ETag".equals(h.getName())) {
                    etag = h.getValue();
                    tracker.setBatchKey(etag);
                }
            }
            Map<String, String> diff;
            String body = ar.body().string();
            diff = HornUtil.parseStringMap(body);
            tracker.setModule("net_single");
            ConfigEntry mResponse = new ConfigEntry(taskBuilder.registration.name);
            mResponse.etag = etag;
            mResponse.loadFrom(diff);
            // The stored query is rebuilt from the params and the test flag rather than copied
            // from the request URL.
            mResponse.query = mHornQueryBuilder.buildQueryWithSuffix(taskBuilder.registration.paramString, isTestEnv);
            mResponse.oldDomain = !isDebug;
            HornRefactorConfig hornRefactorConfig = HornRefactorConfig.getConfig();
            //如果是emergencyStop不更新
            if (hornRefactorConfig != null && hornRefactorConfig.enableEmergencyStop) {
                // Unlike the batch path, a stopped slot still accepts the update when this fetch
                // carries the "emergencyStop" tag; otherwise the response is dropped without
                // saving or any callback.
                boolean isEmergencyStop = "emergencyStop".equals(taskBuilder.tag);
                CacheSlot slot = controller.getTopic(taskBuilder.registration.name);
                if (null != slot && slot.emergencyStopped && !isEmergencyStop) {
                    return;
                }
            }
            ((FileLocalStorage) storage).saveConfig(mResponse);
            // Called only after saveConfig has persisted the entry.
            controller.applyFromNet(mResponse, tracker, taskBuilder.registration, taskBuilder.tag);
        } else if (ar.code() == 304) {
            tracker.setModule("net_single_304");
            if ("emergencyStop".equals(taskBuilder.tag)) {
                controller.notifyEmergencyStop(taskBuilder.registration.name, taskBuilder.tag);
            } else {
                // The only call in this class that passes true to applyFromCache, as the batch
                // path does for names missing from its response.
                controller.applyFromCache(tracker, taskBuilder, true);
            }
        } else if (ar.code() == 404) {
            ((FileLocalStorage) storage).removeConfig(taskBuilder.registration.name);
            if ("emergencyStop".equals(taskBuilder.tag)) {
                controller.notifyEmergencyStop(taskBuilder.registration.name, taskBuilder.tag);
            } else {
                controller.removeTopic(cachedEntry.configKey);
            }
        } else {
            // Given the retry loop's filter, this branch handles 5xx statuses.
            tracker.setModule("net_exception");
            if ("emergencyStop".equals(taskBuilder.tag)) {
                controller.notifyEmergencyStop(taskBuilder.registration.name, taskBuilder.tag);
            } else {
                HornRefactorConfig hornRefactorConfig = HornRefactorConfig.getConfig();
                if (hornRefactorConfig != null && hornRefactorConfig.enableNewPike) {
                    controller.markFetchDone(taskBuilder);
                }
                controller.applyFromCache(tracker, taskBuilder, false);
            }
        }
    }
}
