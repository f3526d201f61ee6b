/*
 * Configures a sign-in and hands it to a fresh OauthLoginTask on each execute, copying the page,
 * request and both listeners at that moment, so callbacks must be set before execute.
 */
package com.meituan.passport.oauthlogin.service;

import com.meituan.passport.converter.ApiExceptionHandler;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.OAuthLoginRequest;
import com.meituan.passport.service.BaseRequestService;

/**
 * Signs in with an authorized third-party account: the sign-in itself is OauthLoginTask's, with
 * this service's page, request and callbacks.
 */
public final class OAuthLoginService extends BaseRequestService<OAuthLoginRequest, User> {

    public void setSuccessCallback(SuccessCallback<User> callback) {
        setSuccessListener(callback);
    }

    public void setExceptionHandler(ApiExceptionHandler handler) {
        // Adapts the ApiExceptionHandler to the error-handler type by method reference; null
        // clears the handler instead of wrapping it.
        setErrorHandler(handler == null ? null : handler::handleException);
    }

    @Override
    public void execute() {
        OauthLoginTask task = new OauthLoginTask();
        task.setActivity(getActivity());
        task.setRequest(request);
        task.setSuccessListener(getSuccessListener());
        task.setErrorHandler(getErrorHandler());
        task.execute();
    }
}
