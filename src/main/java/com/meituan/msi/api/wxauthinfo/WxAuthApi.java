/*
 * Exposes the "unbindWXAccount" API. It hands the call to a host-registered WxAuthExtension, or
 * fails it with error code 57899.
 */
package com.meituan.msi.api.wxauthinfo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.extend.ExtendableMsiApi;

public class WxAuthApi extends ExtendableMsiApi {

    @MsiApiMethod(
            name = "unbindWXAccount",
            response = UnbindWxAccountResponse.class,
            request = UnbindWxAccountParam.class)
    public void unbindWxAccount(UnbindWxAccountParam param, MsiContext msiContext) {
        // An extension registered by the host handles the call if present
        if (invokeExtension(msiContext, "unbindWXAccount", param, WxAuthExtension.class).handled) {
            return;
        }
        // Reached only when no extension reports the call as handled. The message says the host
        // does not support it yet.
        msiContext.onError("宿主尚未支持", ApiError.fromCode(57899));
    }
}
