/*
 * Turns a throwable into a user-facing message once a live activity exists. An HttpException with
 * error code 10 gives a traffic-limit message, and a case that Utils.isSystemClockError accepts
 * gives a clock message; anything else gives an I/O error. The message goes to the callback
 * wrapped in an ApiException with code 0, and the chain stops here whenever an activity is
 * present.
 */
package com.meituan.passport.handler.exception;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.retrofit2.exception.HttpException;

/**
 * 网络异常，包括限流、时钟同步错误、IO 错误等
 */
public final class NetworkErrorHandler extends BaseExceptionHandler {

    public NetworkErrorHandler(FragmentActivity fragmentActivity, ErrorCallback errorCallback) {
        super(fragmentActivity, errorCallback);
    }

    public NetworkErrorHandler(Fragment fragment, ErrorCallback errorCallback) {
        super(fragment, errorCallback);
    }

    @Override
    public final Throwable convert(Throwable throwable) {
        Context context = getActivity();
        // String resources need a context, so without a live activity the throwable continues
        // unchanged.
        if (context == null || throwable == null) {
            return throwable;
        }
        logException(NetworkErrorHandler.class, throwable);
        String errorMsg;
        if (throwable instanceof HttpException && ((HttpException) throwable).getErrorCode() == 10) {
            errorMsg = context.getString(R.string.passport_login_tips_traffic_limit);
        } else {
            errorMsg = context.getString(Utils.isSystemClockError(throwable) ?
                    R.string.passport_login_tips_system_clock_error : R.string.passport_tips_io_error);
        }

        ErrorCallback converter = getConverter();
        // A false result from the callback suppresses the toast; with no callback, or a true
        // result, the toast is shown.
        if (converter != null && !converter.handleError(new ApiException(errorMsg, throwable, 0, ""), false))
            return null;
        showToast(errorMsg);
        return null;
    }
}
