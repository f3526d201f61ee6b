/*
 * Runs a third-party OAuth login for a fragment and reports its outcome to several reporters.
 * setRequestParams must come first: it keeps the request only when it is a TicketRequest wrapping
 * an OauthAccount, and login does nothing while either field is null. login then configures an
 * OauthLoginTask with the fragment, a success callback bound to the account, an error handler and
 * the source tag, and starts it. Success and error both report under the account's type. The error
 * path switches to a placeholder type when recommendation is not allowed.
 */
package com.meituan.passport.oauthlogin;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.m.u.b_2;
import com.meituan.android.risk.mapi.monitor.report.ReportHelper;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.login.fragment.presenter.LoginPresenter;
import com.meituan.passport.login.fragment.presenter.LoginView;
import com.meituan.passport.oauthlogin.model.OauthAccount;
import com.meituan.passport.oauthlogin.service.OauthLoginTask;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.BaseRequestParams;
import com.meituan.passport.pojo.request.TicketRequest;
import com.meituan.passport.presenter.BasePresenter;
import com.meituan.passport.successcallback.BaseSuccessCallback;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils2;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

public final class OauthLoginPresenter extends BasePresenter<LoginView> implements LoginPresenter {
    public Fragment fragment;
    /**
     * Account taken from the request value; its type labels the reports on both the success and
     * the error path.
     */
    public OauthAccount oauthModel;
    public TicketRequest<OauthAccount> request;
    /**
     * Source tag given at construction; it is reported as the login source and also passed to the
     * task as its user ticket.
     */
    public String sourceTag;

    /**
     * Reports the login and, while the fragment is still attached and toasts are enabled, hands
     * the user to LoginUtils2 to complete it.
     */
    public final class OauthLoginCallback extends BaseSuccessCallback<User> {
        public OauthAccount callbackModel;

        @Override
        public final void onSuccessActivity(User user, FragmentActivity fragmentActivity) {
        }

        public OauthLoginCallback(Fragment fragment, OauthAccount oauthAccount) {
            super(fragment);
            this.callbackModel = oauthAccount;
        }

        @Override
        public final void onSuccessFragment(User user, final Fragment fragment) {
            // Reports run only with a non-null fragment. Handling of the user also needs the
            // fragment to be added; otherwise only a trace line is written.
            if (fragment != null) {
                LoginReporter.getInstance().reportOauthLoginSuccess(fragment.getActivity(), OauthLoginPresenter.this.sourceTag, this.callbackModel.type, 1);
                ReportHelper.reportLoginSuccess(this.callbackModel.type);
                LoginReporter.getInstance().reportLoginComplete(fragment.getActivity(), this.callbackModel.type, "login");
                LoginReporter.getInstance().reportLoginStatus(fragment.getActivity(), 1, this.callbackModel.type, "login");
                // analyticsEnabled and toastEnabled are inherited from BaseSuccessCallback and
                // gate the analytics report and the final handling respectively.
                if (this.analyticsEnabled) {
                    LoginReporter.getInstance().reportLoginAnalytics(fragment.getActivity(), this.callbackModel.type, "login", 1);
                }
                if (fragment.isAdded()) {
                    b_2.t("OauthLoginCallback.onSuccess", "OAuthFragment isAdded()=true");
                    if (this.toastEnabled) {
                        // The account type is mapped through RecommendUserManager to the API type
                        // passed to handleLoginSuccess.
                        LoginUtils2.handleLoginSuccess(user, fragment.getActivity(), 300, RecommendUserManager.getInstance().apiTypeOf(this.callbackModel.type), true);
                    }
                } else {
                    b_2.t("OauthLoginCallback.onSuccess", "OAuthFragment isAdded()=false");
                }
            }
        }
    }

    public OauthLoginPresenter(Fragment fragment, String sourceTag, LoginView<User> loginView) {
        super(loginView);
        this.fragment = fragment;
        this.sourceTag = sourceTag;
    }

    @Override
    public final void login() {
        // Without a prior setRequestParams carrying an OAuth ticket request, login returns without
        // doing anything.
        if (this.request != null && this.oauthModel != null) {
            OauthLoginTask oauthLoginTask = new OauthLoginTask();
            // fragment is dereferenced here without a check, so the presenter needs a non-null
            // fragment by the time login runs.
            oauthLoginTask.setActivity(this.fragment.getActivity());
            oauthLoginTask.setFragment(this.fragment);
            oauthLoginTask.setSuccessListener(new OauthLoginCallback(this.fragment, this.oauthModel));
            oauthLoginTask.setErrorHandler(new ErrorCallback() {
                @Override
                public final boolean handleError(ApiException apiException, boolean handled) {
                    String reportType;
                    String oauthType = OauthLoginPresenter.this.oauthModel.type;
                    // When recommendation is not allowed, the completion, status and analytics
                    // reports use the literal -999 instead of the account type. The page-failure
                    // and OAuth error reports still use the real type.
                    if (RecommendLoginHelper.getInstance().isRecommendAllowed()) {
                        reportType = oauthType;
                    } else {
                        reportType = "-999";
                    }
                    if (!(apiException == null || OauthLoginPresenter.this.fragment == null)) {
                        LoginReporter.getInstance().reportLoginComplete(OauthLoginPresenter.this.fragment.getActivity(), reportType, "login");
                    }
                    // Page failure and status are skipped for codes 401 through 405 and when the
                    // fragment is null. For example, code 500 is reported and 403 is not.
                    if (!(apiException == null || ((apiException.code >= 401 && apiException.code <= 405) || OauthLoginPresenter.this.fragment == null))) {
                        LoginReporter.getInstance().reportLoginPageFailure(OauthLoginPresenter.this.fragment.getActivity(), OauthLoginPresenter.this.sourceTag, OauthLoginPresenter.this.oauthModel.type, apiException.code);
                        LoginReporter.getInstance().reportLoginStatus(OauthLoginPresenter.this.fragment.getActivity(), apiException.code, reportType, "login");
                    }
                    // Exceptions that CustomerServiceUtils marks as special are left out of the
                    // OAuth error report.
                    if (!(apiException == null || CustomerServiceUtils.isSpecialApiException(apiException))) {
                        ReportHelper.reportOauthError(apiException, OauthLoginPresenter.this.oauthModel.type);
                    }
                    if (!(apiException == null || (apiException.code >= 401 && apiException.code <= 405))) {
                        int code = apiException.code;
                        // Analytics also leave out codes 101157 and 101155, on top of the 401 to
                        // 405 range.
                        if (!(code == 101157 || code == 101155 || OauthLoginPresenter.this.fragment == null)) {
                            LoginReporter.getInstance().reportLoginAnalytics(OauthLoginPresenter.this.fragment.getActivity(), reportType, "login", apiException.code);
                        }
                    }
                    // Returns true whatever the exception is, including null.
                    return true;
                }
            });
            // The source tag doubles as the task's user ticket. retry comes last, once the
            // listeners and the request are set.
            oauthLoginTask.setUserTicket(this.sourceTag);
            oauthLoginTask.setRequest(this.request);
            oauthLoginTask.retry();
        }
    }

    @Override
    public final void setRequestParams(BaseRequestParams baseRequestParams) {
        // Any other parameter type, or a ticket request wrapping something else, leaves the
        // previous request and account unchanged.
        if (baseRequestParams instanceof TicketRequest) {
            TicketRequest<OauthAccount> ticketRequest = (TicketRequest) baseRequestParams;
            if (ticketRequest.param.getValue() instanceof OauthAccount) {
                this.request = ticketRequest;
                this.oauthModel = this.request.param.getValue();
            }
        }
    }
}
