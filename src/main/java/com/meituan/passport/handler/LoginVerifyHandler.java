/*
 * Sends a verify-login request built from an open id, extra parameters and a third-party app id,
 * and reports the outcome to the caller's callback. A successful response with a non-null body
 * goes to onSuccess. Any other response, and any error from the network layer, goes to onFailed.
 * The activity is held weakly and supplies the fragment manager the network builder needs.
 */
package com.meituan.passport.handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.interfaces.PassportBaseCallback;
import com.meituan.passport.network.NetworkCallBuilder;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.VerifyLoginRequest;
import com.meituan.passport.utils.PassportApi;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import java.lang.ref.WeakReference;

public final class LoginVerifyHandler {
    /**
     * Held weakly so a pending verification does not keep the activity alive. Once it is
     * collected, verifyLogin returns without calling the callback.
     */
    public WeakReference<FragmentActivity> activityRef;
    public ICallbackBase<User> callback;

    public LoginVerifyHandler(FragmentActivity activity, ICallbackBase<User> callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    public final void verifyLogin(String extraParams, String thirdAppId, String openId) {
        FragmentActivity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) {
            return;
        }
        // The request constructor takes openId first, unlike the method's own parameter order.
        VerifyLoginRequest request = new VerifyLoginRequest(
                openId, extraParams, thirdAppId);
        // The token, area and session values come from the request's own fields and are sent with
        // the shared common parameters.
        Call<User> call = PassportApi.getService().verifyLoginCall(request.buildMap(), request.tokenField.getValue(),
                request.areaField.getValue(), request.sessionField.getValue(), PassportApi.getCommonParams());
        NetworkCallBuilder builder = NetworkCallBuilder.create();
        builder.setCall(call);
        builder.setFragmentManager(activity.getSupportFragmentManager());
        builder.setCallback(new PassportBaseCallback<User>() {

            @Override
            public final void onResponse(Call<User> call, Response<User> response) {
                // With no callback, the response is dropped.
                if (callback == null) {
                    return;
                }
                if (response != null && response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    // A failed or empty response becomes an ApiException with code -1 and type
                    // "unKnown_type", using the empty-response message.
                    callback.onFailed(new ApiException(CustomerServiceUtils.emptyResponseException().getMessage(), -1,
                            "unKnown_type"));
                }
            }

            @Override
            public final void handleError(Call<User> call, @NonNull ApiException e) {
                if (callback != null) {
                    callback.onFailed(e);
                }
            }
        });
        // The call is sent only here, after the call, fragment manager and callback are set on the
        // builder.
        builder.execute();
    }
}
