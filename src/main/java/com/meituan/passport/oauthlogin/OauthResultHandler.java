/*
 * Turns the result of the OAuth authorization activity into either a login or failure reports.
 * onActivityResult acts only for request code 1 and a non-null host fragment, and keeps that
 * fragment and the login type for the presenter. A successful result is parsed into an account and
 * logged in through OauthLoginPresenter, with this handler as its view. A cancelled result is
 * split by platform and error code into cancel or failure reports, with a toast when the intent
 * carries an error message. The LoginView callbacks are empty, so the presenter handles all
 * outcomes of the login itself.
 */
package com.meituan.passport.oauthlogin;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.math.CommonUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.m.l0.c_2;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.BabelLogger;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.fragment.presenter.LoginView;
import com.meituan.passport.oauthlogin.model.OauthAccount;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.TicketRequest;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.ToastUtils2;

public final class OauthResultHandler implements LoginView<User> {
    /**
     * Set on each handled result and then shared with the presenter; a later result replaces them.
     */
    public Fragment fragment;
    public String loginType;

    public final void onActivityResult(Fragment hostFragment, String loginType, int requestCode, int resultCode, Intent intent) {
        String loginName;
        if (hostFragment != null) {
            this.fragment = hostFragment;
            this.loginType = loginType;
            // Result codes -1 and 0 are Android's RESULT_OK and RESULT_CANCELED; any other code
            // pair is ignored.
            if (requestCode == 1 && resultCode == -1) {
                OauthAccount account = OauthResultParser.getInstance().parseAccount(intent);
                // An intent that cannot be parsed gives a null account, and no login is attempted.
                if (account != null) {
                    c_2.y();
                    LoginReporter reporter = LoginReporter.getInstance();
                    FragmentActivity activity = hostFragment.getActivity();
                    // Any account type other than weixin is reported under the QQ label, and the
                    // same split is used after login starts.
                    if ("weixin".equals(account.type)) {
                        loginName = "微信登录";
                    } else {
                        loginName = "QQ登录";
                    }
                    reporter.reportLoginResult(activity, 1, loginName);
                    OauthLoginPresenter oauthLoginPresenter = new OauthLoginPresenter(this.fragment, this.loginType, this);
                    // Only the recommend login type swaps in the ticket held by
                    // RecommendLoginHelper, before the request is built.
                    if (TextUtils.equals(this.loginType, LoginRecord.LoginType.RECOMMEND.getLabel())) {
                        account.ticket = RecommendLoginHelper.getInstance().getTicket();
                    }
                    // The account is wrapped in a TicketRequest so that setRequestParams accepts
                    // it; otherwise login would return without doing anything.
                    oauthLoginPresenter.setRequestParams(new TicketRequest<>(ParamEncoder.wrap(account)));
                    oauthLoginPresenter.login();
                    if ("weixin".equals(account.type)) {
                        CommonUtils.reportWxLoginSuccess();
                    } else {
                        c_2.B();
                    }
                } else {
                    c_2.y();
                }
            } else if (requestCode == 1 && resultCode == 0) {
                c_2.y();
                int errorCode = OauthResultParser.getInstance().getErrorCode(intent);
                String platform = OauthResultParser.getInstance().getPlatform(intent);
                String errorMessage = OauthResultParser.getInstance().getErrorMessage(intent);
                // Only the exact platform tencent takes the QQ path; any other value, including
                // null, takes the WeChat path.
                boolean isTencent = TextUtils.equals("tencent", platform);
                // -999: the user cancelled the authorization
                if (errorCode == -999) {
                    // Cancellation is reported with code 0 and a true flag. Each branch falls back
                    // to a fixed message when the intent has none.
                    if (isTencent) {
                        String message = errorMessage;
                        if (TextUtils.isEmpty(message)) {
                            message = "qq授权取消";
                        }
                        c_2.A(0, message, true);
                    } else {
                        String message = errorMessage;
                        if (TextUtils.isEmpty(message)) {
                            message = "微信授权取消";
                        }
                        CommonUtils.reportWxOauthResult(0, message, true);
                    }
                } else if (isTencent) {
                    // Other error codes are passed on unchanged, with a false flag.
                    String message = errorMessage;
                    if (TextUtils.isEmpty(message)) {
                        message = "qq授权失败";
                    }
                    c_2.A(errorCode, message, false);
                } else {
                    String message = errorMessage;
                    if (TextUtils.isEmpty(message)) {
                        message = "微信授权失败";
                    }
                    CommonUtils.reportWxOauthResult(errorCode, message, false);
                }
                // The fallback texts serve only the platform reports. The -999 result report and
                // the toast appear only when the intent itself carried a message.
                if (!TextUtils.isEmpty(errorMessage)) {
                    LoginReporter reporter = LoginReporter.getInstance();
                    FragmentActivity activity = hostFragment.getActivity();
                    if (isTencent) {
                        loginName = "QQ登录";
                    } else {
                        loginName = "微信登录";
                    }
                    reporter.reportLoginResult(activity, -999, loginName);
                    ToastUtils2.createToast(hostFragment.getActivity(), errorMessage).show();
                }
                // Written for every cancelled result, whatever the code or message.
                BabelLogger.recordText(isTencent ? "QQ授权失败" : "微信授权失败");
            }
        }
    }

    /**
     * Empty, because the presenter's own success callback and error handler do all the reporting.
     */
    @Override
    public final void onSuccess(User user) {
    }

    @Override
    public final void onError(@NonNull ApiException apiException) {
    }
}
