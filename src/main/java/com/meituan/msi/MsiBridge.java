package com.meituan.msi;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiCapabilityChecker;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.ApiMethodInfo;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.GlobalEventTransfer;
import com.meituan.msi.bean.ApiResultCallback;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ActivityContext;
import com.meituan.msi.context.PageContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.provider.PathProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of the MSI layer for a container: turns a request for an API name into a call of the
 * method that the metadata tables name for it (ApiCapabilityChecker), with its arguments read
 * from the request, and hands the result to the request's callback.
 */
public class MsiBridge {
    private static final Gson GSON = new Gson();

    public final ContainerContext containerContext;
    /** One instance per API class, made on the first request for it. */
    public final Map<String, Object> apis = new ConcurrentHashMap<>();

    public MsiBridge(ContainerContext containerContext) {
        this.containerContext = containerContext;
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
        ApiMethodInfo info = ApiCapabilityChecker.findMethod(key, request.getSource());
        if (info == null) {
            if (ApiCapabilityChecker.isUnsupportedOnHost(key)) {
                context.onError("The host is not yet supported", ApiError.clientError(57899));
            } else {
                context.onError(404, "api " + request.getName() + " not implement", ApiError.clientError(57996));
            }
            return null;
        }
        try {
            Object api = apis.get(info.implClass.getName());
            if (api == null) {
                api = info.implClass.newInstance();
                apis.put(info.implClass.getName(), api);
            }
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
        if (type == MsiContext.class || type == ApiResultCallback.class) {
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
