/*
 * Holds a page, callbacks and a ClickActionRequest set through the BindService setters, and start
 * sends them as one bind call. The request's value must be an OauthParam. The signed-in user's
 * token and confirm "0" go in the extra map, and the server's answer is cast to BindStatus for the
 * success callback.
 */
package com.meituan.passport.oauthlogin.service;

import android.support.v4.app.FragmentActivity;

import com.alipay.sdk.m.l0.c_2;
import com.meituan.passport.UserCenter;
import com.meituan.passport.converter.ApiExceptionCallback;
import com.meituan.passport.converter.BindStatusCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.oauthlogin.model.OauthParam;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.request.ClickActionRequest;
import com.meituan.passport.service.BindService;
import com.meituan.passport.utils.PassportApi;

import java.util.HashMap;

import rx.Observable;

/**
 * Binds an authorization code to the signed-in user, unconfirmed, as BindOauthTask's code branch
 * does; the answer or the error goes to the callbacks.
 */
public final class OauthLoginService implements BindService {
    public FragmentActivity activity;
    public ApiExceptionCallback errorCallback;
    public BindStatusCallback<BindStatus> successCallback;
    public ClickActionRequest request;

    @Override
    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setErrorCallback(ApiExceptionCallback callback) {
        this.errorCallback = callback;
    }

    @Override
    public void setSuccessCallback(BindStatusCallback<BindStatus> callback) {
        this.successCallback = callback;
    }

    @Override
    public void setParams(ClickActionRequest request) {
        this.request = request;
    }

    @Override
    public void start() {
        // A missing activity, request or param, or no signed-in user, ends start quietly, and
        // neither callback is told.
        if (activity == null || request == null || request.param == null) {
            return;
        }
        UserCenter userCenter = UserCenter.getInstance(activity);
        if (!userCenter.isLogin()) {
            return;
        }
        // A param value of another type throws ClassCastException here, before any request is
        // made.
        OauthParam param = (OauthParam) request.param.getValue();
        HashMap<String, String> extra = new HashMap<>();
        extra.put("token", userCenter.getUser().token);
        extra.put("confirm", "0");
        Observable<?> observable = PassportApi.getOpenApi().bindOauthCode(param.type, param.code, c_2.w(activity), extra);
        observable.subscribe(status -> {
            if (successCallback != null) {
                successCallback.onSuccess((BindStatus) status);
            }
        }, error -> {
            // Only ApiException failures reach errorCallback, passed with false; any other error,
            // or a null callback, is dropped.
            if (errorCallback != null && error instanceof ApiException) {
                errorCallback.handleException((ApiException) error, false);
            }
        });
    }
}
