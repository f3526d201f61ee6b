/*
 * Registers the chooseInvoiceTitle API and hands each call to a platform-specific implementation.
 * The implementation answers asynchronously through a callback bound to the caller's context
 * rather than by return value.
 */
package com.meituan.msi.addapter.invoicetitle;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.DefaultApiCallback;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.ApiContext;

/**
 * 自定义 API：chooseInvoiceTitle
 */
public abstract class IchooseInvoiceTitle implements IMsiCustomApi {

    @MsiApiMethod(name = "chooseInvoiceTitle", request = InvoiceTitleParam.class, response = InvoiceTitleResult.class)
    public void msiChooseInvoiceTitle(InvoiceTitleParam param, ApiContext context) {
        // A fresh DefaultApiCallback is built from the same context on every call, so each result
        // is routed back to the request that produced it.
        invokeChooseInvoiceTitle(context, param, new DefaultApiCallback<>(context));
    }

    /**
     * 由各端实现 chooseInvoiceTitle，结果通过 callback 回调
     *
     * @param param    chooseInvoiceTitle API 参数
     * @param callback 回调
     */
    public abstract void invokeChooseInvoiceTitle(ApiContext context,
                                                  InvoiceTitleParam param,
                                                  ApiCallback<InvoiceTitleResult> callback);

}
