/*
 * Runs a verify-login request once a verification step reports back, using the phone, the ticket
 * in confirmData and sceneType. The request service is wired with success and error actions bound
 * to the handler taken from the callback, so the outcome flows back to that handler. Nothing
 * happens if accountApi or the handler's resultSubject is null.
 */
package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.passport.PassportHostActivity;
import com.meituan.passport.ServiceFactory;
import com.meituan.passport.api.AccountApi;
import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.pojo.YodaConfirmData;
import com.meituan.passport.pojo.request.VerifyLoginRequest;
import com.meituan.passport.service.BaseRequestService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.RequestAware;

import rx.functions.Action1;

public final class YodaVerifyLoginAction implements Action1<String> {//yoda验证登录后调用的api
    public final YodaLoginResumeHandler.YodaCallback listener;
    public final AccountApi accountApi;
    public final String phone;
    public final YodaConfirmData confirmData;
    public final String sceneType;
    public final FragmentActivity activity;

    public YodaVerifyLoginAction(YodaLoginResumeHandler.YodaCallback listener,
                          AccountApi accountApi,
                          String phone,
                          YodaConfirmData confirmData,
                          String sceneType,
                          FragmentActivity activity) {
        this.listener = listener;
        this.accountApi = accountApi;
        this.phone = phone;
        this.confirmData = confirmData;
        this.sceneType = sceneType;
        this.activity = activity;
    }

    @Override
    public void call(String result) {
        if (accountApi != null) {
            YodaLoginResumeHandler handler = listener.handler;
            // A null subject means there is nowhere to deliver the outcome, so the request is
            // skipped.
            if (handler.resultSubject != null) {
                String userTicket = confirmData.userTicket;
                ServiceFactory serviceFactory = androidx.core.math.CommonUtils.getPassportInstance();
                NetWorkServiceType type = NetWorkServiceType.TYPE_VERIFY_LOGIN;
                // The factory is cast to NeoCommonUtils and the service to BaseRequestService
                // below; a factory or service of another type throws ClassCastException.
                RequestAware service = ((NeoCommonUtils) serviceFactory).createPassportService(type);
                service.setRequest(new VerifyLoginRequest(phone, userTicket, sceneType));
                BaseRequestService requestService = (BaseRequestService) service;
                requestService.setActivity(activity);
                requestService.setSuccessListener(new VerifyLoginSuccessAction(handler, activity));
                requestService.setErrorHandler(new VerifyLoginErrorAction(handler, activity));
                // only login host pages and the bind-phone page get the loading indicator
                if (activity instanceof PassportHostActivity || activity instanceof BindPhoneActivity) {
                    requestService.setLoadingIndicator(handler.loadingIndicator);
                }
                // Runs only after every listener is attached, so the first callback already has
                // its success or error action.
                requestService.execute();
            }
        }
    }
}
