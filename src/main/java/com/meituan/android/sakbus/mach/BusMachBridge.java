/*
 * Native side of the JS module "pay_bus_module". invoke parses the params JSON into
 * BusMachBean.Data and hands it to one of five handlers keyed by bridge method name. Each handler
 * except request replies through the JSInvokeCallback with a serialized BusMachBean.Result. The
 * handlers share state in ServiceManager. The service id, component and Mach instance are looked
 * up there, and a "mach_refresh" flag is stored under the context's hash code. While that flag is
 * true, subscribed events are cached rather than sent. onMachCreate sets the flag, and
 * onMachCreated clears it and sends the cached events. Tracking helpers report call timings and
 * events through BusTracker.
 */
package com.meituan.android.sakbus.mach;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.common.MapBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.android.sakbus.service.ServiceCallback;
import com.meituan.android.sakbus.service.ServiceComponent;
import com.meituan.android.sakbus.service.ServiceInfo;
import com.meituan.android.sakbus.service.ServiceCall;
import com.meituan.android.sakbus.service.ServiceManager;
import com.meituan.android.sakbus.utils.BusTracker;
import com.meituan.android.sakbus.utils.BusUtils;
import com.meituan.android.sakbus.utils.PerformanceRecorder;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;
import com.sankuai.waimai.mach.Mach;
import com.sankuai.waimai.mach.js.JSInvokeNativeMethod;
import com.sankuai.waimai.mach.jsv8.JSInvokeCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class BusMachBridge implements JSInvokeNativeMethod {

    /**
     * Common shape of the five handlers, so that invoke can dispatch through the methodHandlers
     * map.
     */
    interface MethodHandler {
        void handle(BusMachBean.Data data, String callbackId, JSInvokeCallback callback);
    }

    private static final String KEY_REQUEST_SERVICE = "request_service";
    private static final String KEY_CALL_ASYNC      = "call_async";
    private static final String KEY_SUBSCRIBE       = "subscribe";
    private static final String KEY_UNSUBSCRIBE     = "unsubscribe";
    private static final String KEY_REQUEST         = "request";

    private static final String PAGE_TYPE = "mach";

    private interface RequestService {
        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url,
                                @HeaderMap Map<String, String> headerParams,
                                @FieldMap Map<String, Object> bodyParams);
    }

    private final Context context;
    private final Gson gson;
    /**
     * The keys match the names returned by methods(). A method name not in this map is ignored by
     * invoke, with no reply.
     */
    private final Map<String, MethodHandler> methodHandlers = new HashMap<String, MethodHandler>() {{
        put(KEY_REQUEST_SERVICE, BusMachBridge.this::invokeRequestService);
        put(KEY_CALL_ASYNC, BusMachBridge.this::invokeCallAsync);
        put(KEY_SUBSCRIBE, BusMachBridge.this::invokeSubscribe);
        put(KEY_UNSUBSCRIBE, BusMachBridge.this::invokeUnsubscribe);
        put(KEY_REQUEST, BusMachBridge.this::invokeRequest);
    }};

    /**
     * Leaves context and gson null, and invoke then returns at once for every call.
     */
    public BusMachBridge() {
        this.context = null;
        this.gson = null;
    }

    public BusMachBridge(Context context) {
        this.context = context;
        this.gson = new Gson();
    }

    @Override
    public String[] methods() {
        return new String[]{KEY_REQUEST_SERVICE, KEY_CALL_ASYNC, KEY_SUBSCRIBE, KEY_UNSUBSCRIBE, KEY_REQUEST};
    }

    protected static final String KEY_PAY_BUS_MODULE = "pay_bus_module";

    @Override
    public String module() {
        return KEY_PAY_BUS_MODULE;
    }

    @Override
    public void invoke(String method, String params, String callback, final JSInvokeCallback jsInvoke) {
        if (context == null) return;

        MethodHandler handler = methodHandlers.get(method);

        if (handler != null) {
            // Gson fills only the keys present in params, so every other field keeps its
            // BusMachBean default.
            BusMachBean.Data data = gson.fromJson(params, BusMachBean.Data.class);

            // When the JSON gives no methodName, the bridge method name is used. invokeCallAsync
            // passes this value as the service method to call.
            if (TextUtils.isEmpty(data.methodName)) {
                data.methodName = method;
            }
            // Copies the pre-render bundle name into meta, where invokeRequestService reads it.
            // The default is "wasai_pre_payment_component" when the JSON has no preRenderInfo.
            data.meta.bundleName = data.preRenderInfo.bundleName;
            handler.handle(data, callback, jsInvoke);
        }
    }

    /**
     * Marks this context's page as refreshing, under the key String.valueOf(context.hashCode()).
     * Until onMachCreated runs, subscribed events for it are cached instead of sent. Returns this
     * so the call can be chained.
     */
    public BusMachBridge onMachCreate() {
        String key = String.valueOf(context.hashCode());
        ServiceManager.getInstance().put(key, "mach_refresh", Boolean.TRUE);
        return this;
    }

    /**
     * Clears the refresh flag, then reads the serviceId stored under the same context key. With no
     * serviceId, cached events are left in place.
     */
    public void onMachCreated() {
        String key = String.valueOf(context.hashCode());
        ServiceManager.getInstance().put(key, "mach_refresh", Boolean.FALSE);
        String serviceId = ServiceManager.getInstance().get(String.class, key, "serviceId");
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }

        final ConcurrentHashMap<String, Object> pendingEvents =
                ServiceManager.getInstance().getEvents(serviceId);

        if (pendingEvents != null) {
            Object valueObj = ServiceManager.getInstance().getObject(serviceId, "mach");
            if (valueObj instanceof Mach) {
                Mach mach = (Mach) valueObj;
                // deliver events that were cached while mach was refreshing
                for (Map.Entry<String, Object> entry : pendingEvents.entrySet()) {
                    String eventName = entry.getKey();
                    Object value = entry.getValue();
                    // Only entries whose name ends in "_" plus the service id and whose value is a
                    // Map are sent and removed. For service id "s1", "pay_s1" is sent and "pay"
                    // stays cached.
                    if (eventName.endsWith("_" + serviceId) && value instanceof Map) {
                        mach.sendJsEvent(eventName, (Map<String, Object>) value);
                        ServiceManager.getInstance().remove(serviceId, eventName);
                    }
                }
            }
        }
    }

    /**
     * Forwards the call to a ServiceManager service and replies asynchronously with the service's
     * result or error.
     */
    final void invokeCallAsync(BusMachBean.Data data, String callback, final JSInvokeCallback jsInvoke) {
        reportApiCallStart(data);
        final BusMachBean.Meta meta = data.meta;
        ServiceCall serviceCall = new ServiceCall(meta.serviceId, meta.traceId, data.methodName, this.context);

        // Only for this method name, records how long it took from bridgeStartTimestamp until
        // props were ready.
        if (serviceCall.getMethodName().equals("setPrepositionPaymentComponentProps")) {
            setCallAsyncStageCostTime();
        }

        // Only the first arg goes to the service, as a JsonObject or as null when that element is
        // not a JSON object.
        ServiceManager.getInstance().call(serviceCall, new Object[]{data.getArgs()[0]}, new ServiceCallback() {
            @Override
            public void onSuccess(Object result) {
                BusMachBean.Result callResult = new BusMachBean.Result();
                callResult.data.meta.traceId = data.meta.traceId;
                callResult.data.meta.serviceId = data.meta.serviceId;
                // The service result's string form is parsed as a JSON object and becomes the
                // reply payload.
                callResult.data.data = gson.fromJson(result.toString(), JsonObject.class);
                jsInvoke.onResult(callback, gson.toJson(callResult));
                reportApiCallEnd(data, false, true);
            }

            @Override
            public void onFailure(String errCode, String errMsg, String serviceId) {
                BusMachBean.Result callResult = new BusMachBean.Result();
                callResult.data.meta.traceId = data.meta.traceId;
                callResult.data.meta.serviceId = data.meta.serviceId;
                BusMachBean.Error error = new BusMachBean.Error();
                // An errCode that is not a number leaves error.code at 200. For errCode "E1" the
                // reply then has status "fail" with code 200.
                try {
                    error.code = Integer.parseInt(errCode);
                } catch (NumberFormatException e) {
                    // a code that is not a number keeps the default
                }
                error.message = errMsg;
                callResult.data.status = "fail";
                callResult.data.code = error.code;
                callResult.data.error = error;
                jsInvoke.onResult(callback, gson.toJson(callResult));
                reportApiCallEnd(data, false, false);
            }
        });
    }

    /**
     * Resolves a service id from the name, version, bizName and bizScene. On the UI thread it then
     * registers a listener and builds the service's component view. It replies to JS at once with
     * that id.
     */
    final void invokeRequestService(BusMachBean.Data data, String callback, final JSInvokeCallback jsInvoke) {
        String serviceName = data.serviceName;
        String serviceVersion = data.serviceVersion;
        String bizName = data.getBizName();
        String bizScene = data.getBizScene();
        String bundleName = data.meta.bundleName;
        String traceId = data.meta.traceId;
        String bridgeStartTimestamp = data.meta.bridgeStartTimestamp;
        // Values here are JSON text, as produced by getArgsMap, and are passed on as the
        // component's arguments.
        Map<String, Object> map = data.getArgsMap();

        String serviceId = ServiceManager.getInstance().getServiceId(serviceName, serviceVersion, bizName, bizScene);
        // bridgeStartTimestamp must parse as a long; its default is the time the Meta was built.
        PerformanceRecorder.putTimestamp("bridgeStartTimestamp", Long.parseLong(bridgeStartTimestamp));

        // The id is set before the start reports so that they carry it and can look up bizName and
        // bizScene.
        data.meta.serviceId = serviceId;
        reportBusRenderStart(data);
        reportApiCallStart(data);

        // 记录 bridge 到 native 层的时间
        PerformanceRecorder.recordDurationToNow("duration_bridge_to_native", "bridgeStartTimestamp");

        // When no service id is found, no listener or view is set up, but JS still gets a reply
        // whose serviceId is null.
        if (serviceId != null) {
            BusUtils.runOnUiThread(() -> {
                Activity activity = BusUtils.getActivity(context);
                ServiceManager.getInstance().putListener(serviceId,
                        new BusServiceListener(activity, serviceId, serviceName, serviceVersion));
                BusUtils.registerActivity(activity, serviceId);
                ServiceComponent<?> component = ServiceManager.getInstance().getComponent(serviceId, bundleName);
                // A service with no component for this bundle name gets a listener and activity
                // registration, but no view.
                if (component == null) {
                    return;
                }

                createNeoComponent(component, bundleName, serviceId, traceId, Long.parseLong(bridgeStartTimestamp), map);
            });
        }

        PerformanceRecorder.markTimestamp("bridgeReturnTimestamp");

        // The reply is built without waiting for the UI-thread component work.
        BusMachBean.Result result = new BusMachBean.Result();
        result.data.meta.traceId = data.meta.traceId;
        result.data.meta.serviceId = serviceId;
        jsInvoke.onResult(callback, gson.toJson(result));

        // Reported as a synchronous call with success status.
        reportApiCallEnd(data, true, true);
    }

    /**
     * Builds the component's view from a BusComponentContext holding the activity, bundle, service
     * id, trace id and start time.
     */
    private void createNeoComponent(ServiceComponent<?> component, String bundleName, String serviceId, String traceId
            , long bridgeStartTimestamp, Map<String, Object> prePaymentComponentArgs) {
        Activity realContext = BusUtils.getActivity(context);
        View view = component.createView(new BusComponentContext(realContext, bundleName, serviceId, traceId
                , bridgeStartTimestamp), prePaymentComponentArgs);

        // A view that already has a parent is left where it is and not attached again.
        if (view.getParent() != null) {
            return;
        }

        // attach the view invisibly to the activity window
        FrameLayout container = new FrameLayout(context);
        // The container adds 12 dp of right padding. It is added to the activity content at full
        // width and 1 px high while invisible.
        int paddingRight = BusUtils.dp2px(context, 12.0F);
        container.setPadding(0, 0, paddingRight, 0);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.INVISIBLE);
        realContext.getWindow().addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Reports the subscribe, registers an EventCenter handler that forwards each event to the Mach
     * JS page, and replies right away.
     */
    final void invokeSubscribe(BusMachBean.Data data, String callback, final JSInvokeCallback jsInvoke) {
        // 1. 上报监控
        reportBusSubscribeEvent(data);

        String eventName = data.eventName;
        String serviceId = data.meta.serviceId;

        // Clears any earlier subscription under this event name before adding the new one.
        com.meituan.android.recce.common.bridge.eventCenter.EventCenter.getInstance().unsubscribe(eventName);
        com.meituan.android.recce.common.bridge.eventCenter.EventCenter.getInstance().subscribe(eventName, o -> {
            // Invoke JS event
            reportBusPostEvent(data);
            // The event payload uses code 0, unlike the default code 200 in Result replies.
            Map<String, Object> result = new HashMap<>();
            result.put("status", "success");
            result.put("code", 0);
            result.put("data", MapBuilder.builder()
                    .put("eventData", o)
                    .put("eventName", eventName).build());

            // The flag is read under the context hash, but events are cached under the service id
            // and event name. A second event with the same name during a refresh replaces the
            // cached one, so only the latest is kept.
            Boolean isRefresh = ServiceManager.getInstance().get(Boolean.class, String.valueOf(context.hashCode()), "mach_refresh");
            if (isRefresh != null && isRefresh) {
                // refresh, put
                ServiceManager.getInstance().put(serviceId, eventName, result);
                return;
            }

            // With no Mach instance stored for the service, the event is cached just as during a
            // refresh.
            Object valueObj = ServiceManager.getInstance().getObject(serviceId, "mach");
            if (valueObj instanceof Mach) {
                Mach mach = (Mach) valueObj;
                mach.sendJsEvent(eventName, result);
            } else {
                ServiceManager.getInstance().put(serviceId, eventName, result);
            }
        });

        // Send response back to JS
        BusMachBean.Result result = new BusMachBean.Result();
        result.data.meta.traceId = data.meta.traceId;
        result.data.meta.serviceId = serviceId;
        jsInvoke.onResult(callback, gson.toJson(result));
    }

    /**
     * The unsubscribe is posted to the main looper, and the reply goes back to JS without waiting
     * for it.
     */
    final void invokeUnsubscribe(BusMachBean.Data data, String callback, final JSInvokeCallback jsInvoke) {
        new Handler(Looper.getMainLooper()).post(() -> {
            com.meituan.android.recce.common.bridge.eventCenter.EventCenter.getInstance().unsubscribe(data.eventName);
        });

        // Send response back to JS
        BusMachBean.Result result = new BusMachBean.Result();
        result.data.meta.traceId = data.meta.traceId;
        result.data.meta.serviceId = data.meta.serviceId;
        jsInvoke.onResult(callback, gson.toJson(result));
    }

    /**
     * Sends a form-encoded POST to data.url with the given headers and body fields. It returns
     * with no reply when data is null or the URL is empty.
     */
    final void invokeRequest(BusMachBean.Data data, String callback, final JSInvokeCallback jsInvoke) {
        if (data == null || TextUtils.isEmpty(data.url)) {
            return;
        }

        Uri uri = Uri.parse(data.url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // A URL without both a scheme and a host stops here, since Retrofit needs a base URL built
        // from them.
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
            return;
        }

        String baseURL = scheme + "://" + host + "/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Call<ResponseBody> responseBodyCall = retrofit.create(RequestService.class)
                .post(data.url, data.headerParams, (data.bodyParams));

        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Elapsed time is now minus meta's bridgeStartTimestamp, reported as both bridgeCostTime and
     * duration. isSync and status are sent as 1 or 0.
     */
    private void reportApiCallEnd(BusMachBean.Data data, boolean isSync, boolean isStatusSuccess) {
        long bridgeCostTime = System.currentTimeMillis() - data.meta.getBridgeStartTimestamp();

        MapBuilder.Builder builder = MapBuilder.builder();
        builder.put("traceId", data.meta.traceId);
        builder.put("serviceId", data.meta.serviceId);
        builder.put("isSync", isSync ? 1 : 0);
        builder.put("methodName", data.methodName);
        builder.put("componentName", data.componentName);
        builder.put("serviceName", data.serviceName);
        builder.put("bridgeCostTime", bridgeCostTime);
        builder.put("status", isStatusSuccess ? 1 : 0);
        builder.put("duration", bridgeCostTime);

        ServiceInfo info = ServiceManager.getInstance().getInfo(data.meta.serviceId);
        if (null != info) {
            builder.put("bizName", info.bizName);
            builder.put("bizScene", info.bizScene);
        }

        Map<String, Object> map = builder.build();
        BusTracker.reportCallEnd(context, map, bridgeCostTime);
    }

    /**
     * Reports the time from bridge start to this native call, with bizName and bizScene when
     * ServiceManager has info for the service id. It also adds the event-name prefix when data has
     * an event name.
     */
    private void reportApiCallStart(BusMachBean.Data data) {
        MapBuilder.Builder builder = MapBuilder.builder();
        builder.put("traceId", data.meta.traceId);
        builder.put("serviceId", data.meta.serviceId);
        builder.put("methodName", data.methodName);
        builder.put("componentName", data.componentName);
        builder.put("serviceName", data.serviceName);
        // bridge start to call native
        builder.put("bridgeCostTime", System.currentTimeMillis() - data.meta.getBridgeStartTimestamp());

        ServiceInfo info = ServiceManager.getInstance().getInfo(data.meta.serviceId);
        if (null != info) {
            builder.put("bizName", info.bizName);
            builder.put("bizScene", info.bizScene);
        }

        if (!TextUtils.isEmpty(data.eventName)) {
            builder.put("eventName", extractEventName(data.eventName));
        }

        Map<String, Object> map = builder.build();
        BusTracker.reportCallStart(context, map);
    }

    /**
     * Runs once per event that an invokeSubscribe handler receives, before the event is sent or
     * cached.
     */
    public void reportBusPostEvent(BusMachBean.Data data) {
        MapBuilder.Builder builder = MapBuilder.builder();
        builder.put("serviceId", data.meta.serviceId);
        builder.put("eventName", extractEventName(data.eventName));
        builder.put("pageType", PAGE_TYPE);

        BusTracker.reportPost(context, builder.build());
    }

    private void reportBusSubscribeEvent(BusMachBean.Data data) {
        MapBuilder.Builder builder = MapBuilder.builder();
        builder.put("traceId", data.meta.traceId);
        builder.put("serviceId", data.meta.serviceId);
        builder.put("eventName", extractEventName(data.eventName));
        builder.put("pageType", PAGE_TYPE);

        BusTracker.reportSubscribe(context, builder.build());
    }

    private void reportBusRenderStart(BusMachBean.Data data) {
        MapBuilder.Builder builder = MapBuilder.builder().put("traceId", data.meta.traceId)
                .put("serviceId", data.meta.serviceId)
                .put("componentName", data.componentName)
                .put("serviceName", data.serviceName);

        ServiceInfo info = ServiceManager.getInstance().getInfo(data.meta.serviceId);
        if (null != info) {
            builder.put("bizName", info.bizName).put("bizScene", info.bizScene);
        }

        BusTracker.reportRenderStart(context, builder.build());
    }

    /**
     * Returns the text before the first underscore: "pay_s1" gives "pay". A name with no
     * underscore, or one that starts with an underscore, is returned unchanged, and an empty or
     * null name gives "".
     */
    private String extractEventName(String eventName) {
        if (TextUtils.isEmpty(eventName)) return "";
        int firstIndex = eventName.indexOf('_');
        return firstIndex > 0 ? eventName.substring(0, firstIndex) : eventName;
    }

    /**
     * Measured against the bridgeStartTimestamp that invokeRequestService stored in
     * PerformanceRecorder.
     */
    private void setCallAsyncStageCostTime() {
        PerformanceRecorder.markTimestamp("busPropsReadyTimestamp");
        PerformanceRecorder.recordDuration("duration_bus_set_props",
                "bridgeStartTimestamp",
                "busPropsReadyTimestamp");
    }
}
