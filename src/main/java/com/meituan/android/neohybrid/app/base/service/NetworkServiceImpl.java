/*
 * Sends HTTP requests for hybrid pages through two Retrofit clients that share one call factory
 * and base host: one carries the app's interceptors and serves posts, the other carries only a
 * cookie interceptor and serves gets. Each request's URL is resolved against the host and wrapped
 * in a PendingRequest, which reports a start event, adds kernel headers and keeps the context
 * weakly. The wrapper callback then reports the outcome and forwards it only while that context's
 * page is active.
 */
package com.meituan.android.neohybrid.app.base.service;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.meituan.android.neohybrid.app.base.network.CommonHeaderInterceptor;
import com.meituan.android.neohybrid.app.base.network.DocPrefetchCookieInterceptor;
import com.meituan.android.neohybrid.app.base.network.NeoKernelInterceptor;
import com.meituan.android.neohybrid.app.base.network.TimeoutInterceptor;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.services.NetworkService;
import com.meituan.android.neohybrid.protocol.utils.DataConverter;
import com.meituan.android.privacy.aop.PrivacyHookHelper;
import com.meituan.android.singleton.NetworkClientFactory;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.RequestBodies;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

public final class NetworkServiceImpl implements NetworkService {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public final Retrofit jsonRetrofit;
    public final Retrofit plainRetrofit;

    public interface IRequestService {

        @POST
        Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, Object> headerMap, @Body RequestBody body);

        @GET
        Call<ResponseBody> get(@Url String url, @HeaderMap Map<String, Object> headerMap);

