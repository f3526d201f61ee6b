/*
 * Turns the response of a QQ bind request into the MSI result. It pairs the access token from the
 * earlier OAuth step with the nickname from the bind status, or reports an error when no status
 * arrives.
 */
package com.meituan.msi.adapter.qqauthinfo;

import com.meituan.msi.adapter.wxauthinfo.WXAuthInfoResult;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.pojo.BindStatus;
import com.sankuai.meituan.oauth.OauthResult;

final class BindSuccessCallback implements SuccessCallback {
    private final MsiContext msiContext;
    private final OauthResult oauthResult;

    public BindSuccessCallback(MsiContext msiContext, OauthResult oauthResult) {
        this.msiContext = msiContext;
        this.oauthResult = oauthResult;
    }

    @Override
    public void onSuccess(Object o) {
        // The cast assumes the bind task delivers a BindStatus; any other type throws
        // ClassCastException here.
        final BindStatus status = (BindStatus) o;
        if (status == null) {
            msiContext.onError(500, "绑定QQ账号失败", ApiError.clientError(20002));
        } else {
            // The WeChat result type is reused for QQ, and its code field carries the OAuth access
            // token.
            final WXAuthInfoResult qqAuthInfoResult = new WXAuthInfoResult();
            qqAuthInfoResult.code = oauthResult.getAccessToken();
            qqAuthInfoResult.nickName = status.nickName;
            msiContext.onSuccess(qqAuthInfoResult);
        }
    }
}
