package com.meituan.passport.service;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.IdentifyRequest;
import com.meituan.passport.utils.CombineLatestUtils;
import com.meituan.passport.utils.PassportApi;

import rx.Observable;

/**
 * Sends the answer "this number is mine" of the identity check (IdentifyRequest) and logs in with
 * the user it returns. Needs a fragment, like the ticket login that follows the other answer.
 */
public final class VerifyCodeService extends BaseRequestService<IdentifyRequest, User> {

    @Override
    public final void execute() {
        Fragment fragment = getFragment();
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        Observable<User> observable = CombineLatestUtils.combineLatestFlatMap(
                (yodaToken, deviceId) -> identifyVerifyObservable(this, yodaToken, deviceId));
        LoadingDialog2 loadingDialog2 = LoadingDialog2.create();
        loadingDialog2.setExceptionHandler(fragmentErrorHandler(fragment));
        loadingDialog2.setFragmentManager(activity.getSupportFragmentManager());
        loadingDialog2.setObservable(observable);
        loadingDialog2.setSuccessCallback(getSuccessListener());
        loadingDialog2.start();
    }

    /** The identity check call; the request's fields are read when it is made. */
    @SuppressWarnings("unchecked")
    public static Observable<User> identifyVerifyObservable(VerifyCodeService service, String yodaToken, String deviceId) {
        return PassportApi.getLoginApi().identifyVerify(service.request.buildMap(), yodaToken, deviceId);
    }
}
