/*
 * Runs a page's HTTP request and answers with its status, headers, cookies and body. The container
 * calls init once to store the User-Agent, Referer, log switch and extra interceptors that every
 * later request reads. msiRequest validates the url and merges the page headers, common params and
 * those defaults. It then builds a body and a one-off call whose interceptors are the factory's,
 * then an MsiExtraInterceptor, then the container's. Calls stay in calls by task id until their
 * callback or abort removes them. The response body is read whole as UTF-8 and, for dataType json,
 * parsed.
 */
package com.sankuai.meituan.kernel.net.msi;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.network.HeadersReceivedEvent;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.network.request.RequestParam;
import com.meituan.network.request.RequestResponse;
import com.sankuai.meituan.kernel.net.msi.callfactory.CallFactoryProvider;
import com.sankuai.meituan.kernel.net.msi.interceptor.MsiExtraInterceptor;
import com.sankuai.meituan.kernel.net.msi.interceptor.MsiInterceptorFactory;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Headers2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The MSI request API (request, RequestTask.*): sends the page's HTTP request through the kernel's
 * MSI request call factory and answers with its status, headers and body; a task id lets the
 * page abort it and hear its headers first.
 */
public class RequestApi implements IMsiApi {

    /** Requests still running, by task id. */
    public final ConcurrentHashMap<String, Call<ResponseBody>> calls = new ConcurrentHashMap<>();
    /** What the container sets up once (init): the headers and interceptors of every request. */
    public volatile String userAgent;
    /**
     * Added as Referer to requests that lack one; showLog makes each request log its method and
     * url. Both are set by init.
     */
    public volatile String referer;
    public volatile boolean showLog;
    /**
     * The container's interceptors, run after the factory's and MsiExtraInterceptor; the list is
     * copy-on-write, so a request can copy it while init replaces it.
     */
    public final List<Interceptor2> extraInterceptors = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * True once init ran with a non-null userAgent; init with a null userAgent leaves this false.
     */
    public boolean isInitialized() {
        return userAgent != null;
    }

    public void init(String userAgent, String referer, boolean showLog, List<Interceptor2> interceptors) {
        this.referer = referer;
        this.showLog = showLog;
        extraInterceptors.clear();
        if (interceptors != null) {
            extraInterceptors.addAll(interceptors);
        }
        // userAgent is volatile and written last, so a thread that sees it non-null also sees the
        // referer, log switch and interceptors set above.
        this.userAgent = userAgent;
    }

    /**
     * Answers the RequestTask call with an empty response and starts nothing.
     */
    @MsiApiMethod(name = "RequestTask")
    public EmptyResponse RequestTask(MsiContext context) {
        return EmptyResponse.INSTANCE;
    }