        @FormUrlEncoded
        @POST
        Call<ResponseBody> postForm(@Url String url, @HeaderMap Map<String, Object> headerMap, @FieldMap Map<String, Object> forms);
    }

    public NetworkServiceImpl() {
        // A call factory from the app config wins; the named default factory is used only when the
        // config supplies none.
        RawCall.RawCallFactory callFactory = NeoFramework.getNeoContext().getAppConfig().getCallFactory();
        if (callFactory == null) {
            callFactory = NetworkClientFactory.getCallFactory("oknv");
        }

        List<Interceptor2> list = new ArrayList<>();
        List<Interceptor2> kernelInterceptors = NeoFramework.getNeoContext().getAppConfig().getInterceptors();
        // App-supplied interceptors are placed ahead of the built-in timeout, common-header and
        // kernel interceptors added below.
        if (!PrivacyHookHelper.isListEmpty(kernelInterceptors)) {
            list.addAll(kernelInterceptors);
        }

        list.add(new TimeoutInterceptor());
        list.add(new CommonHeaderInterceptor());
        list.add(new NeoKernelInterceptor());

        this.jsonRetrofit = new Retrofit.Builder()
                .baseUrl(NeoFramework.getNeoContext().getAppConfig().getHost())
                .callFactory(callFactory)
                .addInterceptors(list)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Gets use this client, whose only interceptor is the document-prefetch cookie one, so
        // none of the interceptors above apply to them.
        ArrayList<Interceptor2> docPrefetchList = new ArrayList<>();
        docPrefetchList.add(new DocPrefetchCookieInterceptor());

        this.plainRetrofit = new Retrofit.Builder()
                .baseUrl(NeoFramework.getNeoContext().getAppConfig().getHost())
                .callFactory(callFactory)
                .addInterceptors(docPrefetchList)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    @Override
    public final void get(NeoContext context, String url, @Nullable JsonObject headers, Callback2<ResponseBody> callback) {
        // A null context or empty URL returns at once and the callback never runs; the context is
        // needed because PendingRequest reads its kernel info.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        PendingRequest pendingRequest = new PendingRequest(context, resolveUrl(url), headers, null, callback);

        Request.Builder builder = new Request.Builder().url(pendingRequest.url);
        if (null != pendingRequest.headers) {
            Set<String> keySet = pendingRequest.headers.keySet();
            for (String key : keySet) {
                builder.header(key, String.valueOf(pendingRequest.headers.get(key)));
            }
        }

        // The headers sent are the converted map, including the two kernel headers.
        plainRetrofit.create(IRequestService.class).get(pendingRequest.url, pendingRequest.headers).enqueue(new NullSafeCallback(pendingRequest));
    }

    @Override
    @SuppressWarnings({"ConstantConditions"})
    public final void post(NeoContext context, String url, @HeaderMap JsonObject headers, @Nullable JsonObject body, Callback2<ResponseBody> proxy) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        PendingRequest pendingRequest = new PendingRequest(context, resolveUrl(url), headers, body, proxy);

        // The form MIME type in the header value selects a form post, checking the lowercase key
        // first and then Content-Type. The JsonPrimitive check keeps getAsString off objects,
        // arrays and JSON null. Because contains is used, a value with a charset suffix also
        // matches.
        if (headers != null
                && headers.has("content-type") && headers.get("content-type") instanceof JsonPrimitive
                && headers.get("content-type").getAsString().contains("application/x-www-form-urlencoded")) {
            PendingRequest.postForm(pendingRequest);
        } else if (headers != null
                && headers.has("Content-Type") && headers.get("Content-Type") instanceof JsonPrimitive
                && headers.get("Content-Type").getAsString().contains("application/x-www-form-urlencoded")) {
            PendingRequest.postForm(pendingRequest);
        } else {
            // Any other post sends the body as JSON text, or "{}" when the body is null. The
            // content type comes only from an exact Content-Type key in the map; otherwise it
            // defaults to JSON in UTF-8.
            final JsonElement data = pendingRequest.body != null ? pendingRequest.body : new JsonObject();
            byte[] postData = data.toString().getBytes();
            RequestBody requestBody = RequestBodies.createFromBytes(postData, pendingRequest.headers.containsKey("Content-Type") ?
                    String.valueOf(pendingRequest.headers.get("Content-Type")) : "application/json; charset=UTF-8");
            jsonRetrofit.create(IRequestService.class).post(pendingRequest.url, pendingRequest.headers, requestBody).enqueue(new DurationCallback(pendingRequest));
        }
    }

    /** A post whose answer goes to a callback of the other name. */
    public final void sendPost(NeoContext context, String url, JsonObject headers, JsonObject body, Callback<ResponseBody> callback) {
        post(context, url, headers, body, callback);
    }

    /**
     * A string that parses as a URI with a non-empty host is returned unchanged. Anything else,
     * such as a path like /api/list or a string that fails to parse, has the configured host
     * prepended by plain concatenation, so the host and path must agree on the slash between them.
     */
    public static String resolveUrl(String pathOrUrl) {
        boolean isUrl = false;
        try {
            URI uri = new URI(pathOrUrl);
            isUrl = uri.getHost() != null && !uri.getHost().isEmpty();
        } catch (URISyntaxException ignored) {
        }
        return isUrl ? pathOrUrl : NeoFramework.getNeoContext().getAppConfig().getHost() + pathOrUrl;
    }

    /**
     * Holds the state of one in-flight request, shared by its wrapper callback. startTime is set
     * when the object is built, so durations include the time spent setting up the call.
     */
    public final class PendingRequest {
        public final String url;
        public final HashMap headers;
        public final JsonObject body;
        /**
         * The reference is weak, so a pending request does not keep a closed page's context alive;
         * once the context is cleared, isActive is false and results are dropped.
         */
        public final WeakReference<NeoContext> contextRef;
        public final Callback2<ResponseBody> callback;
        public final long startTime = System.currentTimeMillis();

        private PendingRequest(NeoContext context, String pathOrUrl, @Nullable JsonObject headers, @Nullable JsonObject body, Callback2<ResponseBody> callback) {
            // The start event is reported before any field is set, with startTime 0, so it carries
            // no duration.
            reportNetworkEvent(NetworkServiceImpl.this, context, "start", pathOrUrl, 0);
            this.contextRef = new WeakReference<>(context);
            this.url = pathOrUrl;
            // Two kernel entries are added after conversion, so a caller header with the same name
            // is overwritten.
            this.headers = (HashMap) DataConverter.jsonObjectToMap(headers);
            this.headers.put("neo_kernel_type", context.getKernelInfo().getKernel());
            this.headers.put("neo_user_agent", context.getKernelInfo().getUserAgent());
            this.body = body;
            this.callback = callback;
        }

        /**
         * True only when the callback exists, the context is still reachable, and either there is
         * no activity and the container is configured for preload, or the activity is neither
         * finishing nor destroyed. For example, a preloaded page with no activity yet gets its
         * result, while a page whose activity is finishing does not.
         */
        public static boolean isActive(PendingRequest pendingRequest) {
            return pendingRequest.callback != null && pendingRequest.contextRef != null && pendingRequest.contextRef.get() != null && ((pendingRequest.contextRef.get().getActivity() == null && pendingRequest.contextRef.get().getNeoContainer().getNeoConfig().isPreload()) || (pendingRequest.contextRef.get().getActivity() != null && !pendingRequest.contextRef.get().getActivity().isFinishing() && !pendingRequest.contextRef.get().getActivity().isDestroyed()));
        }

        /**
         * The JSON body becomes form field pairs, which are sent through the JSON client and timed
         * by TimedCallback.
         */
        public static void postForm(final PendingRequest pendingRequest) {
            Map<String, Object> formPairs = DataConverter.jsonObjectToMap(pendingRequest.body);
            Call<ResponseBody> call = pendingRequest.outer().jsonRetrofit.create(IRequestService.class).postForm(pendingRequest.url, pendingRequest.headers, formPairs);
            call.enqueue(new TimedCallback(pendingRequest));
        }

        NetworkServiceImpl outer() {
            return NetworkServiceImpl.this;
        }
    }

    /**
     * "start" and "succ" have their own metric names, and any other event string counts as a
     * failure. A positive startTime adds one duration in milliseconds: for example, startTime 1000
     * reported at 1420 gives [420.0], while zero leaves the list empty. Nothing is reported for a
     * null context.
     */
    public static void reportNetworkEvent(NetworkServiceImpl self, NeoContext context, String event, String pathOrUrl, long startTime) {
        if (context == null) {
            return;
        }

        String eventName;
        switch (event) {
            case "start":
                eventName = "neo_network_start";
                break;
            case "succ":
                eventName = "neo_network_succ";
                break;
            default:
                eventName = "neo_network_fail";
                break;
        }

        List<Float> duration = new ArrayList<>();
        if (startTime > 0) {
            duration.add((float) (System.currentTimeMillis() - startTime));
        }

        JsonObject eventData = new JsonObject();
        eventData.addProperty("path", pathOrUrl);

        ReportService reporter = (ReportService) NeoFramework.getNeoContext().getServiceManager().getEventReporter();
        reporter.reportRaptor(context, eventName, eventData, duration);
    }
}
