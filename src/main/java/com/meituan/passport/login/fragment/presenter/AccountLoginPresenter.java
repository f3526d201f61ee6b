/*
 * Runs account/password login for a fragment: setRequestParams keeps PasswordLoginParams, and
 * login builds an account-login request service, attaches the fragment, a success callback and the
 * shared error callback, then starts it with retry. Failures go through loginCallback, which
 * reports result codes and failure events, passes code 101005 to the view through
 * AccountLoginFailTask, and filters which other codes reach the monitor and the event report.
 * Successes go through AccountLoginSuccessCallback, which records the mobile number and login type
 * and reports success before handing the user to the base callback. detach clears the fragment,
 * after which the error callback stops reporting.
 */
package com.meituan.passport.login.fragment.presenter;

import androidx.fragment.app.Fragment;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.ServiceFactory;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.BaseRequestParams;
import com.meituan.passport.pojo.request.PasswordLoginParams;
import com.meituan.passport.service.BaseRequestService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.RequestAware;
import com.meituan.passport.successcallback.UserSuccessCallback;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;
import com.meituan.passport.presenter.BasePresenter;

import java.util.Arrays;

public final class AccountLoginPresenter extends BasePresenter<LoginView> implements LoginPresenter {

    /**
     * One instance serves every login() call on this presenter, so retryCount keeps growing across
     * attempts instead of restarting for each request.
     */
    public final ErrorCallback loginCallback = new ErrorCallback() {
        // Counts 101005 failures; past 3 the count is attached to the exception
        public int retryCount = 0;

        @Override
        public final boolean handleError(ApiException exception, boolean hasError) {
            // After detach the fragment is null, so a failure that arrives later skips all
            // reporting and returns true, as does a missing exception.
            if (fragment == null || exception == null) {
                return true;
            }
            // "-999" is reported while the recommend page holds the login (recommend mode without the
            // user having chosen another way), and "account" otherwise.
            String reportVersion;
            if (!RecommendLoginHelper.getInstance().isRecommendAllowed()) {
                reportVersion = "-999";
            } else {
                reportVersion = "account";
            }
            String method = "login";
            LoginReporter.getInstance().reportResultCode(fragment.getActivity(), exception.code, reportVersion, method);

            LoginReporter.getInstance().reportAccountLoginFailure(fragment.getActivity(), exception.code);

            // Example: the first three 101005 failures bring retryCount to 1, 2 and 3 and each
            // writes the model-view statistic; the fourth makes it 4, so setExtraMessage("4") is
            // called and no statistic is written. In every case the error still goes to the view,
            // the monitor and the event report.
            if (exception.code == 101005) {
                if (++retryCount > 3) {
                    exception.setExtraMessage(String.valueOf(retryCount));
                } else {
                    StatisticsWriter.writeModelView2(this, "b_tsbc6wta", "c_01clrpum");
                }
                // The view is checked before the task is queued; AccountLoginFailTask reads
                // getView() again when it runs.
                if (AccountLoginPresenter.this.getView() != null) {
                    AccountLoginPresenter.this.runOnView(new AccountLoginFailTask(AccountLoginPresenter.this, exception));
                }
                com.meituan.passport.exception.monitor.AccountLoginMonitor.reportLoginFailure(exception);
                LoginReporter.getInstance().reportLoginEvent(fragment.getActivity(), reportVersion, method, exception.code);
                // False sets the 101005 path apart, since it has already sent the error to the
                // view and reported it; every other code returns true.
                return false;
            }

            // The two filters differ. This one asks isSpecialApiException on the exception; the report
            // below asks isCaptchaCancelCode and also leaves out 101157, 121048 and 121060. Codes 401 to
            // 405 are left out of both.
            if (!CustomerServiceUtils.isSpecialApiException(exception) &&
                    !Arrays.asList(401, 402, 403, 404, 405).contains(exception.code)) {
                com.meituan.passport.exception.monitor.AccountLoginMonitor.reportLoginException(exception);
            }

            // Example: 121048 can still reach the monitor above unless isSpecialApiException flags
            // it, but it is never sent as a login event here.
            if (!CustomerServiceUtils.isCaptchaCancelCode(exception.code) &&
                    exception.code != 101157 &&
                    !Arrays.asList(401, 402, 403, 404, 405).contains(exception.code) &&
                    exception.code != 121048 &&
                    exception.code != 121060) {
                LoginReporter.getInstance().reportLoginEvent(fragment.getActivity(), reportVersion, method, exception.code);
            }

            return true;
        }
    };
    /**
     * Set only when setRequestParams gets a PasswordLoginParams; other parameter types leave the
     * earlier value, and while it is null login() does nothing.
     */
    public PasswordLoginParams accountParams;
    /**
     * Cleared by detach; the error callback reads it on each failure, and login() passes its
     * current value to the service and the success callback.
     */
    public Fragment fragment;