    @MsiApiMethod(name = "request", request = RequestParam.class, response = RequestResponse.class)
    public void msiRequest(RequestParam param, final MsiContext context) {
        final String taskId = taskId(context);
        String url = param == null ? null : param.url;
        if (url == null || !MsiRequestUtils.isHttpUrl(url)) {
            context.onError("url 格式不合法", ApiError.clientError(29999));
            return;
        }
        // A missing method means GET, and any other is upper-cased, so post becomes POST.
        String method = param.method == null ? "GET" : param.method.toUpperCase();
        url = MsiRequestUtils.appendCommonQuery(url, param._mt, context.request);
        Map<String, String> headerMap = new HashMap<>();
        if (param.header != null) {
            headerMap.putAll(param.header);
        }
        MsiRequestUtils.appendCommonParams(headerMap, param._mt, context.request);
        // The defaults fill only keys still unset. containsKey matches the exact spelling, so a
        // page header named user-agent does not stop User-Agent being added.
        if (userAgent != null && !headerMap.containsKey("User-Agent")) {
            headerMap.put("User-Agent", userAgent);
        }
        if (referer != null && !headerMap.containsKey("Referer")) {
            headerMap.put("Referer", referer);
        }
        if (showLog) {
            android.util.Log.d("RequestApi", method + " " + url);
        }
        Headers2 headers = Headers2.fromMap(headerMap);
        // Without a content-type header the body is built as application/json from the JSON text
        // of data.
        String contentType = headers.get("content-type");
        RequestBody body = MsiRequestUtils.buildRequestBody(method, param.data, MsiRequestUtils.jsonToString(param.data),
                contentType == null ? "application/json" : contentType, null, false);
        Request.Builder builder = new Request.Builder().url(url).method(method).headers(headers.getHeaders()).body(body);
        if (param.timeout > 0) {
            builder.timeout(param.timeout);
        }
        // Only dataType json, in any letter case, makes the answer parse the body; any other value
        // answers it as a string.
        final boolean json = "json".equalsIgnoreCase(param.dataType);
        final Call<ResponseBody> call;
        try {
            // The list returned by buildInterceptors is extended in place, first with the
            // MsiExtraInterceptor, then with the container's interceptors. With no activity the
            // factory gets a null context.
            List<Interceptor2> interceptors = MsiInterceptorFactory.buildInterceptors(
                    context.getActivity() != null ? context.getActivity().getApplicationContext() : null, true, false);
            interceptors.add(new MsiExtraInterceptor(context.request, "request"));
            interceptors.addAll(extraInterceptors);
            call = new Retrofit.Builder()
                    .baseUrl(MsiRequestUtils.DEFAULT_URL)
                    .callFactory(CallFactoryProvider.getFactory(false, false))
                    .addInterceptors(interceptors)
                    .build()
                    .newCall(builder.build());
        } catch (Exception e) {
            // Any error while building is answered with code 20001, and no task entry is made.
            context.onError("request 创建失败: " + e.getMessage(), ApiError.clientError(20001));
            return;
        }
        // Stored before enqueue, so a response that arrives at once still removes its entry.
        if (taskId != null) {
            calls.put(taskId, call);
        }
        call.enqueue(new Callback2<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
                // Removed first, so an abort arriving from now on finds nothing to cancel.
                if (taskId != null) {
                    calls.remove(taskId);
                }
                RequestResponse result = new RequestResponse();
                result.statusCode = response.code();
                result.header = new HashMap<>();
                result.cookies = new ArrayList<>();
                if (response.headers() != null) {
                    // Repeated header names keep the last value in header; each Set-Cookie value
                    // is also kept, in order, in cookies.
                    for (Header header : response.headers()) {
                        if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                            result.cookies.add(header.getValue());
                        }
                        result.header.put(header.getName(), header.getValue());
                    }
                }
                // The event shares result's header map and cookie list, and is sent before the
                // answer.
                if (taskId != null) {
                    HeadersReceivedEvent event = new HeadersReceivedEvent();
                    event.header = result.header;
                    event.cookies = result.cookies;
                    context.dispatchEvent("RequestTask.onHeadersReceived", event, taskId);
                }
                // A non-2xx response still answers success, with its error body as data and its
                // status code.
                ResponseBody responseBody = response.isSuccessful() ? response.body() : response.errorBody();
                String text = read(responseBody);
                result.data = json ? parse(text) : new JsonPrimitive(text);
                context.onSuccess(result);
            }

            @Override
            public void onFailure(Call<ResponseBody> c, Throwable t) {
                if (taskId != null) {
                    calls.remove(taskId);
                }
                MsiLogger.d("msi request failed: " + t);
                // A cancelled call, as after RequestTask.abort, answers "abort" with code 20002;
                // any other failure answers its message with 20001.
                context.onError(c.isCanceled() ? "request:fail abort" : "request:fail " + t.getMessage(),
                        ApiError.clientError(c.isCanceled() ? 20002 : 20001));
            }
        });
    }

    /**
     * Removes before cancelling; an unknown or missing task id still answers success.
     */
    @MsiApiMethod(name = "RequestTask.abort")
    public void abort(MsiContext context) {
        String taskId = taskId(context);
        Call<ResponseBody> call = taskId == null ? null : calls.remove(taskId);
        if (call != null) {
            call.cancel();
        }
        context.onSuccess(null);
    }

    /**
     * Declares the headers event and its payload type; msiRequest's callback sends the events, so
     * the body is empty.
     */
    @MsiApiMethod(name = "RequestTask.onHeadersReceived", isCallback = true, response = HeadersReceivedEvent.class)
    public void onRequestHeadersReceived(MsiContext context) {
    }

    /**
     * Answers success and changes nothing here.
     */
    @MsiApiMethod(name = "RequestTask.offHeadersReceived")
    public void offRequestHeadersReceived(MsiContext context) {
        context.onSuccess(null);
    }

    private static String taskId(MsiContext context) {
        JsonElement id = context.getInnerArgs() == null ? null : context.getInnerArgs().get("taskId");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    /**
     * Reads the whole body as UTF-8, whatever charset the response names. A null body or stream,
     * or any read error, gives an empty string, so the answer never fails here.
     */
    private static String read(ResponseBody body) {
        if (body == null) {
            return "";
        }
        try (InputStream in = body.source()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** The body as JSON, or as text when it isn't JSON. */
    private static JsonElement parse(String text) {
        // Gson turns an empty or blank text into JSON null; that case keeps the text, so ""
        // answers "" while the text null answers JSON null. Text that Gson rejects also stays a
        // string.
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonNull() && !text.trim().equals("null") ? new JsonPrimitive(text) : element;
        } catch (RuntimeException e) {
            return new JsonPrimitive(text);
        }
    }
}
