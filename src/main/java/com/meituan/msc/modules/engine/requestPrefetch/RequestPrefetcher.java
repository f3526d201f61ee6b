/*
 * Builds and sends one prefetch request for a page and reports its outcome through a
 * PrefetchResultCallback. start collects headers and parameters from the params object, login
 * state, environment, city and optional location. It renames keys through the config's key map and
 * merges business parameters from the first registered provider. It then puts the parameters in
 * the URL for GET, or in a JSON or form body for POST. A registered RequestPrefetchListener
 * receives the prepared request and the future; otherwise an HttpCall is enqueued with a
 * PrefetchCallback. In both paths a single completion handler clears the stored call and reports
 * either a failure or a FetchTokenResponse.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.meituan.msc.common.report.BaseReporter;
import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.common.support.java.util.function.BiConsumer;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.extern.MSCUserCenter;
import com.meituan.msc.extern.RetrofitClients;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.meituan.msc.lib.interfaces.BusinessParamsProvider;
import com.meituan.msc.lib.interfaces.requestprefetch.RequestPrefetchListener;
import com.meituan.msc.modules.api.network.FetchTokenResponse;
import com.meituan.msc.modules.api.network.NetworkApi;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;
import com.meituan.retail.c.android.init.msc.MscLocationProvider;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.HttpCall;
import com.sankuai.meituan.retrofit2.MediaType2;
import com.sankuai.meituan.retrofit2.RequestBodyUtils;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class RequestPrefetcher {

    /**
     * Set only after enqueue on the network path and reset to null when the future completes. It
     * stays null when a listener handles the request, so cancel then has nothing to cancel. It is
     * guarded by the instance lock.
     */
    public HttpCall call;
    /**
     * pagePath and url hold the values of the last request that was started; they are written in
     * start and are not read in this class.
     */
    public String pagePath;
    public String url;

    public RequestPrefetcher() {
    }

    // Appends only the parameters whose keys have no value in the URL yet
    public static String appendQueryParams(String url, Map<String, String> queryParams) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();

        Set<String> existingKeys = uri.getQueryParameterNames();
        Map<String, String> existingValues = new HashMap<>();
        for (String key : existingKeys) {
            existingValues.put(key, uri.getQueryParameter(key));
        }

        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // A key whose URL value is missing or empty gets the new value appended, so ?a=&b=2
            // with a=1 and b=3 yields ?a=&b=2&a=1; new keys follow the map's iteration order.
            if (TextUtils.isEmpty(existingValues.get(key))) {
                builder = builder.appendQueryParameter(key, value);
            }
        }

        return builder.build().toString();
    }

    /**
     * Synchronized with the writes to call, so it cancels only a call that start has already
     * published and that has not yet completed; otherwise it does nothing.
     */
    public final synchronized void cancel() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    public final void start(final PrefetchParams config, final RequestPrefetchManager.PrefetchResultCallback callback, final PrefetchMetrics location, final boolean isAsync) {
        // The callback hears of the start before any preparation, so it must not be null.
        callback.onStart();
        String appPath = config.path;
        MSCLogger.info("RequestPrefetchManager", "start request:", appPath);
        BaseReporter tracer = callback.getReporter();
        final PrefetchConfig prefetchConfig = config.prefetchConfig;
        this.pagePath = prefetchConfig.pagePath;
        this.url = config.resolveUrl();
        final String method = prefetchConfig.getMethod();
        final String targetPath = config.targetPath;
        final String targetUrl = config.resolveUrl();

        // Insertion-ordered, so the loop near the end applies the headers in the order they are
        // put here.
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("retrofit-mt-request-timeout", String.valueOf(prefetchConfig.timeout));
        String referer = String.format("https://miniapp.example/%s/%s/service", appPath, config.appId);
        headers.put("Referer", referer);

        // The token parameter prefers the token stored for this app id and falls back to the
        // logged-in user's token; if both are empty, no token parameter is sent.
        String userToken = NetworkApi.getStoredToken(config.metaInfo.getAppId());
        if (TextUtils.isEmpty(userToken)) {
            MSCUserCenter mscUserCenter = MSCEnvHelper.getMSCUserCenter();
            if (mscUserCenter != null && mscUserCenter.isLogin()) {
                userToken = mscUserCenter.getToken();
            }
        }

        // The t header, by contrast, comes only from the logged-in user and is omitted when the
        // user is not logged in or the token is empty.
        String t = "";
        MSCUserCenter mscUserCenter = MSCEnvHelper.getMSCUserCenter();
        if (mscUserCenter != null && mscUserCenter.isLogin()) {
            t = mscUserCenter.getToken();
        }
        if (!TextUtils.isEmpty(t)) {
            headers.put("t", t);
        }

        long timestamp = System.currentTimeMillis();

        Map<String, String> baseParams = new HashMap<String, String>();
        baseParams.put("appid", config.path);
        baseParams.put("version", config.appId);

        if (!TextUtils.isEmpty(userToken)) {
            baseParams.put("token", userToken);
        }
        // Every value is a string; timestamp is in epoch milliseconds, and path and query are
        // added only when non-empty.
        baseParams.put("timestamp", String.valueOf(timestamp));
        baseParams.put("appVersion", MSCEnvHelper.getEnvInfo().getAppVersionName());
        baseParams.put("appName", MSCEnvHelper.getEnvInfo().getAppName());
        if (!TextUtils.isEmpty(config.targetPath)) {
            baseParams.put("path", config.targetPath);
        }
        if (!TextUtils.isEmpty(config.pageRoute)) {
            baseParams.put("query", config.pageRoute);
        }
        baseParams.put("scene", String.valueOf(config.loadStatus));
        baseParams.put("uuid", MSCEnvHelper.getEnvInfo().getUUID());
        baseParams.put("os", "android");
        baseParams.put("osVersion", Build.VERSION.RELEASE);
        // When a city controller is present it must be a MscLocationProvider, or the cast throws
        // before any request is made.
        if (MSCEnvHelper.getCityController() != null) {
            baseParams.put("cityId", String.valueOf(((MscLocationProvider) MSCEnvHelper.getCityController()).getCityId()));
        }
        if (location != null) {
            baseParams.put("longitude", String.valueOf(location.longitude));
            baseParams.put("latitude", String.valueOf(location.latitude));
        }

        Map<String, String> requestKeyMap = prefetchConfig.keyMap;
        Map<String, String> params;
        // Renames keys through keyMap and leaves unmapped keys as they are; with keyMap {appid:
        // app_id}, the appid value is sent as app_id. If two keys end up with the same name, the
        // one the HashMap iterates last wins.
        if (requestKeyMap != null) {
            Map<String, String> convertedParams = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : baseParams.entrySet()) {
                String convertedKey = requestKeyMap.get(entry.getKey());
                if (convertedKey != null) {
                    convertedParams.put(convertedKey, entry.getValue());
                } else {
                    convertedParams.put(entry.getKey(), entry.getValue());
                }
            }
            params = convertedParams;
        } else {
            params = baseParams;
        }

        BusinessParamsProvider businessParamAdapter = null;
        // Only the first provider in the list returned for appPath is used; an empty or null list
        // means no business parameters.
        List<BusinessParamsProvider> list = com.sankuai.meituan.serviceloader.b_2.h(BusinessParamsProvider.class, appPath);
        if (list != null && list.size() > 0) {
            businessParamAdapter = list.get(0);
        }

        Map<String, String> businessBodyParams = null;
        Map<String, String> businessUrlParams = null;
        if (businessParamAdapter != null) {
            PerfTracer.getInstance().begin("request_prefetch_getBusinessBodyParams");
            businessBodyParams = businessParamAdapter.getBusinessBodyParams();
            PerfTracer.getInstance().end("request_prefetch_getBusinessBodyParams");
            PerfTracer.getInstance().begin("request_prefetch_getBusinessURlParams");
            businessUrlParams = businessParamAdapter.getBusinessUrlParams();
            PerfTracer.getInstance().end("request_prefetch_getBusinessURlParams");
        }

        // For GET, business URL params overwrite params of the same name and the whole map goes
        // into the query. Any other method appends only the business URL params, so the base
        // params reach the server only in a POST body; a method such as PUT sends them nowhere.
        String requestUrl;
        if (TextUtils.equals(method, "GET")) {
            if (businessUrlParams != null && businessUrlParams.size() > 0) {
                params.putAll(businessUrlParams);
            }
            requestUrl = appendQueryParams(targetUrl, params);
        } else if (businessUrlParams != null && businessUrlParams.size() > 0) {
            requestUrl = appendQueryParams(targetUrl, businessUrlParams);
        } else {
            requestUrl = targetUrl;
        }

        JsonElement bodyParams = null;
        // POST merges business body params over params, replacing same names, and turns the map
        // into a JSON object tree; other methods keep bodyParams null and send no body.
        if (TextUtils.equals("POST", method)) {
            if (businessBodyParams != null && businessBodyParams.size() > 0) {
                params.putAll(businessBodyParams);
            }
            bodyParams = ConversionUtil.getGson().toJsonTree(params);
        }

        Objects.requireNonNull(requestUrl, "URL must not be null.");
        Objects.requireNonNull(method, "Method must not be null.");
        final Map<String, String> requestHeaders = Collections.unmodifiableMap(headers);

        // Completed either by the listener or by PrefetchCallback; the handler registered at the
        // end reacts to both.
        final CompletableFuture<Response<ResponseBody>> future = new CompletableFuture<>();
        RequestPrefetchListener listener = null;

        List<RequestPrefetchListener> listenerList = com.sankuai.meituan.serviceloader.b_2.h(RequestPrefetchListener.class, appPath);
        if (listenerList != null && listenerList.size() > 0) {
            listener = listenerList.get(0);
        }

        // With a registered listener, no request is built or enqueued here and call stays null:
        // the listener sends it and completes the future.
        if (listener != null) {
            listener.onPrefetch(requestUrl, method, requestHeaders, bodyParams, future);
        } else {
            // Ends the prepare span and opens the network span, which PrefetchCallback ends on
            // success or failure.
            PerfTracer.getInstance().end("request_prefetch_prepare");
            PerfTracer.getInstance().begin("request_prefetch_network");
            String cacheState = null;
            if (location != null) {
                cacheState = location.fromCache ? "cache" : "network";
            }
            ReportBuilder record = tracer.record("msc.duration.request.prefetch.prepare");
            // A location that had a cached copy but was fetched from the network is tagged
            // hasCacheButExpired.
            if (location != null && location.timeSinceCacheSaved > 0) {
                record.tag("readCacheLocationTimeSinceCacheSaved", location.timeSinceCacheSaved);
            }
            if (location != null && !location.fromCache && location.hasCache) {
                record.tag("hasCacheButExpired", Boolean.TRUE);
            }
            record.tag("pagePath", prefetchConfig.pagePath);
            record.tag("url", config.resolveUrl());
            record.tag("isAsync", isAsync);
            record.tag("locationType", cacheState);
            record.endDuration();
            record.send();
            // Marks the start time that PrefetchCallback.onResponse reads back through
            // endMarkedDuration.
            tracer.markDurationStart("msc.duration.request.prefetch.request");

            boolean sharkConfigEnabled = prefetchConfig.enableShark;
            // enableShark picks the call factory here and, negated, the base interceptor list
            // below.
            com.sankuai.meituan.retrofit2.raw.RawCall.RawCallFactory callFactory = RetrofitClients.getCallFactory(sharkConfigEnabled);
            Request.Builder builder = new Request.Builder();
            builder.url(requestUrl);
            builder.method(method);

            final String mediaType = prefetchConfig.contentType;
            RequestBody requestBody;
            if (bodyParams == null) {
                requestBody = null;
            } else {
                // Form encoding is used only when contentType equals form-urlencoded, compared
                // case-insensitively, and the body is a JSON object, which it always is when built
                // from the params map.
                if ("application/x-www-form-urlencoded".equalsIgnoreCase(mediaType) && bodyParams.isJsonObject()) {
                    List<String> names = new ArrayList<>();
                    List<String> values = new ArrayList<>();
                    for (Map.Entry<String, JsonElement> e : bodyParams.getAsJsonObject().entrySet()) {
                        JsonElement jsonElement = e.getValue();
                        // Null entries are skipped. Strings become their raw text and other values
                        // their JSON text, and both key and value pass through canonicalize with
                        // the same escape set.
                        if (jsonElement == null || jsonElement.isJsonNull()) {
                            continue;
                        }
                        String v;
                        if (jsonElement.isJsonPrimitive()) {
                            v = jsonElement.getAsString();
                        } else {
                            v = jsonElement.toString();
                        }
                        String k = e.getKey();
                        if (k != null && v != null) {
                            names.add(HttpUrl.canonicalize(k, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
                            values.add(HttpUrl.canonicalize(v, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
                        }
                    }
                    requestBody = new FormBody(names, values);
                } else {
                    // Any other contentType, including none, sends the JSON text with media type
                    // application/json.
                    String body = bodyParams.toString();
                    requestBody = RequestBodyUtils.toRequestBody(MediaType2.parse("application/json"), body);
                }
            }

            builder.body(requestBody);
            builder.addColorTags(prefetchConfig.colorTags);

            if (requestHeaders != null && !requestHeaders.isEmpty()) {
                for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            Request raw = builder.build();

            List<Interceptor2> raptorInterceptors = RetrofitClients.getInterceptors(!sharkConfigEnabled);

            // The security sign interceptors are appended after the base interceptors in the list
            // handed to HttpCall.
            List<Interceptor2> interceptors = RetrofitClients.createInterceptors(prefetchConfig.enableSecuritySign, prefetchConfig.enableSecuritySiua);
            raptorInterceptors.addAll(interceptors);
            HttpCall call = new HttpCall(callFactory, raptorInterceptors);

            call.setRequest(raw);

            // The call is published only after enqueue, so a cancel that runs before this point
            // finds no call.
            call.enqueue(new PrefetchCallback(future, tracer, prefetchConfig, config));
            synchronized (this) {
                this.call = call;
            }
        }

        final String finalUrl = requestUrl;
        // Runs for both paths. On failure it reports finalUrl, the URL with appended parameters; a
        // success response instead carries targetUrl, without them.
        future.whenComplete(new BiConsumer<Response<ResponseBody>, Throwable>() {
            @Override
            public void accept(Response<ResponseBody> raptorResponse, Throwable throwable) {
                // Clears call before reporting, so a later cancel does nothing; the throwable is
                // turned into a message for onFail.
                if (throwable != null) {
                    synchronized (RequestPrefetcher.this) {
                        call = null;
                    }
                    String msg = PageRenderUtils.describeThrowable(throwable);
                    callback.onFail(msg, targetPath, finalUrl);
                } else {
                    synchronized (RequestPrefetcher.this) {
                        call = null;
                    }
                    ResponseBody body;
                    FetchTokenResponse response = new FetchTokenResponse();
                    // A response with no success body falls back to its error body, so an error
                    // reply still goes to onSuccess with that text; with neither, fetchedData is
                    // left unset.
                    if (raptorResponse.body() != null) {
                        body = raptorResponse.body();
                    } else {
                        body = raptorResponse.errorBody();
                    }
                    if (body != null) {
                        PerfTracer.traceBegin("request_prefetch_convert_bin_to_string");
                        String bodyStr = body.string();
                        response.fetchedData = bodyStr;
                        PerfTracer.traceEnd("request_prefetch_convert_bin_to_string");
                    }
                    response.url = targetUrl;
                    response.timeStamp = System.currentTimeMillis();
                    // path and query are set only when non-empty, matching the parameters that
                    // were sent.
                    if (!TextUtils.isEmpty(config.targetPath)) {
                        response.path = config.targetPath;
                    }
                    if (!TextUtils.isEmpty(config.pageRoute)) {
                        response.query = config.pageRoute;
                    }
                    response.scene = config.loadStatus;
                    callback.onSuccess(response, config);
                }
            }
        });
    }
}