    public AccountLoginPresenter(Fragment fragment, LoginView callback) {
        super(callback);
        this.fragment = fragment;
    }

    @Override
    public final void detach() {
        super.detach();
        fragment = null;
    }

    @Override
    public final void setRequestParams(BaseRequestParams params) {
        if (params instanceof PasswordLoginParams) {
            this.accountParams = (PasswordLoginParams) params;
        }
    }

    @Override
    public final void login() {
        if (accountParams == null) {
            return;
        }
        ServiceFactory provider = androidx.core.math.CommonUtils.getPassportInstance();
        NetWorkServiceType type = NetWorkServiceType.TYPE_ACCOUNT_LOGIN;
        // The created service is used both as a BaseRequestService to set the request and as a
        // RequestAware to attach callbacks, so it must implement both.
        BaseRequestService service = (BaseRequestService) ((NeoCommonUtils) provider).createPassportService(type);
        service.setRequest(accountParams);
        Fragment currentFragment = fragment;
        RequestAware requestAware = (RequestAware) service;
        requestAware.setFragment(currentFragment);
        requestAware.setSuccessListener(new AccountLoginSuccessCallback(fragment, accountParams));
        requestAware.setErrorHandler(loginCallback);
        // retry() is called last, once the request, the fragment and both callbacks are attached.
        requestAware.retry();
    }

    /**
     * Holds the parameters of the request it was made for, so a later setRequestParams does not
     * change what this success records.
     */
    public static final class AccountLoginSuccessCallback extends UserSuccessCallback {
        public final PasswordLoginParams requestParams;

        public AccountLoginSuccessCallback(Fragment fragment, PasswordLoginParams params) {
            super(fragment);
            requestParams = params;
        }

        @Override
        public final void sendUserToFragment(User user, Fragment fragment) {
            // Recording and reporting happen only while the fragment is attached; the base
            // sendUserToFragment runs in every case with the fragment it was given.
            if (fragment != null && fragment.isAdded()) {
                // With a mobile present, the login type is recorded as ACCOUNT and its country
                // code and number are saved; mobile.getValue() is dereferenced, so it must be
                // non-null here.
                if (requestParams.mobile != null) {
                    LoginRecord.getInstance(PageRenderUtils.getAppContext()).setLoginType(LoginRecord.LoginType.ACCOUNT);
                    String countryCode = requestParams.mobile.getValue().countryCode;
                    String mobile = requestParams.mobile.getValue().number;
                    LoginRecord.getInstance(PageRenderUtils.getAppContext()).saveMobile(countryCode, mobile);
                }
                LoginReporter.getInstance().reportAccountLoginSuccess(fragment.getActivity());

                String method = "login";
                // Result code 1 with version "account" marks success in the same report that the
                // error callback fills with failure codes.
                LoginReporter.getInstance().reportResultCode(fragment.getActivity(), 1, "account", method);
                // The login event is sent only when the inherited analyticsEnabled flag is set.
                if (analyticsEnabled) {
                    LoginReporter.getInstance().reportLoginEvent(fragment.getActivity(), "account", method, 1);
                }
            }
            super.sendUserToFragment(user, fragment);
        }
    }
}
