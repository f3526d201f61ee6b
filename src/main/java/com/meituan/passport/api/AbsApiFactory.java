package com.meituan.passport.api;

import android.text.TextUtils;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.retrofit2.exception.HttpException;

import java.io.IOException;

/**
 * The sign-in API's error rules: every failure of a request becomes an ApiException carrying the
 * message the screens show.
 */
public abstract class AbsApiFactory<T> {

    /** The service interface the factory builds. */
    protected abstract Class<T> getApiClass();

    /** The server address for an environment (3 test, 2 staging, any other production). */
    protected abstract String getBaseUrl(int env);

    /**
     * An ApiException, thrown directly or as the cause, passes unchanged; anything else is wrapped
     * with code 0 and a message for the user: the network message for a timeout, the traffic
     * limit message for HTTP code 10, the clock message for a wrong system clock, else the
     * generic network error.
     */
    public static Throwable convertThrowable(Throwable throwable) {
        if (throwable == null) {
            return new ApiException("unKnow_exception", -999, "unKnown_type");
        }
        if (throwable instanceof ApiException) {
            return throwable;
        }
        if (throwable.getCause() instanceof ApiException) {
            return throwable.getCause();
        }
        String message;
        if (throwable instanceof IOException && TextUtils.equals(throwable.getMessage(), Utils.getString(R.string.passport_network_timeout))) {
            message = Utils.getString(R.string.passport_network_error);
        } else if (throwable instanceof HttpException && ((HttpException) throwable).getCode() == 10) {
            message = Utils.getString(R.string.passport_login_tips_traffic_limit);
        } else if (Utils.isSystemClockError(throwable)) {
            message = Utils.getString(R.string.passport_login_tips_system_clock_error);
        } else {
            message = Utils.getString(R.string.passport_tips_io_error);
        }
        return new ApiException(message, throwable, 0, "");
    }
}
