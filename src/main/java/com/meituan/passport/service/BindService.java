package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.converter.ApiExceptionCallback;
import com.meituan.passport.converter.BindStatusCallback;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.request.ClickActionRequest;

/** A request that binds a third-party account to the signed-in user (the older service form). */
public interface BindService {
    void setActivity(FragmentActivity activity);

    void setErrorCallback(ApiExceptionCallback callback);

    void setSuccessCallback(BindStatusCallback<BindStatus> callback);

    void setParams(ClickActionRequest request);

    void start();
}
