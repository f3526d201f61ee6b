/*
 * Base for the bind-phone fragments. It holds the phone, area code, ticket, login type and page
 * read from the arguments, plus the callbacks that finish a bind. getNetworkService builds the
 * bind request service once and wires loginCallback, errorCallback and resultCallback to it, after
 * which each call only replaces the SMS code. On login success the activity result is set, and a
 * confirm value read from the request picks either a success dialog or an immediate finish.
 * showPrivacyDialog shows the agreement dialog and reports each show and each button click.
 */
package com.meituan.passport.bindphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dianping.base.push.pushservice.LoginHelper;
import com.meituan.android.common.fingerprint.OcrArgsCallback;
import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.ServiceFactory;
import com.meituan.passport.UserCenter;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.BindMobileRequest;
import com.meituan.passport.service.BaseRequestService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.RequestAware;
import com.meituan.passport.service.SmsVerifyLogin;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.SmsCodeCache;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.VerificationFrameView;
import com.meituan.retail.v.android.R;
import com.brirotix.impl.PassportUtils;

import java.util.Map;

public abstract class BindPhoneBaseFragment extends BasePassportFragment {
    public static final int DEFAULT_VALUE = 0;
    public String areaCode;
    public String mobile;
    public BindMobileRequest request;
    public RequestAware<BindMobileRequest, User> requestService;
    public String ticket;
    public VerificationFrameView verificationView;
    public String loginType;
    public String currentPage;
    public TextView errorText;
    public String smsKey;
    public SmsCodeCache smsCodeCache;
    /** Set by the carrier page: its privacy dialog also shows the carrier's terms. */
    public boolean operatorTermEnabled;

    /**
     * Does nothing when the fragment has no activity. Otherwise it clears the cached SMS code
     * under smsKey, records the login with the user center and then decides how to close the page.
     */
    public SuccessCallback loginCallback = new SuccessCallback() {
        @Override
        public final void onSuccess(Object user) {
            User loginResult = (User) user;
            Activity activity = BindPhoneBaseFragment.this.getActivity();
            if (activity == null) {
                return;
            }
            smsCodeCache.clear(smsKey);
            if (TextUtils.equals(loginType, "weixin")) {
                // A weixin login passes 600 to loginSuccess, and every other login type passes
                // 700.
                UserCenter.getInstance(PageRenderUtils.getAppContext())
                        .loginSuccess(loginResult, 600);
            } else {
                UserCenter.getInstance(PageRenderUtils.getAppContext())
                        .loginSuccess(loginResult, 700);
            }
            NetworkUtils.onLoginSuccess(loginType);
            LoginHelper.setOauthResult(true);
            activity.setResult(Activity.RESULT_OK);
            // A missing confirm field leaves confirm as "", which gives confirmInt 0.
            ParamEncoder<String> confirmEncoder = request.getField("confirm");
            String confirm = "";
            if (confirmEncoder != null) {
                confirm = confirmEncoder.getValue();
            }
            int confirmInt = 0;
            // Worked cases: "1" shows the type-1 tip dialog and "2" the type-2 dialog. "", "5" or
            // "abc" finish the activity directly; "abc" also reports a parse error, and confirmInt
            // stays 0.
            if (!TextUtils.isEmpty(confirm)) {
                try {
                    confirmInt = Integer.parseInt(confirm);
                } catch (Exception e) {
                    PasswordUtils.reportParseError();
                }
            }
            switch (confirmInt) {
                case 1:
                    showBindSuccessDialog(activity, Utils.getString(R.string.passport_bind_confirm_type_1_tip));
                    break;
                case 2:
                    showBindSuccessDialog(activity, Utils.getString(R.string.passport_bind_confirm_type_2_tip));
                    break;
                default:
                    activity.finish();
                    break;
            }
        }
    };

