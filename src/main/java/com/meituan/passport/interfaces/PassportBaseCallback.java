/*
 * Retrofit callback base that turns every failure into one ApiException before calling
 * handleError; subclasses supply onResponse for success and handleError for failure. Throwables
 * that are not API errors are mapped to user-facing messages from string resources, so handleError
 * gets readable text.
 */
package com.meituan.passport.interfaces;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alipay.sdk.m.u.b_2;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.exception.HttpException;

import java.io.IOException;

public abstract class PassportBaseCallback<T> implements Callback2<T> {
    public abstract void handleError(Call<T> call, @NonNull ApiException apiException);

    @Override
    public abstract void onResponse(Call<T> call, Response<T> response);

    /**
     * Each path below ends in a single handleError call.
     */
    @Override
    public final void onFailure(Call<T> call, Throwable th) {
        ApiException apiException;
        String rawMessage = "";
        // A null throwable becomes a synthetic exception with code -999.
        if (th == null) {
            handleError(call, new ApiException("unKnow_exception", -999, "unKnown_type"));
            b_2.y("PassportBaseCallback.onFailure", "exception is null", "");
            return;
        }
        // An ApiException is passed on as is, whether thrown directly or wrapped one level as the
        // cause; deeper nesting falls to the generic mapping below.
        if (th instanceof ApiException) {
            apiException = (ApiException) th;
        } else if (th.getCause() instanceof ApiException) {
            apiException = (ApiException) th.getCause();
        } else {
            rawMessage = th.getMessage();
            String message;
            // Only an IOException whose message equals the timeout text maps to the network error
            // message; other IOExceptions fall through to the clock or generic IO message.
            if (th instanceof IOException && TextUtils.equals(th.getMessage(), Utils.getString(R.string.passport_network_timeout))) {
                message = Utils.getString(R.string.passport_network_error);
            } else if ((th instanceof HttpException) && ((HttpException) th).getCode() == 10) {
                message = Utils.getString(R.string.passport_login_tips_traffic_limit);
            } else {
                message = Utils.isSystemClockError(th) ? Utils.getString(R.string.passport_login_tips_system_clock_error) : Utils.getString(R.string.passport_tips_io_error);
            }
            // The original throwable is kept as the cause, with code 0.
            apiException = new ApiException(message, th, 0, "");
        }
        b_2.y("PassportBaseCallback.onFailure", "exception code = " + apiException.code + ", exception msg = " + apiException.getMessage(), "throwable message = " + rawMessage);
        handleError(call, apiException);
    }
}
