/*
 * Serves getHostAppVersion by forwarding to a subclass that reports the host app's version
 * asynchronously through a callback.
 */
package com.meituan.msi.addapter.update;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.DefaultApiCallback;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiResultCallback;
import com.meituan.msi.context.MsiContext;

/**
 * 获取宿主 APP 当前版本信息
 */
public abstract class ICheckHost implements IMsiApi {

    @MsiApiMethod(name = "getHostAppVersion", response = HostVersionResponse.class)
    public void msiGetHostAppVersion(ApiResultCallback resultCallback) {
        // The single resultCallback is passed twice: once as the MsiContext the implementation
        // reads, and once as the target the DefaultApiCallback wraps for the HostVersionResponse.
        getHostAppVersion(resultCallback, new DefaultApiCallback<HostVersionResponse>(resultCallback));
    }

    public abstract void getHostAppVersion(MsiContext ctx, ApiCallback<HostVersionResponse> callback);
}
