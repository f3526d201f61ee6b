/*
 * Checks, before an API runs, which of the permissions declared by its ApiCall the app does not
 * yet hold. With none missing the request proceeds at once. Otherwise, when there is a callback
 * and an activity, it asks the user through MsiPermissionGuard and returns null, and
 * PermissionCallback later resumes or rejects the request. Without a callback or activity it
 * answers with a negative response.
 */
package com.meituan.msi.interceptor;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.api.ApiCall;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.GsonApiRequest;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.msi.util.MsiUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class PermissionInterceptor implements Interceptor {
    public MsiPermissionGuard guard;

    public PermissionInterceptor(@NonNull MsiPermissionGuard permissionGuard) {
        guard = permissionGuard;
    }

    @Override
    public ApiResponse<?> intercept(Interceptor.Chain chain) throws ApiException {
        ApiResponse.InvokeType invokeType = ApiResponse.InvokeType.callbackValue;
        InterceptorChain interceptorChain = (InterceptorChain) chain;
        ApiRequest request = interceptorChain.getRequest();
        final ApiCall defaultCall = request.getApiCall();
        if (defaultCall == null) {
            // Without an ApiCall there is nothing to check, so the request proceeds unchanged.
            return interceptorChain.proceed(interceptorChain.getRequest());
        }
        // The cast requires getPermissions to return a HashSet; any other Set type throws
        // ClassCastException.
        final HashSet<String> neededPers = (HashSet<String>) defaultCall.getPermissions(request);
        String[] throwList = new String[0];
        if (!neededPers.isEmpty()) {
            String args = "";
            if (request instanceof GsonApiRequest) {
                // Arguments are serialised to JSON because hasPermission takes them as a string;
                // non-Gson requests pass "".
                args = MsiUtils.toJson(((GsonApiRequest) request).getArgs());
            }
            List<String> throwProtocols = new ArrayList<>();
            for (String neededPer : neededPers) {
                if (!MsiPermissionGuard.hasPermission(MsiEnvironment.getContext(), neededPer, args)) {
                    throwProtocols.add(neededPer);
                }
            }
            throwList = throwProtocols.toArray(new String[0]);
        }

        // An empty list, from no declared permissions or all of them held, lets the chain continue
        // at once.
        if (throwList.length == 0) {
            return interceptorChain.proceed(interceptorChain.getRequest());
        }

        // A prompt result can only be delivered through the callback, so a request without one is
        // refused with 401 and never prompts.
        if (request.callback() == null) {
            ApiResponse negativeResponse = ApiResponse.negativeResponse(interceptorChain.getRequest(),
                    401, "no permission when verify.", null, invokeType,
                    ApiError.systemError(59995));
            ApiResponse.notifyNegativeResult(interceptorChain.getRequest().callback(), negativeResponse);
            return negativeResponse;
        }

        Activity activity = request.getActivity();
        if (activity == null) {
            final ApiResponse negativeResponse =
                    ApiResponse.negativeResponse(request, 500, "activity 为空，申请权限失败", null, invokeType,
                            ApiError.systemError(58999));
            ApiResponse.notifyNegativeResult(request.callback(), negativeResponse);
            return negativeResponse;
        }
        String args = "";
        if (request instanceof GsonApiRequest) {
            args = MsiUtils.toJson(((GsonApiRequest) request).getArgs());
        }
        // The request is suspended here; PermissionCallback receives the same chain and request
        // and decides how it continues.
        guard.requestPermissions(activity, throwList, args,
                new PermissionCallback(interceptorChain, request));
        // Callers of proceed must accept null, which here means the outcome is pending, not that
        // the chain failed.
        return null;
    }

    @Override
    public int priority() {
        return 40;
    }
}
