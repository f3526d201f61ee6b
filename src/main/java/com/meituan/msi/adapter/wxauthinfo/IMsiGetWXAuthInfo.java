package com.meituan.msi.adapter.wxauthinfo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

/** The WeChat authorization APIs: authorize, or authorize and bind the WeChat account to the user. */
public interface IMsiGetWXAuthInfo extends IMsiApi {
    @MsiApiMethod(name = "getWXAuthInfo", response = WXAuthInfoResult.class)
    void msiGetWXAuthInfo(MsiContext context);

    @MsiApiMethod(name = "bindWXAccount", response = WXAuthInfoResult.class)
    void msiBindWXAccount(MsiContext context);
}
