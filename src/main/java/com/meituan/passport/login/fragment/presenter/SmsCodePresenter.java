/*
 * Requests an SMS verification code: setRequestParams keeps MobileParams, and login builds a
 * request-code service with those parameters and the fragment, then starts it with retry. A
 * successful response goes to the view through SmsCodeSuccessTask. Each failure is reported while
 * the fragment is attached, and only code 101012 with hasError false is passed to the view through
 * SmsCodeFailTask. detach clears the fragment, which stops that reporting.
 */
package com.meituan.passport.login.fragment.presenter;

import com.meituan.passport.utils.LoginReporter;

import androidx.fragment.app.Fragment;

import com.meituan.passport.ServiceFactory;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.request.BaseRequestParams;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.service.BaseRequestService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.RequestAware;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.passport.presenter.BasePresenter;

public final class SmsCodePresenter extends BasePresenter<LoginView> implements LoginPresenter {
    /**
     * Replaced only when setRequestParams gets a MobileParams; read back through getMobileParams.
     */
    public MobileParams mobileParams;
    public Fragment fragment;

    public SmsCodePresenter(Fragment fragment, LoginView loginView) {
        super(loginView);
        this.fragment = fragment;
    }

    @Override
    public final void detach() {
        super.detach();
        fragment = null;
    }

    @Override
    public final void setRequestParams(BaseRequestParams requestParams) {
        if (requestParams instanceof MobileParams) {
            this.mobileParams = (MobileParams) requestParams;
        }
    }

    @Override
    public final void login() {
        ServiceFactory provider = androidx.core.math.CommonUtils.getPassportInstance();
        NetWorkServiceType type = NetWorkServiceType.TYPE_REQUESTCODE;
        BaseRequestService service = (BaseRequestService) ((NeoCommonUtils) provider).createPassportService(type);
        service.setRequest(mobileParams);
        Fragment currentFragment = fragment;
        RequestAware requestAware = (RequestAware) service;
        requestAware.setFragment(currentFragment);
        requestAware.setSuccessListener(new SuccessCallback<SmsRequestCode>() {
            @Override
            public final void onSuccess(SmsRequestCode smsRequestCode) {
                // With no view attached the response is dropped.
                if (SmsCodePresenter.this.getView() != null) {
                    SmsCodePresenter.this.runOnView(new SmsCodeSuccessTask(SmsCodePresenter.this, smsRequestCode));
                }
            }
        });
        requestAware.setErrorHandler(new ErrorCallback() {
            @Override
            public final boolean handleError(ApiException exception, boolean hasError) {
                // The fragment field is read at failure time, so a failure after detach is not
                // reported; every report here passes 0 as its second argument.
                if (fragment != null && exception != null) {
                    LoginReporter.getInstance().reportDynamicLoginFailure(fragment.getActivity(), 0, exception.code);
                }
                // Example: code 101012 with hasError false goes to the view and returns false; the
                // same code with hasError true, or any other code, returns true without calling
                // the view.
                if (!hasError && exception != null && (exception.code == 101012)) {
                    if (SmsCodePresenter.this.getView() != null) {
                        SmsCodePresenter.this.runOnView(new SmsCodeFailTask(SmsCodePresenter.this, exception));
                    }
                    return false;
                }
                return true;
            }
        });
        // Started only after the request, the fragment and both callbacks are set.
        requestAware.retry();
    }

    public final MobileParams getMobileParams() {
        return mobileParams;
    }
}
