/*
 * Continues or rejects a request once a runtime permission prompt finishes. When every permission
 * is granted it resumes the interceptor chain it was given; otherwise it sends a negative response
 * through the request callback.
 */
package com.meituan.msi.interceptor;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;

public final class PermissionCallback implements MsiPermissionGuard.PermissionCallback {
    /**
     * The chain that PermissionInterceptor received, which already points past that interceptor,
     * so proceed resumes with the next step.
     */
    public final Interceptor.Chain chain;
    public final ApiRequest request;

    public PermissionCallback(Interceptor.Chain chain, ApiRequest request) {
        this.chain = chain;
        this.request = request;
    }

    @Override
    public void onPermissionResult(String permissionQuyte, String[] permissions, int[] grantResults, String disableMsg) {
        if (MsiPermissionGuard.isAllGranted(grantResults)) {
            try {
                ((InterceptorChain) chain).proceed(request);
            } catch (ApiException e) {
                e.printStackTrace();
            }
        } else {
            // The response code comes from the grant results, and the message includes the guard's
            // disable text after a "PermissionGuard: " prefix.
            int code = MsiPermissionGuard.getErrorCode(grantResults);
            final ApiResponse negativeResponse = ApiResponse.negativeResponse(request, code,
                    "PermissionGuard: " + disableMsg, null, ApiResponse.InvokeType.callbackValue,
                    ApiError.systemError(59995));
            ApiResponse.notifyNegativeResult(request.callback(), negativeResponse);
        }
    }
}
