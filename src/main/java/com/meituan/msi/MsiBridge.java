package com.meituan.msi;

import com.meituan.msi.bean.EventRecord;
import com.meituan.msi.bean.ApiCallback;
import com.meituan.msi.api.MsiApiCallback;
import com.meituan.msi.api.IError;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.msi.interceptor.Interceptor;
import com.meituan.msi.interceptor.InterceptorChain;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.ApiDispatcher;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.ApiModuleManager;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.GlobalEventTransfer;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ActivityContext;
import com.meituan.msi.context.PageContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.provider.PathProvider;
import com.meituan.msi.view.PageLifecycleDispatcher;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry of the MSI layer for a container: turns a request for an API name into a call of the
 * method that the metadata tables name for it (ApiDispatcher.findApi), with its arguments read
 * from the request, and hands the result to the request's callback.
 */
public class MsiBridge {
    public final ContainerContext containerContext;
    public final PageLifecycleDispatcher pageLifecycleDispatcher = new PageLifecycleDispatcher();
    public final ApiDispatcher apiDispatcher;
    /** The event modules of the container; null for a bridge without a container. */
    public final ApiModuleManager apiModuleManager;
    /** Where the container sends its app and page lifecycle; null for a bridge without a container. */
    public final PageLifecycleHub lifecycle;
    /**
     * One instance per API class, made on the first request for it; the dispatcher's table, so the
     * container's lifecycle reaches the APIs it has called.
     */
    @SuppressWarnings("unchecked")
    public final Map<String, Object> apis;
    /** Asks the user for the permissions an API needs (PermissionInterceptor). */
    public final MsiPermissionGuard permissionGuard = new MsiPermissionGuard();
    /** The container's own interceptors, in the chain of each request beside the built-in ones. */
    public final List<Interceptor> externalInterceptors = new CopyOnWriteArrayList<>();

    public MsiBridge(ContainerContext containerContext) {
        this.containerContext = containerContext;
        apiDispatcher = new ApiDispatcher(pageLifecycleDispatcher,
                containerContext == null ? null : containerContext.getPageContext());
        apis = apiDispatcher.apis;
        // The event modules send through the container's event dispatcher and start with its
        // lifecycle's onCreate.
        apiModuleManager = containerContext == null ? null
                : new ApiModuleManager(containerContext, containerContext.getEventDispatcher(), apiDispatcher);
        lifecycle = apiModuleManager == null ? null
                : new PageLifecycleHub(apiDispatcher, apiModuleManager, pageLifecycleDispatcher);
    }

    /**
     * Runs the request on the calling thread through the interceptor chain (the API's own checks,
     * then its permissions: a missing one is asked for and the call goes on once granted). Returns
     * what a synchronous API returns (null for an API that answers through its context, one
     * waiting for a permission, or on failure); the callback gets the result or error.
     */
    public Object invoke(ApiRequest<?> request) {
        if (request.getContainerContext() == null) {
            request.setContainerContext(containerContext);
        }
        try {
            ApiResponse<?> response = InterceptorChain.create(request, externalInterceptors, apiDispatcher, permissionGuard)
                    .proceed(request);
            return response == null || !response.isSuccess() ? null : response.data;
        } catch (ApiException e) {
            // The dispatcher's refusal (e.g. a host that doesn't support the API).
            new MsiContext(null, request, request.callback()).onError(String.valueOf(e.getMessage()),
                    ApiError.fromThrowable(e, ApiError.clientError(57899)));
            return null;
        }
    }

    /**
     * Runs the API call the record carries as JSON; the callback gets the answer as JSON, success
     * {"statusCode":0,"statusMsg":"success","data":...}, failure {"statusCode":code,"statusMsg":msg}.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void invoke(EventRecord record, final MsiApiCallback callback) {
        final Gson gson = new Gson();
        ApiRequest<?> request;
        try {
            request = gson.fromJson(record.requestData, ApiRequest.class);
        } catch (RuntimeException e) {
            request = null;
        }
        if (request == null || request.name == null) {
            callback.onFail(failure(gson, 400, "invalid request: " + record.requestData));
            return;
        }
        request.eventRecord = record;
        request.originRequestData = record.requestData;
        request.setApiCallback(new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                JsonObject answer = new JsonObject();
                answer.addProperty("statusCode", 0);
                answer.addProperty("statusMsg", "success");
                answer.add("data", gson.toJsonTree(result));
                callback.onSuccess(answer.toString());
            }

            @Override
            public void onError(int errorCode, String errorMsg, IError error) {
                callback.onFail(failure(gson, errorCode, errorMsg));
            }

            @Override
            public void onError(String errorMsg, IError error) {
                callback.onFail(failure(gson, 500, errorMsg));
            }
        });
        invoke(request);
    }

    private static String failure(Gson gson, int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("statusCode", code);
        answer.addProperty("statusMsg", message);
        return gson.toJson(answer);
    }

    public void addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            externalInterceptors.add(interceptor);
        }
    }

    /**
     * Hands the JSON result of an asynchronous call back to the container's pages, as the event
     * "onCallbackResult"; a bridge without a container or event channel drops it.
     */
    public void handleCallbackResult(String result) {
        EventDispatcher dispatcher = containerContext == null ? null : containerContext.getEventDispatcher();
        if (dispatcher != null) {
            dispatcher.dispatchJsonEvent("onCallbackResult", result);
        }
    }

    /**
     * What the hosting container hands to MSI: its activity, event channel, files and identity.
     */
    public interface ContainerContext extends com.meituan.msi.context.ContainerContext {
        ActivityContext getActivityContext();

        EventDispatcher getEventDispatcher();

        PathProvider getFileProvider();

        ContainerInfo getContainerInfo();

        PageContext getPageContext();

        void setGlobalEventTransfer(GlobalEventTransfer transfer);

        GlobalEventTransfer getGlobalEventTransfer();

        /** Asks the user for the permissions the container's views need. */
        default MsiPermissionGuard getPermissionGuard() {
            return new MsiPermissionGuard();
        }

        /** The sample rates the container gives its APIs' reports, null when it gives none. */
        default com.meituan.msi.context.ApiSampleContext getApiSampleContext() {
            return null;
        }
    }
}
