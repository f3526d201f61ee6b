/*
 * Declares the setup a request service receives before it runs: the request parameters, the
 * fragment or activity it works in, and callbacks for success, errors and results, with retry to
 * start it.
 */
package com.meituan.passport.service;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.pojo.request.BaseRequestParams;

public interface RequestAware<T extends BaseRequestParams, R> extends ClickAction {
    void setRequest(T request);

    void setFragment(Fragment fragment);

    void setActivity(FragmentActivity activity);

    void setSuccessListener(SuccessCallback<R> successListener);

    void setErrorHandler(ErrorCallback errorHandler);

    void setResultListener(SuccessCallback resultListener);

    /** Runs the request again with what it was given. */
    void retry();
}
