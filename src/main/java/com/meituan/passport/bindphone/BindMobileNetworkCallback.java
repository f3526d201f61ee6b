/*
 * Continues the bind once the carrier number request returns. A successful response carries
 * isSignUp and a ticket, which are used to build and start a bind-mobile-login service. That
 * service is wired to the fragment's page data, a BindMobileErrorHandler and the fragment's result
 * callback. onResponse ignores responses that are not successful or have no body. handleError
 * shows a network toast or the bind error dialog, and also reports a user risk deny for special
 * exceptions.
 */
package com.meituan.passport.bindphone;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.passport.ServiceFactory;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.interfaces.PassportBaseCallback;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.request.MobileLoginRequest;
import com.meituan.passport.service.BaseRequestService;
import com.meituan.passport.service.BindMobileTask;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.successcallback.LoginSuccessCallback;
import com.meituan.passport.utils.ToastUtils2;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;
import com.brirotix.impl.PassportUtils;

import java.lang.ref.WeakReference;

import rx.Observable;

/**
 * 本机号码绑定网络请求回调
 */
public final class BindMobileNetworkCallback extends PassportBaseCallback<YodaResult> {
    public final BindPhoneOperatorFragment fragment;
    public final FragmentActivity activity;

    /**
     * @param fragment 宿主
     * @param activity fragmentActivity
     */
    public BindMobileNetworkCallback(final BindPhoneOperatorFragment fragment, final FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * token 调用成功后，利用返回的参数，以及使用 loginType 调用相应的接口，完成手机号绑定
     *
     * @param call     运营商电话请求
     * @param response 收到的运营商结果
     */
    @Override
    public final void onResponse(final Call<YodaResult> call, final Response<YodaResult> response) {
        if (response != null && response.isSuccessful() && response.body() != null) {
            YodaResult result = response.body();
            if (activity != null && result != null) {
                // The Boolean is unboxed, so the result must carry an isSignUp entry. The ticket
                // is passed on exactly as read.
                boolean isSignUp = (Boolean) result.getValue("isSignUp");
                String ticket = (String) result.getValue("ticket");
                // The factory is cast to NeoCommonUtils to create the service for the
                // bind-mobile-login type, and that service is then used as a BaseRequestService.
                ServiceFactory factory = androidx.core.math.CommonUtils.getPassportInstance();
                BaseRequestService service = (BaseRequestService) ((NeoCommonUtils) factory)
                        .createPassportService(NetWorkServiceType.TYPE_BIND_MOBILE_LOGIN);
                service.setActivity(activity);
                MobileLoginRequest request = new MobileLoginRequest();
                // Sign type is 3 for sign-up and 2 for login. The success listener below uses 3
                // and 0 for the same two cases.
                request.signType = isSignUp ? 3 : 2;
                // The mobile is sent with an empty number and area code. The ticket taken from the
                // response is added as the "ticket" param.
                request.mobile = ParamEncoder.of(new Mobile("", ""));
                request.addParam("ticket", ParamEncoder.of(ticket));
                service.setRequest(request);
                // Page and login type are passed on only when the service is a BindMobileTask.
                // Other service types get neither.
                if (service instanceof BindMobileTask) {
                    BindMobileTask task = (BindMobileTask) service;
                    task.setCurrentPage(fragment.currentPage);
                    task.setLoginType(fragment.loginType);
                }
                // The isSignUp read above reaches the error handler, so its reports use "signup"
                // or "login" to match.
                service.setErrorHandler(new BindMobileErrorHandler(fragment, activity, isSignUp));
                service.setResultListener(fragment.resultCallback);
                service.setSuccessListener(new LoginSuccessCallback(activity, isSignUp ? 3 : 0,
                        fragment.loginType, fragment.currentPage));
                // Called last, after the activity, request and every listener have been set on the
                // service.
                service.retry();
            }
            com.alipay.sdk.m.c.c_2.r0();
        }
    }

    /**
     * 错误处理
     *
     * @param call      调用
     * @param exception 异常
     */
    @Override
    public final void handleError(final Call<YodaResult> call, @NonNull final ApiException exception) {
        // 网络异常，提示错误
        if (TextUtils.equals(exception.getMessage(), Utils.getString(R.string.passport_network_error))
                || TextUtils.equals(exception.getMessage(), Utils.getString(R.string.passport_tips_io_error))) {
            // Uses the same message comparison as BindMobileErrorHandler: a network or IO message
            // gets the toast, and everything else gets the error dialog.
            ToastUtils2.showToast(fragment, activity,
                    Utils.getContextString(fragment.getContext(), R.string.passport_bind_phone_get_real_phone_network_error));
            com.alipay.sdk.m.c.c_2.i0(exception);
        } else {
            BindPhoneOperatorFragment.showBindErrorDialog(fragment,
                    fragment.getActivity(), Utils.getContextString(fragment.getContext(), R.string.passport_bind_phone_error_dialog_message));
            // Only special exceptions get the risk-deny report. All others take the other branch.
            if (CustomerServiceUtils.isSpecialApiException(exception)) {
                final WeakReference<FragmentActivity> fragmentActivityWeakReference = new WeakReference<>(activity);
                PassportUtils.reportUserRiskDeny(exception);
                Observable.error(exception);
                com.alipay.sdk.m.c.c_2.w0(exception, fragment.loginType);
            } else {
                com.alipay.sdk.m.c.c_2.i0(exception);
            }
        }
    }
}
