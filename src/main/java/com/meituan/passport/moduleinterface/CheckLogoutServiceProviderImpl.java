/*
 * Asks the passport server whether a session may log out, and turns the answer into success or
 * failure on the caller's callback. canLogoutAsync fails at once on a null info or an empty
 * session id. Otherwise it builds the check call from the info's component, scene and extra data,
 * records the start time in a field and enqueues the call. The response path passes any non-null
 * body through. The failure path reads the recorded time back to decide whether a slow failure
 * becomes a built success with code 0.
 */
package com.meituan.passport.moduleinterface;

import android.text.TextUtils;

import com.alipay.sdk.m.l0.c_2;
import com.meituan.passport.api.CheckLogoutServiceProvider;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.LogoutResult;
import com.meituan.passport.utils.CommonHornConfig;
import com.meituan.passport.utils.PassportApi;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Response;

public class CheckLogoutServiceProviderImpl implements CheckLogoutServiceProvider {
    /**
     * Start time of the latest enqueued check, in epoch milliseconds; 0 until the first request.
     * It is written just before each enqueue and read back only in onFailure.
     */
    public long requestTimeMillis = 0L;

    @Override
    public final void canLogoutAsync(String sessionId, LogoutInfo logoutInfo, final ICallbackBase<LogoutResult> callback) {
        // A null info or empty session id fails with a null throwable, and no request is sent.
        if (logoutInfo == null || TextUtils.isEmpty(sessionId)) {
            if (callback != null) {
                callback.onFailed(null);
            }
            return;
        }
        Call<LogoutResult> call = PassportApi.getApiService().logoutCheckV1(sessionId, logoutInfo.getComponentName(), logoutInfo.getLogoutScene(), logoutInfo.getLogoutExtraInfo());
        // A null call means nothing is enqueued and the callback is never invoked.
        if (call != null) {
            requestTimeMillis = System.currentTimeMillis();
            c_2.y();
            call.enqueue(new Callback2<LogoutResult>() {
                @Override
                public final void onResponse(Call<LogoutResult> call, Response<LogoutResult> response) {
                    LogoutResult logoutResult;
                    // A null response and a null body both end in onFailed(null), so onSuccess is
                    // never handed a null result.
                    if (response != null) {
                        logoutResult = response.body();
                    } else {
                        logoutResult = null;
                    }
                    if (callback != null) {
                        if (logoutResult != null) {
                            callback.onSuccess(logoutResult);
                        } else {
                            callback.onFailed(null);
                        }
                    }
                }

                @Override
                public final void onFailure(Call<LogoutResult> call, Throwable throwable) {
                    boolean handled = false;
                    // Example: a request started at 1000 ms that fails at 10600 ms gives 9600,
                    // which is at least 9500. Unless the horn switch is on, the caller then gets
                    // onSuccess with a result whose code is 0 instead of the error.
                    long startTime = CheckLogoutServiceProviderImpl.this.requestTimeMillis;
                    ICallbackBase timeoutCallback = callback;
                    c_2.y();
                    // A check that fails after 9.5 seconds is reported as passed
                    if (System.currentTimeMillis() - startTime >= 9500 && !CommonHornConfig.isLogoutWhenTimeOutEnabled()) {
                        c_2.y();
                        LogoutResult logoutResult = new LogoutResult();
                        logoutResult.code = 0;
                        if (timeoutCallback != null) {
                            timeoutCallback.onSuccess(logoutResult);
                        }
                        handled = true;
                    }
                    // Failures under the threshold, or any failure while the switch is enabled,
                    // reach onFailed with the real throwable.
                    if (!handled) {
                        if (callback != null) {
                            callback.onFailed(throwable);
                        }
                    }
                }
            });
        }
    }
}
