/*
 * Registers the updateHostApp API, which takes an UpdateHostAppParam and delegates the actual
 * update to the host app's implementation. Completion is reported through a callback that carries
 * no data.
 */
package com.meituan.msi.addapter.update;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.DefaultApiCallback;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyResponse;

/**
 * api：更新宿主 APP 的版本
 */
public abstract class IUpdateHost implements IMsiCustomApi {

    /**
     * updateHostApp 的 api 方法
     */
    @MsiApiMethod(name = "updateHostApp", request = UpdateHostAppParam.class)
    public void msiUpdate(UpdateHostAppParam param, ApiContext context) {
        // The callback is typed to EmptyResponse because the annotation above declares a request
        // class but no response class.
        invokeUpdateHostApp(context, param, new DefaultApiCallback<EmptyResponse>(context));
    }

    /**
     * 由外部App 决定实现，用于更新到指定的版本
     */
    public abstract void invokeUpdateHostApp(ApiContext context,
                                             UpdateHostAppParam param,
                                             ApiCallback<EmptyResponse> callback);

}
