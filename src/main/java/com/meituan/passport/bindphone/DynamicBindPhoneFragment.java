/*
 * Binds a phone number by SMS code. initData builds the send-code service once, with the encoded
 * mobile, ticket and loginType, and wires its success listener and error handler. initViews then
 * either sends a code at once or restores a still-running countdown from the static action and
 * request code. Entering the code fires verifyCodeListener, which retries the network service
 * built from the verification view's parameter. SmsCodeCache drives the resend button through
 * onCountdownTick and onCountdownFinished, keyed by "BIND_PHONE_" plus the mobile number, and
 * onStop drops that state once the user is logged in.
 */
package com.meituan.passport.bindphone;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.UserCenter;
import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.service.BaseRequestService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.RequestAware;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.SmsCodeCache;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportEditText;
import com.meituan.passport.view.TextButton;
import com.meituan.passport.view.VerificationFrameView;
import com.meituan.retail.v.android.R;

/**
 * 短信验证码绑定手机号
 */
public class DynamicBindPhoneFragment extends BindPhoneBaseFragment implements SmsCodeCache.CacheListener {


    public TextView phoneNumberText;
    public TextButton sendCodeButton;
    /**
     * Built only when null in initData, so a retained instance keeps its configured service and
     * request.
     */
    public RequestAware<MobileParams, SmsResult> smsService;

    /**
     * Static, so the value outlives this fragment instance within the process. An empty value
     * forces initViews to send a new code rather than restore.
     */
    public static String smsRequestCode = "";
    public static int smsAction = 0;
    public VerificationFrameView.VerificationListener verifyCodeListener = new VerificationFrameView.VerificationListener() {

        // Hides the keyboard, then retries the service that getNetworkService returns for the
        // current verification parameter; the cast is needed to reach retry.
        @Override
        public void onVerify() {
            Utils.hideKeyboard(DynamicBindPhoneFragment.this);
            ((BaseRequestService) getNetworkService(verificationView.getParam())).retry();
        }
    };

    public SuccessCallback<SmsResult> smsResultListener = new SuccessCallback<SmsResult>() {
        @Override
        public void onSuccess(SmsResult result) {
            // The "will send to" text is set only after a successful send, or in the restore
            // branch of initViews.
            phoneNumberText.setText(Utils.formatString(getContext(), R.string.passport_sms_will_send_to_mobile, getDisplayPhone()));
            verificationView.requestFocus();
            // The returned action and code are kept twice: encoded on the bind request for this page,
            // and raw in the statics so a later page can re-encode them. The countdown starts only
            // after a successful send.
            smsAction = request.action = result.action;
            request.challengeParam = ParamEncoder.encode(result.requestCode);
            smsRequestCode = result.requestCode;

            smsCodeCache.startCountdown(smsKey);
            verificationView.onCodeSent();
        }
    };

