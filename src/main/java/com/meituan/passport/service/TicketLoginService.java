/*
 * Logs in with a ticket request on behalf of a fragment. execute builds the call through
 * TicketLoginFunc and runs it in a loading dialog with the fragment's exception chain.
 * ticketLoginObservable is the API call itself, reading the request map and its param value when
 * it runs.
 */
package com.meituan.passport.service;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.TicketRequest;
import com.meituan.passport.utils.CombineLatestUtils;
import com.meituan.passport.utils.PassportApi;

import rx.Observable;

public final class TicketLoginService extends BaseRequestService<TicketRequest<String>, User> {

    public TicketLoginService() {
    }

    @Override
    public final void execute() {
        Fragment fragment = getFragment();
        // getFragment already returns null for a detached fragment, so both tests lead to the same
        // early return and nothing is sent.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        // Only the fragment matters here; an activity set through setActivity plays no part.
        FragmentActivity activity = fragment.getActivity();
        Observable observable = CombineLatestUtils.combineLatestFlatMap(new TicketLoginFunc(this));
        LoadingDialog2 loadingDialog2 = LoadingDialog2.create();
        loadingDialog2.setExceptionHandler(fragmentErrorHandler(fragment));
        loadingDialog2.setFragmentManager(activity.getSupportFragmentManager());
        loadingDialog2.setObservable(observable);
        loadingDialog2.setSuccessCallback(getSuccessListener());
        loadingDialog2.start();
    }

    /**
     * A static helper that takes the service explicitly and passes yodaToken and deviceId to the
     * API unchanged.
     */
    public static Observable ticketLoginObservable(TicketLoginService service, String yodaToken, String deviceId) {
        return PassportApi.getLoginApi().ticketLogin(
                service.request.buildMap(),
                service.request.param.getValue(),
                yodaToken, deviceId);
    }

}
