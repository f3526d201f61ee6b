package com.meituan.msi;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiCapabilityChecker;
import com.meituan.msi.api.ApiDispatcher;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.ApiMatch;
import com.meituan.msi.api.ApiMethodInfo;
import com.meituan.msi.api.ApiModuleManager;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.GlobalEventTransfer;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.ApiResultCallback;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ActivityContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.context.PageContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.provider.PathProvider;
import com.meituan.msi.view.PageLifecycleDispatcher;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Entry of the MSI layer for a container: turns a request for an API name into a call of the
 * method that the metadata tables name for it (ApiDispatcher.findApi), with its arguments read
 * from the request, and hands the result to the request's callback.
 */
public class MsiBridge {
    private static final Gson GSON = new Gson();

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
     * Runs the request on the calling thread. Returns what a synchronous API returns (null for an
     * API that answers through its context, or on failure); the callback gets the result or error.
     */
    public Object invoke(ApiRequest<?> request) {
        if (request.getContainerContext() == null) {
            request.setContainerContext(containerContext);
        }
        final MsiContext context = new MsiContext(null, request, request.callback());
        String key = request.getScope() + request.getName();
        ApiMatch match;
        try {
            // The dispatcher picks the method and the instance (its fallback, sources and
            // activity rules) and keeps the instance for the container's lifecycle.
            match = apiDispatcher.findApi(request);
        } catch (ApiException e) {
            context.onError(String.valueOf(e.getMessage()), ApiError.fromThrowable(e, ApiError.clientError(57899)));
            return null;
        }
        if (match == null) {
            context.onError(404, "api " + request.getName() + " not implement", ApiError.clientError(57996));
            return null;
        }
        ApiMethodInfo info = match.methodInfo;
        try {
            Object api = match.apiInstance;
            context.apiInstance = api;
            Class<?>[] types = info.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = argumentOf(types[i], info, request, context);
            }
            Object result = info.method.invoke(api, args);
            if (info.getReturnType() != void.class) {
                context.onSuccess(result);
            }
            return result;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            MsiLogger.e("api " + key + " failed: " + MsiLogger.getStackTraceString(cause));
            context.onError(String.valueOf(cause.getMessage()), ApiError.fromThrowable(cause, ApiError.clientError(57998)));
        } catch (Exception e) {
            MsiLogger.e("api " + key + " failed: " + MsiLogger.getStackTraceString(e));
            context.onError(String.valueOf(e.getMessage()), ApiError.fromThrowable(e, ApiError.clientError(57994)));
        }
        return null;
    }

    private static Object argumentOf(Class<?> type, ApiMethodInfo info, ApiRequest<?> request, final MsiContext context)
            throws Exception {
        if (type == MsiContext.class || type == ApiResultCallback.class || type == IMsiContext.class) {
            return context;
        }
        if (type == ApiCallback.class) {
            return new ApiCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    context.onSuccess(data);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    context.onError(errorCode, errorMsg);
                }
            };
        }
        if (type == com.meituan.msi.bean.ApiCallback.class) {
            return context.callback;
        }
        if (ApiCapabilityChecker.isContextType(type)) {
            // ApiContext: built around the request's context.
            return type.getConstructor(MsiContext.class).newInstance(context);
        }
        if (type == info.getParamClass()) {
            JsonElement json = request.getArgs();
            return GSON.fromJson(json != null ? json : new JsonObject(), type);
        }
        return null;
    }

    /**
     * What the hosting container hands to MSI: its activity, event channel, files and identity.
     */
    public interface ContainerContext {
        ActivityContext getActivityContext();

        EventDispatcher getEventDispatcher();

        PathProvider getFileProvider();

        ContainerInfo getContainerInfo();

        PageContext getPageContext();

        void setGlobalEventTransfer(GlobalEventTransfer transfer);

        GlobalEventTransfer getGlobalEventTransfer();
    }
}