    /**
     * Turns an unhandled bind error into visible error text on the page.
     */
    public ErrorCallback errorCallback = new ErrorCallback() {
        @Override
        public final boolean handleError(ApiException e, boolean handled) {
            // When handled is set this returns true at once and leaves the error text untouched.
            // Otherwise it always returns false.
            if (handled)
                return true;
            errorText.setVisibility(View.VISIBLE);
            // Codes 121008 and 121019 also clear the entered code. 121008 shows the wrong-code
            // text and 121019 shows the timeout text.
            switch (e.code) {
                case 121008:
                case 121019:
                    verificationView.clearCode();
                    errorText.setText(e.code == 121008 ?
                            R.string.passport_sms_code_error : R.string.passport_sms_code_timeout);
                    break;
                default:
                    // Any other code shows the exception's own message.
                    errorText.setText(e.getMessage());
            }
            return false;
        }
    };

    /**
     * Passes server titles back to the caller: maintitle becomes the "heading" extra and subtitle
     * becomes "subheading", then the activity finishes with RESULT_OK. A null map still finishes
     * the activity, just with no extras.
     */
    public SuccessCallback resultCallback = new SuccessCallback() {
        @Override
        public final void onSuccess(Object o) {
            Map<String, String> maps = (Map<String, String>) o;
            Activity mActivity = getActivity();
            if (mActivity == null) {
                return;
            }
            Intent intent = new Intent();
            if (maps != null) {
                intent.putExtra("heading", maps.get("maintitle"));
                intent.putExtra("subheading", maps.get("subtitle"));
            }
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    };

    /**
     * Gives a display name only for "weixin" and "tencent". Null, empty or any other type returns
     * "", which also leaves the subtitle placeholder in initViews blank.
     */
    public static String getLoginTypeName(final String loginType) {
        if (TextUtils.isEmpty(loginType)) {
            return "";
        }
        switch (loginType) {
            case "weixin":
                return "微信";
            case "tencent":
                return "QQ";
            default:
                return "";
        }
    }

    /**
     * Once the page shows the number (the user's key message), that is reported with the page's
     * name.
     */
    public final void bindPageLabel(TextView phoneView, String loginType, String pageName) {
        // Reports only when the view exists, is visible and shows non-empty text.
        if (phoneView != null && phoneView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(phoneView.getText())) {
            PassportUtils.reportUserKeyMsgShow(loginType, pageName);
        }
    }

    @Override
    public void initVariables(final Bundle savedInstanceState) {
        // Without arguments, mobile, areaCode, ticket, loginType and currentPage stay null, but
        // request is still created below.
        if (getArguments() != null) {
            // Phone, country code and ticket are read through the OcrArgsCallback wrapper, while
            // loginType and currentPage are read straight from the bundle.
            OcrArgsCallback arguments = new OcrArgsCallback(getArguments());
            mobile = arguments.getPhoneNumber();
            areaCode = arguments.getCountryCode();
            ticket = arguments.getTicket();
            loginType = getArguments().getString("loginType");
            currentPage = getArguments().getString("currentPage");
        }
        // loginCallback and getNetworkService both dereference request, so it has to be set here
        // before either of them runs.
        request = new BindMobileRequest();
    }

    @Override
    public void initViews(final View view, final Bundle savedInstanceState) {
        TextView textView = view.findViewById(R.id.passport_bind_phone_subtitle_real);
        if (textView != null) {
            // The subtitle placeholder is filled with getLoginTypeName of the current login type.
            textView.setText(String.format(Utils.getString(R.string.passport_bind_phone_subtitle), getLoginTypeName(loginType)));
        }
    }

    /**
     * 显示隐私协议弹框 Dialog
     *
     * @param operatorType 运营商类型
     * @param confirmClick 点击确定操作
     */
    @Override
    public final void showPrivacyDialog(final String operatorType, final String termUrl, final View.OnClickListener confirmClick) {
        // The message is chosen by operatorType string: "0" and "2" each select their own term
        // text, and anything else, including null, keeps the default.
        int title = R.string.passport_bind_phone_china_mobile_term_agreed;
        if (TextUtils.equals(operatorType, "0")) {
            title = R.string.passport_bind_phone_china_telecom_term_agreed;
        } else if (TextUtils.equals(operatorType, "2")) {
            title = R.string.passport_bind_phone_china_unicom_term_agreed;
        }
        // cancel holds the agree text and goes on the positive button. confirm holds the reject
        // text and goes on the negative one.
        String cancel = getString(R.string.passport_agree_login);
        String confirm = getString(R.string.passport_reject_login);
        ConfirmDialog.Builder builder = ConfirmDialog.Builder.create()
                .setMessageRes(title)
                .setNegativeText(confirm)
                .setNegativeListener(new View.OnClickListener() {
                    // The reject button only reports the click.
                    @Override
                    public void onClick(final View view) {
                        // 隐私协议对话框拒绝
                        LoginReporter.getInstance().reportPrivacyDialogClick(getContext(), getLoginTypeName(loginType), "不同意");
                    }
                })
                .setPositiveText(cancel)
                .applyPrivacyStyle()
                .setLayoutRes(R.layout.passport_fragment_privacy_agreement_dialog)
                .setTermContent(PassportUtils.getLoginPageName(operatorType, this));
        // The operator term is added to the dialog only when operatorTermEnabled is set.
        if (operatorTermEnabled) {
            builder.setOperatorType(operatorType)
                    .showOperatorTerm();
        }
        builder.setTitle(getString(R.string.passport_privacy_dialog_title))
                .setMessageAlignment(4)
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // 隐私协议对话框确定
                        LoginReporter.getInstance().reportPrivacyDialogClick(getContext(), getLoginTypeName(loginType), "同意并登录");
                        // confirmClick may be null. The click is reported either way, before and
                        // after the optional action.
                        if (confirmClick != null)
                            confirmClick.onClick(view);
                        PassportUtils.reportPrivacyDialog(loginType, 1, true);
                    }
                });
        final ConfirmDialog dialog = builder.build();
        // Marked not cancelable before it is shown.
        dialog.setDialogCancelable(false);
        dialog.showDialog(getChildFragmentManager(), "privacyDialog");
        // 隐私协议对话框展示
        LoginReporter.getInstance().reportPrivacyDialogShow(getContext(), getLoginTypeName(loginType));
        // A dialog show is reported with 0 and a positive click with 1.
        PassportUtils.reportPrivacyDialog(loginType, 0, true);
    }

    public final void showBindSuccessDialog(final Activity activity, final String message) {
        // Returns without a dialog when the activity is finishing or the message is empty. In that
        // case nothing here finishes the activity.
        if (activity.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle(R.string.passport_bindmobile_tip);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.passport_bind_success,
                new FinishOnClickListener(activity));
        builder.show();
    }

    /**
     * Creates and wires the service only on the first call, using mobile, areaCode and ticket as
     * they are then, with bindFlag false. Later changes to those fields are not copied into the
     * request. It requires request to have been created in initVariables.
     */
    public final RequestAware<BindMobileRequest, User> getNetworkService(final String smsCode) {
        if (requestService == null) {
            ServiceFactory factory = androidx.core.math.CommonUtils.getPassportInstance();
            requestService = ((NeoCommonUtils) factory).createPassportService(NetWorkServiceType.TYPE_BIND_PHONE);
            ((BaseRequestService) requestService).setFragment(this);
            request.mobile = ParamEncoder.of(new Mobile(mobile, areaCode));
            request.addParam("ticket", ParamEncoder.of(ticket));
            request.bindFlag = ParamEncoder.of(Boolean.FALSE);
            requestService.setRequest(request);
            ((BaseRequestService) requestService).setSuccessListener(loginCallback);
            ((BaseRequestService) requestService).setErrorHandler(errorCallback);
            ((BaseRequestService) requestService).setResultListener(resultCallback);
            // Only SmsVerifyLogin services receive currentPage and loginType, through these two
            // setters.
            if (requestService instanceof SmsVerifyLogin) {
                ((SmsVerifyLogin)requestService).setTicket(currentPage);
                ((SmsVerifyLogin)requestService).setPhone(loginType);
            }
        }
        // Runs on every call, so each call puts the new SMS code on the same request object.
        request.smsCode = ParamEncoder.of(smsCode);
        return requestService;
    }
}
