/*
 * Exposes a React Native module through which JS requests a service by name and version, invokes
 * its methods either blocking or through a promise, closes it, and subscribes to event-center
 * events that are re-emitted to JS. requestService hands back a service id inside the returned
 * meta, and call, callAsync and closeService later read that id from the meta map JS passes in.
 * Each invocation sends two tracking records through BusTracker: one for the bridge crossing
 * before the service runs, and one with the outcome and duration after. Every response echoes the
 * incoming meta with a native end timestamp added. A successful requestService also registers an
 * MRNServiceContext and ties the service's lifetime to the activity that was current at request
 * time.
 */
package com.meituan.android.sakbus.mrn;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.meituan.android.recce.common.bridge.eventCenter.EventCenter;
import com.meituan.android.recce.common.bridge.eventCenter.EventCenterListener;
import com.meituan.android.sakbus.service.ServiceCall;
import com.meituan.android.sakbus.service.ServiceCallback;
import com.meituan.android.sakbus.service.ServiceHandle;
import com.meituan.android.sakbus.service.ServiceInfo;
import com.meituan.android.sakbus.service.ServiceManager;
import com.meituan.android.sakbus.utils.BusTracker;

@ReactModule(name = BusNativeBridge.MODULE_NAME)
@Keep
public class BusNativeBridge extends ReactContextBaseJavaModule {
    private static final String TAG = "BusNativeBridge";
    public static final String MODULE_NAME = "SAKBusBridge";

    /**
     * Set once in the constructor and read by every bridge method: for the application context,
     * the current activity, tracking, and the base context given to each ServiceCall.
     */
    private ReactApplicationContext mReactApplicationContext;

    public BusNativeBridge(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        mReactApplicationContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }


