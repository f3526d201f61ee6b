/*
 * Exposes the "sendRequest" API in the "mapi" scope and passes each call to a subclass's
 * doSendRequest, together with a SendRequestCallback bound to the call's context.
 */
package com.meituan.msi.mapi.base;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.ApiContext;

public abstract class IBaseBizAdaptor implements IMsiCustomApi {

    @MsiApiMethod(name = "sendRequest", request = SendRequestParam.class, response = SendRequestResponse.class, scope = "mapi")
    public void msiSendRequest(SendRequestParam request, ApiContext context) {
        doSendRequest(context, request, new SendRequestCallback(context));
    }

    /**
     * Subclasses report the outcome through callback, which forwards it to context.
     */
    public abstract void doSendRequest(ApiContext context, SendRequestParam params,
            ApiCallback<SendRequestResponse> callback);
}
