package com.meituan.msi.api;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.meituan.msi.MsiBridge;
import com.meituan.msi.bean.ApiCallback;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.EventRecord;
import com.meituan.msi.context.ActivityContext;
import com.meituan.msi.util.JsonUtils;

/**
 * One call of an MSI API as the container sends it: name, scope, arguments, and where the result
 * goes.
 */
public class ApiRequest<T> {
    public String name;
    public String scope = "default";
    public String source;
    public String channel;
    public String referrer;
    public String traceId;
    public JsonElement args;
    public JsonObject innerArgs;
    public JsonObject uiArgs;
    /** The container's architecture ("old" unless it says), its launch stage, and the trace it sends. */
    public String arcType;
    public String containerStage;
    public JsonObject traceObj;
    /** Set when the container calls the API synchronously. */
    public transient boolean syncApi;

    public transient MsiBridge.ContainerContext containerContext;
    public transient ApiCallback apiCallback;
    public transient String originRequestData;
    public transient String apiStartLogContent;
    public transient EventRecord eventRecord;
    /** The call serving this request, once the dispatcher found it (attachApiCall). */
    public transient ApiCall apiCall;
    /** The arguments read as the call's parameter class (pareBody). */
    public transient JsonUtils.BodyResult bodyResult;
    /** When the container's call was received: elapsed-realtime clock and wall clock. */
    public transient long nativeStartTime;
    public transient long nativeStartTimeStamp;

    public String getName() {
        return name;
    }

    public String getScope() {
        return scope;
    }

    public String getSource() {
        return source;
    }

    public String getChannel() {
        return channel;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getArcType() {
        return arcType;
    }

    public String getContainerStage() {
        return containerStage;
    }

    public boolean isSyncApi() {
        return syncApi;
    }

    public JsonObject getTraceObj() {
        return traceObj;
    }

    public JsonElement getArgs() {
        return args;
    }

    public JsonObject getInnerArgs() {
        return innerArgs;
    }

    public JsonObject getUIArgs() {
        return uiArgs;
    }

    public ApiCallback callback() {
        return apiCallback;
    }

    public void setApiCallback(ApiCallback callback) {
        apiCallback = callback;
    }

    public MsiBridge.ContainerContext getContainerContext() {
        return containerContext;
    }

    public void setContainerContext(MsiBridge.ContainerContext context) {
        containerContext = context;
    }

    public void setOriginRequestData(String data) {
        originRequestData = data;
    }

    public void setExtra(EventRecord record, long elapsedTime, long timeStamp) {
        eventRecord = record;
        nativeStartTime = elapsedTime;
        nativeStartTimeStamp = timeStamp;
    }

    /** Requests queue in the order the container sent them: the earlier received one first. */
    public int compareTo(ApiRequest<?> other) {
        return Long.compare(nativeStartTime, other.nativeStartTime);
    }

    public long getNativeStartTime() {
        return nativeStartTime;
    }

    public void setApiStartLogContent(String content) {
        apiStartLogContent = content;
    }

    public Activity getActivity() {
        ActivityContext activityContext = containerContext == null ? null : containerContext.getActivityContext();
        return activityContext == null ? null : activityContext.getActivity();
    }

    /** Finds the call that serves this request and keeps it; null when no API matches. */
    public ApiCall attachApiCall(ApiDispatcher dispatcher) throws ApiException {
        apiCall = dispatcher.findApi(this);
        return apiCall;
    }

    /** The API instance that serves this request, null before a call is attached. */
    /** Makes the location loaders of this request's APIs: the registered creator, else a fallback. */
    public com.meituan.msi.api.location.MsiLocationLoaderCreator getMsiLocationLoaderProvider() {
        return new com.meituan.msi.MsiLocationLoaderProvider()::createProvider;
    }

    public IMsiApi getApiImpl() {
        Object instance = apiCall instanceof ApiMatch ? ((ApiMatch) apiCall).apiInstance : null;
        return instance instanceof IMsiApi ? (IMsiApi) instance : null;
    }

    public ApiCall getApiCall() {
        return apiCall;
    }

    /**
     * Reads the arguments as the parameter class of the attached call, once; invalid (with why)
     * when they don't fit it, null before a call is attached.
     */
    public JsonUtils.BodyResult pareBody() {
        if (bodyResult == null && apiCall instanceof ApiMatch) {
            Class<?> type = ((ApiMatch) apiCall).methodInfo.getParamClass();
            try {
                Object body = type == null ? null
                        : JsonUtils.GSON.fromJson(args != null ? args : new JsonObject(), type);
                bodyResult = new JsonUtils.BodyResult(body, null);
            } catch (JsonParseException e) {
                bodyResult = new JsonUtils.BodyResult(null, "invalid args of " + name + ": " + e.getMessage());
            }
        }
        return bodyResult;
    }

    public JsonUtils.BodyResult bodyData() {
        return bodyResult;
    }
}