    /**
     * 自动关闭服务：开启服务时所在的 activity 销毁后，关闭该服务
     */
    private void autoCloseService(String serviceId, ServiceHandle serviceHandle) {
        // Lifecycle callbacks can only be registered on an Application. If the application context
        // is not one, no auto-close is set up and the service stays open until JS calls
        // closeService.
        if (mReactApplicationContext.getApplicationContext() instanceof Application) {
            Application app = (Application) mReactApplicationContext.getApplicationContext();
            // The current activity is read when the service opens. The service closes when
            // that activity is destroyed.
            Activity currentActivity = mReactApplicationContext.getCurrentActivity();
            // One anonymous callback is registered per requested service. It matches the saved
            // activity by identity and unregisters itself after firing, so each service is closed
            // this way at most once.
            app.registerActivityLifecycleCallbacks(new ActivitySwitchCallbacks() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (currentActivity == activity) {
                        ServiceManager.getInstance().unregisterServiceHandle(serviceId);
                        ServiceManager.getInstance().closeService(serviceId);
                        // 取消监听
                        app.unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        }
    }

    /**
     * The result always goes under the "data" key, and null becomes an explicit null. Only
     * Integer, Double, String and Boolean are written, so for example a Long 5L or a Map leaves
     * "data" absent from the response.
     */
    private void putData(WritableMap writableMap, Object data) {
        if (data == null) {
            writableMap.putNull("data");
        } else {
            if (data instanceof Integer) {
                writableMap.putInt("data", (Integer) data);
            } else if (data instanceof Double) {
                writableMap.putDouble("data", (Double) data);
            } else if (data instanceof String) {
                writableMap.putString("data", (String) data);
            } else if (data instanceof Boolean) {
                writableMap.putBoolean("data", (Boolean) data);
            }
        }
    }

    /**
     * 调用服务
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap call(ReadableMap meta, String methodName, ReadableArray parameters) {
        // 埋点
        String traceId = meta.getString("traceId");
        // Blocking bridge method: it runs and returns its map directly to the JS caller. The
        // service id must come from a prior requestService.
        String serviceId = meta.getString("serviceId");
        String bridgeStartTimestamp = meta.getString("bridgeStartTimestamp");
        // bridgeStartTimestamp is a decimal string of epoch milliseconds set by JS. A missing or
        // non-numeric value makes Long.valueOf throw NumberFormatException before anything is
        // tracked.
        long startTimestamp = Long.valueOf(bridgeStartTimestamp);
        long executeTimestamp = System.currentTimeMillis();
        // bridgeCostTime is the delay from JS sending the call to native starting it. For example,
        // a start of 1000 and an execute time of 1012 give 12 ms. isSync 1 marks the blocking
        // path.
        MapBuilder.Builder<String, Object> bridgeTrack = MapBuilder.<String, Object>builder()
                .put("traceId", traceId)
                .put("serviceId", serviceId)
                .put("isSync", 1)
                .put("methodName", methodName)
                .put("bridgeCostTime", executeTimestamp - startTimestamp);
        // The info is null for an unknown id. In that case bizName and bizScene are left out of
        // both tracking records, but the call still proceeds.
        ServiceInfo serviceInfo = ServiceManager.getInstance().getServiceInfo(serviceId);
        if (serviceInfo != null) {
            bridgeTrack.put("bizName", serviceInfo.bizName).put("bizScene", serviceInfo.bizScene);
        }
        BusTracker.reportBridge(mReactApplicationContext, bridgeTrack.build());
        // 构造服务
        ServiceCall serviceCall = new ServiceCall(serviceId, traceId, methodName, mReactApplicationContext.getBaseContext());
        // 参数类型转换
        Object[] parametersNew = ReactConverter.toObjectArray(parameters);
        Object result = ServiceManager.getInstance().invoke(serviceCall, parametersNew);
        long costTimestamp = System.currentTimeMillis();
        // Duration covers only the service invocation, not the bridge crossing. The long
        // difference is widened to float for the tracker.
        float duration = costTimestamp - executeTimestamp;
        // This path fixes status 1 in the tracking record, in line with the success status and
        // code 200 written to the response below.
        MapBuilder.Builder<String, Object> resultTrack = MapBuilder.<String, Object>builder()
                .put("traceId", traceId)
                .put("serviceId", serviceId)
                .put("isSync", 1)
                .put("methodName", methodName)
                .put("status", 1)
                .put("duration", duration);
        if (serviceInfo != null) {
            resultTrack.put("bizName", serviceInfo.bizName).put("bizScene", serviceInfo.bizScene);
        }
        BusTracker.reportResult(mReactApplicationContext, resultTrack.build(), duration);
        WritableMap bridgeResult = Arguments.createMap();
        bridgeResult.putString("status", "success");
        bridgeResult.putInt("code", 200);
        // 通过putData将object转为normal type
        putData(bridgeResult, result);
        // ReadableMap has no setters, so a fresh map is filled by merging the caller's meta. The
        // native end timestamp is then added so JS can measure the return leg.
        WritableMap meta2 = Arguments.createMap();
        meta2.merge(meta);
        meta2.putString("bridgeNativeEndTimestamp", String.valueOf(costTimestamp));
        bridgeResult.putMap("meta", meta2);
        return bridgeResult;
    }


    @ReactMethod
    public void callAsync(ReadableMap meta, String methodName, ReadableArray parameters, Promise promise) {
        // Promise-based variant of call. It uses the same meta fields and the same pre-invoke
        // tracking, but with isSync 0. The outcome is delivered only when the service fires one of
        // the callback methods.
        String traceId = meta.getString("traceId");
        String serviceId = meta.getString("serviceId");
        String bridgeStartTimestamp = meta.getString("bridgeStartTimestamp");
        long startTimestamp = Long.valueOf(bridgeStartTimestamp);
        long executeTimestamp = System.currentTimeMillis();
        MapBuilder.Builder<String, Object> bridgeTrack = MapBuilder.<String, Object>builder()
                .put("traceId", traceId)
                .put("serviceId", serviceId)
                .put("isSync", 0)
                .put("methodName", methodName)
                .put("bridgeCostTime", executeTimestamp - startTimestamp);
        ServiceInfo serviceInfo = ServiceManager.getInstance().getServiceInfo(serviceId);
        if (serviceInfo != null) {
            bridgeTrack.put("bizName", serviceInfo.bizName).put("bizScene", serviceInfo.bizScene);
        }
        BusTracker.reportBridge(mReactApplicationContext, bridgeTrack.build());

        // 构造服务
        ServiceCall serviceCall = new ServiceCall(serviceId, traceId, methodName, mReactApplicationContext.getBaseContext());
        // 参数类型转换
        Object[] parametersNew = ReactConverter.toObjectArray(parameters);
        // Both callbacks capture meta, serviceInfo and executeTimestamp from this call. Each
        // computes its duration from executeTimestamp at the moment it fires.
        ServiceManager.getInstance().invokeAsync(serviceCall, parametersNew, new ServiceCallback() {
            @Override
            public void onError(String stage, String code, String message) {
                long costTimestamp = System.currentTimeMillis();
                float duration = costTimestamp - executeTimestamp;
                // The failure record adds status 0, bridgeName, errorStage and errorCode. The
                // error message is not tracked; it goes only to JS.
                MapBuilder.Builder<String, Object> resultTrack = MapBuilder.<String, Object>builder()
                        .put("traceId", traceId)
                        .put("serviceId", serviceId)
                        .put("isSync", 0)
                        .put("bridgeName", "callAsync")
                        .put("methodName", methodName)
                        .put("status", 0)
                        .put("errorStage", stage)
                        .put("errorCode", code)
                        .put("methodName", methodName)
                        .put("duration", duration);
                if (serviceInfo != null) {
                    resultTrack.put("bizName", serviceInfo.bizName).put("bizScene", serviceInfo.bizScene);
                }
                BusTracker.reportResult(mReactApplicationContext, resultTrack.build(), duration);
                WritableMap bridgeResult = Arguments.createMap();
                WritableMap error = Arguments.createMap();
                error.putString("stage", stage);
                error.putString("code", code);
                error.putString("message", message);
                bridgeResult.putMap("error", error);
                WritableMap meta2 = Arguments.createMap();
                meta2.merge(meta);
                meta2.putString("bridgeNativeEndTimestamp", String.valueOf(costTimestamp));
                bridgeResult.putMap("meta", meta2);
                // Rejects with the service's code and message. The error details and echoed meta
                // travel in the rejection's userInfo map.
                promise.reject(code, message, bridgeResult);
            }

            @Override
            public void onSuccess(Object result) {
                long costTimestamp = System.currentTimeMillis();
                float duration = costTimestamp - executeTimestamp;
                MapBuilder.Builder<String, Object> resultTrack = MapBuilder.<String, Object>builder()
                        .put("traceId", traceId)
                        .put("serviceId", serviceId)
                        .put("isSync", 0)
                        .put("methodName", methodName)
                        .put("status", 1)
                        .put("duration", duration);
                if (serviceInfo != null) {
                    resultTrack.put("bizName", serviceInfo.bizName).put("bizScene", serviceInfo.bizScene);
                }
                BusTracker.reportResult(mReactApplicationContext, resultTrack.build(), duration);
                // Unlike the blocking call, the resolved map carries only data and meta, with no
                // status or code keys.
                WritableMap bridgeResult = Arguments.createMap();
                putData(bridgeResult, result);
                WritableMap meta2 = Arguments.createMap();
                meta2.merge(meta);
                meta2.putString("bridgeNativeEndTimestamp", String.valueOf(costTimestamp));
                bridgeResult.putMap("meta", meta2);
                promise.resolve(bridgeResult);
            }
        });
    }


    /**
     * 关闭服务，释放资源
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap closeService(ReadableMap meta) {
        // The service is closed before the timestamp is taken, so bridgeNativeEndTimestamp
        // includes the close. The response is status success with code 200 for any id.
        String serviceId = meta.getString("serviceId");
        ServiceManager.getInstance().closeService(serviceId);
        long executeTimestamp = System.currentTimeMillis();
        WritableMap bridgeResult = Arguments.createMap();
        bridgeResult.putString("status", "success");
        bridgeResult.putInt("code", 200);
        WritableMap meta2 = Arguments.createMap();
        meta2.merge(meta);
        meta2.putString("bridgeNativeEndTimestamp", String.valueOf(executeTimestamp));
        bridgeResult.putMap("meta", meta2);
        return bridgeResult;
    }


    /**
     * 获取一个服务
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap requestService(ReadableMap meta, String serviceName, String serviceVersion, ReadableArray parameters) {
        // The raw ReadableArray is passed to the manager unconverted. A null id means no service
        // was found and yields status fail with code 404. In that case no context is registered
        // and no auto-close is set up.
        String serviceId = ServiceManager.getInstance().requestService(serviceName, serviceVersion, parameters);
        String status;
        int code;
        if (serviceId != null) {
            status = "success";
            code = 200;
            MRNServiceContext serviceContext = new MRNServiceContext(serviceId, serviceName, serviceVersion, mReactApplicationContext);
            ServiceManager.getInstance().registerServiceHandle(serviceId, serviceContext);
            // 自动关闭服务
            autoCloseService(serviceId, serviceContext);
        } else {
            status = "fail";
            code = 404;
        }
        long executeTimestamp = System.currentTimeMillis();
        WritableMap bridgeResult = Arguments.createMap();
        bridgeResult.putString("status", status);
        bridgeResult.putInt("code", code);
        WritableMap meta2 = Arguments.createMap();
        meta2.merge(meta);
        // Written after the merge, so it overrides any serviceId in the incoming meta. On failure
        // it is null.
        meta2.putString("serviceId", serviceId);
        meta2.putString("bridgeNativeEndTimestamp", String.valueOf(executeTimestamp));
        bridgeResult.putMap("meta", meta2);
        return bridgeResult;
    }

    /**
     * Emits through the app-level event emitter under the same event name JS subscribed with,
     * carrying the message string as-is.
     */
    private void sendEvent(String eventName, String data) {
        //getReactApplicationContext()为ReactContextBaseJavaModule中的方法，获取ReactApplicationContext
        getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class)
                .emit(eventName, data);
    }

    @ReactMethod
    public void subscribe(ReadableMap meta, final String eventName) {
        // Each subscription forwards every message for this event name to JS through sendEvent.
        EventCenter.getInstance().subscribe(eventName, new EventCenterListener() {
            @Override
            public void onEvent(String msg) {
                sendEvent(eventName, msg);
            }
        });
    }

    @ReactMethod
    public void unsubscribe(ReadableMap meta, final String eventName) {
        // Removal is by event name alone; no listener reference is passed.
        EventCenter.getInstance().unsubscribe(eventName);
    }

}
