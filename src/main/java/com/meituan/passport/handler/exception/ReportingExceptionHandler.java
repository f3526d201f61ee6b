/*
 * Handles API errors once a live activity exists. It logs the exception and builds a report map
 * from its code, message, type and an optional oauthType. When
 * CustomerServiceUtils.isSpecialApiException accepts the exception, the map goes to a monitor
 * chosen by this handler's type. The exception is then offered to the error callback. Its message
 * is shown as a toast unless the callback returns false or ErrorCodeChecker ignores the code. With
 * an activity present it always returns null, so the chain ends here.
 */
package com.meituan.passport.handler.exception;

import android.text.TextUtils;

import com.meituan.passport.exception.monitor.AccountLoginMonitor;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.mrn.utils.thread.ErrorCodeChecker;
import com.meituan.android.risk.mapi.monitor.report.ReportHelper;
import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有报错的处理.
 */
public final class ReportingExceptionHandler extends ApiExceptionHandler {

    /**
     * Selects the report target: only 100, 200, 300 and 700 have one. Any other value sends
     * nothing, including 0, which the two-argument constructors leave in place.
     */
    public int type;
    /**
     * Added as oauth_type only when non-empty; for type 300 away from the bind-phone page it is
     * also passed to OtherLoginMonitor.setLoginType.
     */
    public String oauthType;

    public ReportingExceptionHandler(FragmentActivity fragmentActivity, ErrorCallback errorCallback) {
        super(fragmentActivity, errorCallback);
    }

    public ReportingExceptionHandler(FragmentActivity fragmentActivity, ErrorCallback errorCallback, int type) {
        super(fragmentActivity, errorCallback);
        this.type = type;
    }

    public ReportingExceptionHandler(FragmentActivity fragmentActivity, ErrorCallback errorCallback, int type, String oauthType) {
        super(fragmentActivity, errorCallback);
        this.type = type;
        this.oauthType = oauthType;
    }

    public ReportingExceptionHandler(Fragment fragment, ErrorCallback errorCallback) {
        super(fragment, errorCallback);
    }

    @Override
    public final ApiException handleApiException(ApiException apiException) {
        FragmentActivity fragmentActivity = getActivity();
        // Without a live activity nothing is logged, reported or shown, and the exception passes
        // on.
        if (fragmentActivity == null) return apiException;
        logException(ReportingExceptionHandler.class, apiException);
        if (apiException != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", apiException.code);
            map.put("message", apiException.getMessage());
            map.put("type", apiException.type);
            if (!TextUtils.isEmpty(oauthType))
                map.put("oauth_type", oauthType);

            // Reports are sent only for exceptions that isSpecialApiException accepts, and only for
            // the type values listed.
            if (CustomerServiceUtils.isSpecialApiException(apiException)) {
                switch (type) {
                    case 100:
                        AccountLoginMonitor.reportRiskRejection(map);
                        break;
                    case 200:
                        PayUtils.reportRiskRejection(map);
                        break;
                    //绑定手机相关上报
                    case 300:
                        // On the bind-phone page the error goes to NetworkUtils; on any other page
                        // it is reported through OtherLoginMonitor.
                        if (BindPhoneActivity.isPhoneBindPage()) {
                            NetworkUtils.reportBindPhoneError(map);
                        } else {
                            com.meituan.passport.exception.monitor.OtherLoginMonitor.setLoginType(oauthType);
                            com.meituan.passport.exception.monitor.OtherLoginMonitor.reportPassportException(map);
                        }
                        break;
                    case 700:
                        ReportHelper.reportRiskRejection(map);
                        break;
                    default:
                        break;
                }
            }
        }
        ErrorCallback converter = getConverter();
        // A false result means the callback has taken the error, so no toast follows and the chain
        // still ends.
        if (converter != null && !converter.handleError(apiException, false)) {
            return null;
        }
        if (apiException != null) {
            // Both checks must pass: the code alone must not be ignored, and neither may the code
            // together with the full text from getAllMessage.
            if (!ErrorCodeChecker.isIgnoredCode(apiException.code)
                    && !ErrorCodeChecker.isIgnoredError(apiException.code, apiException.getAllMessage())) {
                showToast(apiException.getMessage());
            }
        }
        return null;
    }
}
