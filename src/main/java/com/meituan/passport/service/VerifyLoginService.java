/*
 * Sends a verify-login request and runs it in a loading dialog with the activity exception chain.
 * Unlike the other services, it reuses loadingIndicator when one has been set.
 * verifyLoginObservable builds the API call from the request's token, area and session fields plus
 * the verification token.
 */
package com.meituan.passport.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.business.MultiCallbackAdapter;
import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.VerifyLoginRequest;
import com.meituan.passport.utils.CombineLatestUtils;
import com.meituan.passport.utils.PassportApi;

import rx.Observable;

public final class VerifyLoginService extends BaseRequestService<VerifyLoginRequest, User> {

    public VerifyLoginService() {

    }

    @Override
    public final void execute() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // MultiCallbackAdapter receives this service and supplies the call once the combined
        // values arrive.
        Observable observable = CombineLatestUtils.combineLatestFlatMap(new MultiCallbackAdapter(this));
        // A dialog supplied through setLoadingIndicator gets this request's handlers and
        // observable and is started again; without one, a new dialog is created.
        LoadingDialog2 loadingDialog2 = loadingIndicator != null ? loadingIndicator : LoadingDialog2.create();
        loadingDialog2.setExceptionHandler(activityErrorHandler(activity));
        loadingDialog2.setFragmentManager(activity.getSupportFragmentManager());
        loadingDialog2.setObservable(observable);
        loadingDialog2.setSuccessCallback(getSuccessListener());
        loadingDialog2.start();
    }

    /**
     * Reads the three request fields when called and appends verifyToken as the last argument.
     */
    public static Observable verifyLoginObservable(VerifyLoginService service, String verifyToken) {
        return PassportApi.getLoginApi().verifyLogin(service.request.buildMap(),
                service.request.tokenField.getValue(),
                service.request.areaField.getValue(),
                service.request.sessionField.getValue(),
                verifyToken);
    }

}
