/*
 * Passes the account manager's logout result on to a page's JS bridge delegate: success answers
 * with no payload, and failure answers with a BaseResult2 whose errorMsg is "logout fail".
 */
package com.meituan.retail.android.web;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.meituan.passport.api.ILogoutCallback;

/**
 * @Description: 退出登录回调
 */
public final class LogoutCallback implements ILogoutCallback {
    public final IJSHandlerDelegate delegate;

    public LogoutCallback(IJSHandlerDelegate iJSHandlerDelegate) {
        this.delegate = iJSHandlerDelegate;
    }

    @Override
    public final void onSuccess() {
        this.delegate.successCallback(null);
    }

    @Override
    public final void onFailed() {
        com.dianping.titansmodel.BaseResult2 baseResult = new com.dianping.titansmodel.BaseResult2();
        baseResult.errorMsg = "logout fail";
        this.delegate.failCallback(baseResult);
    }
}
