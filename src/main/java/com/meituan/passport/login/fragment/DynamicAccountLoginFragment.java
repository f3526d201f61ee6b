package com.meituan.passport.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.login.fragment.presenter.LoginView;
import com.meituan.passport.login.fragment.presenter.SmsCodePresenter;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.BindMobileRequest;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.service.BaseRequestService;
import com.meituan.passport.service.DynamicLogin;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.utils.LoginUtils2;
import com.meituan.passport.utils.SmsCodeCache;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.TextButton;
import com.meituan.passport.view.VerificationFrameView;
import com.meituan.retail.v.android.R;

/**
 * Mobile number + SMS code login (the DynamicVerify page): the number and country code come from
 * the phone page's arguments, the code is requested through SmsCodePresenter when the page opens
 * (or the running countdown of the number is resumed), and the 6-digit code logs in through the
 * dynamic-login service.
 */
public class DynamicAccountLoginFragment extends BasePassportFragment implements SmsCodeCache.CacheListener, LoginView<SmsRequestCode> {

    /** The navigation id of this page. */
    public static final int FRAGMENT_ID = R.id.dynamic_verify;

    /** Verify type of a voice code (SmsRequestCode.type 1). */
    public static final int VERIFY_TYPE_VOICE = 32;

    /** Hears how a login started from this page ended. */
    public interface LoginResultListener {
        void onLoginResult(int result, FragmentActivity activity, boolean success);
    }

    /** The page, as the clear button of the code input holds it. */
    public static final class InputHolder {
        public final DynamicAccountLoginFragment fragment;

        public InputHolder(DynamicAccountLoginFragment fragment) {
            this.fragment = fragment;
        }
    }

    /** The login settings of the page: signUpMode 3 = the number has no account yet and is signed up by the login. */
    public static final class LoginConfig {
        public int signUpMode;
    }

    public final LoginConfig loginConfig = new LoginConfig();
    /** The number that logs in; phoneInfo is the same object, as the help dialog reads it. */
    public Mobile mobile;
    public Mobile phoneInfo;
    public String loginType;
    public boolean voice;

    public VerificationFrameView inputView;
    public TextView smsTipsView;
    public TextView errorTipsView;
    public TextView voiceCodeView;
    public TextButton sendCodeButton;

