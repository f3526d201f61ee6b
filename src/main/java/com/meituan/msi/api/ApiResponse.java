package com.meituan.msi.api;

import com.meituan.msi.bean.ApiCallback;

/**
 * The answer to one request: a status code (200 ok), a message, the data, and for a failure its
 * error category and code.
 */
public class ApiResponse<T> {
    public static final int SUCCESS = 200;
    public static final int NOT_FUND = 404;
    public static final int API_EXCEPTION = 500;

    /** How the answer reaches the caller: through its callback, or as the call's return value. */
    public enum InvokeType {
        callbackValue,
        returnValue
    }

    public String name;
    public String scope;
    public int statusCode;
    public String statusMsg;
    public T data;
    public IError error;
    public InvokeType invokeType;

    public String getMessage() {
        return statusMsg;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    public static ApiResponse<?> negativeResponse(ApiRequest<?> request, int code, String msg, InvokeType invokeType) {
        return negativeResponse(request, code, msg, null, invokeType, null);
    }

    public static <T> ApiResponse<T> negativeResponse(ApiRequest<?> request, int code, String msg, T data,
                                                      InvokeType invokeType, IError error) {
        ApiResponse<T> response = new ApiResponse<>();
        if (request != null) {
            response.name = request.getName();
            response.scope = request.getScope();
        }
        response.statusCode = code;
        response.statusMsg = msg;
        response.data = data;
        response.invokeType = invokeType;
        response.error = error;
        return response;
    }

    public static ApiResponse<?> negativeResponse(ApiRequest<?> request, Throwable e, InvokeType invokeType, IError error) {
        return negativeResponse(request, API_EXCEPTION, e == null ? null : String.valueOf(e.getMessage()), null,
                invokeType, error);
    }

    /** Hands a failure to the request's callback, if it has one. */
    public static void notifyNegativeResult(ApiCallback callback, ApiResponse<?> response) {
        if (callback != null && response != null) {
            callback.onError(response.statusCode, response.statusMsg, response.error);
        }
    }

    @Override
    public String toString() {
        return "ApiResponse{" + scope + "." + name + ", " + statusCode + ", " + statusMsg + "}";
    }
}