    /**
     * Performs the same clearing as the send branch of initViews. Being static, it affects every
     * instance, and the next initViews will always send a new code.
     */
    public static void resetSmsState() {
        smsAction = 0;
        smsRequestCode = "";
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (smsService == null) {
            // The service type selects the send-code request. setFragment ties the service to this
            // fragment.
            smsService = ((NeoCommonUtils) androidx.core.math.CommonUtils.getPassportInstance()).createPassportService(NetWorkServiceType.TYPE_BP_SEND_SMS_CODE);
            ((BaseRequestService) smsService).setFragment(this);
            MobileParams params = new MobileParams();
            // The mobile and area code are encoded together as one Mobile value, while ticket and
            // loginType are each encoded as separate params.
            params.mobile = ParamEncoder.encode(new Mobile(mobile, areaCode));
            params.addParam("ticket", ParamEncoder.encode(ticket));
            params.addParam("loginType", ParamEncoder.encode(loginType));
            smsService.setRequest(params);
            ((BaseRequestService) smsService).setSuccessListener(smsResultListener);
            ((BaseRequestService) smsService).setErrorHandler(new DynamicBindPhoneErrorHandler(DynamicBindPhoneFragment.this));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_dynamic_code_input_bindphone;
    }

    @Override
    public void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        sendCodeButton = (TextButton) view.findViewById(R.id.send_code_and_time_btn);
        sendCodeButton.setClickAction(new ClickAction() {
            @Override
            public void onClick(View view) {
                LoginReporter.getInstance().reportSendCodeClick(getContext(), getLoginTypeName(loginType));
                // Clears any earlier error and sets the send label before retrying. After a
                // successful send, the countdown takes over the button text.
                errorText.setText("");

                sendCodeButton.setText(R.string.passport_bindmobile_message_send);
                ((BaseRequestService) smsService).retry();
            }
        });
        verificationView = (VerificationFrameView) view.findViewById(R.id.input_dynamic_code);
        verificationView.setReportInfo(loginType, "\u77ed\u4fe1\u7ed1\u5b9a\u8f93\u5165\u9a8c\u8bc1\u7801");
        verificationView.setVerifyListener(verifyCodeListener);
        verificationView.addTextChangeListener(new PassportEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                FragmentActivity activity = getActivity();
                if (activity instanceof BindPhoneActivity) {
                    // Any non-empty input turns off the host's dynamic retain behaviour. Clearing
                    // the field afterwards does not turn it back on.
                    if (!TextUtils.isEmpty(s)) {
                        ((BindPhoneActivity) activity).disableDynamicRetain();
                    }
                }
            }
        });
        verificationView.setLength(6);
        errorText = (TextView) view.findViewById(R.id.passport_error_tips);
        phoneNumberText = (TextView) view.findViewById(R.id.phone_number);

        // The key is per number, so a countdown left for another number does not stop a send for
        // this one.
        smsKey = "BIND_PHONE_" + mobile;
        smsCodeCache = new SmsCodeCache(mobile, this);
        // Sends afresh when this key's countdown has expired or finished, or when no request code
        // is kept. For example, reopening the page for the same number mid-countdown with a kept
        // code restores the state and sends nothing.
        if (smsCodeCache.isExpired(smsKey) || smsCodeCache.isFinished(smsKey) || TextUtils.isEmpty(smsRequestCode)) {
            //弹短信验证码之前拉短信验证码
            smsCodeCache.clear(smsKey);
            smsAction = 0;
            smsRequestCode = "";
            errorText.setText("");
            ((BaseRequestService) smsService).retry();
        } else {
            // Restores the kept action and re-encodes the raw request code on this page's bind
            // request, then restarts the countdown for the same key.
            request.action = smsAction;
            request.challengeParam = ParamEncoder.encode(smsRequestCode);
            smsCodeCache.startCountdown(smsKey);
            phoneNumberText.setText(Utils.formatString(getContext(), R.string.passport_sms_will_send_to_mobile, getDisplayPhone()));
            verificationView.onCodeResumed();
        }
        if (!TextUtils.isEmpty(getDisplayPhone())) {
            bindPageLabel(phoneNumberText, loginType, "\u77ed\u4fe1\u7ed1\u5b9a\u8f93\u5165\u9a8c\u8bc1\u7801");
        }
    }


    @Override
    public void onCountdownTick(int count) {
        // The guard skips every button update while the fragment is not added.
        if (isAdded()) {
            // Counts above 59 show the send label and a clickable button. For example, 60 enables
            // resend, while 59 shows the formatted delay text with 59 and disables it.
            if (count > 59) {
                sendCodeButton.setText(R.string.passport_bindmobile_message_send);
                sendCodeButton.setClickable(true);
                sendCodeButton.setTextColor(NeoCommonUtils.parseColorOrDefault("#ff0A77F5", 0xff000000));
            } else {
                String count2String = String.format(Utils.getString(R.string.passport_bindmobile_retry_delay_certain_seconds), count);
                sendCodeButton.setText(count2String);
                sendCodeButton.setClickable(false);
                sendCodeButton.setTextColor(NeoCommonUtils.parseColorOrDefault("#ff999999", 0xff000000));
            }
        }
    }

    @Override
    public void onCountdownFinished() {
        if (isAdded()) {
            sendCodeButton.setText(R.string.passport_bindmobile_message_send);
            sendCodeButton.setTextColor(NeoCommonUtils.parseColorOrDefault("#ff0A77F5", 0xff000000));
            sendCodeButton.setClickable(true);

            // Stops the cache's countdown for this key once it has finished.
            smsCodeCache.stopCountdown(smsKey);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the cache created in initViews.
        smsCodeCache.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginReporter.getInstance().reportPageView(getLoginTypeName(loginType), "c_group_y20tkrhr");
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.hideKeyboard(this);
        UserCenter center = UserCenter.getInstance(PageRenderUtils.getAppContext());
        // Once logged in, the countdown and cached state for this key are dropped, so a later
        // visit sends a new code. Otherwise they are kept so the page can restore them.
        if (center.isLogin()) {
            //如果登录了，关掉cacheListener
            smsCodeCache.stopCountdown(smsKey);
            smsCodeCache.clear(smsKey);
        }
    }

    public final String getDisplayPhone() {
        // The result has the form " +<areaCode> <number>", with a leading space, and the number is
        // formatted by the country controller looked up with code.
        int code = com.alipay.sdk.m.b.b_2.s(areaCode, 86);
        return " +" + areaCode + " " + ((NeoCommonUtils) androidx.core.math.CommonUtils.getPassportInstance()).getCountryController(code).formatNumber(mobile);
    }


    /**
     * Ignored when either request or code is null. It updates only the bind request's action and
     * encoded challenge; the static fields and the countdown are left unchanged.
     */
    public final void applySmsRequestCode(SmsRequestCode code) {
        if (request != null && code != null) {
            request.action = code.action;
            request.challengeParam = ParamEncoder.encode(code.value);
        }
    }
}