    public SmsCodePresenter smsCodePresenter;
    public SmsCodeCache smsCodeCache;
    public String smsKey;
    /** The last code request's answer; the login goes on with its request code and action. */
    public SmsRequestCode smsRequestCode;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_dynamiclogin;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        Bundle arguments = getArguments();
        String number = arguments != null ? arguments.getString("arg_phone_number") : null;
        String countryCode = arguments != null ? arguments.getString("arg_country_code") : null;
        mobile = new Mobile(number, TextUtils.isEmpty(countryCode) ? "86" : countryCode);
        phoneInfo = mobile;
        voice = arguments != null && arguments.getBoolean("arg_is_voice", false);
        loginType = arguments != null ? arguments.getString("loginType") : null;
        smsCodePresenter = new SmsCodePresenter(this, this);
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        smsTipsView = (TextView) view.findViewById(R.id.passport_sms_tips);
        errorTipsView = (TextView) view.findViewById(R.id.passport_error_tips);
        voiceCodeView = (TextView) view.findViewById(R.id.passport_voice_code);
        sendCodeButton = (TextButton) view.findViewById(R.id.send_code_and_time_btn);
        sendCodeButton.setClickAction(new com.meituan.passport.clickaction.ClickAction() {
            @Override
            public void onClick(View v) {
                sendCode(false);
            }
        });
        if (voiceCodeView != null) {
            voiceCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCode(true);
                }
            });
        }
        inputView = (VerificationFrameView) view.findViewById(R.id.input_dynamic_code);
        inputView.setLength(6);
        inputView.setVerifyListener(new VerificationFrameView.VerificationListener() {
            @Override
            public void onVerify() {
                Utils.hideKeyboard(DynamicAccountLoginFragment.this);
                requestLogin();
            }
        });
        View clear = view.findViewById(R.id.passport_code_clear);
        if (clear != null) {
            clear.setOnClickListener(new ViewClickDispatcher(new InputHolder(this), 0));
        }
        TextButton otherLogin = (TextButton) view.findViewById(R.id.passport_login_other);
        if (otherLogin != null) {
            otherLogin.setClickAction(new OtherLoginTypeClickListener(this));
        }
        smsKey = "DYNAMIC_LOGIN_" + mobile.countryCode + mobile.number;
        smsCodeCache = new SmsCodeCache(mobile.number, this);
        if (smsCodeCache.isExpired(smsKey) || smsCodeCache.isFinished(smsKey) || smsRequestCode == null) {
            smsCodeCache.clear(smsKey);
            sendCode(voice);
        } else {
            smsCodeCache.startCountdown(smsKey);
            inputView.onCodeResumed();
        }
    }

    /** A request param read from the page when its request is sent: the number that logs in. */
    public static Mobile getClickActionParam(DynamicAccountLoginFragment fragment) {
        return fragment.mobile;
    }

    /** Asks the server for a (voice) code for the number. */
    public void sendCode(boolean voiceCode) {
        voice = voiceCode;
        updateErrorTips(0, 0);
        MobileParams params = new MobileParams();
        params.mobile = ParamEncoder.encode(mobile);
        if (voiceCode) {
            params.addParam("voice", ParamEncoder.encode("1"));
        }
        smsCodePresenter.setRequestParams(params);
        smsCodePresenter.login();
    }

    /** The code was sent: keeps the request code, starts the countdown and tells where it went. */
    @Override
    public void onSuccess(SmsRequestCode result) {
        smsRequestCode = result;
        loginConfig.signUpMode = result != null ? result.action : 0;
        smsCodeCache.startCountdown(smsKey);
        inputView.onCodeSent();
        onSendCodeStateChanged(21);
        updateErrorTips(0, 0);
    }

    /** The code could not be sent (101012: sent too often). */
    @Override
    public void onError(@NonNull ApiException error) {
        updateErrorTips(1, error.code);
    }

    /** Code 21: the code is on its way to the number. */
    public void onSendCodeStateChanged(int errorCode) {
        if (errorCode == 21 && smsTipsView != null) {
            smsTipsView.setText(Utils.formatString(getContext(), R.string.passport_sms_will_send_to_mobile, getDisplayPhoneNumber()));
        }
    }

    /** 32 for a voice code, else the SMS type of the last code request. */
    public int getVerifyType() {
        if (smsRequestCode != null && smsRequestCode.type == 1) {
            return VERIFY_TYPE_VOICE;
        }
        return voice ? VERIFY_TYPE_VOICE : 0;
    }

    /** " +86 138 0013 8000": the country code and the number as its country formats it. */
    public String getDisplayPhoneNumber() {
        int code = com.alipay.sdk.m.b.b_2.s(mobile.countryCode, 86);
        return " +" + mobile.countryCode + " " + ((NeoCommonUtils) androidx.core.math.CommonUtils.getPassportInstance()).getCountryController(code).formatNumber(mobile.number);
    }

    /** Status 1: sent too often; 2: the code was wrong (121008) or expired; else the sign-up tip or nothing. */
    public void updateErrorTips(int status, int errorcode) {
        if (errorTipsView == null) {
            return;
        }
        if (status == 2) {
            errorTipsView.setText(errorcode == 121008 ? R.string.passport_sms_code_error : R.string.passport_sms_code_timeout);
        } else if (status == 1) {
            errorTipsView.setText(R.string.passport_sms_send_too_frequently);
        } else if (loginConfig.signUpMode == 3) {
            errorTipsView.setText(R.string.passport_auto_sign_up_tips);
        } else {
            errorTipsView.setText("");
        }
    }

    /** Logs in with the entered code and the last code request. */
    public void requestLogin() {
        if (smsRequestCode == null || TextUtils.isEmpty(inputView.getParam())) {
            return;
        }
        BindMobileRequest request = new BindMobileRequest();
        request.mobile = ParamEncoder.encode(mobile);
        request.smsCode = ParamEncoder.encode(inputView.getParam());
        request.challengeParam = ParamEncoder.encode(smsRequestCode.value);
        request.action = smsRequestCode.action;
        DynamicLogin service = (DynamicLogin) ((NeoCommonUtils) androidx.core.math.CommonUtils.getPassportInstance()).createPassportService(NetWorkServiceType.TYPE_DYNAMIC_LOGIN);
        service.setLoginType(loginType);
        service.setRequest(request);
        service.setFragment(this);
        service.setSuccessListener(new SuccessCallback<User>() {
            @Override
            public void onSuccess(User user) {
                smsCodeCache.stopCountdown(smsKey);
                smsCodeCache.clear(smsKey);
                LoginUtils2.handleLoginSuccess(user, getActivity(), 200, request.action == 3 ? 3 : 0, true);
            }
        });
        ((BaseRequestService) service).retry();
    }

    /** Back to the account (phone) page, as the help dialog's "other account" does. */
    public void reloadAccountLogin() {
        smsCodeCache.stopCountdown(smsKey);
        inputView.clearCode();
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /** The help dialog's "call customer service" button: opens the account-help page. */
    public static void onViewClicked(DynamicAccountLoginFragment fragment) {
        if (fragment.getActivity() == null) {
            return;
        }
        Utils.openWebPage(fragment.getActivity(),
                com.meituan.passport.utils.AccountHelpUrlProvider.getInstance().getHelpUrl(fragment.getActivity()), null);
        com.meituan.passport.utils.StatisticsWriter.writeModelClick2(fragment, "b_group_oglhyn88_mc", "c_ph4yzc83");
    }

    /** The help dialog was closed without a choice: the page stays, the close is counted. */
    public static void handleViewClick(DynamicAccountLoginFragment fragment) {
        com.meituan.passport.utils.StatisticsWriter.writeModelClick2(fragment, "b_group_oglhyn88_close_mc", "c_ph4yzc83");
    }

    @Override
    public void onCountdownTick(int time) {
        if (isAdded()) {
            sendCodeButton.setText(String.format(Utils.getString(R.string.passport_bindmobile_retry_delay_certain_seconds), time));
            sendCodeButton.setClickable(false);
        }
    }

    @Override
    public void onCountdownFinished() {
        onCountdownFinished(0);
    }

    public void onCountdownFinished(int time) {
        if (isAdded()) {
            sendCodeButton.setText(R.string.passport_bindmobile_message_send);
            sendCodeButton.setClickable(true);
            smsCodeCache.stopCountdown(smsKey);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (smsCodeCache != null) {
            smsCodeCache.release();
        }
        if (smsCodePresenter != null) {
            smsCodePresenter.detach();
        }
    }
}
