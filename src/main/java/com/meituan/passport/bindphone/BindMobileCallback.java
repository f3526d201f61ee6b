/*
 * Turns a carrier login result into a bind request. onSuccess builds an OperatorBindRequest from
 * the result's token and optional fields and sends it with the fragment's ticket, handing the
 * response to BindMobileNetworkCallback. onFail shows the bind error dialog and passes the code
 * and message on. Both report the outcome through reportBindResult, together with the startTime
 * given at construction.
 */
package com.meituan.passport.bindphone;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.interfaces.OperatorListener;
import com.meituan.passport.network.NetworkCallBuilder;
import com.meituan.passport.plugins.PluginConfig;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.request.OperatorBindRequest;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.PassportApi;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.retrofit2.Call;

import java.util.HashMap;

/**
 * 使用运营商返回的 token 绑定手机号
 */
public final class BindMobileCallback implements OperatorListener {
    public final BindPhoneOperatorFragment fragment;
    /**
     * Start time handed to reportBindResult along with the outcome of the carrier step.
     */
    public final Long startTime;

    /**
     * @param fragment  宿主
     * @param startTime 回调开始时间
     */
    public BindMobileCallback(final BindPhoneOperatorFragment fragment, final Long startTime) {
        this.fragment = fragment;
        this.startTime = startTime;
    }

    /**
     * 运营商登录成功
     *
     * @param result 运营商登录成功后传回的登录结果，包含 token
     */
    @Override
    public final void onSuccess(final OperatorLoginResult result) {
        String ticket = fragment.ticket;
        FragmentActivity activity = fragment.getActivity();
        PluginConfig config = PluginRegistry.getInstance().getConfig();
        // With no live activity or no plugin config, no request is built or sent, but the success
        // report after this block still runs.
        if (activity != null && config != null) {
            OperatorBindRequest request = new OperatorBindRequest();
            int operatorType = LoginReporter.getInstance().getOperatorType();
            // The reported operator type is remapped for the request: 0 becomes 2, 2 becomes 4,
            // and any other value (for example 1 or 3) becomes 1.
            request.operatorType = ParamEncoder.of(operatorType != 0 ? operatorType != 2 ? 1 : 4 : 2);
            request.appId = ParamEncoder.of(config.getAppId());
            request.token = ParamEncoder.of(result.token);
            // authCode and operatorExtra are set only when non-empty, so null or empty values
            // leave those request fields unset.
            if (!TextUtils.isEmpty(result.authCode)) {
                request.authCode = ParamEncoder.of(result.authCode);
            }
            if (!TextUtils.isEmpty(result.operatorExtra)) {
                request.operatorExtra = ParamEncoder.of(result.operatorExtra);
            }
            // The fragment's ticket is passed as its own argument, beside the request params and
            // the common and extra params.
            Call<YodaResult> call = PassportApi.getApiService().bindGetMobile(request.toParams(),
                    PassportApi.getCommonParams(), PassportApi.getExtraParams(), ticket);
            NetworkCallBuilder builder = NetworkCallBuilder.create();
            builder.setCall(call);
            // Needs the activity's support fragment manager, which is why the activity is checked
            // for null above.
            builder.setFragmentManager(activity.getSupportFragmentManager());
            builder.setCallback(new BindMobileNetworkCallback(fragment, activity));
            builder.execute();
        }
        // Reports success as soon as the carrier step has succeeded, before the bind request's own
        // response arrives.
        BindPhoneOperatorFragment.reportBindResult(fragment, true, startTime);
    }

    /**
     * 运营商登录失败
     *
     * @param code      运营商登录失败错误码
     * @param exMessage 运营商登录失败错误message
     */
    @Override
    public final void onFail(final int code, final String exMessage) {
        BindPhoneOperatorFragment.showBindErrorDialog(fragment,
                fragment.getActivity(), Utils.getContextString(fragment.getContext(), R.string.passport_bind_phone_error_dialog_message));
        // The error code and message are packed into a map and handed on after the error dialog is
        // shown.
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("message", exMessage);
        com.alipay.sdk.m.c.c_2.L(map);
        BindPhoneOperatorFragment.reportBindResult(fragment, false, startTime);
    }
}
