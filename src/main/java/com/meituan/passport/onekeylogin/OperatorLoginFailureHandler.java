/*
 * Handles a failed one-key carrier login by sending the ApiException to several reporting channels
 * and, for most codes, to the presenter's failure notice. The channel string is the manager's
 * mapping of the operator type, or -999 when recommend mode is off. Code 2 only writes a
 * statistics view. Other codes notify, log and report, but codes 401 to 405 are kept out of the
 * general and per-carrier reports. A null exception reaches only the final log line.
 */
package com.meituan.passport.onekeylogin;

import androidx.core.math.CommonUtils;

import com.alipay.sdk.m.l0.c_2;
import com.alipay.sdk.m.u.b_2;
import com.facebook.react.uimanager.u;
import com.meituan.android.mrn.utils.thread.ErrorCodeChecker;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.StatisticsWriter;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

/**
 * Failure callback for one operator login attempt. It only notifies and reports, and
 * handleError always returns false.
 */
public final class OperatorLoginFailureHandler implements ErrorCallback {
    /**
     * Gives the context for the manager lookup and the fragment that the activity-based reports
     * need; a null fragment skips those reports.
     */
    public final MobileOperatorLoginPresenter presenter;
    /**
     * Mapped to the channel string, and matched below against "0", "1" and "2"; any other value
     * skips per-carrier reporting.
     */
    public final String operatorType;

    @Override
    public final boolean handleError(ApiException exception, boolean countDown) {
        final OperatorLoginManager manager = OperatorLoginManager.getInstance(presenter.context);

        String operatorSourceChannel = manager.getOperatorChannel(operatorType);
        // When recommend mode is not allowed, both login reports below send -999 instead of the
        // carrier channel name.
        if (!RecommendLoginHelper.getInstance().isRecommendAllowed()) {
            operatorSourceChannel = "-999";
        }

        if (exception != null && exception.code == 2) {
            StatisticsWriter.writeModelView2(presenter.fragment, "b_w6b4hfry", "c_gdkxlx2v");
        } else if (exception != null) {
            c_2.y();
            // Code 101235 is still reported below but shows no failure notice to the user.
            if (exception.code != 101235) {
                MobileOperatorLoginPresenter.notifyLoginFail(presenter, exception.getAllMessage(), exception.code);
            }
            if (presenter.fragment != null) {
                LoginReporter.getInstance().reportOperatorLoginFailure(presenter.fragment.getActivity(), exception.code);
            }
        }
        if (exception != null && presenter.fragment != null) {
            // Example: code 403 skips both reportLoginFail and reportLoginError, while 400 and 406
            // both reach reportLoginFail.
            if (exception.code < 401 || exception.code > 405) {
                LoginReporter.getInstance().reportLoginFail(presenter.fragment.getActivity(), exception.code, operatorSourceChannel, "-999");
            }
            // Above 405, the error report also skips 121048, 101157 and the captcha
            // cancel code 101190. Below 401, every code is reported.
            if (exception.code < 401 || (exception.code > 405 && exception.code != 121048 && exception.code != 101157 && !CustomerServiceUtils.isCaptchaCancelCode(exception.code))) {
                LoginReporter.getInstance().reportLoginError(presenter.fragment.getActivity(), operatorSourceChannel, "-999", exception.code);
            }
        }
        if (exception != null && (exception.code < 401
                || exception.code > 405)) {
            // 101144 and 101135 go to each carrier's special reporter; every other code in range
            // goes to that carrier's general reporter.
            boolean specialError = exception.code == 101144 || exception.code == 101135;
            // 按运营商类型上报：0 电信，1 移动，2 联通
            switch (operatorType) {
                case "0":
                    if (specialError) {
                        u.z(exception);
                    } else {
                        u.y(exception);
                    }
                    break;
                case "1":
                    if (specialError) {
                        CommonUtils.reportRiskRejection(exception);
                    } else {
                        CommonUtils.reportChinaMobileOtherFailure(exception);
                    }
                    break;
                case "2":
                    if (specialError) {
                        ErrorCodeChecker.reportUnicomSpecialError(exception);
                    } else {
                        ErrorCodeChecker.reportUnicomError(exception);
                    }
                    break;
                default:
                    break;
            }
        }
        b_2.y("com.meituan.passport.onekeylogin.MobileOperatorLoginPresenter.triggerLoginWithMeituan", "login failed", exception != null ? exception.toString() : "");
        return false;
    }

    public OperatorLoginFailureHandler(MobileOperatorLoginPresenter presenter, String operatorType) {
        this.presenter = presenter;
        this.operatorType = operatorType;
    }
}
