package com.meituan.msi.adapter.qqauthinfo;

import com.meituan.msi.adapter.wxauthinfo.WXAuthInfoResult;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/** The QQ authorization APIs: authorize, or authorize and bind the QQ account to the user. */
public interface IMsiGetQQAuthInfo extends IMsiApi {
    @MsiApiMethod(name = "getQQAuthInfo", response = WXAuthInfoResult.class)
    void msiGetQQAuthInfo(IMsiContext context);

    @MsiApiMethod(name = "bindQQAccount", response = WXAuthInfoResult.class)
    void msiBindQQAccount(IMsiContext context);
}
