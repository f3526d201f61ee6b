/*
 * Handles a failed bind-mobile-login request. It reports the failure through several reporters,
 * filtered by error code, then clears the OAuth result and shows either a network toast or the
 * bind error dialog. A null exception is reported with code -999 and skips the monitor and
 * unexpected-error reports. It always returns false.
 */
package com.meituan.passport.bindphone;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dianping.base.push.pushservice.LoginHelper;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.ToastUtils2;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import java.util.Arrays;

public final class BindMobileErrorHandler implements ErrorCallback {
    public final FragmentActivity activity;
    public final BindPhoneOperatorFragment fragment;
    /**
     * Picks "signup" or "login" as the flow label for each report below.
     */
    public final boolean isSignUp;

    public BindMobileErrorHandler(final BindPhoneOperatorFragment fragment,
                           final FragmentActivity activity,
                           final boolean isSignUp) {
        this.fragment = fragment;
        this.activity = activity;
        this.isSignUp = isSignUp;
    }

    @Override
    public final boolean handleError(final ApiException exception, final boolean showError) {
        LoginReporter.getInstance().reportLoginPageFailure(activity, fragment.currentPage, fragment.loginType, 3);
        LoginReporter.getInstance().reportLoginFail(activity, fragment.loginType, (isSignUp) ? "signup" : "login", exception != null ? exception.code : -999);
        // Exceptions flagged special by the customer service check, and codes 401 to 405, skip the
        // monitor. For example, code 402 is still reported as a login failure and as an error
        // code, but it reaches neither the monitor nor the unexpected-error report.
        if (exception != null && !CustomerServiceUtils.isSpecialApiException(exception)
                && !Arrays.asList(new Integer[]{401, 402, 403, 404, 405}).contains(exception.code)) {
            // The login type is set before the exception report so that the report carries it.
            com.meituan.passport.exception.monitor.OtherLoginMonitor.setLoginType(fragment.loginType);
            com.meituan.passport.exception.monitor.OtherLoginMonitor.reportLoginException(exception);
        }
        LoginReporter.getInstance().reportLoginErrorCode(activity, exception == null ? -999 : exception.code, fragment.loginType, isSignUp ? "signup" : "login");
        // 101157, 101190, 101055 and 401 to 405 are never reported as unexpected
        // errors.
        if (exception != null && !(exception.code == 101157 || CustomerServiceUtils.isCaptchaCancelCode(exception.code) ||
                Arrays.asList(new Integer[]{401, 402, 403, 404, 405}).contains(exception.code) || exception.code == 101055)) {
            LoginReporter.getInstance().reportUnexpectedLoginError(activity, fragment.loginType, (isSignUp) ? "signup" : "login", exception.code);
        }
        // Cleared on every path, before any toast or dialog is shown.
        LoginHelper.setOauthResult(false);
        // Network and IO failures are recognised only by comparing the message with two resource
        // strings. Any other text, or a null exception, falls through to the dialog.
        if (exception != null &&
                (TextUtils.equals(exception.getMessage(), Utils.getString(R.string.passport_network_error))
                        || TextUtils.equals(exception.getMessage(), Utils.getString(R.string.passport_tips_io_error)))) {
            ToastUtils2.showToast(fragment, activity,
                    Utils.getContextString(fragment.getContext(), R.string.passport_bind_phone_get_real_phone_network_error));
        } else {
            BindPhoneOperatorFragment.showBindErrorDialog(fragment,
                    fragment.getActivity(), Utils.getContextString(fragment.getContext(), R.string.passport_bind_phone_error_dialog_message));
        }
        // Returns false after the toast or dialog has been shown.
        return false;
    }
}
