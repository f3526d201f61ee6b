/*
 * Serves a request by reflection. invoke builds one MsiContext from the handler, request and
 * callback, fills each method parameter through argumentOf, calls the method on apiInstance, and
 * reports failures to the context. getPermissions and argumentOf both read the arguments through
 * the request's pareBody, which parses them once and keeps the result, so the permission check and
 * the call see the same parsed object.
 */
package com.meituan.msi.api;

import com.meituan.msi.bean.ApiResultCallback;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.interceptor.ApiHandler;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.JsonUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The API instance and method that serve a request (ApiDispatcher.findApi); the call the
 * interceptor chain ends in.
 */
public final class ApiMatch implements ApiCall {
    public final Object apiInstance;
    public final ApiMethodInfo methodInfo;
    public final boolean isFallback;

    public ApiMatch(Object apiInstance, ApiMethodInfo methodInfo, boolean isFallback) {
        this.apiInstance = apiInstance;
        this.methodInfo = methodInfo;
        this.isFallback = isFallback;
    }

    /**
     * Calls the method with its arguments read from the request; the callback gets the result of a
     * method that returns one, or the error. A method that returns nothing answers through its
     * context.
     */
    @Override
    public Object invoke(ApiHandler<?> handler, ApiRequest<?> request, com.meituan.msi.bean.ApiCallback callback) {
        // One context is shared by every argument, so the MsiContext parameter and any callback
        // parameter report through the same object.
        final MsiContext context = new MsiContext(handler, request, callback);
        context.apiInstance = apiInstance;
        String key = request.getScope() + request.getName();
        try {
            Class<?>[] types = methodInfo.getParameterTypes();
            Object[] args = new Object[types.length];
            // Parameters are filled by type in declared order, and a type that argumentOf does not
            // know gets null.
            for (int i = 0; i < types.length; i++) {
                args[i] = argumentOf(types[i], request, context);
            }
            Object result = methodInfo.method.invoke(apiInstance, args);
            // A void method answers later through its context, while a non-void method's return
            // value, even null, goes to onSuccess at once.
            if (methodInfo.getReturnType() != void.class) {
                context.onSuccess(result);
            }
            // This success response is built whenever the method returned without throwing; for a
            // void method its data is null.
            ApiResponse<Object> response = new ApiResponse<>();
            response.name = request.getName();
            response.scope = request.getScope();
            response.statusCode = ApiResponse.SUCCESS;
            response.data = result;
            return response;
        } catch (InvocationTargetException e) {
            // The wrapper holds what the API method itself threw, so it is unwrapped to log that
            // cause and pass it on, with client error 57998 as the default.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            MsiLogger.e("api " + key + " failed: " + MsiLogger.getStackTraceString(cause));
            context.onError(String.valueOf(cause.getMessage()), ApiError.fromThrowable(cause, ApiError.clientError(57998)));
        } catch (Exception e) {
            MsiLogger.e("api " + key + " failed: " + MsiLogger.getStackTraceString(e));
            context.onError(String.valueOf(e.getMessage()), ApiError.fromThrowable(e, ApiError.clientError(57994)));
        }
        // The error has already reached the context, so the caller gets no direct response.
        return null;
    }

    /** What a PermissionRequester API names for this request's method and argument. */
    @Override
    public Set<String> getPermissions(ApiRequest<?> request) {
        // The set is empty when the instance is not a PermissionRequester or names nothing.
        HashSet<String> permissions = new HashSet<>();
        if (apiInstance instanceof PermissionRequester) {
            JsonUtils.BodyResult body = request.pareBody();
            String[] names = ((PermissionRequester) apiInstance).requirePermissions(request.getName(),
                    body == null ? null : body.a);
            if (names != null) {
                Collections.addAll(permissions, names);
            }
        }
        return permissions;
    }

    private Object argumentOf(Class<?> type, ApiRequest<?> request, final MsiContext context) throws Exception {
        // These types are all checked before isContextType, which also accepts them, so they get
        // the shared context and are never built by reflection.
        if (type == MsiContext.class || type == ApiResultCallback.class || type == IMsiContext.class) {
            return context;
        }
        // The adapter maps onFail's code and message straight to context.onError.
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
        // What is left is ApiContext, built through a constructor that takes MsiContext; a missing
        // constructor throws into invoke's 57994 path.
        if (ApiCapabilityChecker.isContextType(type)) {
            // ApiContext: built around the request's context.
            return type.getConstructor(MsiContext.class).newInstance(context);
        }
        // Any parameter whose type equals the method's parameter class gets the parsed args.
        if (type == methodInfo.getParamClass()) {
            JsonUtils.BodyResult body = request.pareBody();
            return body == null ? null : body.a;
        }
        return null;
    }
}
