/*
 * Adapts an MsiContext to CameraApi.CameraCallback, so camera results and errors pass unchanged to
 * the context's onSuccess and onError.
 */
package com.meituan.msi.api.component.camera;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

public final class MsiContextCallback implements CameraApi.CameraCallback<Object> {
    public final MsiContext context;

    public MsiContextCallback(MsiContext context) {
        this.context = context;
    }

    @Override
    public void onError(String logInfo, ApiError error) {
        context.onError(logInfo, error);
    }

    @Override
    public void onSuccess(Object resp) {
        context.onSuccess(resp);
    }
}
